/*
 * Loads the question list for one game into GeneralConstants.QUESTIONS_ARRAY_LIST. When
 * GeneralConstants.IS_ONLINE is true, it posts the token, secret key and game id to the
 * load-questions URL and parses the JSON reply with Gson; otherwise it copies the questions of the
 * matching entry in UPLOAD_GAMES_LIST. onPreExecute shows a non-cancelable dialog, doInBackground
 * records its outcome in webresponce, and onPostExecute reads that outcome to show a toast or call
 * the listener. setListener must be called before execute, because success calls mListener.
 */
package com.aldarix.digigames.qandai.activeutill;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.aldarix.digigames.qandai.R;
import com.aldarix.digigames.qandai.bo.QuestionObject;
import com.aldarix.digigames.qandai.constants.GeneralConstants;
import com.aldarix.digigames.qandai.constants.WebConstants;
import com.aldarix.digigames.qandai.utills.CallBackListener;
import com.aldarix.digigames.qandai.utills.MyHTTPConnector;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of a Load Questions AsyncTask
 * */
public class LoadQuestionsTask extends AsyncTask<String, Void, Boolean> {

	CallBackListener mListener;
	Dialog dialog;
	/**
	 * Outcome code that doInBackground sets and onPostExecute reads on the UI thread: "empty",
	 * "success", "otherError" or "unexpected".
	 */
	String webresponce = "";
	String message;
	/**
	 * Used only in offline mode, as the key into UPLOAD_GAMES_LIST; online requests take the id
	 * from params[0] instead.
	 */
	String gameId;
	
	public Context con;

	public LoadQuestionsTask(Context con, String gameId) {
		this.con = con;
		this.gameId = gameId;
	}
	
	public void setListener(CallBackListener listener) {
		mListener = listener;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog = new Dialog(con);
		dialog.setCancelable(false);
		dialog.setTitle("Please Wait");
		dialog.setContentView(R.layout.loading_records);
		if (GeneralConstants.IS_ONLINE) {
			dialog.show();
		} else {
		    // Offline, the same dialog is shown with its text replaced, since the questions come
		    // from data already held in memory.
		    TextView tv = (TextView) dialog.findViewById(R.id.textView1);
		    tv.setText("Fetching data from system");
			dialog.show();
		}
	}

	@Override
	public Boolean doInBackground(String... params) {
		if(GeneralConstants.IS_ONLINE) {
			if(MyHTTPConnector.isOnline(con)){
				
				Log.v("game_id", params[0]);
				
				String responce = MyHTTPConnector.getPostResponce(WebConstants.LOAD_QUESTIONS_URL, new String[] {"token", "secret_key", "game_id"}, 
						new String[] {GeneralConstants.USER_TOKKEN, GeneralConstants.SECRET_KEY, params[0]});
				if(responce.equals("")) {
					webresponce = "empty";
				} else {
					// The shared list is replaced before parsing, so a failed or partly parsed
					// reply leaves it empty or partly filled, not holding the previous game's
					// questions.
					GeneralConstants.QUESTIONS_ARRAY_LIST = new ArrayList<QuestionObject>();
					try {
						JSONObject json = new JSONObject(responce);
						if(json.getString("message").equals("successful")) {
							webresponce = "success";
							for(int i = 0; i < json.getJSONArray("questions").length(); i++) {
								GeneralConstants.QUESTIONS_ARRAY_LIST.add((new Gson()).fromJson(json.getJSONArray("questions").getJSONObject(i).toString(), QuestionObject.class));
							}
						} else {
							webresponce = "otherError";
							message = json.getString("details");
						}
					} catch (JSONException e) {
						webresponce = "unexpected";
						e.printStackTrace();
					}
				}
			} else {
				// With online mode set but no network, the outcome still counts as success but the
				// task returns false, so the listener is called with false and no request is made.
				webresponce = "success";
				return false;
			}

		} else {
			// The list object is new, so adding to or removing from QUESTIONS_ARRAY_LIST leaves
			// the stored game's list unchanged, though the QuestionObject elements are shared.
			GeneralConstants.QUESTIONS_ARRAY_LIST = new ArrayList<QuestionObject>(GeneralConstants.UPLOAD_GAMES_LIST.get(gameId).getQuestions());
		}
		return true;
	}

	@Override
	public void onPostExecute(final Boolean result) {
		
		if(GeneralConstants.IS_ONLINE) {
			dialog.dismiss();
			if(webresponce.equals("empty")){
				Toast myToast = Toast.makeText(con, "Responce From Server was Empty", Toast.LENGTH_LONG);
				myToast.setGravity(Gravity.CENTER, 0, 0);
				myToast.show();
			} else if(webresponce.equals("unexpected")){
				Toast myToast = Toast.makeText(con, "Responce was Unexpected", Toast.LENGTH_LONG);
				myToast.setGravity(Gravity.CENTER, 0, 0);
				myToast.show();
			} else if(webresponce.equals("otherError")){
				Toast myToast = Toast.makeText(con, message, Toast.LENGTH_LONG);
				myToast.setGravity(Gravity.CENTER, 0, 0);
				myToast.show();
			} else if(webresponce.equals("success")){
				// Only this outcome reaches the listener; the three error outcomes end with a
				// toast and no callback.
				mListener.callback(result);
			}
		} else {
			dialog.dismiss();
			// Offline, the listener always receives true.
			mListener.callback(true);
		}
	}
}
