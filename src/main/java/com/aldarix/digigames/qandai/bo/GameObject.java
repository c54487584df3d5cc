/*
 * Holds the descriptive fields of one game as plain text: its start, pause, finish and win
 * messages, its limits, status, title and creator data. Values are stored exactly as given, with
 * no parsing or checks, and are read and written through paired getters and setters.
 * UploadGameObject converts to and from this type by copying the same thirteen fields, so a
 * GameObject carries no question list.
 */
package com.aldarix.digigames.qandai.bo;

public class GameObject {


	/**
	 * Fields are package-private, so other classes in this package can read or change them without
	 * going through the setters; every one is a String, including the limits and points.
	 */
	String allow_names;
	String created_at;
	String created_by;
	String finish_msg;
	String game_id;
	String pause_msg;
	String points_limit;
	String question_points;
	String start_msg;
	String status;
	String time_limit;
	String title;
	String win_msg;

	/**
	 * Starts each field as an empty string rather than null, so a freshly built object can be read
	 * or concatenated without null checks.
	 */
	public GameObject() {
		allow_names = new String("");
		created_at = new String("");
		created_by = new String("");
		finish_msg = new String("");
		game_id = new String("");
		pause_msg = new String("");
		points_limit = new String("");
		question_points = new String("");
		start_msg = new String("");
		status = new String("");
		time_limit = new String("");
		title = new String("");
		win_msg = new String("");
	}

	/**
	 * Takes all thirteen values positionally in alphabetical field order. Since every parameter is
	 * a String, swapping two arguments still compiles, so callers such as
	 * UploadGameObject.getGameObject must keep this exact order. Null arguments are stored as
	 * null.
	 */
	public GameObject(String allow_names, String created_at, String created_by, String finish_msg, String game_id,
			String pause_msg, String points_limit, String question_points, String start_msg, String status,
			String time_limit, String title, String win_msg) {
		this.allow_names = allow_names;
		this.created_at = created_at;
		this.created_by = created_by;
		this.finish_msg = finish_msg;
		this.game_id = game_id;
		this.pause_msg = pause_msg;
		this.points_limit = points_limit;
		this.question_points = question_points;
		this.start_msg = start_msg;
		this.status = status;
		this.time_limit = time_limit;
		this.title = title;
		this.win_msg = win_msg;
	}

	public String getAllow_names() {
		return allow_names;
	}

	public void setAllow_names(String allow_names) {
		this.allow_names = allow_names;
	}

	public String getCreated_at() {
		return created_at;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	public String getCreated_by() {
		return created_by;
	}

	public void setCreated_by(String created_by) {
		this.created_by = created_by;
	}

	public String getFinish_msg() {
		return finish_msg;
	}

	public void setFinish_msg(String finish_msg) {
		this.finish_msg = finish_msg;
	}

	public String getGame_id() {
		return game_id;
	}

	public void setGame_id(String game_id) {
		this.game_id = game_id;
	}

	public String getPause_msg() {
		return pause_msg;
	}

	public void setPause_msg(String pause_msg) {
		this.pause_msg = pause_msg;
	}

	public String getPoints_limit() {
		return points_limit;
	}

	public void setPoints_limit(String points_limit) {
		this.points_limit = points_limit;
	}

	public String getQuestion_points() {
		return question_points;
	}

	public void setQuestion_points(String question_points) {
		this.question_points = question_points;
	}

	public String getStart_msg() {
		return start_msg;
	}

	public void setStart_msg(String start_msg) {
		this.start_msg = start_msg;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTime_limit() {
		return time_limit;
	}

	public void setTime_limit(String time_limit) {
		this.time_limit = time_limit;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getWin_msg() {
		return win_msg;
	}

	public void setWin_msg(String win_msg) {
		this.win_msg = win_msg;
	}

}
