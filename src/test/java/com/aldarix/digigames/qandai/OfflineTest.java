/*
 * Exercises offline mode end to end. Games and questions are made with no network, kept in
 * QandAi/OfflineAndroidData.xml, and read back after a new start. At the next online login they
 * are offered for upload: accepting sends them and deletes the file, while declining keeps it.
 * Helpers find games by title in GeneralConstants.GAMES_ARRAY_LIST, because list positions shift
 * as games are added, renamed and deleted. A refusing server checks that a failed upload keeps the
 * file.
 */
package com.aldarix.digigames.qandai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;

import com.aldarix.digigames.qandai.bo.GameObject;
import com.aldarix.digigames.qandai.constants.GeneralConstants;

import server.QandAiServer;
import server.RefusingServer;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Offline mode on QandAi/OfflineAndroidData.xml, and its upload at the next online login. */
public class OfflineTest extends AppTest {

	static boolean stored() {
		// Checks the same path that SdCardUtility writes to, under Robolectric's external storage
		// directory.
		return new File(Environment.getExternalStorageDirectory(), "QandAi/OfflineAndroidData.xml").exists();
	}

	MainActivity offline() {
		// Turning the network off before start makes the login fail, and the positive answer to
		// the Connection Failed alert chooses offline mode.
		network(false);
		MainActivity main = start();
		login(main, "host", "secret");
		answer(DialogInterface.BUTTON_POSITIVE);
		return main;
	}

	void addGame(MainActivity main, String title) {
		click(form(main), R.id.add_game);
		type(form(main.addGameDialog), R.id.add_game_title_input, title);
		// The points per question field is filled as well as the title, so the save goes through.
		type(form(main.addGameDialog), R.id.add_game_points_per_question_input, "2");
		click(form(main.addGameDialog), R.id.add_game_save);
	}

	static int position(String title) {
		for (int i = 0; i < GeneralConstants.GAMES_ARRAY_LIST.size(); i++) {
			if (GeneralConstants.GAMES_ARRAY_LIST.get(i).getTitle().equals(title)) {
				return i;
			}
		}
		// An absent title fails the test here rather than returning a wrong position.
		throw new AssertionError("no game " + title);
	}

	static String titles() {
		StringBuilder titles = new StringBuilder();
		for (GameObject game : GeneralConstants.GAMES_ARRAY_LIST) {
			// Each title is followed by a space, so a single game Rivers gives "Rivers " and
			// contains checks match whole titles.
			titles.append(game.getTitle()).append(' ');
		}
		return titles.toString();
	}

	void addQuestion(QuestionsActivity screen, String statement, String answer) {
		click(form(screen), R.id.add_question);
		type(form(screen.addQuestionDialog), R.id.add_question_statement_input, statement);
		type(form(screen.addQuestionDialog), R.id.add_question_answer_input, answer);
		click(form(screen.addQuestionDialog), R.id.add_question_save);
	}

