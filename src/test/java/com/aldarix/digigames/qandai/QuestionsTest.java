/*
 * These tests log in, open the questions screen of one seeded game and check both what the screen
 * shows and what the server stores. The screen side covers the list rows, the add/edit dialog
 * (type radios, option rows, validation toasts, help popup), deletion and the header menu. open()
 * must run first, because it sets main and gameId, which questions() and headerMenuAndBack rely
 * on. Server-side checks go through questions(), which uses the token that login left in
 * GeneralConstants.
 */
package com.aldarix.digigames.qandai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.aldarix.digigames.qandai.bo.QuestionObject;
import com.aldarix.digigames.qandai.constants.GeneralConstants;
import com.aldarix.digigames.qandai.constants.WebConstants;
import com.aldarix.digigames.qandai.utills.MyHTTPConnector;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The questions screen, reached from MainActivity, against the web service's stand-in. */
public class QuestionsTest extends AppTest {

	/**
	 * Kept after open() so headerMenuAndBack can reopen the questions screen from the same
	 * MainActivity once the first one has finished.
	 */
	MainActivity main;
	/**
	 * Set only by open(); questions() sends it as game_id, so calling questions() before open()
	 * would send null.
	 */
	String gameId;

	/**
	 * Seeds a game titled "Capitals" with the given questions, logs in as host/secret, picks
	 * "Questions" on row 0 and returns the QuestionsActivity that follows; with no arguments, the
	 * tests expect an empty list and "Question 1".
	 */
	QuestionsActivity open(QuestionObject... questions) throws Exception {
		gameId = seed("Capitals", questions);
		main = start();
		login(main, "host", "secret");
		row(main, 0, "Questions");
		return next(main, QuestionsActivity.class);
	}

	/**
	 * Casts without checking, so an id that is not an EditText throws ClassCastException rather
	 * than failing an assertion.
	 */
	static String field(View dialog, int id) {
		return ((EditText) dialog.findViewById(id)).getText().toString();
	}

	/**
	 * Uses setChecked instead of a click, so a click listener on the box never runs; only a
	 * checked-change listener would.
	 */
	static void tick(View dialog, int id) {
		((CheckBox) dialog.findViewById(id)).setChecked(true);
	}

	/** The questions of the game as the server lists them. */
	String questions() {
		// Posts the current token and secret key with gameId and returns the raw reply text, which
		// the tests search with contains or a regex instead of parsing it.
		return MyHTTPConnector.getPostResponce(WebConstants.LOAD_QUESTIONS_URL,
				new String[] { "token", "secret_key", "game_id" },
				new String[] { GeneralConstants.USER_TOKKEN, GeneralConstants.SECRET_KEY, gameId });
	}

	@Test
	public void listsTheGamesQuestions() throws Exception {
		// In question(), a leading "*" marks the correct option; the edit test confirms this by
		// finding chk2 (Lima) checked and chk1 not.
		QuestionsActivity screen = open(question("Capital of France?", "Q1A", "*Paris"),
				question("Capital of Peru?", "Q2-6A", "Quito", "*Lima"));
		// The title is the game name followed by "- Questions", and the user line is the login
		// name followed by " ! ".
		assertEquals("Capitals- Questions", text(screen, R.id.game_list_title));
		assertEquals("host ! ", text(screen, R.id.username));
		// Row text reads position|statement|points|negative points|…|type, with positions counted
		// from 1 in list order; the seeded questions show points 5 and minus 1.
		assertEquals("1|Capital of France?|5|1|1|Q1A", rowText(screen, 0));
		assertEquals("2|Capital of Peru?|5|1|1|Q2-6A", rowText(screen, 1));
	}

