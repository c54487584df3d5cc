/*
 * Deletes one game, either on the server or in the offline store, while a wait dialog that can't
 * be cancelled is shown. onPreExecute shows the dialog. doInBackground sends the POST or removes
 * the offline map entry, and records an outcome code in webresponce. onPostExecute turns that code
 * into a toast, or removes row actionItemIndex from GeneralConstants.GAMES_ARRAY_LIST and calls
 * the listener. Every step branches on GeneralConstants.IS_ONLINE, so the flag must stay the same
 * while the task runs. setListener must be called before execute, because the listener is called
 * without a null check.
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

public class DeleteGameTask extends AsyncTask<String, Void, Boolean> {
	Context con;
	Dialog dialog;
	CallBackListener mListener;
	/**
	 * Outcome code passed from the background step to onPostExecute: "success", "empty",
	 * "otherError" or "unexpected". For "otherError", message holds the server's error text.
	 */
	String webresponce = "";
	String gameId="0";
	String message;
	/**
	 * Position of the game's row in GAMES_ARRAY_LIST; the row is removed by index, so it must lie
	 * within the list.
	 */
	int actionItemIndex;

	public DeleteGameTask(Context con, int actionItemIndex) {
		this.con = con;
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
		// Offline, the dialog text is replaced before showing; online, the layout's own text is
		// kept.
		if (GeneralConstants.IS_ONLINE) {
			dialog.show();
		} else {
			((TextView) dialog.findViewById(R.id.textView1))
					.setText("Fetching data from system");
			dialog.show();
		}
	}

	@Override
	protected Boolean doInBackground(String... params) {
		gameId= params[0];
		
		if (GeneralConstants.IS_ONLINE) {
			// With no connection the status is set to "success" but false is returned.
			// onPostExecute then keeps the row and passes false to the listener.
			if (!MyHTTPConnector.isOnline(con)) {
				webresponce = "success";
				return false;
			} else {

				String responce = MyHTTPConnector.getPostResponce(
						WebConstants.DELETE_GAME_URL, new String[] { "token",
								"secret_key", "game_id" }, new String[] {
								GeneralConstants.USER_TOKKEN,
								GeneralConstants.SECRET_KEY, params[0] });
				JSONObject json;
				if (responce.equals("")) {
					webresponce = "empty";
				} else {
					try {
						json = new JSONObject(responce);
						// A reply without "message", or a failed reply without "error", throws
						// JSONException and ends as "unexpected".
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
			// Offline deletion removes the game from the upload map here; onPostExecute removes its
			// row from GAMES_ARRAY_LIST and writes the map to storage.
			GeneralConstants.UPLOAD_GAMES_LIST.remove(gameId);

		}

		return true;

	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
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
				// Only the success status reaches the listener; the three error statuses end with
				// a toast and no callback.
				if(result){
					GeneralConstants.GAMES_ARRAY_LIST.remove(actionItemIndex);
				}
				mListener.callback(result);

			}
		}
		else{
			dialog.dismiss();
			// The offline row is removed by index too. saveXmlToStorage then writes out the store,
			// whose map entry doInBackground has already dropped.
			GeneralConstants.GAMES_ARRAY_LIST.remove(actionItemIndex);
			SdCardUtility.saveXmlToStorage(con);
			mListener.callback(true);
		}




	}

}
