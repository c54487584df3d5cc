/*
 * Fills the shared game collections while a wait dialog is shown, either from the server or from
 * the offline XML file. Online, doInBackground posts the token and secret key and rebuilds
 * GeneralConstants.GAMES_ARRAY_LIST from the reply's "games" array. Offline, it rebuilds both
 * GAMES_ARRAY_LIST and the UPLOAD_GAMES_LIST map from OfflineAndroidData.xml in the app's QandAi
 * directory. The collections are replaced by new objects rather than cleared, so anyone holding
 * the old references keeps the old contents. onPostExecute dismisses the dialog and then either
 * shows an error toast or calls the listener, which must be set beforehand.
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
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadGamesTask extends AsyncTask<String, Void, Boolean> {
	public Context con;
	Dialog dialog;
	CallBackListener mListener;
	String webresponce = "";
	String message;

	public LoadGamesTask(Context con) {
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
		if (GeneralConstants.IS_ONLINE) {
			if (!MyHTTPConnector.isOnline(con)) {
				// With no connection the list is left as it was, the status is "success", and the
				// listener receives false.
				webresponce = "success";
				return false;
			} else {
				String responce = MyHTTPConnector.getPostResponce(
						WebConstants.LOAD_GAMES_URL, new String[] { "token",
								"secret_key" }, new String[] {
								GeneralConstants.USER_TOKKEN,
								GeneralConstants.SECRET_KEY });
				Gson gson = new Gson();
				JSONObject json;
				if (responce.equals("")) {
					webresponce = "empty";
				} else {
					// The list is replaced only once a non-empty reply arrives. An error reply
					// leaves it empty, and a parse failure part way through keeps the games added
					// before the failure.
					GeneralConstants.GAMES_ARRAY_LIST = new ArrayList<GameObject>();
					try {
						json = new JSONObject(responce);
						if (json.getString("message").equals("successful")) {
							webresponce = "success";
							for (int i = 0; i < json.getJSONArray("games")
									.length(); i++) {
								// Each array element is turned back into text and parsed by Gson
								// into a GameObject, keeping the reply's order.
								GeneralConstants.GAMES_ARRAY_LIST.add(gson
										.fromJson(json.getJSONArray("games")
												.getJSONObject(i).toString(),
												GameObject.class));
							}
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
		} else {
			// Both offline collections start empty, so a missing file yields no games.
			GeneralConstants.UPLOAD_GAMES_LIST = new HashMap<String, UploadGameObject>();
			GeneralConstants.GAMES_ARRAY_LIST = new ArrayList<GameObject>();
			File xmlPath;
			// XmlFriendlyReplacer with "_" as the underscore replacement keeps names such as
			// game_id as written instead of doubling the underscore, and writes "$" as "_-".
			XStream xstream = new XStream(new DomDriver("UTF-8",
					new XmlFriendlyReplacer("_-", "_")));
			// Starts from deny-all, then allows null, primitives, String, any Collection or Map,
			// and every class in the bo package; any other type in the file makes fromXML throw.
			xstream.addPermission(NoTypePermission.NONE);
			xstream.addPermission(NullPermission.NULL);
			xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
			xstream.allowTypes(new Class[] { String.class });
			xstream.allowTypeHierarchy(Collection.class);
			xstream.allowTypeHierarchy(Map.class);
			xstream.allowTypesByWildcard(new String[] { "com.aldarix.digigames.qandai.bo.*" });
			// These aliases map XML tag names to the bo classes, so the file must use Game,
			// Question, GenralUploadObject and Option as tags.
			xstream.alias("Game", UploadGameObject.class);
			xstream.alias("Question", QuestionObject.class);
			xstream.alias("GenralUploadObject", GenralUploadObject.class);
			xstream.alias("Option", Option.class);
			xmlPath = SdCardUtility.getFileFromDirectory(
					SdCardUtility.getAppDefaultDirectory("QandAi", con),
					"OfflineAndroidData.xml");

			GenralUploadObject uploadObj;
			if (xmlPath.exists()) {

				uploadObj = (GenralUploadObject) xstream.fromXML(SdCardUtility
						.getStringFromFile(xmlPath));
				ArrayList<UploadGameObject> gamesArrayList = (ArrayList<UploadGameObject>) uploadObj
						.getGames();
				// Each game goes into the map under its game id, and its GameObject goes onto the
				// list, so list position i matches the i-th game in the file. A repeated id keeps
				// only the last game in the map but both games in the list.
				for (int i=0; i<gamesArrayList.size();i++){
					GeneralConstants.UPLOAD_GAMES_LIST.put(gamesArrayList.get(i).getGame_id(),gamesArrayList.get(i));
					GeneralConstants.GAMES_ARRAY_LIST.add(gamesArrayList.get(i).getGameObject());
				}
				

			}

		}
		return true;

	}

	@Override
	protected void onPostExecute(Boolean result) {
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
			}

			else if (webresponce.equals("success")) {
				// Only the success status calls the listener; the error statuses end with a toast.
				mListener.callback(result);
			}
		} else {
			dialog.dismiss();
			// Offline always reports true, even when the file was missing and no games were
			// loaded.
			mListener.callback(true);
		}

	}

}
