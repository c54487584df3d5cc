/*
 * Logs the user out by posting the stored token and secret key to the logout URL, and clears both
 * in GeneralConstants when the server reports success. When IS_ONLINE is true but the device has
 * no network, no request is sent and the listener is called with false. When IS_ONLINE is false,
 * nothing is sent and there is no dialog or callback.
 */
package com.aldarix.digigames.qandai.activeutill;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.Toast;

import com.aldarix.digigames.qandai.R;
import com.aldarix.digigames.qandai.constants.GeneralConstants;
import com.aldarix.digigames.qandai.constants.WebConstants;
import com.aldarix.digigames.qandai.utills.CallBackListener;
import com.aldarix.digigames.qandai.utills.MyHTTPConnector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of a User Logout AsyncTask
 * */
public class UserLogoutTask extends AsyncTask<String, Integer, Boolean> {

	CallBackListener mListener;
	Dialog dialog;
	/**
	 * Outcome code that doInBackground sets and onPostExecute reads: "empty", "success",
	 * "otherError" or "unexpected".
	 */
	String webresponce = "";
	String message;
	Context con;

	public UserLogoutTask(Context con) {
		this.con = con;
	}

	public void setListener(CallBackListener listener) {
		mListener = listener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		if (GeneralConstants.IS_ONLINE) {
			dialog = new Dialog(con);
			dialog.setCancelable(false);
			dialog.setTitle("Please Wait");
			dialog.setContentView(R.layout.loading_records);
			dialog.show();
		}

	}

	@Override
	protected Boolean doInBackground(String... params) {

		if (GeneralConstants.IS_ONLINE) {

			if (MyHTTPConnector.isOnline(con)) {
				String responce = MyHTTPConnector.getPostResponce(
						WebConstants.USER_LOGOUT_URL, new String[] { "token",
								"secret_key" }, new String[] {
								GeneralConstants.USER_TOKKEN,
								GeneralConstants.SECRET_KEY });
				if (responce.equals("")) {
					webresponce = "empty";
				} else {
					try {
						JSONObject json = new JSONObject(responce);
						if (json.getString("message").equals("successful")) {
							webresponce = "success";
							// Cleared only after the server confirms, so any failed logout leaves
							// the token and secret key set.
							GeneralConstants.USER_TOKKEN = "";
							GeneralConstants.SECRET_KEY = "";
						} else {
							webresponce = "otherError";
							message = json.getString("error");
						}
					} catch (JSONException e) {
						webresponce = "unexpected";
						e.printStackTrace();
					}
				}
			} else {
				// The outcome counts as success so that onPostExecute reaches the listener, and
				// the false result tells it no request was made.
				webresponce = "success";
				return false;
			}
			
		}
		return true;
		}

	@Override
	protected void onPostExecute(final Boolean result) {
		super.onPostExecute(result);
		if (GeneralConstants.IS_ONLINE) {
			dialog.dismiss();
			if (webresponce.equals("empty")) {
				Toast myToast = Toast.makeText(con,
						"Responce From Server was Empty", Toast.LENGTH_LONG);
				myToast.setGravity(Gravity.CENTER, 0, 0);
				myToast.show();
			} else if (webresponce.equals("unexpected")) {
				Toast myToast = Toast.makeText(con, "Responce was Unexpected",
						Toast.LENGTH_LONG);
				myToast.setGravity(Gravity.CENTER, 0, 0);
				myToast.show();
			} else if (webresponce.equals("otherError")) {
				Toast myToast = Toast.makeText(con, message, Toast.LENGTH_LONG);
				myToast.setGravity(Gravity.CENTER, 0, 0);
				myToast.show();
			} else if (webresponce.equals("success")) {

				// result is true after a confirmed logout and false when there was no network.
				mListener.callback(result);

			}
		} else if (dialog != null) {
			// This branch runs when IS_ONLINE is false now; dialog exists only if IS_ONLINE was
			// true when onPreExecute ran.
			dialog.dismiss();
		}
	}

}
