/*
 * Saves an edited question while a wait dialog is shown. Online, the whole question is posted as
 * one JSON string. Offline, it replaces the question in the owning game's list inside
 * UPLOAD_GAMES_LIST. doInBackground records an outcome in webresponce, and on an online success it
 * replaces questionObj with the question the server returns. onPostExecute then either sets that
 * object at actionItemIndex in GeneralConstants.QUESTIONS_ARRAY_LIST and calls the listener, or
 * shows a toast. Offline, it also writes the store to storage.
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
import com.aldarix.digigames.qandai.utills.SdCardUtility;

import org.json.JSONException;
import org.json.JSONObject;

public class EditQuestionTask extends AsyncTask<QuestionObject, Void, Boolean> {
	public Context con;
	Dialog dialog;
	CallBackListener mListener;
	QuestionObject questionObj;
	String webresponce = "";
	String message;
	/**
	 * Position of the question both in QUESTIONS_ARRAY_LIST and in the offline game's question
	 * list; both are set at this same index.
	 */
	int actionItemIndex;
	/**
	 * Key in UPLOAD_GAMES_LIST of the game that owns the question; only the offline branch reads
	 * it.
	 */
	String gameId;
	String questionId;

	public EditQuestionTask(Context con, int actionItemIndex,String gameId) {
		this.con = con;
		this.actionItemIndex= actionItemIndex;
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
			((TextView) dialog.findViewById(R.id.textView1))
					.setText("Fetching data from system");
			dialog.show();
		}
	}

	@Override
	public Boolean doInBackground(QuestionObject... params) {
		questionObj = params[0];
		
		
		if (GeneralConstants.IS_ONLINE) {
			// With no connection the status is "success" but the result is false, so the list
			// keeps the old question and the listener gets false.
			if (!MyHTTPConnector.isOnline(con)) {
				webresponce = "success";
				return false;
			} else {
				Gson gson = new Gson();
				// The question is sent as a single Gson JSON string in the "json" field, so the
				// keys on the wire follow QuestionObject's field names.
				String responce = MyHTTPConnector.getPostResponce(
						WebConstants.EDIT_QUESTION_URL, new String[] { "token",
								"secret_key","json" }, new String[] {
								GeneralConstants.USER_TOKKEN,
								GeneralConstants.SECRET_KEY,gson.toJson(questionObj) });
				// Logs that JSON under the tag "Edit Json" by serializing the object a second
				// time.
				Log.v("Edit Json", gson.toJson(questionObj));
				JSONObject json;
				if (responce.equals("")) {
					webresponce = "empty";
				} else {
					try {
						json = new JSONObject(responce);
						if (json.getString("message").equals("successful")) {
							webresponce = "success";
							// On success the server's "question" object replaces questionObj. If
							// that key is missing, JSONException turns the status into
							// "unexpected".
							questionObj = new Gson().fromJson(json.getJSONObject("question").toString(), QuestionObject.class);
						} else {
							webresponce = "otherError";
							message = json.getString("error");
	
						}
					} catch (JSONException e) {
						webresponce = "unexpected";
						e.printStackTrace();
					}
				}
			}
		}
		else{
			// Offline, gameId must be a key of UPLOAD_GAMES_LIST and actionItemIndex must be
			// within its question list; set replaces the entry in place.
			GeneralConstants.UPLOAD_GAMES_LIST.get(gameId).getQuestions().set(actionItemIndex, questionObj);
		}

		return true;

	}

	@Override
	public void onPostExecute(Boolean result) {
		
		if(GeneralConstants.IS_ONLINE){
			dialog.dismiss();
			if (webresponce.equals("empty")) {
				Toast myToast = Toast.makeText(con,
						"Responce From Server was Empty", Toast.LENGTH_LONG);
				myToast.setGravity(Gravity.CENTER, 0, 0);
				myToast.show();
			} else if (webresponce.equals("unexpected")) {
				Toast myToast = Toast.makeText(con,
						"Responce was Unexpected", Toast.LENGTH_LONG);
				myToast.setGravity(Gravity.CENTER, 0, 0);
				myToast.show();
			}
			else if (webresponce.equals("otherError")) {
				Toast myToast = Toast.makeText(con,
						message, Toast.LENGTH_LONG);
				myToast.setGravity(Gravity.CENTER, 0, 0);
				myToast.show();
			}

			else if(webresponce.equals("success")){
				// Only a success with result true writes the row; the error statuses show a toast
				// and never call the listener.
				if(result){
					GeneralConstants.QUESTIONS_ARRAY_LIST.set(actionItemIndex, questionObj);	
				}
				mListener.callback(result);
			}
		}
		else{
			dialog.dismiss();
			// Writes the same object at the same index as doInBackground did in the map, then
			// persists the offline store.
			GeneralConstants.QUESTIONS_ARRAY_LIST.set(actionItemIndex, questionObj);
			SdCardUtility.saveXmlToStorage(con);
			mListener.callback(true);
		}

	}

}
