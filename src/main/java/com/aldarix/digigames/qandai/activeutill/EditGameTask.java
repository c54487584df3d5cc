/*
 * Saves changes to one game while a wait dialog is shown: online by posting all its fields,
 * offline by storing the object in the offline map. doInBackground takes the edited GameObject and
 * records an outcome in webresponce. On an online success it also replaces gameObj with the game
 * the server returns. onPostExecute writes gameObj into GeneralConstants.GAMES_ARRAY_LIST at
 * actionItemIndex and calls the listener, or shows a toast when the save failed. Offline, the list
 * entry and the map entry get the same object, and the store is then written to storage.
 */
package com.aldarix.digigames.qandai.activeutill;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.aldarix.digigames.qandai.R;
import com.aldarix.digigames.qandai.bo.GameObject;
import com.aldarix.digigames.qandai.constants.GeneralConstants;
import com.aldarix.digigames.qandai.constants.WebConstants;
import com.aldarix.digigames.qandai.utills.CallBackListener;
import com.aldarix.digigames.qandai.utills.MyHTTPConnector;
import com.aldarix.digigames.qandai.utills.SdCardUtility;

import org.json.JSONException;
import org.json.JSONObject;

public class EditGameTask extends AsyncTask<GameObject, Void, Boolean> {
	public Context con;
	Dialog dialog;
	CallBackListener mListener;
	/**
	 * Starts as the edited object. After an online success it is replaced by the server's copy,
	 * and that copy is what goes into the list.
	 */
	GameObject gameObj;
	String webresponce = "";
	String message;
	/**
	 * Row in GAMES_ARRAY_LIST that set overwrites; it must be a valid index.
	 */
	int actionItemIndex;

	public EditGameTask(Context con, int actionItemIndex) {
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
		if (GeneralConstants.IS_ONLINE) {
			dialog.show();
		} else {
			((TextView) dialog.findViewById(R.id.textView1))
					.setText("Fetching data from system");
			dialog.show();
		}
	}

	@Override
	protected Boolean doInBackground(GameObject... params) {
		gameObj = params[0];
		
		if (GeneralConstants.IS_ONLINE) {
			// With no connection the status is "success" but the result is false, so the list
			// keeps the old game and the listener gets false.
			if (!MyHTTPConnector.isOnline(con)) {
				webresponce = "success";
				return false;
			} else {
				Gson gson = new Gson();
				// The key and value arrays pair up by position, so a field added to one array must
				// go in the same place in the other. There are fifteen pairs, starting with token
				// and secret key.
				String responce = MyHTTPConnector.getPostResponce(
						WebConstants.EDIT_GAME_URL, new String[] { "token",
								"secret_key", "allow_names", "time_limit",
								"points_limit", "question_points", "status",
								"finish_msg", "pause_msg", "start_msg",
								"title", "win_msg", "created_at", "created_by",
								"game_id" }, new String[] {
								GeneralConstants.USER_TOKKEN,
								GeneralConstants.SECRET_KEY,
								gameObj.getAllow_names(),
								gameObj.getTime_limit(),
								gameObj.getPoints_limit(),
								gameObj.getQuestion_points(),
								gameObj.getStatus(), gameObj.getFinish_msg(),
								gameObj.getPause_msg(), gameObj.getStart_msg(),
								gameObj.getTitle(), gameObj.getWin_msg(),
								gameObj.getCreated_at(),
								gameObj.getCreated_by(), gameObj.getGame_id() });
				JSONObject json;
				if (responce.equals("")) {
					webresponce = "empty";
				} else {
					try {
						json = new JSONObject(responce);
						if (json.getString("message").equals("successful")) {
							webresponce = "success";
							// If the reply has no "game" object, JSONException turns the status
							// from "success" into "unexpected" and gameObj stays as the edited
							// copy.
							gameObj = gson.fromJson(json.getJSONObject("game")
									.toString(), GameObject.class);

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
			// Offline, the game id must already be a key of UPLOAD_GAMES_LIST, or get returns
			// null. The entry's game object is replaced by the edited one.
			GeneralConstants.UPLOAD_GAMES_LIST.get(gameObj.getGame_id()).setGameObject(gameObj);
			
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
				// Only a success with result true updates the row; the error statuses show a toast
				// and skip the listener.
				if(result){
					GeneralConstants.GAMES_ARRAY_LIST.set(actionItemIndex, gameObj);	
				}
				mListener.callback(result);
			}
		}
		else{
			dialog.dismiss();
			// Puts the same object in the list as in the map, then saveXmlToStorage writes the
			// offline store.
			GeneralConstants.GAMES_ARRAY_LIST.set(actionItemIndex, gameObj);
			SdCardUtility.saveXmlToStorage(con);
			mListener.callback(true);
		}


	}

}
