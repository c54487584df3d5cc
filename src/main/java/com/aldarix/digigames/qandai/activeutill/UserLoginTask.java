/*
 * Logs the user in by posting GeneralConstants.USER_NAME and USER_PASSWORD to the login URL. On
 * success it stores the returned token, user id and secret key in GeneralConstants, where the
 * other tasks read them for their requests. Work happens only when IS_ONLINE is true; otherwise no
 * dialog is created, no request is sent and onPostExecute does nothing.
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
 * Implementation of a User Login AsyncTask
 * */
public class UserLoginTask extends AsyncTask<String, Integer, String> {

	CallBackListener mListener;
	Dialog dialog;
	/**
	 * Set to "empty", "success", "otherError" or "unexpected" by doInBackground and read by
	 * onPostExecute, since the String result is always null.
	 */
	String webresponce = "";
	String message;
	Context con;

	public UserLoginTask(Context con) {
		this.con = con;
	}
	
	public void setListener(CallBackListener listener) {
		mListener = listener;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		if(GeneralConstants.IS_ONLINE) {
			dialog = new Dialog(con);
			dialog.setCancelable(false);
			dialog.setTitle("Please Wait");
			dialog.setContentView(R.layout.loading_records);
			dialog.show();
		}

	}

	@Override
	protected String doInBackground(String... params) {
		
		if(GeneralConstants.IS_ONLINE) {
			String responce = MyHTTPConnector.getPostResponce(WebConstants.USER_LOGIN_URL, new String[] {"username", "password"}, 
					new String[] {GeneralConstants.USER_NAME, GeneralConstants.USER_PASSWORD});
			if(responce.equals("")) {
				webresponce = "empty";
			} else {
				try {
					JSONObject json = new JSONObject(responce);
					if(json.getString("message").equals("successful")) {
						
						// The three keys are read one after another before webresponce is set. If
						// a later key is missing, JSONException makes the outcome "unexpected",
						// but fields already assigned keep their new values.
						GeneralConstants.USER_TOKKEN = json.getString("token");
						GeneralConstants.USER_ID = json.getString("user_id");
						GeneralConstants.SECRET_KEY = json.getString("secret_key");
						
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
		return null;
	}

	@Override
	protected void onPostExecute(final String result) {
		super.onPostExecute(result);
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
				// Wrong credentials, matched by this exact server text, reach the listener as
				// false with no toast. Any other server error shows its text as a toast and skips
				// the listener.
				if(message.equals("Invalid username or password")) {
					mListener.callback(false);
				} else {
					Toast myToast = Toast.makeText(con, message, Toast.LENGTH_LONG);
					myToast.setGravity(Gravity.CENTER, 0, 0);
					myToast.show();
				}
			} else if(webresponce.equals("success")){
				mListener.callback(true);
			}
		}
	}
}