	@Test
	public void gamesAndQuestionsSurviveARestart() {
		MainActivity main = offline();
		addGame(main, "Capitals");
		addGame(main, "Rivers");
		// Rivers is found by its title because its row depends on where the add put it.
		row(main, position("Rivers"), "Questions");
		QuestionsActivity screen = next(main, QuestionsActivity.class);
		assertEquals("Offline", text(screen, R.id.internet_mode));
		addQuestion(screen, "Longest river?", "Nile");
		addQuestion(screen, "Amazon's country?", "Brazil");
		addQuestion(screen, "Danube's sea?", "Black");
		// At this point row 1 is Amazon's country?, whose answer becomes Peru; row 0, Longest
		// river?, is then deleted.
		row(screen, 1, "Edit");
		type(form(screen.addQuestionDialog), R.id.add_question_answer_input, "Peru");
		click(form(screen.addQuestionDialog), R.id.add_question_save);
		row(screen, 0, "Delete");
		answer(DialogInterface.BUTTON_POSITIVE);
		click(form(screen), R.id.game_back);

		// Capitals is renamed to Lakes and then deleted under its new title, which leaves only
		// Rivers.
		row(main, position("Capitals"), "Prefrences");
		type(form(main.addGameDialog), R.id.add_game_title_input, "Lakes");
		click(form(main.addGameDialog), R.id.add_game_save);
		row(main, position("Lakes"), "Delete");
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Rivers ", titles());
		assertEquals(1, main.gameListView.getAdapter().getCount());
		addGame(main, "Seas");
		// The file now exists; the second offline() call below starts a new activity that must
		// read everything back from it.
		assertTrue(stored());

		main = offline();
		assertEquals(2, main.gameListView.getAdapter().getCount());
		assertTrue(titles(), titles().contains("Rivers ") && titles().contains("Seas "));
		row(main, position("Rivers"), "Questions");
		screen = next(main, QuestionsActivity.class);
		assertEquals(2, screen.questionListView.getAdapter().getCount());
		// After the delete the two remaining questions are numbered 1 and 2 in their rows.
		assertEquals("1|Amazon's country?|2|0|2|Q1A", rowText(screen, 0));
		assertEquals("2|Danube's sea?|2|0|3|Q1A", rowText(screen, 1));
		row(screen, 0, "Edit");
		assertEquals("Peru", screen.questionsAnswerField.getText().toString());
	}

	@Test
	public void theNextOnlineLoginOffersTheUpload() throws Exception {
		// Capitals exists only at the server, while Rivers and its question exist only in the
		// offline file.
		seed("Capitals");
		MainActivity main = offline();
		addGame(main, "Rivers");
		// Row 0 is Rivers, the only game in the offline list.
		row(main, 0, "Questions");
		addQuestion(next(main, QuestionsActivity.class), "Longest river?", "Nile");

		network(true);
		main = start();
		login(main, "host", "secret");
		assertEquals("Upload", title(alert()));
		// Declining keeps the file and lists only the server's games, so the same offer comes back
		// at the next login.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("Capitals ", titles());
		assertTrue(stored());

		main = start();
		login(main, "host", "secret");
		assertEquals("Upload", title(alert()));
		answer(DialogInterface.BUTTON_POSITIVE);
		// Accepting sends the stored game and question to the server, then removes the file.
		assertFalse(stored());
		assertEquals(View.VISIBLE, main.findViewById(R.id.questions_list_lay).getVisibility());
		assertTrue(titles(), titles().contains("Capitals ") && titles().contains("Rivers "));
		row(main, position("Rivers"), "Questions");
		QuestionsActivity screen = next(main, QuestionsActivity.class);
		assertEquals("Online", text(screen, R.id.internet_mode));
		assertEquals("1|Longest river?|2|0|1|Q1A", rowText(screen, 0));
	}

	@Test
	public void aRefusedQuestionIsShownAndKeepsTheFile() throws Exception {
		MainActivity main = offline();
		addGame(main, "Rivers");
		row(main, 0, "Questions");
		QuestionsActivity screen = next(main, QuestionsActivity.class);
		addQuestion(screen, "Longest river?", "Nile");
		addQuestion(screen, "Widest river?", "Amazon");

		// The server is replaced by one built on RefusingServer, and the property is set again
		// because the new server has a different port.
		server.stop(0);
		server = QandAiServer.start(new RefusingServer(), 0, "host:secret");
		System.setProperty("qandai.server", "http://127.0.0.1:" + server.getAddress().getPort());
		network(true);
		main = start();
		login(main, "host", "secret");
		answer(DialogInterface.BUTTON_POSITIVE);
		// The refusal is reported in a toast; the file stays and the list still holds the one
		// offline game.
		assertEquals("Question refused", ShadowToast.getTextOfLatestToast());
		assertTrue(stored());
		assertEquals(1, main.gameListView.getAdapter().getCount());
		assertEquals("Rivers ", titles());
	}
}
