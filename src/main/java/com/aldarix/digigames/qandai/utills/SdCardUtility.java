/*
 * Locates the app's folder on external storage and reads or writes whole files there.
 * saveXmlToStorage takes a snapshot of the shared map GeneralConstants.UPLOAD_GAMES_LIST and
 * writes it as XML, overwriting the file each time. Reading the file back needs the same aliases
 * and replacer, so any change to them here must be matched by the code that reads it.
 */
package com.aldarix.digigames.qandai.utills;

import android.content.Context;
import android.os.Environment;

import com.aldarix.digigames.qandai.bo.GenralUploadObject;
import com.aldarix.digigames.qandai.bo.Option;
import com.aldarix.digigames.qandai.bo.QuestionObject;
import com.aldarix.digigames.qandai.bo.UploadGameObject;
import com.aldarix.digigames.qandai.constants.GeneralConstants;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.io.xml.XmlFriendlyReplacer;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Files of the app on external storage: the offline games live in QandAi/OfflineAndroidData.xml.
 */
public class SdCardUtility {

	/**
	 * The folder of that name on external storage, made if absent.
	 */
	public static File getAppDefaultDirectory(String name, Context con) {
		File dir = new File(Environment.getExternalStorageDirectory(), name);
		// The result of mkdirs is ignored, so a folder that cannot be made still returns its File,
		// and the later writes into it fail.
		dir.mkdirs();
		return dir;
	}

	public static File getFileFromDirectory(File dir, String name) {
		return new File(dir, name);
	}

	public static String getStringFromFile(File file) {
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			// A missing file already failed at the open above and returned ""; readFully must fill
			// exactly this many bytes or it throws.
			byte[] bytes = new byte[(int) file.length()];
			in.readFully(bytes);
			in.close();
			return new String(bytes, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Writes UPLOAD_GAMES_LIST to OfflineAndroidData.xml with the driver, name replacer and aliases
	 * that LoadGamesTask and UploadDataTask read it with.
	 */
	public static void saveXmlToStorage(Context con) {
		// With this replacer an underscore in a field name such as is_correct or option_id is
		// written as a single underscore rather than escaped.
		XStream xstream = new XStream(new DomDriver("UTF-8", new XmlFriendlyReplacer("_-", "_")));
		xstream.alias("Game", UploadGameObject.class);
		xstream.alias("Question", QuestionObject.class);
		xstream.alias("GenralUploadObject", GenralUploadObject.class);
		xstream.alias("Option", Option.class);
		// The map's values are copied into a new list, so the file holds the games in the map's
		// iteration order; a null map throws here, outside the try.
		String xml = xstream.toXML(new GenralUploadObject(new ArrayList<UploadGameObject>(
				GeneralConstants.UPLOAD_GAMES_LIST.values())));
		try {
			OutputStream out = new FileOutputStream(getFileFromDirectory(
					getAppDefaultDirectory("QandAi", con), "OfflineAndroidData.xml"));
			out.write(xml.getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