	@Test
	public void saveAndMoreAddsAndReopensTheDialogForTheNext() throws Exception {
		QuestionsActivity screen = open();
		click(form(screen), R.id.add_question);
		View dialog = form(screen.addQuestionDialog);
		// For an empty game the counter starts at "Question 1" and the points field defaults to
		// "3".
		assertEquals("Question 1", screen.addQuestionCountText.getText().toString());
		assertEquals("3", field(dialog, R.id.add_question_points_input));
		type(dialog, R.id.add_question_statement_input, "Capital of France?");
		type(dialog, R.id.add_question_points_input, "7");
		type(dialog, R.id.add_question_minus_input, "2");
		type(dialog, R.id.add_question_answer_input, "Paris");
		// Save-and-more adds the row but keeps the dialog open: the counter moves to 2, the
		// statement clears, and points 7 and minus 2 are carried over to the next question.
		click(dialog, R.id.add_question_save_and_more);
		assertEquals("1|Capital of France?|7|2|1|Q1A", rowText(screen, 0));
		assertTrue(screen.addQuestionDialog.isShowing());
		assertEquals("Question 2", screen.addQuestionCountText.getText().toString());
		assertEquals("", field(dialog, R.id.add_question_statement_input));
		assertEquals("7", field(dialog, R.id.add_question_points_input));
		assertEquals("2", field(dialog, R.id.add_question_minus_input));

		// Switches the open dialog to the six-option type, which uses the chk inputs instead of
		// the single answer field.
		click(dialog, R.id.question_type_q16a);
		type(dialog, R.id.add_question_statement_input, "Capital of Peru?");
		type(dialog, R.id.add_question_chk1_input, "Quito");
		type(dialog, R.id.add_question_chk2_input, "Lima");
		tick(dialog, R.id.add_question_chk2);
		click(dialog, R.id.add_question_save_and_more);
		assertEquals("2|Capital of Peru?|7|2|2|Q2-6A", rowText(screen, 1));
		assertEquals("Question 3", screen.addQuestionCountText.getText().toString());
		// After save-and-more, the type radio stays on six-option instead of resetting to
		// single-answer.
		assertTrue(screen.questonTypeQ16aRadio.isChecked());
		// [^}]* keeps the match inside one option object, so this passes only if
		// "is_correct":"yes" comes before "title":"Lima" in the same option.
		assertTrue(questions().matches(".*\"is_correct\":\"yes\",[^}]*\"title\":\"Lima\".*"));
		click(dialog, R.id.add_question_cancel);
		assertFalse(screen.addQuestionDialog.isShowing());
	}

	@Test
	public void editSendsTheChangedQuestion() throws Exception {
		QuestionsActivity screen = open(question("Capital of Peru?", "Q2-6A", "Quito", "*Lima", "Bogota"),
				question("Largest planet?", "Q1A", "*Jupiter"));
		// Editing fills the dialog from the stored question: the statement, each option in its chk
		// input, and a ticked box for each "*" option.
		row(screen, 0, "Edit");
		View dialog = form(screen.addQuestionDialog);
		assertEquals("Capital of Peru?", field(dialog, R.id.add_question_statement_input));
		assertEquals("Lima", field(dialog, R.id.add_question_chk2_input));
		assertEquals("Bogota", field(dialog, R.id.add_question_chk3_input));
		assertTrue(((CheckBox) dialog.findViewById(R.id.add_question_chk2)).isChecked());
		assertFalse(((CheckBox) dialog.findViewById(R.id.add_question_chk1)).isChecked());
		assertEquals(View.GONE, screen.questionRow4.getVisibility());
		type(dialog, R.id.add_question_statement_input, "Capital city of Peru?");
		// Clearing chk3's text removes Bogota from the saved question, as the server check below
		// confirms.
		type(dialog, R.id.add_question_chk3_input, "");
		click(dialog, R.id.add_question_save);
		// The edited row keeps position 1 and the seeded points and minus.
		assertEquals("1|Capital city of Peru?|5|1|1|Q2-6A", rowText(screen, 0));
		assertFalse(questions().contains("Bogota"));
		assertTrue(questions().contains("Capital city of Peru?"));

		// A single-answer question edited after a six-option one was saved opens as its own type.
		row(screen, 1, "Edit");
		// The `dialog` view taken from the first edit is still read below, so the test expects the
		// screen to reuse one dialog. Its rows and radio must be reset to the question's own type,
		// not left as six-option.
		assertTrue(screen.questonTypeQ1aRadio.isChecked());
		assertEquals(View.VISIBLE, screen.questionRow4.getVisibility());
		assertEquals(View.GONE, screen.questionRow5.getVisibility());
		assertEquals("Jupiter", field(dialog, R.id.add_question_answer_input));
		type(dialog, R.id.add_question_answer_input, "Saturn");
		click(dialog, R.id.add_question_save);
		assertEquals("2|Largest planet?|5|1|1|Q1A", rowText(screen, 1));
		assertTrue(questions().contains("Saturn"));
	}

