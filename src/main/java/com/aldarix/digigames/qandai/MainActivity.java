/*
 * Runs the main screen of a trivia-game manager. It shows a login dialog at start, then a list of
 * the user's games with menus to add, edit, delete or open a game's questions. Shared state lives
 * in GeneralConstants: the credentials, the online flag, the game list GAMES_ARRAY_LIST and a
 * forced-exit flag. Background tasks such as UserLoginTask, LoadGamesTask, AddGameTask,
 * EditGameTask and DeleteGameTask report back through a CallBackListener with a success flag. A
 * success refreshes the list or the layout, and most failures end in a dialog that closes the
 * activity. Each button registered in applyClickListeners is routed to the one onClick switch on
 * view id.
 */
package com.aldarix.digigames.qandai;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldarix.digigames.qandai.activeutill.AddGameTask;
import com.aldarix.digigames.qandai.activeutill.DeleteGameTask;
import com.aldarix.digigames.qandai.activeutill.EditGameTask;
import com.aldarix.digigames.qandai.activeutill.GameListAdapter;
import com.aldarix.digigames.qandai.activeutill.LoadGamesTask;
import com.aldarix.digigames.qandai.activeutill.UploadDataTask;
import com.aldarix.digigames.qandai.activeutill.UserLoginTask;
import com.aldarix.digigames.qandai.activeutill.UserLogoutTask;
import com.aldarix.digigames.qandai.bo.GameObject;
import com.aldarix.digigames.qandai.constants.GeneralConstants;
import com.aldarix.digigames.qandai.quickaction.ActionItem;
import com.aldarix.digigames.qandai.quickaction.QuickAction;
import com.aldarix.digigames.qandai.utills.CallBackListener;
import com.aldarix.digigames.qandai.utills.CurrentTime;
import com.aldarix.digigames.qandai.utills.MyHTTPConnector;
import com.aldarix.digigames.qandai.utills.SdCardUtility;

import java.io.File;

/**
 * Each dialog and popup is built once and kept in the fields below, so the callbacks of later
 * tasks can reach and reuse them.
 */
public class MainActivity extends Activity implements View.OnClickListener {

	/*****
	 * Option Menu. ( View Containers, Header Menu & Game Option Menu)
	 */
	RelativeLayout title_lay;
	LinearLayout questions_list_lay;
	ListView gameListView;

	/**
	 * headerMenu is rebuilt each time the login state changes. gameActionMenu exists only after a
	 * login or after choosing offline mode. helpPopup is one popup shared by every help button.
	 */
	QuickAction headerMenu;
	QuickAction gameActionMenu;
	QuickAction helpPopup;

	/**
	 * These are the enabled flags of the Login and Logout header items. They are swapped together
	 * on login and on logout. prepareHeaderMenu reads them only when it builds the menu, so set
	 * them before calling it.
	 */
	boolean loginState = true, logoutState = false;
	/**
	 * Enables the Exit header item; nothing in this class changes it.
	 */
	boolean exitState = true;

	/**
	 * Position in GAMES_ARRAY_LIST of the row tapped last. Each list item listener sets it before
	 * showing gameActionMenu. The questions, preferences, edit-save and delete paths then read it,
	 * so it must still point at the same game when their callbacks run.
	 */
	int actionItemIndex = 0;

	/*****
	 * Game List Adapter
	 */
	GameListAdapter gameAdapter;

	/*****
	 * Login Dialog.
	 */
	Dialog loginDialog;
	EditText usernameField, passwordField;
	Button loginButton, cancelButton;

	/*****
	 * Add Game Dialog
	 */
	Dialog addGameDialog;
	Button gameSaveAndQuestionsButton, gameSaveButton, gameCancelButton;
	/**
	 * One dialog serves both adding and editing a game. The isEdit flag below decides which task a
	 * save starts.
	 */
	EditText gameTitleField, gameTimeLimitFiled, gamePointsLimitFiled,
			gameStartMessageField, gamePauseMessageField,
			gameWinMessageField, gameFinishMessageField,
			gamePointsPerQuestionFiled;
	RadioGroup gameAllowNameRadio;
	ImageButton title_help, time_limit_help, points_limit_help,
			start_message_help, pause_message_help, win_message_help,
			finish_message_help, points_per_question_help, allow_name_help;

	// Is this edit process.
	boolean isEdit = false;

	/**
	 * The order matters here. Views are looked up before startLayoutStatus hides them, and both
	 * dialogs are built before applyClickListeners registers their buttons; otherwise those
	 * buttons would still be null. The login dialog is shown last, over the hidden main layout.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Handle Main Activity Title.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);

		// Initialize Global Variables.
		GeneralConstants.FORCE_EXIT = false;

		// Set Screen Components and Listeners.
		gameListView = (ListView) findViewById(R.id.questions_list);
		// A transparent cache colour hint keeps the list background from turning solid while the
		// list scrolls.
		gameListView.setCacheColorHint(Color.TRANSPARENT);

		// View Containers.
		title_lay = (RelativeLayout) findViewById(R.id.title_lay);
		questions_list_lay = (LinearLayout) findViewById(R.id.questions_list_lay);

		// Controllers preperation, customization and controllers.
		startLayoutStatus();
		// At this point loginState is true and logoutState false, so the menu offers Login, About
		// and Exit, with Logout disabled.
		prepareHeaderMenu();
		prepareHelpPopup();
		createAddGameDialog();
		createLoginDialog();
		applyClickListeners();

		// SHOW LOGIN DIALOG
		loginDialog.show();
	}

	@Override
	public void onClick(View v) {
		// A single handler serves the main screen, both custom dialogs and all help buttons, and
		// it chooses the action by view id.
		switch (v.getId()) {

		/***** Main UI Listeners *****/

