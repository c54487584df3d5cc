/*
 * Adds a question to a game. Online it posts the question to the server as one JSON string;
 * offline it appends it to the questions of a game held in GeneralConstants.UPLOAD_GAMES_LIST.
 * Control follows the same path as AddGameTask: a wait dialog in onPreExecute, a status string set
 * in doInBackground, and onPostExecute choosing between a toast and the success path. On success
 * the question is appended to the end of QUESTIONS_ARRAY_LIST and the listener is called, so
 * setListener must come before execute.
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
import com.aldarix.digigames.qandai.bo.QuestionObject;
import com.aldarix.digigames.qandai.constants.GeneralConstants;
import com.aldarix.digigames.qandai.constants.WebConstants;
import com.aldarix.digigames.qandai.utills.CallBackListener;
import com.aldarix.digigames.qandai.utills.MyHTTPConnector;
import com.aldarix.digigames.qandai.utills.SdCardUtility;

import org.json.JSONException;
import org.json.JSONObject;

public class AddQuestionTask extends AsyncTask<QuestionObject, Void, Boolean> {

	public Context con;
	Dialog dialog;
	String webresponce = "";
	String message;
	String gameId;
	String questionId;
	CallBackListener mListener;
	QuestionObject questionObj;

	/**
	 * Offline, gameId must be a key in UPLOAD_GAMES_LIST, or the lookup in doInBackground returns
	 * null and the add throws; online it is never read.
	 */
	public AddQuestionTask(Context con,String gameId) {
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
	public Boolean doInBackground(QuestionObject... params) {
		this.questionObj = params[0];
		if (GeneralConstants.IS_ONLINE){
			// As in AddGameTask, no connection gives "success" with a false result, so nothing is
			// listed and the listener receives false.
			if(!MyHTTPConnector.isOnline(con)){
				webresponce = "success"; 
				return false;
			}

			Gson gson = new Gson();
			// Gson serialises the whole question into the single "json" parameter, so every
			// serialisable field of QuestionObject is sent without listing names.
			String responce = MyHTTPConnector.getPostResponce(WebConstants.ADD_QUESTION_URL, 
					new String[]{"token","secret_key","json"}, 
					new String[]{GeneralConstants.USER_TOKKEN,GeneralConstants.SECRET_KEY,gson.toJson(questionObj)});
			if(responce.equals("")){
				webresponce = "empty";
			}else{
				try {
					JSONObject json = new JSONObject(responce);
					if(json.getString("message").equals("successful")){
						webresponce = "success"; 
						// The server's "question" object replaces the one that was sent, so the
						// listed question matches the server's version.
						questionObj = gson.fromJson(json.getJSONObject("question").toString(), QuestionObject.class);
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
			GeneralConstants.UPLOAD_GAMES_LIST.get(gameId).getQuestions().add(questionObj);
		}
		return true;
	}

	@Override
	public void onPostExecute(Boolean result) {
		// Online, the listener is called only on the success branch; the other outcomes just show
		// a centred toast.
		if (GeneralConstants.IS_ONLINE){
			dialog.dismiss();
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
					GeneralConstants.QUESTIONS_ARRAY_LIST.add(questionObj);
				mListener.callback(result);
			}

		}
		else {
			dialog.dismiss();
			GeneralConstants.QUESTIONS_ARRAY_LIST.add(questionObj);
			SdCardUtility.saveXmlToStorage(con);
			mListener.callback(true);
		}
	}
}
