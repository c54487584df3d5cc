/*
 * Wraps a list of upload games; the default constructor starts it empty, while the other
 * constructor and the setter keep the caller's list itself.
 */
package com.aldarix.digigames.qandai.bo;

import java.util.ArrayList;
import java.util.List;

public class GenralUploadObject {

	List<UploadGameObject> Games;

	public GenralUploadObject() {
		Games = new ArrayList<UploadGameObject>();
	}

	public GenralUploadObject(List<UploadGameObject> games) {
		super();
		Games = games;
	}

	public List<UploadGameObject> getGames() {
		return Games;
	}

	public void setGames(List<UploadGameObject> games) {
		Games = games;
	}

}