		// Header Menu Button.
		case R.id.main_list_menu:
			// change icon color.
			((ImageView) v).setImageResource(R.drawable.main_list_menu_glow);
			// The icon switches to its glow image while the menu is open. The dismiss listener set
			// in prepareHeaderMenu puts the normal image back.
			headerMenu.show(v);

			v.requestFocus();
			v.requestFocusFromTouch();
			break;
		case R.id.add_game:
			// The dialog is reused, so earlier input is cleared and the defaults are restored
			// before it is shown as a new game.
			refreshAddGameFields();
			addGameDialog.show();
			break;

		/***** HELP BUTTONS LISTENERS *****/

		// Title.
		case R.id.add_game_title_help:
			// updateTitle replaces the popup's single text before each show, so every help button
			// shows its own text anchored at itself. The padded strings are shown exactly as
			// written.
			helpPopup
					.updateTitle("Add a Title to your round of trivia for future refrence.");
			helpPopup.show(v);
			break;
		case R.id.add_game_time_limit_help:
			helpPopup
					.updateTitle("                Specify in how much time(Min) this game will end.                ");
			helpPopup.show(v);
			break;
		case R.id.add_game_points_limit_help:
			helpPopup
					.updateTitle("Specify the maximum amount of points a player can earn in a game. Once the number of points has been reached then the winner will be declared and the game will end.");
			helpPopup.show(v);
			break;
		case R.id.add_game_start_message_help:
			helpPopup
					.updateTitle("Insert a message here that all your players will see when they enter a game.");
			helpPopup.show(v);
			break;
		case R.id.add_game_pause_message_help:
			helpPopup
					.updateTitle("If you need to pause the game specify the notifying message that is displayed.");
			helpPopup.show(v);
			break;
		case R.id.add_game_win_message_help:
			helpPopup
					.updateTitle("                Specify the message that is shown to the winner.                ");
			helpPopup.show(v);
			break;
		case R.id.add_game_finish_message_help:
			helpPopup
					.updateTitle("When a round of trivia is over. You can specify a custom message here.");
			helpPopup.show(v);
			break;
		case R.id.add_game_points_per_question_help:
			helpPopup
					.updateTitle("                      Points for each question in game.                      ");
			helpPopup.show(v);
			break;
		case R.id.add_game_allow_name_help:
			helpPopup
					.updateTitle("Specify if contestants can add their own names to the game. This will override the default Player 1, Player 2, etc.");
			helpPopup.show(v);
			break;

		// save and question button listener
		case R.id.add_game_save_and_question:
			// This is the "save and open questions" path. It matches the plain save case below,
			// except that a successful save also opens QuestionsActivity with add_question set to
			// true.
			if (verifyAddGameInput()) {
				// "0" is the id sent for a new game. In edit mode it is replaced by the stored
				// game's id.
				String gameId = "0";
				addGameDialog.dismiss();
				String nameAllwed;
				// Check if Allow Name Radio Button Selected
				if (gameAllowNameRadio.getCheckedRadioButtonId() == R.id.game_allow_name_yes) {
					nameAllwed = "yes";
				} else {
					nameAllwed = "no";
				}

				// 1- Check if editing not add.
				if (isEdit) {
					// isEdit is cleared before the task runs, so the next time the dialog opens
					// through Add it is treated as a new game, even if this edit fails.
					isEdit = false;
					gameId = GeneralConstants.GAMES_ARRAY_LIST
							.get(actionItemIndex).getGame_id();

					EditGameTask editGame = new EditGameTask(MainActivity.this,
							actionItemIndex);
					editGame.setListener(new CallBackListener() {

						@Override
						public void callback(boolean status) {
							if (status) {
								// actionItemIndex is read again here, when the callback runs, to
								// fill the extras for the edited game.
								gameAdapter.notifyDataSetChanged();

								// Open Questions Activity Window.
								Intent questionsIntent = new Intent(
										MainActivity.this,
										QuestionsActivity.class);
								questionsIntent.putExtra("game_id",
										GeneralConstants.GAMES_ARRAY_LIST.get(
												actionItemIndex).getGame_id());
								questionsIntent.putExtra("game_title",
										GeneralConstants.GAMES_ARRAY_LIST.get(
												actionItemIndex).getTitle());
								questionsIntent.putExtra("add_question", true);
								questionsIntent
										.putExtra(
												"points_per_question",
												GeneralConstants.GAMES_ARRAY_LIST
														.get(actionItemIndex)
														.getQuestion_points());
								startActivity(questionsIntent);
							} else {
								showConnectionExitDialog();
							}

						}
					});
					// Only the dialog fields change. created_at, created_by and status are copied
					// from the stored game, so an edit keeps them. The time and points limits are
					// already "0" when they were left blank (see verifyAddGameInput).
					editGame.execute(new GameObject(nameAllwed,
							GeneralConstants.GAMES_ARRAY_LIST
									.get(actionItemIndex).getCreated_at(),
							GeneralConstants.GAMES_ARRAY_LIST
									.get(actionItemIndex).getCreated_by(),
							gameFinishMessageField.getText().toString(),
							gameId,
							gamePauseMessageField.getText().toString(),
							gamePointsLimitFiled.getText().toString(),
							gamePointsPerQuestionFiled.getText().toString(),
							gameStartMessageField.getText().toString(),
							GeneralConstants.GAMES_ARRAY_LIST
									.get(actionItemIndex).getStatus(),
							gameTimeLimitFiled.getText().toString(),
							gameTitleField.getText().toString(),
							gameWinMessageField.getText().toString()));
				} else {
					// Add the new game.
					AddGameTask addGame = new AddGameTask(MainActivity.this);
					addGame.setListener(new CallBackListener() {

						@Override
						public void callback(boolean status) {
							if (status) {
								// Notify.
								gameAdapter.notifyDataSetChanged();

								// Open Questions Activity Window.
								Intent questionsIntent = new Intent(
										MainActivity.this,
										QuestionsActivity.class);
								// The questions screen opens for the game at index 0 of the shared
								// list. This path therefore expects the add task to leave the new
								// game first in GAMES_ARRAY_LIST.
								questionsIntent.putExtra("game_id",
										GeneralConstants.GAMES_ARRAY_LIST.get(
												0).getGame_id());
								questionsIntent.putExtra("game_title",
										GeneralConstants.GAMES_ARRAY_LIST.get(0)
												.getTitle());
								questionsIntent.putExtra("add_question", true);
								questionsIntent
										.putExtra(
												"points_per_question",
												GeneralConstants.GAMES_ARRAY_LIST
														.get(0)
														.getQuestion_points());
								startActivity(questionsIntent);
							} else {
								showConnectionExitDialog();
							}
						}
					});
					// A new game gets the current numbered date as created_at, an empty
					// created_by, id "0" and status "inactive". The other values come from the
					// dialog fields.
					addGame.execute(new GameObject(nameAllwed,
							CurrentTime.getNumberedDate(), "",
							gameFinishMessageField.getText().toString(),
							gameId,
							gamePauseMessageField.getText().toString(),
							gamePointsLimitFiled.getText().toString(),
							gamePointsPerQuestionFiled.getText().toString(),
							gameStartMessageField.getText().toString(),
							"inactive",
							gameTimeLimitFiled.getText().toString(),
							gameTitleField.getText().toString(),
							gameWinMessageField.getText().toString()));

				}
			}
			break;

