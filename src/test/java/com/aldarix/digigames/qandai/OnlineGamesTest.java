package com.aldarix.digigames.qandai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.aldarix.digigames.qandai.constants.GeneralConstants;
import com.aldarix.digigames.qandai.constants.WebConstants;
import com.aldarix.digigames.qandai.utills.CurrentTime;
import com.aldarix.digigames.qandai.utills.MyHTTPConnector;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The main screen's games against the web service's stand-in. */
public class OnlineGamesTest extends AppTest {

	MainActivity loggedIn() {
		MainActivity main = start();
		login(main, "host", "secret");
		return main;
	}

	@Test
	public void wrongPasswordRetriesThenListsTheUsersGames() throws Exception {
		seed("Capitals");
		MainActivity main = start();
		// A wrong password brings up the Login Failed alert; its positive answer reopens the login
		// dialog with the username kept.
		login(main, "host", "wrong");
		assertEquals("Login Failed!", title(alert()));
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(main.loginDialog.isShowing());
		assertEquals("host", ((EditText) main.loginDialog.findViewById(R.id.username_input)).getText().toString());
		login(main, "host", "secret");
		assertFalse(main.loginDialog.isShowing());
		assertEquals("host ! ", text(main, R.id.username));
		assertEquals("Online", text(main, R.id.internet_mode));
		assertEquals("host's Games", text(main, R.id.game_list_title));
		// seed's settings 10, 50 and inactive appear in the row as 10 min, 50 and Inactive, after
		// the position, title and creation date.
		assertEquals("1|Capitals|2026-12-01|10 min|50|Inactive", rowText(main, 0));
	}

	@Test
	public void aServerThatDoesNotAnswerGivesAToast() {
		// With the server stopped before login, getPostResponce returns "", which the app reports
		// in a toast while the list stays hidden.
		server.stop(0);
		MainActivity main = loggedIn();
		assertEquals("Responce From Server was Empty", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, main.findViewById(R.id.questions_list_lay).getVisibility());
	}

	@Test
	public void addSavesTheGameAtTheHeadOfTheList() throws Exception {
		seed("Capitals");
		MainActivity main = loggedIn();
		click(form(main), R.id.add_game);
		View dialog = form(main.addGameDialog);
		// The start message field comes prefilled, whereas the title starts empty and the pause
		// message is cleared here to trigger its check.
		assertEquals("Game Starting In A Moment", ((EditText) dialog.findViewById(R.id.add_game_start_message_input)).getText().toString());
		click(dialog, R.id.add_game_save);
		assertEquals("The Title field cannot be empty", ShadowToast.getTextOfLatestToast());
		type(dialog, R.id.add_game_title_input, "Rivers");
		type(dialog, R.id.add_game_pause_message_input, "");
		click(dialog, R.id.add_game_save);
		assertEquals("The Pause Message field cannot be empty", ShadowToast.getTextOfLatestToast());
		type(dialog, R.id.add_game_pause_message_input, "Paused");
		type(dialog, R.id.add_game_points_per_question_input, "4");
		click(dialog, R.id.add_game_save);
		assertFalse(main.addGameDialog.isShowing());
		// The new row shows today's date, the part of CurrentTime's string before the space, with
		// 0 min and 0 for the limits that were not typed.
		String today = CurrentTime.getNumberedDate().split(" ")[0];
		// The new game takes row 1 and moves the seeded game down to row 2.
		assertEquals("1|Rivers|" + today + "|0 min|0|Inactive", rowText(main, 0));
		assertEquals("2|Capitals|2026-12-01|10 min|50|Inactive", rowText(main, 1));
		assertEquals("host", GeneralConstants.USER_NAME);
		assertTrue(games().contains("\"title\":\"Rivers\""));
	}

	@Test
	public void saveAndQuestionsOpensTheQuestionsOfTheNewGame() {
		MainActivity main = loggedIn();
		click(form(main), R.id.add_game);
		type(form(main.addGameDialog), R.id.add_game_title_input, "Rivers");
		type(form(main.addGameDialog), R.id.add_game_points_per_question_input, "4");
		// Save and question opens QuestionsActivity for the new game with its add-question dialog
		// open, labelled Question 1 and prefilled with the game's 4 points.
		click(form(main.addGameDialog), R.id.add_game_save_and_question);
		QuestionsActivity questions = next(main, QuestionsActivity.class);
		assertEquals("Rivers- Questions", text(questions, R.id.game_list_title));
		assertTrue(questions.addQuestionDialog.isShowing());
		assertEquals("Question 1", questions.addQuestionCountText.getText().toString());
		assertEquals("4", questions.questionsPointsField.getText().toString());
	}

