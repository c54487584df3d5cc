/*
 * Deletes one question of a game, either on the server or in the offline store, while a wait
 * dialog that can't be cancelled is shown. Online, doInBackground posts the question id given as
 * params[0]. Offline, it removes entry actionItemIndex from that game's question list in
 * UPLOAD_GAMES_LIST. Either way it leaves an outcome code in webresponce. onPostExecute then shows
 * a toast, or removes the same index from GeneralConstants.QUESTIONS_ARRAY_LIST and calls the
 * listener. Both lists are cut at one index, so they must hold the questions in the same order.
 */
package com.aldarix.digigames.qandai.activeutill;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.aldarix.digigames.qandai.R;
import com.aldarix.digigames.qandai.constants.GeneralConstants;
import com.aldarix.digigames.qandai.constants.WebConstants;
import com.aldarix.digigames.qandai.utills.CallBackListener;
import com.aldarix.digigames.qandai.utills.MyHTTPConnector;
import com.aldarix.digigames.qandai.utills.SdCardUtility;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteQuestionTask extends AsyncTask<String, Void, Boolean> {
	Context con;
	Dialog dialog;
	CallBackListener mListener;
	/**
	 * Taken from params[0]; only the online request uses it.
	 */
	String questionId = "0";
	/**
	 * Key of the owning game in UPLOAD_GAMES_LIST. Offline it must be present, since a missing key
	 * makes get return null.
	 */
	String gameId = "0";
	String webresponce = "";
	String message;
	int actionItemIndex=0;

	public DeleteQuestionTask(Context con, String gameId,int actionItemIndex) {
		this.con = con;
		this.gameId= gameId;
		this.actionItemIndex= actionItemIndex;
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
	public Boolean doInBackground(String... params) {
		questionId= params[0];
		
		if (GeneralConstants.IS_ONLINE) {
			// With no connection the status is "success" but the result is false, so the row stays
			// and the listener receives false.
			if (!MyHTTPConnector.isOnline(con)) {
				webresponce = "success";
				return false;
			} else {

				String responce = MyHTTPConnector.getPostResponce(
						WebConstants.DELETE_QUESTION_URL, new String[] { "token",
								"secret_key", "question_id" }, new String[] {
								GeneralConstants.USER_TOKKEN,
								GeneralConstants.SECRET_KEY, questionId });
				JSONObject json;
				if (responce.equals("")) {
					webresponce = "empty";
				} else {
					try {
						json = new JSONObject(responce);
						// A reply lacking "message", or a failed reply lacking "error", throws
						// JSONException and the status becomes "unexpected".
						if (json.getString("message").equals("successful")) {
							webresponce = "success";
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
			// Offline deletion goes by position rather than by questionId, and runs on the worker
			// thread.
			GeneralConstants.UPLOAD_GAMES_LIST.get(gameId).getQuestions().remove(actionItemIndex);
			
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
				// The row is removed only when the status is success and result is true. The error
				// statuses show a toast and never call the listener.
				if(result){
					GeneralConstants.QUESTIONS_ARRAY_LIST.remove(actionItemIndex);	
				}
				mListener.callback(result);
			}
		}
		else{
			dialog.dismiss();
			// Removes the row at the same index and writes the offline store, which already lacks
			// the question removed in doInBackground.
			GeneralConstants.QUESTIONS_ARRAY_LIST.remove(actionItemIndex);
			SdCardUtility.saveXmlToStorage(con);
			mListener.callback(true);
		}


	}

}