		// save button listener
		case R.id.add_game_save:
			// A plain save runs the same add or edit logic as the case above. On success it only
			// refreshes the list.
			if (verifyAddGameInput()) {
				String gameId = "0";
				addGameDialog.dismiss();
				String nameAllwed;
				// Check if Allow Name Radio Button Selected
				if (gameAllowNameRadio.getCheckedRadioButtonId() == R.id.game_allow_name_yes) {
					nameAllwed = "yes";
				} else {
					nameAllwed = "no";
				}

				// 1- Check if editing not add.
				if (isEdit) {
					isEdit = false;
					gameId = GeneralConstants.GAMES_ARRAY_LIST
							.get(actionItemIndex).getGame_id();

					EditGameTask editGame = new EditGameTask(MainActivity.this,
							actionItemIndex);
					editGame.setListener(new CallBackListener() {

						@Override
						public void callback(boolean status) {
							if (status) {
								gameAdapter.notifyDataSetChanged();
							} else {
								showConnectionExitDialog();
							}

						}
					});
					// The stored created_at, created_by and status are kept, as in the
					// save-and-question edit path.
					editGame.execute(new GameObject(nameAllwed,
							GeneralConstants.GAMES_ARRAY_LIST
									.get(actionItemIndex).getCreated_at(),
							GeneralConstants.GAMES_ARRAY_LIST
									.get(actionItemIndex).getCreated_by(),
							gameFinishMessageField.getText().toString(),
							gameId,
							gamePauseMessageField.getText().toString(),
							gamePointsLimitFiled.getText().toString(),
							gamePointsPerQuestionFiled.getText().toString(),
							gameStartMessageField.getText().toString(),
							GeneralConstants.GAMES_ARRAY_LIST
									.get(actionItemIndex).getStatus(),
							gameTimeLimitFiled.getText().toString(),
							gameTitleField.getText().toString(),
							gameWinMessageField.getText().toString()));
				} else {
					// Add the new game.
					AddGameTask addGame = new AddGameTask(MainActivity.this);
					addGame.setListener(new CallBackListener() {

						@Override
						public void callback(boolean status) {
							if (status) {
								// Notify.
								gameAdapter.notifyDataSetChanged();
							} else {
								showConnectionExitDialog();
							}
						}
					});
					// A new game is built the same way as in the save-and-question path: current
					// date, empty creator, id "0", "inactive".
					addGame.execute(new GameObject(nameAllwed,
							CurrentTime.getNumberedDate(), "",
							gameFinishMessageField.getText().toString(),
							gameId,
							gamePauseMessageField.getText().toString(),
							gamePointsLimitFiled.getText().toString(),
							gamePointsPerQuestionFiled.getText().toString(),
							gameStartMessageField.getText().toString(),
							"inactive",
							gameTimeLimitFiled.getText().toString(),
							gameTitleField.getText().toString(),
							gameWinMessageField.getText().toString()));

				}
			}
			break;

		// cancel button listener
		case R.id.add_game_cancel:
			// Clearing isEdit on cancel makes sure a later Add does not save over the game that
			// was being edited.
			if (isEdit) {
				isEdit = false;
			}
			if (addGameDialog.isShowing())
				addGameDialog.dismiss();
			break;

		/***** LOGIN DIALOG LISTENERE *****/