	@Test
	public void preferencesEditTheGameAndCancelLeavesEditMode() throws Exception {
		seed("Capitals");
		MainActivity main = loggedIn();
		row(main, 0, "Prefrences");
		View dialog = form(main.addGameDialog);
		assertEquals("Capitals", ((EditText) dialog.findViewById(R.id.add_game_title_input)).getText().toString());
		assertEquals("10", ((EditText) dialog.findViewById(R.id.add_game_time_limit_input)).getText().toString());
		type(dialog, R.id.add_game_title_input, "Capital cities");
		click(dialog, R.id.add_game_save);
		assertEquals("1|Capital cities|2026-12-01|10 min|50|Inactive", rowText(main, 0));
		assertTrue(games().contains("\"title\":\"Capital cities\""));

		// Cancel must leave edit mode; otherwise the add that follows would overwrite Capital
		// cities instead of making a second game.
		row(main, 0, "Prefrences");
		click(dialog, R.id.add_game_cancel);
		click(form(main), R.id.add_game);
		type(dialog, R.id.add_game_title_input, "Rivers");
		type(dialog, R.id.add_game_points_per_question_input, "4");
		click(dialog, R.id.add_game_save_and_question);
		assertEquals(2, main.gameListView.getAdapter().getCount());
		assertEquals("Rivers- Questions", text(next(main, QuestionsActivity.class), R.id.game_list_title));
	}

	@Test
	public void deleteRemovesTheGameAtTheServer() throws Exception {
		seed("Capitals");
		seed("Rivers");
		MainActivity main = loggedIn();
		// Row 0 is Rivers, seeded last, so deleting it leaves Capitals, and the server no longer
		// lists Rivers.
		row(main, 0, "Delete");
		assertEquals("Confirmation", title(alert()));
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, main.gameListView.getAdapter().getCount());
		assertEquals("1|Capitals|2026-12-01|10 min|50|Inactive", rowText(main, 0));
		assertFalse(games().contains("Rivers"));
	}

	@Test
	public void questionsOpensTheGamesQuestionList() throws Exception {
		seed("Capitals", question("Capital of France?", "Q1A", "*Paris"));
		MainActivity main = loggedIn();
		row(main, 0, "Questions");
		QuestionsActivity questions = next(main, QuestionsActivity.class);
		assertFalse(questions.addQuestionDialog.isShowing());
		assertEquals("1|Capital of France?|5|1|1|Q1A", rowText(questions, 0));
	}

	@Test
	public void headerMenuWhileOnline() {
		MainActivity main = loggedIn();
		menu(main, "Login");
		assertFalse(main.loginDialog.isShowing());
		// The token is kept before logout so the test can check afterwards that the server rejects
		// it.
		String oldToken = GeneralConstants.USER_TOKKEN;
		menu(main, "Logout");
		assertEquals(View.GONE, main.findViewById(R.id.questions_list_lay).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.username).getVisibility());
		assertTrue(MyHTTPConnector.getPostResponce(WebConstants.LOAD_GAMES_URL, new String[] { "token", "secret_key" },
				new String[] { oldToken, "" }).contains("error"));
		menu(main, "Login");
		login(main, "host", "secret");
		assertEquals(View.VISIBLE, main.findViewById(R.id.questions_list_lay).getVisibility());
		menu(main, "Exit");
		answer(DialogInterface.BUTTON_POSITIVE);
		// Exit clears the stored token as well as finishing the activity.
		assertEquals("", GeneralConstants.USER_TOKKEN);
		assertTrue(main.isFinishing());
	}

	@Test
	public void aFailedRequestShowsAppLostConnection() throws Exception {
		seed("Capitals");
		MainActivity main = loggedIn();
		// The network goes down after login, so the delete request fails: the App Lost Connection
		// alert appears, the list is unchanged, and answering the alert finishes the activity.
		network(false);
		row(main, 0, "Delete");
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("App Lost Connection", title(alert()));
		assertEquals(1, main.gameListView.getAdapter().getCount());
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
	}

	/** The host's games as the server lists them. */
	static String games() {
		// Uses the token and key stored by the app's login, so the result is the logged-in user's
		// games as the server holds them.
		String token = GeneralConstants.USER_TOKKEN, key = GeneralConstants.SECRET_KEY;
		return MyHTTPConnector.getPostResponce(WebConstants.LOAD_GAMES_URL, new String[] { "token", "secret_key" },
				new String[] { token, key });
	}
}
