/*
 * Checks the main screen's behaviour that needs no answer from the server: the hidden list and
 * login dialog at start, the toasts for empty login fields, the header popup while logged out, the
 * offline choice after a failed connection, and the help popups of the add-game dialog. Every test
 * begins with start() and reads its results from the latest dialog, popup or toast. So the order
 * of steps inside a test matters: each check looks at what the step just before it opened.
 */
package com.aldarix.digigames.qandai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The main screen without a server: start, login checks, menu, offline, help. */
public class MainScreenTest extends AppTest {

	@Test
	public void startHidesTheListAndShowsTheLoginDialog() {
		MainActivity main = start();
		assertEquals(View.GONE, main.findViewById(R.id.title_lay).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.questions_list_lay).getVisibility());
		Dialog login = dialog();
		assertTrue(login.isShowing());
		assertEquals("Username", ((EditText) login.findViewById(R.id.username_input)).getHint());
		assertEquals("Password", ((EditText) login.findViewById(R.id.password_input)).getHint());
		assertEquals("Login", ((Button) login.findViewById(R.id.login_submit)).getText());
		assertEquals("Cancel", ((Button) login.findViewById(R.id.login_cancel)).getText());
	}

	@Test
	public void loginAsksForEachEmptyField() {
		MainActivity main = start();
		// The three calls try both fields empty, then only the username empty, then only the
		// password empty; each case has its own toast, and the dialog stays open after all three.
		login(main, "", "");
		assertEquals("You must provide Username & Password to login", ShadowToast.getTextOfLatestToast());
		login(main, "", "secret");
		assertEquals("You must provide a Username to login", ShadowToast.getTextOfLatestToast());
		login(main, "host", "");
		assertEquals("You must provide a Password to login", ShadowToast.getTextOfLatestToast());
		assertTrue(main.loginDialog.isShowing());
	}

	@Test
	public void headerMenuWhileLoggedOut() {
		MainActivity main = start();
		// Cancel closes the login dialog without logging in, which leaves the header menu as the
		// way back to it.
		click(form(main.loginDialog), R.id.login_cancel);
		assertFalse(main.loginDialog.isShowing());
		menu(main, "Login");
		assertTrue(main.loginDialog.isShowing());
		main.loginDialog.dismiss();

		// The icon is clicked directly rather than through menu(), so the popup can be checked
		// while it is still open, before an item is picked.
		ImageView icon = (ImageView) main.findViewById(R.id.main_list_menu);
		icon.performClick();
		assertEquals("Login|Logout|About|Exit", items());
		assertTrue(popup().isShowing());
		// While the popup is open the icon shows the glow drawable; picking an item dismisses the
		// popup and brings back the plain drawable.
		assertEquals(R.drawable.main_list_menu_glow, shadowOf(icon.getDrawable()).getCreatedFromResId());
		pick("About");
		assertFalse(popup().isShowing());
		assertEquals(R.drawable.main_list_menu, shadowOf(icon.getDrawable()).getCreatedFromResId());
		assertEquals("About QandAi-II", title(alert()));
		answer(DialogInterface.BUTTON_POSITIVE);

		// Logout while logged out opens no new alert, so the latest alert is still the About one,
		// already closed.
		menu(main, "Logout");
		assertFalse(alert().isShowing());

		menu(main, "Exit");
		assertEquals("Are you sure...", title(alert()));
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(main.isFinishing());
		// The back key asks the same question as the Exit item; only the positive answer finishes
		// the activity.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("Are you sure...", title(alert()));
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
	}

	@Test
	public void offlineModeYesShowsTheStoredGamesAndNoLeavesTheStartScreen() {
		// With no active network the login cannot reach the server, which brings up the Connection
		// Failed alert with its offline choice.
		network(false);
		MainActivity main = start();
		login(main, "host", "secret");
		assertEquals("Connection Failed", title(alert()));
		// The negative answer keeps the title row hidden; the positive answer after a second login
		// shows the offline game list.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(View.GONE, main.findViewById(R.id.title_lay).getVisibility());

		menu(main, "Login");
		login(main, "host", "secret");
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Offline", text(main, R.id.internet_mode));
		assertEquals(Color.RED, ((TextView) main.findViewById(R.id.internet_mode)).getCurrentTextColor());
		assertEquals("Games", text(main, R.id.game_list_title));
		assertEquals(View.VISIBLE, main.findViewById(R.id.questions_list_lay).getVisibility());
		// The list is empty because no game has been added in this test.
		assertEquals(0, main.gameListView.getAdapter().getCount());
	}

	@Test
	public void eachHelpButtonOfTheGameDialogShowsItsOwnText() {
		network(false);
		MainActivity main = start();
		login(main, "host", "secret");
		answer(DialogInterface.BUTTON_POSITIVE);
		click(form(main), R.id.add_game);
		// The two arrays are paired by index: the popup of each help button must start with the
		// text at the same index of starts.
		int[] buttons = { R.id.add_game_title_help, R.id.add_game_time_limit_help,
				R.id.add_game_points_limit_help, R.id.add_game_start_message_help,
				R.id.add_game_pause_message_help, R.id.add_game_win_message_help,
				R.id.add_game_finish_message_help, R.id.add_game_points_per_question_help,
				R.id.add_game_allow_name_help };
		String[] starts = { "Add a Title", "Specify in how much time", "Specify the maximum amount",
				"Insert a message here", "If you need to pause", "Specify the message that is shown",
				"When a round of trivia is over", "Points for each question",
				"Specify if contestants" };
		for (int i = 0; i < buttons.length; i++) {
			click(form(main.addGameDialog), buttons[i]);
			assertTrue(popup().isShowing());
			// items() is the failure message, so a failing check shows the whole popup text.
			assertTrue(items(), items().trim().startsWith(starts[i]));
		}
	}
}