		// submit button
		case R.id.login_submit:
			// The checks run in order and only the first match shows a message. For example, a
			// filled username with a blank password fails the first two tests and gets the third
			// message. The login task starts only when both fields are non-empty.
			if (usernameField.getText().toString().equals("")
					&& passwordField.getText().toString().equals("")) {
				Toast myToast = Toast.makeText(getBaseContext(),
						"You must provide Username & Password to login",
						Toast.LENGTH_LONG);
				myToast.setGravity(Gravity.CENTER, 0, 0);
				myToast.show();
			} else if (usernameField.getText().toString().equals("")) {
				Toast myToast = Toast.makeText(getBaseContext(),
						"You must provide a Username to login",
						Toast.LENGTH_LONG);
				myToast.setGravity(Gravity.CENTER, 0, 0);
				myToast.show();
			} else if (passwordField.getText().toString().equals("")) {
				Toast myToast = Toast.makeText(getBaseContext(),
						"You must provide a Password to login",
						Toast.LENGTH_LONG);
				myToast.setGravity(Gravity.CENTER, 0, 0);
				myToast.show();
			} else {

				// The result is stored globally. showExitDialog later reads IS_ONLINE to decide
				// whether a logout call is needed before finishing.
				GeneralConstants.IS_ONLINE = MyHTTPConnector
						.isOnline(MainActivity.this);

				if (GeneralConstants.IS_ONLINE) {
					// User & Password are provided, proceed to login.
					GeneralConstants.USER_NAME = usernameField.getText()
							.toString();
					GeneralConstants.USER_PASSWORD = passwordField.getText()
							.toString();
					// Call Login Network Method.
					UserLoginTask loginTask = new UserLoginTask(
							MainActivity.this);
					loginTask.setListener(new CallBackListener() {
						@Override
						public void callback(boolean status) {
							// The dialog closes whatever the result. On failure, the error
							// dialog's Retry button reopens it.
							loginDialog.dismiss();
							if (status) {
								// Show Dynamic Username
								findViewById(R.id.username)
										.setVisibility(View.VISIBLE);
								findViewById(R.id.internet_mode)
										.setVisibility(View.VISIBLE);
								findViewById(R.id.user_seprator).setVisibility(
										View.VISIBLE);
								((TextView) findViewById(R.id.username))
										.setText(GeneralConstants.USER_NAME
												+ " ! ");
								((TextView) findViewById(R.id.internet_mode))
										.setText("Online");
								((TextView) findViewById(R.id.internet_mode))
										.setTextColor(Color.parseColor("#2e7d32"));
								((TextView) findViewById(R.id.game_list_title))
										.setText(GeneralConstants.USER_NAME
												+ "'s Games");

								// re-prepare header menu.
								logoutState = true;
								loginState = false;
								prepareHeaderMenu();

								// start login layout visibilities.
								title_lay.setVisibility(View.VISIBLE);
								questions_list_lay.setVisibility(View.VISIBLE);

								// Prepare Game Action Menu.
								prepareGameActionMenu();

								// Check if offline file exists

								File offlineFile = SdCardUtility
										.getFileFromDirectory(
												SdCardUtility
														.getAppDefaultDirectory(
																"QandAi",
																MainActivity.this),
												"OfflineAndroidData.xml");
								if (!offlineFile.exists()) {
									// LOAD GAMES.
									LoadGamesTask gameTask = new LoadGamesTask(
											MainActivity.this);
									gameTask.setListener(new CallBackListener() {
										@Override
										public void callback(boolean status) {
											if (status) {
												// Set Game List Adapter.
												gameAdapter = new GameListAdapter(
														MainActivity.this,
														GeneralConstants.GAMES_ARRAY_LIST);
												gameListView
														.setAdapter(gameAdapter);

												gameListView
														.setOnItemClickListener(new AdapterView.OnItemClickListener() {
															public void onItemClick(
																	AdapterView<?> adapter,
																	View v,
																	int position,
																	long rowId) {
																// The position is stored before the menu opens, so
																// every menu action works on the row that was
																// tapped.
																actionItemIndex = position;
																gameActionMenu
																		.show(v);

																v.requestFocus();
																v.requestFocusFromTouch();
															}
														});
											} else {
												showConnectionExitDialog();
											}
										}
									});
									// The task is started with an empty string as its only
									// argument.
									gameTask.execute("");
								} else {
									// SHOW DIALOG TO ASK FOR UPLOAD
									showUploadDialog();
								}
							} else {
								showLoginErrorDialog();
							}

						}
					});
					loginTask.execute("");
				} else {
					// Without a connection the login dialog closes and the user is offered offline
					// mode instead.
					loginDialog.dismiss();
					showOfflineDialog();
				}
			}
			break;

