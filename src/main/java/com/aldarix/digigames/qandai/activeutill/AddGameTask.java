/*
 * Creates a game, either on the server or, when GeneralConstants.IS_ONLINE is false, in the local
 * upload queue, while a non-cancelable wait dialog is shown. doInBackground records the outcome in
 * webresponce, and onPostExecute reads it on the UI thread to choose between a toast and the
 * success path. On success the game goes to the front of GAMES_ARRAY_LIST and the listener
 * receives the result. When online, the listed game is the server's copy. setListener must be
 * called before execute, because those paths call the listener without a null check.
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
import com.aldarix.digigames.qandai.bo.UploadGameObject;
import com.aldarix.digigames.qandai.constants.GeneralConstants;
import com.aldarix.digigames.qandai.constants.WebConstants;
import com.aldarix.digigames.qandai.utills.CallBackListener;
import com.aldarix.digigames.qandai.utills.MyHTTPConnector;
import com.aldarix.digigames.qandai.utills.SdCardUtility;

import org.json.JSONException;
import org.json.JSONObject;

public class AddGameTask extends AsyncTask<GameObject, Void, Boolean> {

	public Context con;
	Dialog dialog;
	String webresponce = "";
	String message;
	String gameId;
	CallBackListener mListener;
	GameObject gameObj;

	public AddGameTask(Context con) {
		this.con = con;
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
		// Only offline is the layout's textView1 relabelled; online the layout text is shown
		// unchanged.
		if (GeneralConstants.IS_ONLINE){
			dialog.show();
		}
		else{
  		TextView mTextField = (TextView) dialog.findViewById(R.id.textView1);
			mTextField.setText("Fetching data from system"); 
				dialog.show(); 
		}
	}

	@Override
	protected Boolean doInBackground(GameObject... params) {
		this.gameObj = params[0];
		if (GeneralConstants.IS_ONLINE){
			// With no connection, webresponce is set to "success" but false is returned, so
			// onPostExecute takes the success branch, skips adding the game and passes false to
			// the listener.
			if(!MyHTTPConnector.isOnline(con)){
				webresponce = "success"; 
				return false;
			}

			Gson gson = new Gson();
			// The names and values arrays are paired by position, so a field added to one must be
			// added to the other at the same index.
			String responce = MyHTTPConnector.getPostResponce(WebConstants.ADD_GAME_URL, 
					new String[]{"token","secret_key","allow_names","time_limit","points_limit","question_points","status","finish_msg","pause_msg","start_msg","title","win_msg","created_at","created_by","game_id"}, 
					new String[]{GeneralConstants.USER_TOKKEN,GeneralConstants.SECRET_KEY,gameObj.getAllow_names(),gameObj.getTime_limit(),gameObj.getPoints_limit(),gameObj.getQuestion_points(),gameObj.getStatus(),gameObj.getFinish_msg(),gameObj.getPause_msg(),gameObj.getStart_msg(),gameObj.getTitle(),gameObj.getWin_msg(),gameObj.getCreated_at(),gameObj.getCreated_by(),gameObj.getGame_id()});
			if(responce.equals("")){
				webresponce = "empty";
			}else{
				try {
					JSONObject json = new JSONObject(responce);
					// A body that is not JSON, or a missing "message" or "error" key, throws
					// JSONException and ends as "unexpected".
					if(json.getString("message").equals("successful")){
						webresponce = "success"; 
						// The server's "game" object replaces the one that was sent, so that is
						// what gets listed.
						gameObj = gson.fromJson(json.getJSONObject("game").toString(), GameObject.class);
					}else{
						webresponce = "otherError";
						message = json.getString("error");
					}
				} catch (JSONException e) {
					webresponce = "unexpected";
					e.printStackTrace();
				}
			}
		} else{
			// The local id is one more than the number of queued games, raised past any id still in
			// use; with 2 queued as "2" and "3", the new id is "4".
			int localId = GeneralConstants.UPLOAD_GAMES_LIST.size()+1;
			while (GeneralConstants.UPLOAD_GAMES_LIST.containsKey(localId+"")) localId++;
			// The same id is the queue key, which AddQuestionTask's offline path uses to find this
			// game.
			gameObj.setGame_id(localId+"");
			UploadGameObject uploadGameObject = new UploadGameObject();
			uploadGameObject.setGameObject(gameObj);
			GeneralConstants.UPLOAD_GAMES_LIST.put(gameObj.getGame_id(), uploadGameObject);
		}
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if (GeneralConstants.IS_ONLINE){
			dialog.dismiss();
			// Each error outcome only shows a centred toast and never calls the listener.
			if(webresponce.equals("empty")){
				Toast myToast = Toast.makeText(con, "Responce From Server was Empty",Toast.LENGTH_LONG);
				myToast.setGravity(Gravity.CENTER, 0, 0);
				myToast.show();
			}else if(webresponce.equals("unexpected")){
				Toast myToast = Toast.makeText(con, "Responce was Unexpected",Toast.LENGTH_LONG);
				myToast.setGravity(Gravity.CENTER, 0, 0);
				myToast.show();
			}else if(webresponce.equals("otherError")){
				Toast myToast = Toast.makeText(con, message,Toast.LENGTH_LONG);
				myToast.setGravity(Gravity.CENTER, 0, 0);
				myToast.show();
			}else if(webresponce.equals("success")){
				if(result)
					GeneralConstants.GAMES_ARRAY_LIST.add(0,gameObj);
				mListener.callback(result);
			}

		}
		else {
			dialog.dismiss();
			// Offline, the game is always listed and saved, and the listener always receives true.
			GeneralConstants.GAMES_ARRAY_LIST.add(0,gameObj);
			SdCardUtility.saveXmlToStorage(con);
			mListener.callback(true);
		}
	}
}
