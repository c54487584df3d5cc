/*
 * Reads games saved offline from OfflineAndroidData.xml in the app directory, deserializes them
 * with XStream, and posts each game and then each of its questions to the server. Each game reply
 * supplies the server's game id, which is written into that game's questions before they are sent
 * as JSON. Outcomes accumulate in webresponce across all requests. That value decides whether the
 * XML file is deleted and which toast onPostExecute shows before it calls the listener.
 */
package com.aldarix.digigames.qandai.activeutill;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.Toast;

import com.google.gson.Gson;
import com.aldarix.digigames.qandai.R;
import com.aldarix.digigames.qandai.bo.GameObject;
import com.aldarix.digigames.qandai.bo.GenralUploadObject;
import com.aldarix.digigames.qandai.bo.Option;
import com.aldarix.digigames.qandai.bo.QuestionObject;
import com.aldarix.digigames.qandai.bo.UploadGameObject;
import com.aldarix.digigames.qandai.constants.GeneralConstants;
import com.aldarix.digigames.qandai.constants.WebConstants;
import com.aldarix.digigames.qandai.utills.CallBackListener;
import com.aldarix.digigames.qandai.utills.MyHTTPConnector;
import com.aldarix.digigames.qandai.utills.SdCardUtility;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.io.xml.XmlFriendlyReplacer;
import com.thoughtworks.xstream.security.ArrayTypePermission;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of an Upload Data AsyncTask
 * */
public class UploadDataTask extends AsyncTask<String, Void, Boolean> {

	CallBackListener mListener;
	Dialog dialog;
	/**
	 * webresponce holds the outcome of the requests: a success does not replace a failure, so
	 * onPostExecute reports a failure from any game or question.
	 */
	String webresponce = "";
	String message;
	String gameId = "0";
	Context con;

	public UploadDataTask(Context con) {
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

		dialog.show();

	}

