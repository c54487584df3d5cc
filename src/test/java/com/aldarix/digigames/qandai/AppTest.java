package com.aldarix.digigames.qandai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldarix.digigames.qandai.bo.Option;
import com.aldarix.digigames.qandai.bo.QuestionObject;
import com.aldarix.digigames.qandai.constants.GeneralConstants;
import com.aldarix.digigames.qandai.constants.WebConstants;
import com.aldarix.digigames.qandai.utills.MyHTTPConnector;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import server.QandAiServer;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Drives the app as a user does: MainActivity started as the launcher, the web service's stand-in
 * from stubs/ started per test with the account host:secret, and the tasks run to their end.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/** A server given with -Dqandai.server (see README) is kept; else each test starts its own. */
	static final String GIVEN_SERVER = System.getProperty("qandai.server");

	/**
	 * Tasks queued here run only when settle calls runAll, so the tests decide when background
	 * work happens.
	 */
	PausedExecutorService tasks = new PausedExecutorService();
	HttpServer server;
	NetworkInfo connected;

	@Before
	public void startServer() throws Exception {
		// Port 0 asks for any free port, and the real port is read back below. The server is
		// started even when a given server is used, so stopServer always has one to stop.
		server = QandAiServer.start(0, "host:secret");
		// Setting the property sends every getPostResponce call, from the app and from the tests,
		// to this server rather than the hosts in WebConstants.
		System.setProperty("qandai.server", GIVEN_SERVER != null ? GIVEN_SERVER
				: "http://127.0.0.1:" + server.getAddress().getPort());
		ShadowPausedAsyncTask.overrideExecutor(tasks);
		// These statics outlive a test, so games or an online flag left over from an earlier test
		// would otherwise show up in the next one.
		GeneralConstants.IS_ONLINE = false;
		GeneralConstants.GAMES_ARRAY_LIST = null;
		GeneralConstants.QUESTIONS_ARRAY_LIST = null;
		GeneralConstants.UPLOAD_GAMES_LIST = null;
	}

	@After
	public void stopServer() {
		server.stop(0);
		tasks.shutdown();
	}

	/** Starts the app as its launcher does. */
	MainActivity start() {
		Context app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// setup takes the activity through create, start and resume, so its login dialog is
		// already showing when this returns.
		return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
	}

	<T extends Activity> T next(Activity from, Class<T> type) {
		// Takes the intent the earlier activity passed to startActivity; if no activity was
		// started this is null and the next line throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		settle();
		return activity;
	}

	/** Runs the started tasks and what their ends start, until nothing is left. */
	void settle() {
		// Idles the main looper, which runs posted results and may queue new tasks, then runs the
		// queued tasks, and repeats until a round runs none; the last idle handles what the final
		// tasks posted.
		do {
			shadowOf(Looper.getMainLooper()).idle();
		} while (tasks.runAll() > 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	void network(boolean up) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The first call remembers the real connected network info, so network(true) can restore
		// it after network(false) has removed it.
		if (connected == null) {
			connected = cm.getActiveNetworkInfo();
		}
		shadowOf(cm).setActiveNetworkInfo(up ? connected : null);
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	static AlertDialog alert() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String title(AlertDialog dialog) {
		return shadowOf(dialog).getTitle().toString();
	}

	/**
	 * button is one of the DialogInterface.BUTTON_ constants, such as BUTTON_POSITIVE.
	 */
	void answer(int button) {
		alert().getButton(button).performClick();
		settle();
	}

	static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	void click(View root, int id) {
		root.findViewById(id).performClick();
		settle();
	}

	void login(MainActivity main, String user, String password) {
		// Each field is looked up again in the dialog's view tree, so the helper works on whatever
		// login dialog MainActivity currently holds.
		type(form(main.loginDialog), R.id.username_input, user);
		type(form(main.loginDialog), R.id.password_input, password);
		click(form(main.loginDialog), R.id.login_submit);
	}

	static PopupWindow popup() {
		// Returns the most recent popup the app showed, so a helper called after another popup
		// opened sees that newer one.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The text of each item of the latest popup. */
	static String items() {
		StringBuilder titles = new StringBuilder();
		ViewGroup tracks = (ViewGroup) popup().getContentView().findViewById(R.id.tracks);
		for (int i = 0; i < tracks.getChildCount(); i++) {
			// Popup items Login, Logout and About give Login|Logout|About.
			titles.append(i == 0 ? "" : "|")
					.append(((TextView) tracks.getChildAt(i).findViewById(R.id.tv_title)).getText());
		}
		return titles.toString();
	}

	/** Taps the item of the latest popup that shows this title. */
	void pick(String itemTitle) {
		ViewGroup tracks = (ViewGroup) popup().getContentView().findViewById(R.id.tracks);
		for (int i = 0; i < tracks.getChildCount(); i++) {
			View item = tracks.getChildAt(i);
			// Titles are trimmed before comparing, so an item shown with surrounding spaces still
			// matches.
			if (((TextView) item.findViewById(R.id.tv_title)).getText().toString().trim().equals(itemTitle)) {
				item.performClick();
				settle();
				return;
			}
		}
		throw new AssertionError("no item " + itemTitle + " in " + items());
	}

	/** Opens the header menu and taps an item. */
	void menu(Activity activity, String itemTitle) {
		click(form(activity), R.id.main_list_menu);
		pick(itemTitle);
	}

	/** Taps row position of the list, then an item of the menu that opens. */
	void row(Activity activity, int position, String itemTitle) {
		ListView list = (ListView) activity.findViewById(R.id.questions_list);
		// populateItems makes the ListView build its row views, which it does not do without a
		// layout pass, so getChildAt returns real rows.
		shadowOf(list).populateItems();
		assertNotNull(list.getChildAt(position));
		// The position is passed as both the position and the id of the click.
		list.performItemClick(list.getChildAt(position), position, position);
		pick(itemTitle);
	}

	/** The texts of the views of row position, joined with "|". */
	static String rowText(Activity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.questions_list);
		shadowOf(list).populateItems();
		ViewGroup row = (ViewGroup) list.getChildAt(position);
		StringBuilder texts = new StringBuilder();
		for (int i = 0; i < row.getChildCount(); i++) {
			// Every child of the row must be a TextView or the cast fails; a row showing 1,
			// Capitals and 10 min gives 1|Capitals|10 min.
			texts.append(i == 0 ? "" : "|").append(((TextView) row.getChildAt(i)).getText());
		}
		return texts.toString();
	}

	/** Logs in to the server as host and adds a game, and these questions to it, through it. */
	static String seed(String title, QuestionObject... questions) throws Exception {
		// The login answer supplies the token and secret_key that authorize the requests that
		// follow.
		JSONObject login = new JSONObject(MyHTTPConnector.getPostResponce(WebConstants.USER_LOGIN_URL,
				new String[] { "username", "password" }, new String[] { "host", "secret" }));
		String[] names = { "token", "secret_key", "json", "allow_names", "created_at", "finish_msg",
				"pause_msg", "points_limit", "question_points", "start_msg", "status", "time_limit", "title",
				"win_msg" };
		// values[2] is the json slot: empty for the game, then filled with each question below.
		// The other values are fixed game settings that the tests later read back in the list
		// rows.
		String[] values = { login.getString("token"), login.getString("secret_key"), "", "yes",
				"2026-12-01 10:00:00", "Over", "Paused", "50", "3", "Go", "inactive", "10", title, "Won" };
		String gameId = new JSONObject(MyHTTPConnector.getPostResponce(WebConstants.ADD_GAME_URL, names,
				values)).getJSONObject("game").getString("game_id");
		for (QuestionObject question : questions) {
			// Each question is tied to the new game, turned into JSON with Gson, and posted with
			// the same token and settings.
			question.setGame_id(gameId);
			values[2] = new Gson().toJson(question);
			MyHTTPConnector.getPostResponce(WebConstants.ADD_QUESTION_URL, names, values);
		}
		return gameId;
	}

	static QuestionObject question(String title, String type, String... options) {
		ArrayList<Option> list = new ArrayList<Option>();
		for (String option : options) {
			// A leading * marks a correct option: "*Paris" becomes title Paris with is_correct
			// yes. replace removes every *, not only the first.
			list.add(new Option(option.startsWith("*") ? "yes" : "no", "", "", option.replace("*", "")));
		}
		return new QuestionObject("", "", "", "1", "5", "", "1", title, type, list);
	}

	/** The view tree of an activity or a dialog. */
	static View form(Activity activity) {
		// Both activities and dialogs expose their views through the window's decor view, so
		// findViewById on it reaches every view shown.
		return activity.getWindow().getDecorView();
	}

	static View form(Dialog dialog) {
		return dialog.getWindow().getDecorView();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
