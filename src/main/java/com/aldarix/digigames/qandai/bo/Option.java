/*
 * Holds one answer option of a question as four strings set once by the constructor; only the
 * title and the correctness flag can be read back.
 */
package com.aldarix.digigames.qandai.bo;

/**
 * One answer option of a question. is_correct holds "yes" or "no".
 */
public class Option {

	String is_correct;
	String option_id;
	String question_id;
	String title;

	public Option(String is_correct, String option_id, String question_id, String title) {
		this.is_correct = is_correct;
		this.option_id = option_id;
		this.question_id = question_id;
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public String getIs_correct() {
		return is_correct;
	}

}