	@Override
	protected Boolean doInBackground(String... params) {
			String responceG, responceQ = "";
			
			Gson gson = new Gson();
			// The replacer writes "_-" for a dollar sign and a single "_" for an underscore, so
			// fields such as game_id match XML elements of the same name instead of doubled
			// underscores.
			XStream xstream = new XStream(new DomDriver("UTF-8", new XmlFriendlyReplacer("_-", "_")));
			// These aliases map the element names in the saved file, such as Game and Question, to
			// these classes.
			xstream.alias("Game", UploadGameObject.class); 
			xstream.alias("Question", QuestionObject.class);
			xstream.alias("GenralUploadObject", GenralUploadObject.class);
			xstream.alias("Option", Option.class); 
			// NONE is added first because it clears all earlier permissions. The lines after it
			// allow only null, primitives, arrays, collections, maps, String and classes under the
			// bo package, so the XML can build no other type.
			xstream.addPermission(NoTypePermission.NONE);
			xstream.addPermission(NullPermission.NULL);
			xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
			xstream.addPermission(ArrayTypePermission.ARRAYS);
			xstream.allowTypeHierarchy(Collection.class);
			xstream.allowTypeHierarchy(Map.class);
			xstream.allowTypes(new Class[] {String.class});
			xstream.allowTypesByWildcard(new String[] {"com.aldarix.digigames.qandai.bo.**"});
			
			File dirDistination = SdCardUtility.getAppDefaultDirectory("QandAi", con);
			File myXMLFile = SdCardUtility.getFileFromDirectory(dirDistination, "OfflineAndroidData.xml");
			String strFromXMLFile = SdCardUtility.getStringFromFile(myXMLFile);
			// A parse or permission error thrown by fromXML is not caught in this method.
			GenralUploadObject uploadGenralObj = (GenralUploadObject)xstream.fromXML(strFromXMLFile);
			
			ArrayList<UploadGameObject> gamesArrayList = (ArrayList)uploadGenralObj.getGames();

			// With no saved games the loop does nothing, webresponce stays empty, and the file is
			// deleted below.
			for( int i=0; i<gamesArrayList.size(); i++) {
				 
				GameObject gameObj = gamesArrayList.get(i).getGameObject();
				
				responceG = MyHTTPConnector.getPostResponce(WebConstants.ADD_GAME_URL, 
						new String[] {"token", "secret_key", "allow_names", "time_limit", "points_limit", "question_points", "status", "finish_msg", "pause_msg", "start_msg", "title", "win_msg", "created_at", "created_by", "game_id"}, 
						new String[] {GeneralConstants.USER_TOKKEN, GeneralConstants.SECRET_KEY, gameObj.getAllow_names(), gameObj.getTime_limit(), gameObj.getPoints_limit(), gameObj.getQuestion_points(), gameObj.getStatus(), gameObj.getFinish_msg(), gameObj.getPause_msg(), gameObj.getStart_msg(), gameObj.getTitle(), gameObj.getWin_msg(), gameObj.getCreated_at(), gameObj.getCreated_by(), gameObj.getGame_id()});
				if(responceG.equals("")) {
					webresponce = "empty";
				} else {
					try {
						JSONObject jsonG = new JSONObject(responceG);
						if(jsonG.getString("message").equals("successful")) {
							// A success only fills an empty webresponce, but every failure
							// overwrites it, so the last failure decides the toast. For example,
							// otherError on the first game and an empty reply on the second leave
							// "empty".
							if(webresponce.equals("")) webresponce = "success";
							// The server's copy of the game carries its new game id, which
							// replaces the locally saved id on every question of this game.
							GameObject newGameObj = (new Gson()).fromJson(jsonG.getJSONObject("game").toString(), GameObject.class);

							/*********************** Adding Questions ***********************/

							for(int j = 0; j < gamesArrayList.get(i).getQuestions().size(); j++) {
								QuestionObject objQuestion = gamesArrayList.get(i).getQuestions().get(j);
								objQuestion.setGame_id(newGameObj.getGame_id());
								
								// Each question is sent whole as one Gson JSON string under the
								// "json" key.
								responceQ = MyHTTPConnector.getPostResponce(WebConstants.ADD_QUESTION_URL, 
										new String[] {"token", "secret_key", "json"}, 
										new String[] {GeneralConstants.USER_TOKKEN, GeneralConstants.SECRET_KEY, gson.toJson(objQuestion)});
								if(responceQ.equals("")) {
									webresponce = "empty";
								} else {
									try {
										JSONObject jsonQ = new JSONObject(responceQ);
										if(jsonQ.getString("message").equals("successful")) {
											if(webresponce.equals("")) webresponce = "success";
										} else {
											// A failed question does not stop the loop; the
											// remaining questions and games are still sent.
											webresponce = "otherError";
											message = jsonQ.getString("error");
										}
									} catch (JSONException e) {
										webresponce = "unexpected";
										e.printStackTrace();
									}
								}

							}
							
							/*********************** Adding Questions ***********************/
							
						} else {
							// When the game itself is rejected, its questions are not sent, but
							// later games still are.
							webresponce = "otherError";
							message = jsonG.getString("error");
						}
					} catch (JSONException e) {
						webresponce = "unexpected";
						e.printStackTrace();
					}
				}				
			}
			
			// The file is deleted only when nothing failed; else it is kept whole for the next upload.
			if(webresponce.equals("") || webresponce.equals("success")) myXMLFile.delete();
		
		// The result is true in every case, so the listener receives true even after failed
		// requests; failures appear only as toasts.
		return true;
	}

	@Override
	protected void onPostExecute(final Boolean result) {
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
				Toast myToast = Toast.makeText(con, message, Toast.LENGTH_LONG);
				myToast.setGravity(Gravity.CENTER, 0, 0);
				myToast.show();
			}
			// The listener loads the game list after a failure too.
			mListener.callback(result);
		}
	}
}
