/*
 * Holds one question's text fields, including a game_id value, together with a list of Option
 * entries, all stored as given with no parsing or checks.
 */
package com.aldarix.digigames.qandai.bo;

import java.util.ArrayList;
import java.util.List;

public class QuestionObject {

	String created_at;
	String created_by;
	String game_id;
	String minus;
	String points;
	String question_id;
	String sort_order;
	String title;
	String type;

	/**
	 * Holds an empty list after the default constructor; the full constructor and setOptions store
	 * the caller's list itself, so later changes to that list show up here.
	 */
	List<Option> Options;

	/**
	 * Starts every text field as an empty string rather than null.
	 */
	public QuestionObject() {
		super();
		this.created_at = new String("");
		this.created_by = new String("");
		this.game_id = new String("");
		this.minus = new String("");
		this.points = new String("");
		this.question_id = new String("");
		this.sort_order = new String("");
		this.title = new String("");
		this.type = new String("");
		Options = new ArrayList<Option>();
	}

	/**
	 * Parameters follow the field order and are all Strings except the last. The list parameter is
	 * typed ArrayList while setOptions accepts any List, and the reference is kept, not copied.
	 */
	public QuestionObject(String created_at, String created_by, String game_id, String minus, String points,
			String question_id, String sort_order, String title, String type, ArrayList<Option> Options) {
		super();
		this.created_at = created_at;
		this.created_by = created_by;
		this.game_id = game_id;
		this.minus = minus;
		this.points = points;
		this.question_id = question_id;
		this.sort_order = sort_order;
		this.title = title;
		this.type = type;
		this.Options = Options;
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

	public String getGame_id() {
		return game_id;
	}

	public void setGame_id(String game_id) {
		this.game_id = game_id;
	}

	public String getMinus() {
		return minus;
	}

	public void setMinus(String minus) {
		this.minus = minus;
	}

	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}

	public String getQuestion_id() {
		return question_id;
	}

	public void setQuestion_id(String question_id) {
		this.question_id = question_id;
	}

	public String getSort_order() {
		return sort_order;
	}

	public void setSort_order(String sort_order) {
		this.sort_order = sort_order;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<Option> getOptions() {
		return Options;
	}

	/**
	 * Replaces the list reference, so a null argument leaves Options null.
	 */
	public void setOptions(List<Option> options) {
		Options = options;
	}

}