		// cancel
		case R.id.login_cancel:
			// Nothing else changes. The header menu's Login item stays enabled, so the dialog can
			// be opened again.
			loginDialog.dismiss();
			break;
		default:

		}
	}

	/**
	 * Apply Listener to Controls classes of this activity.
	 */
	public void applyClickListeners() {
		// The add-game and login buttons live in the dialogs' inflated layouts, so this must run
		// after createAddGameDialog and createLoginDialog.
		findViewById(R.id.add_game).setOnClickListener(this);
		loginButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		gameSaveAndQuestionsButton.setOnClickListener(this);
		gameSaveButton.setOnClickListener(this);
		gameCancelButton.setOnClickListener(this);

		// Add Game Help button Listeners.
		title_help.setOnClickListener(this);
		time_limit_help.setOnClickListener(this);
		points_limit_help.setOnClickListener(this);
		start_message_help.setOnClickListener(this);
		pause_message_help.setOnClickListener(this);
		win_message_help.setOnClickListener(this);
		finish_message_help.setOnClickListener(this);
		points_per_question_help.setOnClickListener(this);
		allow_name_help.setOnClickListener(this);
		// Main Page Header Menu.
		findViewById(R.id.main_list_menu).setOnClickListener(this);
	}

	/**
	 * Create Login Dialog.
	 */
	public void createLoginDialog() {
		// The layout is inflated once and its views are kept in fields. Because the dialog is not
		// cancelable, the Back key and outside taps cannot close it; only its Login and Cancel
		// buttons can.
		loginDialog = new Dialog(this);
		loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // no
																	// header
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View login_layout = inflater.inflate(R.layout.login_dialog_lay, null);

		loginButton = (Button) login_layout.findViewById(R.id.login_submit);
		cancelButton = (Button) login_layout.findViewById(R.id.login_cancel);
		usernameField = (EditText) login_layout
				.findViewById(R.id.username_input);
		passwordField = (EditText) login_layout
				.findViewById(R.id.password_input);

		loginDialog.setContentView(login_layout);
		loginDialog.setCancelable(false);
	}

	/**
	 * The add-game layout is inflated once and its inputs and help buttons are kept in fields.
	 * Both the add and the preferences actions reuse it. It is not cancelable, so only its own
	 * buttons close it.
	 */
	public void createAddGameDialog() {
		addGameDialog = new Dialog(this);
		addGameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // no
																		// header
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View add_game_layout = inflater.inflate(R.layout.dialog_add_game, null);

		// Initializations
		gameSaveAndQuestionsButton = (Button) add_game_layout
				.findViewById(R.id.add_game_save_and_question);
		gameSaveButton = (Button) add_game_layout
				.findViewById(R.id.add_game_save);
		gameCancelButton = (Button) add_game_layout
				.findViewById(R.id.add_game_cancel);
		gameTitleField = (EditText) add_game_layout
				.findViewById(R.id.add_game_title_input);
		gameTimeLimitFiled = (EditText) add_game_layout
				.findViewById(R.id.add_game_time_limit_input);
		gamePointsLimitFiled = (EditText) add_game_layout
				.findViewById(R.id.add_game_points_limit_input);
		gameStartMessageField = (EditText) add_game_layout
				.findViewById(R.id.add_game_start_message_input);
		gamePauseMessageField = (EditText) add_game_layout
				.findViewById(R.id.add_game_pause_message_input);
		gameWinMessageField = (EditText) add_game_layout
				.findViewById(R.id.add_game_win_message_input);
		gameFinishMessageField = (EditText) add_game_layout
				.findViewById(R.id.add_game_finish_message_input);
		gamePointsPerQuestionFiled = (EditText) add_game_layout
				.findViewById(R.id.add_game_points_per_question_input);
		gameAllowNameRadio = (RadioGroup) add_game_layout
				.findViewById(R.id.game_allow_name_radio);

		// Help buttons.
		title_help = (ImageButton) add_game_layout
				.findViewById(R.id.add_game_title_help);
		time_limit_help = (ImageButton) add_game_layout
				.findViewById(R.id.add_game_time_limit_help);
		points_limit_help = (ImageButton) add_game_layout
				.findViewById(R.id.add_game_points_limit_help);
		start_message_help = (ImageButton) add_game_layout
				.findViewById(R.id.add_game_start_message_help);
		pause_message_help = (ImageButton) add_game_layout
				.findViewById(R.id.add_game_pause_message_help);
		win_message_help = (ImageButton) add_game_layout
				.findViewById(R.id.add_game_win_message_help);
		finish_message_help = (ImageButton) add_game_layout
				.findViewById(R.id.add_game_finish_message_help);
		points_per_question_help = (ImageButton) add_game_layout
				.findViewById(R.id.add_game_points_per_question_help);
		allow_name_help = (ImageButton) add_game_layout
				.findViewById(R.id.add_game_allow_name_help);

		addGameDialog.setContentView(add_game_layout);
		addGameDialog.setCancelable(false);

	}

	/**
	 * returns true if all fields contains valid values.
	 * 
	 * @return True if it is valid.
	 */
	public boolean verifyAddGameInput() {
		// The required fields are checked in order. The first empty one gets a centred toast and
		// the method returns false. The time limit and points limit are optional: when blank, "0"
		// is written back into the field, so the GameObject built afterwards reads "0". For
		// example, a title with a blank time limit passes and sends a time limit of "0".
		boolean result = false;
		if (gameTitleField.getText().toString().equals("")) {
			Toast myToast = Toast.makeText(getBaseContext(),
					"The Title field cannot be empty", Toast.LENGTH_LONG);
			myToast.setGravity(Gravity.CENTER, 0, 0);
			myToast.show();
		} else if (gameStartMessageField.getText().toString().equals("")) {
			Toast myToast = Toast.makeText(getBaseContext(),
					"The Start Message field cannot be empty", Toast.LENGTH_LONG);
			myToast.setGravity(Gravity.CENTER, 0, 0);
			myToast.show();
		} else if (gamePauseMessageField.getText().toString().equals("")) {
			Toast myToast = Toast.makeText(getBaseContext(),
					"The Pause Message field cannot be empty",
					Toast.LENGTH_LONG);
			myToast.setGravity(Gravity.CENTER, 0, 0);
			myToast.show();
		} else if (gameWinMessageField.getText().toString().equals("")) {
			Toast myToast = Toast.makeText(getBaseContext(),
					"The Win Message field cannot be empty", Toast.LENGTH_LONG);
			myToast.setGravity(Gravity.CENTER, 0, 0);
			myToast.show();
		} else if (gameFinishMessageField.getText().toString().equals("")) {
			Toast myToast = Toast.makeText(getBaseContext(),
					"The Finish Message field cannot be empty",
					Toast.LENGTH_LONG);
			myToast.setGravity(Gravity.CENTER, 0, 0);
			myToast.show();
		} else if (gamePointsPerQuestionFiled.getText().toString().equals("")) {
			Toast myToast = Toast.makeText(getBaseContext(),
					"The Points Per Question field cannot be empty",
					Toast.LENGTH_LONG);
			myToast.setGravity(Gravity.CENTER, 0, 0);
			myToast.show();
		} else {
			if (gameTimeLimitFiled.getText().toString().equals("")) {
				gameTimeLimitFiled.setText("0");
			}
			if (gamePointsLimitFiled.getText().toString().equals("")) {
				gamePointsLimitFiled.setText("0");
			}
			result = true;
		}

		return result;
	}

	/**
	 * RESET FIELDS TO INITIAL VALUES
	 */
	public void refreshAddGameFields() {
		// The title, both limits and points per question start empty. The four messages get
		// default texts, and names are allowed by default.
		gameTitleField.setText("");
		gameTimeLimitFiled.setText("");
		gamePointsLimitFiled.setText("");
		gameStartMessageField.setText("Game Starting In A Moment");
		gamePauseMessageField.setText("Game Paused");
		gameWinMessageField.setText("Congratulations!  You Have Won the Game!!!");
		gameFinishMessageField.setText("Round Finished");
		gamePointsPerQuestionFiled.setText("");
		gameAllowNameRadio.check(R.id.game_allow_name_yes);
	}

	/**
	 * Show Login Error Message Dialog
	 */
	public void showLoginErrorDialog() {
		// Retry reopens the login dialog. Cancel leaves the main layout hidden, and the header
		// menu's Login item can still reopen the dialog.
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
				MainActivity.this);
		dialogBuilder.setTitle("Login Failed!");
		dialogBuilder.setMessage("Unable to authenticate user \""
				+ GeneralConstants.USER_NAME + "\"");
		dialogBuilder.setIcon(R.drawable.icon_error);
		dialogBuilder.setPositiveButton("Retry",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						loginDialog.show();
					}
				});
		dialogBuilder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialogBuilder.create().show();
	}

	/**
	 * Show exit dialog. (on Back Press)
	 */
	public void showExitDialog() {
		// Opened by the Back key and by the Exit header item.
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this); // instantiate
																			// the
																			// Dialog
																			// Builder
		dialogBuilder.setTitle("Are you sure..."); // title and the message
		dialogBuilder.setMessage("Are you sure you want to exit?"); // displayed
																	// in the
																	// dialog
		dialogBuilder.setIcon(R.drawable.icon_helo);
		dialogBuilder
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// A logout call is made only after an online login. Otherwise the activity
						// finishes at once. A failed logout leads to the connection dialog, which
						// also finishes the activity when OK is tapped.
						if (GeneralConstants.IS_ONLINE && logoutState) {
							UserLogoutTask logoutTask = new UserLogoutTask(
									MainActivity.this);
							logoutTask.setListener(new CallBackListener() {

								@Override
								public void callback(boolean status) {
									if (status) {
										MainActivity.this.finish();
									} else {
										showConnectionExitDialog();
									}

								}
							});
							logoutTask.execute("");
						} else {
							MainActivity.this.finish();
						}
					}
				});
		dialogBuilder.setNegativeButton("No",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialogBuilder.create().show(); // show the dialog to the screen
	}

	/**
	 * Shown after a failed task callback. Its only button finishes this activity.
	 */
	public void showConnectionExitDialog() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this); // instantiate
																			// the
																			// Dialog
																			// Builder
		dialogBuilder.setTitle("App Lost Connection"); // title and the message
														// displayed in the
														// dialog
		dialogBuilder
				.setMessage("Application lost connection to internet and needs to restart");
		dialogBuilder.setIcon(R.drawable.icon_helo);
		dialogBuilder.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
		dialogBuilder.create().show(); // show the dialog to the screen
	}

	/**
	 * Asks whether to send the games saved offline. Both answers end by loading the game list; Yes
	 * runs UploadDataTask first and starts the load from its callback, whatever the upload status.
	 */
	public void showUploadDialog() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this); // instantiate
																			// the
																			// Dialog
																			// Builder
		dialogBuilder.setTitle("Upload"); // title and the message displayed in
											// the
											// dialog
		dialogBuilder
				.setMessage("Do you want to upload priviously created round of trivia?");
		dialogBuilder.setIcon(R.drawable.icon_helo);
		dialogBuilder
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Start Upload To Server Task.
						UploadDataTask uploadTask = new UploadDataTask(
								MainActivity.this);
						uploadTask.setListener(new CallBackListener() {

							@Override
							public void callback(boolean status) {
								// LOAD GAMES.
								LoadGamesTask gameTask = new LoadGamesTask(
										MainActivity.this);
								gameTask.setListener(new CallBackListener() {
									@Override
									public void callback(boolean status) {
										if (status) {
											// Set Game List Adapter.
											gameAdapter = new GameListAdapter(
													MainActivity.this,
													GeneralConstants.GAMES_ARRAY_LIST);
											gameListView.setAdapter(gameAdapter);

											gameListView
													.setOnItemClickListener(new AdapterView.OnItemClickListener() {
														public void onItemClick(
																AdapterView<?> adapter,
																View v,
																int position,
																long rowId) {
															actionItemIndex = position;
															gameActionMenu
																	.show(v);

															v.requestFocus();
															v.requestFocusFromTouch();
														}
													});
										} else {
											showConnectionExitDialog();
										}
									}
								});
								gameTask.execute("");
							}
						});
						uploadTask.execute("");
					}
				});
		dialogBuilder.setNegativeButton("No",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// LOAD GAMES.
						LoadGamesTask gameTask = new LoadGamesTask(
								MainActivity.this);
						gameTask.setListener(new CallBackListener() {
							@Override
							public void callback(boolean status) {
								if (status) {
									// Set Game List Adapter.
									gameAdapter = new GameListAdapter(
											MainActivity.this,
											GeneralConstants.GAMES_ARRAY_LIST);
									gameListView.setAdapter(gameAdapter);

									gameListView
											.setOnItemClickListener(new AdapterView.OnItemClickListener() {
												public void onItemClick(
														AdapterView<?> adapter,
														View v, int position,
														long rowId) {
													actionItemIndex = position;
													gameActionMenu.show(v);

													v.requestFocus();
													v.requestFocusFromTouch();
												}
											});
								} else {
									showConnectionExitDialog();
								}
							}
						});
						gameTask.execute("");
					}
				});
		dialogBuilder.create().show(); // show the dialog to the screen
	}

	/**
	 * Opened by the About header item; it shows fixed text with a single OK button.
	 */
	public void showHelpDialog() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this); // instantiate
																			// the
																			// Dialog
																			// Builder
		dialogBuilder.setTitle("About QandAi-II"); // title and the message
													// displayed in the dialog
		dialogBuilder
				.setMessage("QandAi-II\n\nVersion 1.0\n\nCopyright \u00a9 Sample Studios Inc. 2013\n\nSample Studios Inc.");
		dialogBuilder.setIcon(R.drawable.ic_launcher);
		dialogBuilder.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialogBuilder.create().show(); // show the dialog to the screen
	}

	/**
	 * Offered when login finds no connection. Yes shows the main layout with a red "Offline" label
	 * and loads the games, while the username and separator stay hidden. No leaves the main layout
	 * hidden, and the login dialog can be reopened from the header menu.
	 */
	public void showOfflineDialog() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this); // instantiate
																			// the
																			// Dialog
																			// Builder
		dialogBuilder.setTitle("Connection Failed"); // title and the message
														// displayed in the
														// dialog
		dialogBuilder
				.setMessage("Connection to quizhost.example could not be established"
						+ "\nDo you want to create rounds of trivia now and upload them later?");
		dialogBuilder.setIcon(R.drawable.ic_launcher);
		dialogBuilder.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						findViewById(R.id.internet_mode)
								.setVisibility(View.VISIBLE);
						((TextView) findViewById(R.id.internet_mode))
								.setText("Offline");
						((TextView) findViewById(R.id.internet_mode))
								.setTextColor(Color.parseColor("#ff0000"));

						((TextView) findViewById(R.id.game_list_title))
								.setText("Games");

						title_lay.setVisibility(View.VISIBLE);
						questions_list_lay.setVisibility(View.VISIBLE);

						// Prepare Game Action Menu
						prepareGameActionMenu();

						// LOAD GAMES.
						LoadGamesTask gameTask = new LoadGamesTask(
								MainActivity.this);
						gameTask.setListener(new CallBackListener() {
							@Override
							public void callback(boolean status) {
								if (status) {
									// Set Game List Adapter.
									gameAdapter = new GameListAdapter(
											MainActivity.this,
											GeneralConstants.GAMES_ARRAY_LIST);
									gameListView.setAdapter(gameAdapter);

									gameListView
											.setOnItemClickListener(new AdapterView.OnItemClickListener() {
												public void onItemClick(
														AdapterView<?> adapter,
														View v, int position,
														long rowId) {
													actionItemIndex = position;
													gameActionMenu.show(v);

													v.requestFocus();
													v.requestFocusFromTouch();
												}
											});
								} else {
									showConnectionExitDialog();
								}
							}
						});
						gameTask.execute("");
					}
				});
		dialogBuilder.setNegativeButton("No",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialogBuilder.create().show(); // show the dialog to the screen
	}

	/**
	 * SHOW DIALOG TO ASK FOR DELETION CONFIRMATION.
	 * @param gameTitle Game Title.
	 */
	public void showDeleteDialog(String gameTitle) {
		// The game to delete is taken from actionItemIndex when Yes is tapped, not when the dialog
		// is built. The title is used only in the message.
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this); // instantiate
																			// the
																			// Dialog
																			// Builder
		dialogBuilder.setTitle("Confirmation"); // title and the message
												// displayed in the dialog
		dialogBuilder.setMessage("Are you sure to delete " + gameTitle);
		dialogBuilder.setIcon(R.drawable.icon_helo);
		dialogBuilder.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						DeleteGameTask deleteGameTask = new DeleteGameTask(
								MainActivity.this, actionItemIndex);
						deleteGameTask.setListener(new CallBackListener() {

							@Override
							public void callback(boolean status) {
								if (status) {
									gameAdapter
											.notifyDataSetChanged();
								} else {
									showConnectionExitDialog();
								}

							}
						});
						// The game id is turned into a String by appending "" and passed as the
						// task's argument.
						deleteGameTask.execute(GeneralConstants.GAMES_ARRAY_LIST
								.get(actionItemIndex).getGame_id() + "");
					}
				});
		dialogBuilder.setNegativeButton("No",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialogBuilder.create().show(); // show the dialog to the screen
	}

	/**
	 * Setup Login Layout.
	 */
	public void startLayoutStatus() {
		// Layout Visibilities
		title_lay.setVisibility(View.GONE);
		questions_list_lay.setVisibility(View.GONE);
		findViewById(R.id.username).setVisibility(View.GONE);
		findViewById(R.id.internet_mode).setVisibility(View.GONE);
		findViewById(R.id.user_seprator).setVisibility(View.GONE);
	}

	/**
	 * Configure Header Menu Popup Actions.
	 */
	public void prepareHeaderMenu() {
		// MAIN MENU Initialization
		headerMenu = new QuickAction(this);
		headerMenu.addActionItem(new ActionItem(1,
				getString(R.string.txt_login), getResources().getDrawable(
						R.drawable.icon_login), loginState));
		headerMenu.addActionItem(new ActionItem(2, getString(R.string.txt_logout),
				getResources().getDrawable(R.drawable.icon_logout),
				logoutState));
		headerMenu.addActionItem(new ActionItem(3, "About", getResources()
				.getDrawable(R.drawable.icon_help), true));
		headerMenu.addActionItem(new ActionItem(4, getString(R.string.txt_exit),
				getResources().getDrawable(R.drawable.icon_exit), exitState));
		headerMenu.setAnimStyle(4);

		// setup the action item click listener
		headerMenu
				.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
					@Override
					public void onItemClick(QuickAction source, int pos,
							int actionId, boolean isEnabled) {
						// here we can filter which action item was clicked with
						// pos or actionId parameter
						if (actionId == 1 && isEnabled) {
							if (!loginDialog.isShowing()) {
								loginDialog.show();
							}
						} else if (actionId == 2 && isEnabled) {
							// Proceed Logout.
							UserLogoutTask logoutTask = new UserLogoutTask(
									MainActivity.this);
							logoutTask.setListener(new CallBackListener() {

								@Override
								public void callback(boolean status) {
									// A successful logout hides the main layout again and swaps
									// the flags back, so the rebuilt menu enables Login and
									// disables Logout.
									if (status) {
										// Setup Layout
										startLayoutStatus();

										// reprepare header menu.
										logoutState = false;
										loginState = true;
										prepareHeaderMenu();
									} else {
										showConnectionExitDialog();
									}

								}
							});
							logoutTask.execute("");

						} else if (actionId == 3 && isEnabled) {
							showHelpDialog();
						} else if (actionId == 4 && isEnabled) {
							showExitDialog();
						}
					}
				});

		// setup on dismiss listener, set the icon back to normal
		headerMenu
				.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						((ImageView) findViewById(R.id.main_list_menu))
								.setImageResource(R.drawable.main_list_menu);
					}
				});
	}

	/**
	 * Configur Game Actions Menu Popup.
	 */
	public void prepareGameActionMenu() {
		// GAME MENU Initialization
		gameActionMenu = new QuickAction(this, LinearLayout.HORIZONTAL);
		gameActionMenu.addActionItem(new ActionItem(1, " Questions",
				getResources()
						.getDrawable(R.drawable.icon_files), true));
		gameActionMenu.addActionItem(new ActionItem(2, "Prefrences",
				getResources().getDrawable(R.drawable.icon_edit_file), true));
		gameActionMenu.addActionItem(new ActionItem(3, "  Delete  ",
				getResources()
						.getDrawable(R.drawable.icon_delete_file), true));

		gameActionMenu.setAnimStyle(4);
		// setup the game action item click listener
		gameActionMenu
				.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
					@Override
					public void onItemClick(QuickAction source, int pos,
							int actionId, boolean isEnabled) {
						// Opens the questions of the chosen game with add_question set to false,
						// unlike the save-and-question path.
						if (actionId == 1 && isEnabled) {
							// Open Questions Activity Window.
							Intent questionsIntent = new Intent(
									MainActivity.this, QuestionsActivity.class);
							questionsIntent.putExtra("game_id",
									GeneralConstants.GAMES_ARRAY_LIST.get(
											actionItemIndex).getGame_id());
							questionsIntent.putExtra("game_title",
									GeneralConstants.GAMES_ARRAY_LIST.get(
											actionItemIndex).getTitle());
							questionsIntent.putExtra("add_question", false);
							questionsIntent
									.putExtra(
											"points_per_question",
											GeneralConstants.GAMES_ARRAY_LIST
													.get(actionItemIndex)
													.getQuestion_points());
							startActivity(questionsIntent);
						} else if (actionId == 2 && isEnabled) {
							// The shared dialog is filled with the stored game's values. Numbers
							// are turned into text by appending "". refreshAddGameFields is not
							// called, so these values stay, and isEdit makes the next save run
							// EditGameTask for this index.
							GameObject selectedGame = GeneralConstants.GAMES_ARRAY_LIST
									.get(actionItemIndex);
							gameTitleField.setText(selectedGame.getTitle());
							gameTimeLimitFiled.setText(selectedGame
									.getTime_limit() + "");
							gamePointsLimitFiled.setText(selectedGame
									.getPoints_limit() + "");
							gameStartMessageField.setText(selectedGame
									.getStart_msg());
							gamePauseMessageField.setText(selectedGame
									.getPause_msg());
							gameWinMessageField.setText(selectedGame
									.getWin_msg());
							gameFinishMessageField.setText(selectedGame
									.getFinish_msg());
							gamePointsPerQuestionFiled.setText(selectedGame
									.getQuestion_points() + "");
							// Only the exact string "yes" selects Yes; any other value selects No.
							if (selectedGame.getAllow_names().equals("yes")) {
								gameAllowNameRadio
										.check(R.id.game_allow_name_yes);
							} else {
								gameAllowNameRadio
										.check(R.id.game_allow_name_no);
							}
							isEdit = true;
							addGameDialog.show();
						} else if (actionId == 3 && isEnabled) {
							// Deletion waits for confirmation; showDeleteDialog starts the task.
							showDeleteDialog(GeneralConstants.GAMES_ARRAY_LIST
									.get(actionItemIndex).getTitle());
						}
					}
				});
	}

	/**
	 * Configure Help Popup Actions.
	 */
	public void prepareHelpPopup() {
		// HELP POPUP Initialization
		helpPopup = new QuickAction(this, LinearLayout.HORIZONTAL);
		helpPopup.addActionItem(new ActionItem(1,
				"Sample Help Text is Here"));
		helpPopup.setAnimStyle(4);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// CHECK IF NEED TO DESTORY APPLICATION.
		if (GeneralConstants.FORCE_EXIT) {
			this.finish();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitDialog();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

}