	@Test
	public void deleteRemovesTheQuestion() throws Exception {
		QuestionsActivity screen = open(question("Capital of France?", "Q1A", "*Paris"),
				question("Capital of Peru?", "Q1A", "*Lima"));
		row(screen, 0, "Delete");
		// The delete only happens after the confirmation's positive button.
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, screen.questionListView.getAdapter().getCount());
		// The remaining question is renumbered from 2 to 1.
		assertEquals("1|Capital of Peru?|5|1|1|Q1A", rowText(screen, 0));
		assertFalse(questions().contains("France"));
		click(form(screen), R.id.add_question);
		// The counter follows the rows that remain: one left, so the next one is "Question 2".
		assertEquals("Question 2", screen.addQuestionCountText.getText().toString());
	}

	@Test
	public void typeButtonsSwitchRowsAndTheHelpButtonShowsItsText() throws Exception {
		QuestionsActivity screen = open();
		click(form(screen), R.id.add_question);
		View dialog = form(screen.addQuestionDialog);
		// A single-answer question shows row 4; six-option hides it and shows rows 5 and 7, and
		// switching back hides row 6 again.
		assertEquals(View.VISIBLE, screen.questionRow4.getVisibility());
		click(dialog, R.id.question_type_q16a);
		assertEquals(View.GONE, screen.questionRow4.getVisibility());
		assertEquals(View.VISIBLE, screen.questionRow5.getVisibility());
		assertEquals(View.VISIBLE, screen.questionRow7.getVisibility());
		click(dialog, R.id.question_type_q1a);
		assertEquals(View.VISIBLE, screen.questionRow4.getVisibility());
		assertEquals(View.GONE, screen.questionRow6.getVisibility());
		click(dialog, R.id.add_question_minus_help);
		assertTrue(popup().isShowing());
		assertEquals("Specify how many points the player loses if the player answers incorrectly", items());
	}

	@Test
	public void headerMenuAndBack() throws Exception {
		QuestionsActivity screen = open();
		// Picking "Login" here leaves the screen open.
		menu(screen, "Login");
		assertFalse(screen.isFinishing());
		menu(screen, "About");
		assertEquals("About QandAi-II", title(alert()));
		answer(DialogInterface.BUTTON_POSITIVE);
		menu(screen, "Logout");
		Intent back = shadowOf(screen).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		// assertEquals on getFlags requires CLEAR_TOP to be the only flag set on the intent.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags());
		assertTrue(screen.isFinishing());

		// The screen is reopened from the same MainActivity without logging in again.
		row(main, 0, "Questions");
		screen = next(main, QuestionsActivity.class);
		click(form(screen), R.id.game_back);
		assertTrue(screen.isFinishing());

		row(main, 0, "Questions");
		screen = next(main, QuestionsActivity.class);
		menu(screen, "Exit");
		// Confirming Exit finishes the screen, sets the static FORCE_EXIT and empties the stored
		// token.
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(screen.isFinishing());
		assertTrue(GeneralConstants.FORCE_EXIT);
		assertEquals("", GeneralConstants.USER_TOKKEN);
	}

	@Test
	public void theDialogChecksItsFields() throws Exception {
		QuestionsActivity screen = open();
		click(form(screen), R.id.add_question);
		View dialog = form(screen.addQuestionDialog);
		// Each row gives statement, points, minus and answer, then the expected toast. The dialog
		// checks the fields in that order, so each row fills the earlier fields and leaves the
		// next one empty; for example, row two has statement "Q" and empty points.
		String[][] steps = { { "", "5", "0", "", "The Question field cannot be empty" },
				{ "Q", "", "0", "", "The Points field cannot be empty" },
				{ "Q", "5", "", "", "The Negative Points field cannot be empty" },
				{ "Q", "5", "0", "", "The Answer field cannot be empty" } };
		for (String[] step : steps) {
			type(dialog, R.id.add_question_statement_input, step[0]);
			type(dialog, R.id.add_question_points_input, step[1]);
			type(dialog, R.id.add_question_minus_input, step[2]);
			type(dialog, R.id.add_question_answer_input, step[3]);
			click(dialog, R.id.add_question_save);
			assertEquals(step[4], ShadowToast.getTextOfLatestToast());
		}
		// With only chk3 filled, the six-option type reports too few options before it looks at
		// the ticked box.
		click(dialog, R.id.question_type_q16a);
		type(dialog, R.id.add_question_chk3_input, "Lima");
		tick(dialog, R.id.add_question_chk3);
		click(dialog, R.id.add_question_save);
		assertEquals("Enter Atleast two options", ShadowToast.getTextOfLatestToast());
		// chk6 is ticked while its text is empty, which gives the empty-correct-option toast even
		// though two options now have text.
		type(dialog, R.id.add_question_chk5_input, "Quito");
		tick(dialog, R.id.add_question_chk6);
		click(dialog, R.id.add_question_save);
		assertEquals("The Correct option cannot be empty", ShadowToast.getTextOfLatestToast());
		((CheckBox) dialog.findViewById(R.id.add_question_chk6)).setChecked(false);
		((CheckBox) dialog.findViewById(R.id.add_question_chk3)).setChecked(false);
		// With both boxes unticked, the two filled options pass but no option is correct.
		click(dialog, R.id.add_question_save);
		assertEquals("Select Atleast one correct option", ShadowToast.getTextOfLatestToast());
		// Every failed save leaves the dialog open and adds no row.
		assertTrue(screen.addQuestionDialog.isShowing());
		assertEquals(0, screen.questionListView.getAdapter().getCount());
	}
}
