/*
 * Holds program-wide mutable state in static fields: two flags that start false, user name,
 * password, key, id and token strings, and game, question and upload-game collections that stay
 * null until code assigns them.
 */
package com.aldarix.digigames.qandai.constants;

import com.aldarix.digigames.qandai.bo.GameObject;
import com.aldarix.digigames.qandai.bo.QuestionObject;
import com.aldarix.digigames.qandai.bo.UploadGameObject;

import java.util.ArrayList;
import java.util.HashMap;

public class GeneralConstants {

	public static boolean FORCE_EXIT = false;
	public static boolean IS_ONLINE = false;

	public static String USER_NAME;
	public static String USER_PASSWORD;
	public static String SECRET_KEY;
	public static String USER_ID;
	public static String USER_TOKKEN;

	public static ArrayList<GameObject> GAMES_ARRAY_LIST = null;
	public static ArrayList<QuestionObject> QUESTIONS_ARRAY_LIST = null;
	public static HashMap<String, UploadGameObject> UPLOAD_GAMES_LIST = null;

}
