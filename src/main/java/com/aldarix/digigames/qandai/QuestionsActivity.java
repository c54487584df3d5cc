/*
 * Shows the questions of one game and lets the user add, edit and delete them through a single
 * reusable dialog. On creation it reads the game details from the launching intent, builds the
 * dialog and popup menus, and starts a background load. When the load succeeds, its callback binds
 * the shared question list to the adapter and, if the intent asks for it, opens the add dialog. A
 * row tap records its position, which the Edit and Delete actions then use to index the shared
 * list, and the isEdit flag decides whether a save runs an edit task or an add task. Every task
 * reports back through a boolean callback: success redraws the list, and failure shows a dialog
 * that sets a global exit flag and finishes.
 */
package com.aldarix.digigames.qandai;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.aldarix.digigames.qandai.activeutill.AddQuestionTask;
import com.aldarix.digigames.qandai.activeutill.DeleteQuestionTask;
import com.aldarix.digigames.qandai.activeutill.EditQuestionTask;
import com.aldarix.digigames.qandai.activeutill.LoadQuestionsTask;
import com.aldarix.digigames.qandai.activeutill.QuestionListAdapter;
import com.aldarix.digigames.qandai.activeutill.UserLogoutTask;
import com.aldarix.digigames.qandai.bo.Option;
import com.aldarix.digigames.qandai.bo.QuestionObject;
import com.aldarix.digigames.qandai.constants.GeneralConstants;
import com.aldarix.digigames.qandai.quickaction.ActionItem;
import com.aldarix.digigames.qandai.quickaction.QuickAction;
import com.aldarix.digigames.qandai.utills.CallBackListener;

import java.util.ArrayList;

/**
 * One onClick handles every registered view, switching on the view id. That covers the header
 * buttons on the screen and the buttons and radio buttons inside the add/edit dialog.
 */
public class QuestionsActivity extends Activity implements View.OnClickListener
{

	/**
	 * Assigned in the load callback over the shared question list, so notifyDataSetChanged redraws
	 * whatever that list currently holds.
	 */
	QuestionListAdapter questionAdapter;

	RadioButton			questonTypeQ1aRadio, questonTypeQ16aRadio;
	QuickAction			headerMenu, questionActionMenu, helpPopup;
	ImageButton			questionNegativePointHelp;
	CheckBox			questionChk1, questionChk2, questionChk3,
								questionChk4, questionChk5, questionChk6;
	TableRow			questionRow4, questionRow5, questionRow6, questionRow7;
	EditText			questionsAnswerField, questionsOption1Field, questionsOption2Field, questionsOption3Field,
								questionsOption4Field, questionsOption5Field, questionsOption6Field, questionsStatementField;
	EditText			questionsPointsField, questionsNegativePointsField;
	TextView			addQuestionCountText;

	Dialog				dialog, addQuestionDialog;
	ListView			questionListView;
	Button				questionSaveAndMoreButton, questionSaveButton, questionCancelButton;
	RadioGroup			questionTypeRadio;

	/**
	 * Taken from the launching intent and passed to every load, add, edit and delete task.
	 */
	String				gameId							= "";
	String				gameTitle						= "";
	/**
	 * True from choosing Edit in the row menu until the next save or cancel. While it is true,
	 * either save button runs an edit task for the row at actionItemIndex instead of an add task.
	 */
	boolean				isEdit							= false;
	/**
	 * Enable flags for the header menu's Login and Logout items. They are read when
	 * prepareHeaderMenu builds the items, so they must be set before it runs: online enables
	 * Logout only, offline enables Login only.
	 */
	boolean				loginStatus						= false, logoutStatus = false;
	/**
	 * Set from the intent; when true, the add dialog opens by itself once the questions have
	 * loaded.
	 */
	boolean				isQuestionDialog				= false;
	/**
	 * Position of the last tapped row; the edit, save and delete paths all index the shared list
	 * with it.
	 */
	int					actionItemIndex					= 0;
	/**
	 * Number shown in the dialog heading. It starts at list size plus one, rises by one for each
	 * successful add and falls by one for each delete. For example, 3 loaded questions give
	 * "Question 4", and one add later the heading reads "Question 5".
	 */
	int					questionDialogCount				= 0;
	/**
	 * Prefill values for the two points fields. The points default is first replaced from the
	 * intent in onCreate. After that, both defaults take the last validated input, so consecutive
	 * questions keep the same scoring.
	 */
	String				defaultPointsPerQuestion		= "5";
	String				defaultNegativePoints			= "0";
	/**
	 * True preselects the six-option type when the form is reset; each successful validation
	 * updates it.
	 */
	boolean				defaultQuestionType				= false;

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_questions);
		gameId = getIntent().getStringExtra("game_id");
		gameTitle = getIntent().getStringExtra("game_title");
		isQuestionDialog = getIntent().getBooleanExtra("add_question", false);
		defaultPointsPerQuestion = getIntent().getStringExtra("points_per_question");
		questionListView = (ListView) findViewById(R.id.questions_list);
		questionListView.setCacheColorHint(Color.TRANSPARENT);
		// Order matters here. The header flags are set before the menus are built. The dialog is
		// inflated before applyClickListeners, which registers listeners on the dialog's buttons
		// and radio buttons.
		intializeScreenValues();
		prepareHeaderMenu();
		prepareHelpPopup();
		createAddQuestionDialog();
		applyClickListeners();
		// The list is filled asynchronously, so everything that depends on the loaded questions
		// waits for the callback.
		LoadQuestionsTask loadQuestions = new LoadQuestionsTask(QuestionsActivity.this, gameId);
		loadQuestions.setListener(new CallBackListener() {

			@Override
			public void callback(final boolean status)
			{
				if (status)
				{
					// The row menu is built before the row click listener is attached, so any tap
					// finds it ready.
					prepareQuestionActionMenu();
					// Next number for the heading; for example, 7 loaded questions show "Question
					// 8".
					questionDialogCount = GeneralConstants.QUESTIONS_ARRAY_LIST.size() + 1;
					questionAdapter = new QuestionListAdapter(QuestionsActivity.this, GeneralConstants.QUESTIONS_ARRAY_LIST);
					questionListView.setAdapter(questionAdapter);
					questionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(final AdapterView<?> adapter, final View v, final int position, final long rowId)
						{
							// Stored before the menu opens so that Edit and Delete act on the
							// tapped row.
							actionItemIndex = position;
							questionActionMenu.show(v);
							v.requestFocus();
							v.requestFocusFromTouch();
						}
					});
					if (isQuestionDialog)
					{
						refreshAddQuestionFields();
						addQuestionDialog.show();
					}
				}
				else
				{
					// When loading fails, the only dialog offered ends the activity.
					showConnectionExitDialog();
				}
			}
		});
		loadQuestions.execute(gameId);
	}

	public void applyClickListeners()
	{
		findViewById(R.id.main_list_menu).setOnClickListener(this);
		findViewById(R.id.add_question).setOnClickListener(this);
		findViewById(R.id.game_back).setOnClickListener(this);
		questionSaveAndMoreButton.setOnClickListener(this);
		questionSaveButton.setOnClickListener(this);
		questionCancelButton.setOnClickListener(this);
		questonTypeQ1aRadio.setOnClickListener(this);
		questonTypeQ16aRadio.setOnClickListener(this);
		questionNegativePointHelp.setOnClickListener(this);
	}

	@Override
	public void onClick(final View v)
	{
		switch (v.getId())
		{
			// Switches the menu icon to its glow image; the header menu's dismiss listener sets it
			// back.
			case R.id.main_list_menu: {
				((ImageView) v).setImageResource(R.drawable.main_list_menu_glow);
				headerMenu.show(v);
				v.requestFocus();
				v.requestFocusFromTouch();
				break;
			}
			case R.id.game_back:
				finish();
				break;
			case R.id.add_question:
				refreshAddQuestionFields();
				addQuestionDialog.show();
				break;
			// The single-answer type shows only the answer row and hides the option rows; the
			// six-option case below does the reverse.
			case R.id.question_type_q1a:
				questionRow5.setVisibility(View.GONE);
				questionRow6.setVisibility(View.GONE);
				questionRow7.setVisibility(View.GONE);
				questionRow4.setVisibility(View.VISIBLE);
				break;
			case R.id.add_question_minus_help:
				helpPopup.show(v);
				break;
			case R.id.question_type_q16a:
				questionRow5.setVisibility(View.VISIBLE);
				questionRow6.setVisibility(View.VISIBLE);
				questionRow7.setVisibility(View.VISIBLE);
				questionRow4.setVisibility(View.GONE);
				break;
			// Save-and-more: after a successful add or edit, the dialog reopens with a reset form
			// for the next question.
			case R.id.add_question_save_and_more:
				if (verifyAddQuestionInput())
				{
					String qtnId = "0";
					final ArrayList<Option> optionsList = new ArrayList<Option>();
					String questionType;
					// The checked radio button decides the type code stored with the question.
					if (questionTypeRadio.getCheckedRadioButtonId() == R.id.question_type_q1a)
					{
						questionType = "Q1A";
					}
					else
					{
						questionType = "Q2-6A";
					}
					// New questions put the id "0" in their options, while an edit reuses the
					// stored question's id.
					if (isEdit)
					{
						qtnId = GeneralConstants.QUESTIONS_ARRAY_LIST.get(actionItemIndex).getQuestion_id();
					}
					// Blank option fields are skipped, which closes the gaps between options. For
					// example, filling fields 1, 3 and 4 gives three options, and a later edit
					// loads them into fields 1, 2 and 3.
					if (questionType.equals("Q2-6A"))
					{
						if (!questionsOption1Field.getText().toString().equals(""))
						{
							// Each option carries "yes" or "no" from its checkbox, the question id
							// and the typed text.
							optionsList.add(new Option(questionChk1.isChecked() ? "yes" : "no", "", qtnId, questionsOption1Field.getText().toString()));
						}
						if (!questionsOption2Field.getText().toString().equals(""))
						{
							optionsList.add(new Option(questionChk2.isChecked() ? "yes" : "no", "", qtnId, questionsOption2Field.getText().toString()));
						}
						if (!questionsOption3Field.getText().toString().equals(""))
						{
							optionsList.add(new Option(questionChk3.isChecked() ? "yes" : "no", "", qtnId, questionsOption3Field.getText().toString()));
						}
						if (!questionsOption4Field.getText().toString().equals(""))
						{
							optionsList.add(new Option(questionChk4.isChecked() ? "yes" : "no", "", qtnId, questionsOption4Field.getText().toString()));
						}
						if (!questionsOption5Field.getText().toString().equals(""))
						{
							optionsList.add(new Option(questionChk5.isChecked() ? "yes" : "no", "", qtnId, questionsOption5Field.getText().toString()));
						}
						if (!questionsOption6Field.getText().toString().equals(""))
						{
							optionsList.add(new Option(questionChk6.isChecked() ? "yes" : "no", "", qtnId, questionsOption6Field.getText().toString()));
						}
					}
					else
					{
						// The single-answer type is stored as one option marked "yes" that holds
						// the answer text.
						optionsList.add(new Option("yes", "", qtnId, questionsAnswerField.getText().toString()));
					}
					// Closed before the task starts; on success it reopens with a fresh form, and
					// on failure the connection dialog ends the activity.
					addQuestionDialog.dismiss();
					if (isEdit)
					{
						// Cleared before the task runs, so the next save is an add unless Edit is
						// chosen again.
						isEdit = false;
						final EditQuestionTask editQTask = new EditQuestionTask(QuestionsActivity.this, actionItemIndex, gameId);
						editQTask.setListener(new CallBackListener() {

							@Override
							public void callback(final boolean status)
							{
								if (status)
								{
									// An edit leaves questionDialogCount unchanged; only the list
									// is redrawn before the fresh form opens.
									questionAdapter.notifyDataSetChanged();
									refreshAddQuestionFields();
									addQuestionDialog.show();
								}
								else
								{
									showConnectionExitDialog();
								}
							}
						});
						// Creation time, creator, id and sort order are copied from the stored
						// question. Only the points, negative points, statement, type and options
						// come from the form.
						editQTask.execute(new QuestionObject(GeneralConstants.QUESTIONS_ARRAY_LIST.get(actionItemIndex).getCreated_at(), GeneralConstants.QUESTIONS_ARRAY_LIST.get(actionItemIndex).getCreated_by(), gameId, questionsNegativePointsField.getText().toString(), questionsPointsField
								.getText().toString(), GeneralConstants.QUESTIONS_ARRAY_LIST.get(actionItemIndex).getQuestion_id(), GeneralConstants.QUESTIONS_ARRAY_LIST.get(actionItemIndex).getSort_order(), questionsStatementField.getText().toString(), questionType, optionsList));
					}
					else
					{
						final AddQuestionTask addQTask = new AddQuestionTask(QuestionsActivity.this, gameId);
						addQTask.setListener(new CallBackListener() {

							@Override
							public void callback(final boolean status)
							{
								if (status)
								{
									// Keeps the heading in step with the list; for example,
									// "Question 5" becomes "Question 6" for the next form.
									questionDialogCount = questionDialogCount + 1;
									questionAdapter.notifyDataSetChanged();
									refreshAddQuestionFields();
									addQuestionDialog.show();
								}
								else
								{
									showConnectionExitDialog();
								}
							}
						});
						Log.v("options size", "Size = " + optionsList.size());
						// A new question gets empty creation fields and id, and a sort order of
						// list size plus one. The int sum is computed before the empty string is
						// appended, so 3 questions give "4", not "31".
						addQTask.execute(new QuestionObject("", "", gameId, questionsNegativePointsField.getText().toString(), questionsPointsField.getText().toString(), "", GeneralConstants.QUESTIONS_ARRAY_LIST.size() + 1 + "", questionsStatementField.getText().toString(), questionType, optionsList));
					}
				}
				break;
			// Same steps as save-and-more, except the success callbacks only redraw the list and
			// leave the dialog closed.
			case R.id.add_question_save:
				if (verifyAddQuestionInput())
				{
					String qtnId = "0";
					final ArrayList<Option> optionsList = new ArrayList<Option>();
					String questionType;
					if (questionTypeRadio.getCheckedRadioButtonId() == R.id.question_type_q1a)
					{
						questionType = "Q1A";
					}
					else
					{
						questionType = "Q2-6A";
					}
					if (isEdit)
					{
						qtnId = GeneralConstants.QUESTIONS_ARRAY_LIST.get(actionItemIndex).getQuestion_id();
					}
					if (questionType.equals("Q2-6A"))
					{
						if (!questionsOption1Field.getText().toString().equals(""))
						{
							optionsList.add(new Option(questionChk1.isChecked() ? "yes" : "no", "", qtnId, questionsOption1Field.getText().toString()));
						}
						if (!questionsOption2Field.getText().toString().equals(""))
						{
							optionsList.add(new Option(questionChk2.isChecked() ? "yes" : "no", "", qtnId, questionsOption2Field.getText().toString()));
						}
						if (!questionsOption3Field.getText().toString().equals(""))
						{
							optionsList.add(new Option(questionChk3.isChecked() ? "yes" : "no", "", qtnId, questionsOption3Field.getText().toString()));
						}
						if (!questionsOption4Field.getText().toString().equals(""))
						{
							optionsList.add(new Option(questionChk4.isChecked() ? "yes" : "no", "", qtnId, questionsOption4Field.getText().toString()));
						}
						if (!questionsOption5Field.getText().toString().equals(""))
						{
							optionsList.add(new Option(questionChk5.isChecked() ? "yes" : "no", "", qtnId, questionsOption5Field.getText().toString()));
						}
						if (!questionsOption6Field.getText().toString().equals(""))
						{
							optionsList.add(new Option(questionChk6.isChecked() ? "yes" : "no", "", qtnId, questionsOption6Field.getText().toString()));
						}
					}
					else
					{
						optionsList.add(new Option("yes", "", qtnId, questionsAnswerField.getText().toString()));
					}
					addQuestionDialog.dismiss();
					if (isEdit)
					{
						isEdit = false;
						final EditQuestionTask editQTask = new EditQuestionTask(QuestionsActivity.this, actionItemIndex, gameId);
						editQTask.setListener(new CallBackListener() {

							@Override
							public void callback(final boolean status)
							{
								if (status)
								{
									questionAdapter.notifyDataSetChanged();
								}
								else
								{
									showConnectionExitDialog();
								}
							}
						});
						editQTask.execute(new QuestionObject(GeneralConstants.QUESTIONS_ARRAY_LIST.get(actionItemIndex).getCreated_at(), GeneralConstants.QUESTIONS_ARRAY_LIST.get(actionItemIndex).getCreated_by(), gameId, questionsNegativePointsField.getText().toString(), questionsPointsField
								.getText().toString(), GeneralConstants.QUESTIONS_ARRAY_LIST.get(actionItemIndex).getQuestion_id(), GeneralConstants.QUESTIONS_ARRAY_LIST.get(actionItemIndex).getSort_order(), questionsStatementField.getText().toString(), questionType, optionsList));
					}
					else
					{
						final AddQuestionTask addQTask = new AddQuestionTask(QuestionsActivity.this, gameId);
						addQTask.setListener(new CallBackListener() {

							@Override
							public void callback(final boolean status)
							{
								if (status)
								{
									questionDialogCount = questionDialogCount + 1;
									questionAdapter.notifyDataSetChanged();
								}
								else
								{
									showConnectionExitDialog();
								}
							}
						});
						addQTask.execute(new QuestionObject("", "", gameId, questionsNegativePointsField.getText().toString(), questionsPointsField.getText().toString(), "", GeneralConstants.QUESTIONS_ARRAY_LIST.size() + 1 + "", questionsStatementField.getText().toString(), questionType, optionsList));
					}
				}
				break;
			// The dialog is not cancelable, so Cancel or a save is what closes it. Cancel also
			// ends edit mode, so the next save adds a question.
			case R.id.add_question_cancel:
				if (isEdit)
				{
					isEdit = false;
				}
				addQuestionDialog.dismiss();
				break;
		}
	}

	public void intializeScreenValues()
	{
		// Online mode shows the user name and "Online"; offline mode hides the name and its
		// separator and shows "Offline" in red.
		if (GeneralConstants.IS_ONLINE)
		{
			((TextView) findViewById(R.id.username)).setText(GeneralConstants.USER_NAME + " ! ");
			((TextView) findViewById(R.id.internet_mode)).setText("Online");
			((TextView) findViewById(R.id.game_list_title)).setText(gameTitle + "- Questions");
			loginStatus = false;
			logoutStatus = true;
			// Rebuilt after the flags change so that the Login and Logout items match the mode.
			prepareHeaderMenu();
		}
		else
		{
			findViewById(R.id.username).setVisibility(View.GONE);
			findViewById(R.id.user_seprator).setVisibility(View.GONE);
			findViewById(R.id.internet_mode).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.internet_mode)).setText("Offline");
			((TextView) findViewById(R.id.internet_mode)).setTextColor(Color.parseColor("#ff0000"));
			((TextView) findViewById(R.id.game_list_title)).setText(gameTitle + "- Questions");
			loginStatus = true;
			logoutStatus = false;
			prepareHeaderMenu();
		}
	}

	public void createAddQuestionDialog()
	{
		// Built once and reused for every add and edit. Its widgets are looked up in the inflated
		// layout rather than the activity, because they live inside the dialog.
		addQuestionDialog = new Dialog(QuestionsActivity.this);
		addQuestionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		final LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		final View layout = inflater.inflate(R.layout.dialog_add_question, null);
		questionSaveAndMoreButton = (Button) layout.findViewById(R.id.add_question_save_and_more);
		questionSaveButton = (Button) layout.findViewById(R.id.add_question_save);
		questionCancelButton = (Button) layout.findViewById(R.id.add_question_cancel);
		questionsStatementField = (EditText) layout.findViewById(R.id.add_question_statement_input);
		questionsPointsField = (EditText) layout.findViewById(R.id.add_question_points_input);
		questionsNegativePointsField = (EditText) layout.findViewById(R.id.add_question_minus_input);
		questionsAnswerField = (EditText) layout.findViewById(R.id.add_question_answer_input);
		questionsOption1Field = (EditText) layout.findViewById(R.id.add_question_chk1_input);
		questionsOption2Field = (EditText) layout.findViewById(R.id.add_question_chk2_input);
		questionsOption3Field = (EditText) layout.findViewById(R.id.add_question_chk3_input);
		questionsOption4Field = (EditText) layout.findViewById(R.id.add_question_chk4_input);
		questionsOption5Field = (EditText) layout.findViewById(R.id.add_question_chk5_input);
		questionsOption6Field = (EditText) layout.findViewById(R.id.add_question_chk6_input);
		addQuestionCountText = (TextView) layout.findViewById(R.id.add_question_dialog_counter);
		questionTypeRadio = (RadioGroup) layout.findViewById(R.id.question_type_radio);
		questonTypeQ1aRadio = (RadioButton) layout.findViewById(R.id.question_type_q1a);
		questonTypeQ16aRadio = (RadioButton) layout.findViewById(R.id.question_type_q16a);
		questionChk1 = (CheckBox) layout.findViewById(R.id.add_question_chk1);
		questionChk2 = (CheckBox) layout.findViewById(R.id.add_question_chk2);
		questionChk3 = (CheckBox) layout.findViewById(R.id.add_question_chk3);
		questionChk4 = (CheckBox) layout.findViewById(R.id.add_question_chk4);
		questionChk5 = (CheckBox) layout.findViewById(R.id.add_question_chk5);
		questionChk6 = (CheckBox) layout.findViewById(R.id.add_question_chk6);
		questionRow4 = (TableRow) layout.findViewById(R.id.fourth_row);
		questionRow5 = (TableRow) layout.findViewById(R.id.fifth_row);
		questionRow6 = (TableRow) layout.findViewById(R.id.sixth_row);
		questionRow7 = (TableRow) layout.findViewById(R.id.seventh_row);
		questionNegativePointHelp = (ImageButton) layout.findViewById(R.id.add_question_minus_help);
		addQuestionDialog.setContentView(layout);
		// The back key will not dismiss it; only Cancel or a successful save closes it.
		addQuestionDialog.setCancelable(false);
	}

	/**
	 * Checks the form in order and stops at the first problem, showing a centered toast and
	 * returning false. When every check passes, it also stores the current points, negative points
	 * and type as defaults for the next reset.
	 */
	public boolean verifyAddQuestionInput()
	{
		boolean result = false;
		if (questionsStatementField.getText().toString().equals(""))
		{
			final Toast myToast = Toast.makeText(getBaseContext(), "The Question field cannot be empty", Toast.LENGTH_LONG);
			myToast.setGravity(Gravity.CENTER, 0, 0);
			myToast.show();
		}
		else if (questionsPointsField.getText().toString().equals(""))
		{
			final Toast myToast = Toast.makeText(getBaseContext(), "The Points field cannot be empty", Toast.LENGTH_LONG);
			myToast.setGravity(Gravity.CENTER, 0, 0);
			myToast.show();
		}
		else if (questionsNegativePointsField.getText().toString().equals(""))
		{
			final Toast myToast = Toast.makeText(getBaseContext(), "The Negative Points field cannot be empty", Toast.LENGTH_LONG);
			myToast.setGravity(Gravity.CENTER, 0, 0);
			myToast.show();
		}
		else
		{
			if (questionTypeRadio.getCheckedRadioButtonId() == R.id.question_type_q1a)
			{
				if (questionsAnswerField.getText().toString().equals(""))
				{
					final Toast myToast = Toast.makeText(getBaseContext(), "The Answer field cannot be empty", Toast.LENGTH_LONG);
					myToast.setGravity(Gravity.CENTER, 0, 0);
					myToast.show();
					return result;
				}
			}
			else
			{
				// For the six-option type: empty counts blank option fields, chkd counts checked
				// boxes, and emptyChkd flags a checked box beside a blank field.
				int empty = 0;
				int chkd = 0;
				boolean emptyChkd = false;
				if (questionsOption1Field.getText().toString().equals(""))
				{
					empty = empty + 1;
					if (questionChk1.isChecked())
					{
						emptyChkd = true;
					}
				}
				if (questionChk1.isChecked())
				{
					chkd = chkd + 1;
				}
				if (questionsOption2Field.getText().toString().equals(""))
				{
					empty = empty + 1;
					if (questionChk2.isChecked())
					{
						emptyChkd = true;
					}
				}
				if (questionChk2.isChecked())
				{
					chkd = chkd + 1;
				}
				if (questionsOption3Field.getText().toString().equals(""))
				{
					empty = empty + 1;
					if (questionChk3.isChecked())
					{
						emptyChkd = true;
					}
				}
				if (questionChk3.isChecked())
				{
					chkd = chkd + 1;
				}
				if (questionsOption4Field.getText().toString().equals(""))
				{
					empty = empty + 1;
					if (questionChk4.isChecked())
					{
						emptyChkd = true;
					}
				}
				if (questionChk4.isChecked())
				{
					chkd = chkd + 1;
				}
				if (questionsOption5Field.getText().toString().equals(""))
				{
					empty = empty + 1;
					if (questionChk5.isChecked())
					{
						emptyChkd = true;
					}
				}
				if (questionChk5.isChecked())
				{
					chkd = chkd + 1;
				}
				if (questionsOption6Field.getText().toString().equals(""))
				{
					empty = empty + 1;
					if (questionChk6.isChecked())
					{
						emptyChkd = true;
					}
				}
				if (questionChk6.isChecked())
				{
					chkd = chkd + 1;
				}
				// More than four blanks out of six means fewer than two options. Five blanks (one
				// option) is rejected; four blanks (two options) passes.
				if (empty > 4)
				{
					final Toast myToast = Toast.makeText(getBaseContext(), "Enter Atleast two options", Toast.LENGTH_LONG);
					myToast.setGravity(Gravity.CENTER, 0, 0);
					myToast.show();
					return result;
				}
				// A checked box beside a blank field is rejected, because blank fields are dropped
				// when the options list is built and the correct mark would be lost.
				if (emptyChkd)
				{
					final Toast myToast = Toast.makeText(getBaseContext(), "The Correct option cannot be empty", Toast.LENGTH_LONG);
					myToast.setGravity(Gravity.CENTER, 0, 0);
					myToast.show();
					return result;
				}
				// At least one box must be checked; for example, two filled options with no checks
				// stop here.
				if (chkd < 1)
				{
					final Toast myToast = Toast.makeText(getBaseContext(), "Select Atleast one correct option", Toast.LENGTH_LONG);
					myToast.setGravity(Gravity.CENTER, 0, 0);
					myToast.show();
					return result;
				}
			}
			// Reached only when every check passes; these values prefill the next reset form.
			defaultPointsPerQuestion = questionsPointsField.getText().toString();
			defaultNegativePoints = questionsNegativePointsField.getText().toString();
			if (questionTypeRadio.getCheckedRadioButtonId() == R.id.question_type_q16a)
			{
				defaultQuestionType = true;
			}
			else
			{
				defaultQuestionType = false;
			}
			result = true;
		}
		return result;
	}

	/**
	 * Resets the dialog for a new entry. It sets the heading from questionDialogCount, clears the
	 * text fields, fills the remembered points defaults, clears all checkboxes, and selects the
	 * remembered type with the matching row visibility.
	 */
	public void refreshAddQuestionFields()
	{
		addQuestionCountText.setText("Question " + questionDialogCount);
		questionsStatementField.setText("");
		// The points fields get the remembered values rather than blanks; for example, after
		// saving a question worth 10 points, the next form starts at 10.
		questionsPointsField.setText(defaultPointsPerQuestion);
		questionsNegativePointsField.setText(defaultNegativePoints);
		questionsAnswerField.setText("");
		questionsOption1Field.setText("");
		questionsOption2Field.setText("");
		questionsOption3Field.setText("");
		questionsOption4Field.setText("");
		questionsOption5Field.setText("");
		questionsOption6Field.setText("");
		if (defaultQuestionType)
		{
			questonTypeQ16aRadio.setChecked(true);
			questionChk1.setChecked(false);
			questionChk2.setChecked(false);
			questionChk3.setChecked(false);
			questionChk4.setChecked(false);
			questionChk5.setChecked(false);
			questionChk6.setChecked(false);
			questionRow5.setVisibility(View.VISIBLE);
			questionRow6.setVisibility(View.VISIBLE);
			questionRow7.setVisibility(View.VISIBLE);
			questionRow4.setVisibility(View.GONE);
		}
		else
		{
			questonTypeQ1aRadio.setChecked(true);
			questionChk1.setChecked(false);
			questionChk2.setChecked(false);
			questionChk3.setChecked(false);
			questionChk4.setChecked(false);
			questionChk5.setChecked(false);
			questionChk6.setChecked(false);
			questionRow5.setVisibility(View.GONE);
			questionRow6.setVisibility(View.GONE);
			questionRow7.setVisibility(View.GONE);
			questionRow4.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds the header popup. Login and Logout are enabled by loginStatus and logoutStatus as
	 * they stand when this runs; About and Exit are always enabled.
	 */
	public void prepareHeaderMenu()
	{
		headerMenu = new QuickAction(QuestionsActivity.this);
		headerMenu.addActionItem(new ActionItem(1, getString(R.string.txt_login), getResources().getDrawable(R.drawable.icon_login), loginStatus));
		headerMenu.addActionItem(new ActionItem(2, getString(R.string.txt_logout), getResources().getDrawable(R.drawable.icon_logout), logoutStatus));
		headerMenu.addActionItem(new ActionItem(3, "About", getResources().getDrawable(R.drawable.icon_help), true));
		headerMenu.addActionItem(new ActionItem(4, getString(R.string.txt_exit), getResources().getDrawable(R.drawable.icon_exit), true));
		headerMenu.setAnimStyle(4);
		headerMenu.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			@Override
			public void onItemClick(final QuickAction source, final int pos, final int actionId, final boolean isEnabled)
			{
				// Login and Logout both return to MainActivity. CLEAR_TOP removes activities above
				// an existing MainActivity instance, and finish closes this screen.
				if (actionId == 1 && isEnabled)
				{
					final Intent intent = new Intent(QuestionsActivity.this, MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}
				if (actionId == 2 && isEnabled)
				{
					final Intent intent = new Intent(QuestionsActivity.this, MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}
				else if (actionId == 3 && isEnabled)
				{
					showHelpDialog();
				}
				else if (actionId == 4 && isEnabled)
				{
					showExitDialog();
				}
			}
		});
		// Restores the normal menu icon that onClick swapped for the glow image.
		headerMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss()
			{
				((ImageView) findViewById(R.id.main_list_menu)).setImageResource(R.drawable.main_list_menu);
			}
		});
	}

	/**
	 * Asks for confirmation before exiting. On Yes, when online with Logout enabled, it logs out
	 * first and sets the global exit flag and finishes only after the logout succeeds. Otherwise
	 * it sets the flag and finishes at once.
	 */
	public void showExitDialog()
	{
		final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(QuestionsActivity.this);
		dialogBuilder.setTitle("Are you sure...");
		dialogBuilder.setMessage("Are you sure you want to exit?");
		dialogBuilder.setIcon(R.drawable.icon_helo);
		dialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int which)
			{
				dialog.dismiss();
				if (GeneralConstants.IS_ONLINE && logoutStatus)
				{
					final UserLogoutTask logoutTask = new UserLogoutTask(QuestionsActivity.this);
					logoutTask.setListener(new CallBackListener() {

						@Override
						public void callback(final boolean status)
						{
							if (status)
							{
								// Set before finish so the shared flag is already true when this
								// activity closes.
								GeneralConstants.FORCE_EXIT = true;
								finish();
							}
							else
							{
								showConnectionExitDialog();
							}
						}
					});
					logoutTask.execute("");
				}
				else
				{
					GeneralConstants.FORCE_EXIT = true;
					finish();
				}
			}
		});
		dialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int which)
			{
				dialog.dismiss();
			}
		});
		dialogBuilder.create().show();
	}

	/**
	 * Shown after any failed task; OK sets the global exit flag and closes this activity.
	 */
	public void showConnectionExitDialog()
	{
		final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(QuestionsActivity.this);
		dialogBuilder.setTitle("App Lost Connection");
		dialogBuilder.setMessage("Application lost connection to internet and needs to restart");
		dialogBuilder.setIcon(R.drawable.icon_helo);
		dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int which)
			{
				dialog.dismiss();
				GeneralConstants.FORCE_EXIT = true;
				finish();
			}
		});
		dialogBuilder.create().show();
	}

	public void showHelpDialog()
	{
		final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(QuestionsActivity.this);
		dialogBuilder.setTitle("About QandAi-II");
		dialogBuilder.setMessage("QandAi-II\n\nVersion 1.0\n\nCopyright \u00a9 Sample Studio 2013\n\nSample Studio");
		dialogBuilder.setIcon(R.drawable.ic_launcher);
		dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int which)
			{
				dialog.dismiss();
			}
		});
		dialogBuilder.create().show();
	}

	public void showDeleteDialog(final String gameTitle)
	{
		final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(QuestionsActivity.this);
		dialogBuilder.setTitle("Confirmation");
		dialogBuilder.setMessage("Are you sure to delete");
		dialogBuilder.setIcon(R.drawable.icon_helo);
		dialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int which)
			{
				dialog.dismiss();
				// Both the task's index and the deleted id come from actionItemIndex, set by the
				// row tap that opened the menu.
				final DeleteQuestionTask deleteQuestionTask = new DeleteQuestionTask(QuestionsActivity.this, gameId, actionItemIndex);
				deleteQuestionTask.setListener(new CallBackListener() {

					@Override
					public void callback(final boolean status)
					{
						if (status)
						{
							// The next add heading drops by one, for example from "Question 6" to
							// "Question 5".
							questionDialogCount--;
							questionAdapter.notifyDataSetChanged();
						}
						else
						{
							showConnectionExitDialog();
						}
					}
				});
				deleteQuestionTask.execute(GeneralConstants.QUESTIONS_ARRAY_LIST.get(actionItemIndex).getQuestion_id());
			}
		});
		dialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int which)
			{
				dialog.dismiss();
			}
		});
		dialogBuilder.create().show();
	}

	/**
	 * Horizontal popup for a tapped row, with Edit (id 1) and Delete (id 2), both acting on
	 * actionItemIndex.
	 */
	public void prepareQuestionActionMenu()
	{
		questionActionMenu = new QuickAction(QuestionsActivity.this, LinearLayout.HORIZONTAL);
		questionActionMenu.addActionItem(new ActionItem(1, "   Edit   ", getResources().getDrawable(R.drawable.icon_files), true));
		questionActionMenu.addActionItem(new ActionItem(2, "  Delete  ", getResources().getDrawable(R.drawable.icon_edit_file), true));
		questionActionMenu.setAnimStyle(4);
		questionActionMenu.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			@Override
			public void onItemClick(final QuickAction source, final int pos, final int actionId, final boolean isEnabled)
			{
				if (actionId == 1 && isEnabled)
				{
					// Set so that a later save runs an edit task. refreshAddQuestionFields runs
					// first to clear leftovers, and the stored values then overwrite the form.
					isEdit = true;
					refreshAddQuestionFields();
					final QuestionObject obj = GeneralConstants.QUESTIONS_ARRAY_LIST.get(actionItemIndex);
					questionsStatementField.setText(obj.getTitle());
					questionsPointsField.setText(obj.getPoints());
					questionsNegativePointsField.setText(obj.getMinus());
					// More than one stored option is shown as the six-option type. Otherwise, the
					// single-answer type is shown with the first option's title in the answer field.
					if (obj.getOptions().size() > 1)
					{
						questonTypeQ16aRadio.setChecked(true);
						questionRow5.setVisibility(View.VISIBLE);
						questionRow6.setVisibility(View.VISIBLE);
						questionRow7.setVisibility(View.VISIBLE);
						questionRow4.setVisibility(View.GONE);
						// Options fill the fields in stored order. The switch covers indices 0 to
						// 5, so any further options are not shown. The reset has already cleared
						// the checkboxes, so only "yes" options end up checked.
						for (int i = 0; i < obj.getOptions().size(); i++)
						{
							final Option optionObj = obj.getOptions().get(i);
							switch (i)
							{
								case 0:
									questionsOption1Field.setText(optionObj.getTitle());
									if (optionObj.getIs_correct().equals("yes"))
									{
										questionChk1.setChecked(true);
									}
									break;
								case 1:
									questionsOption2Field.setText(optionObj.getTitle());
									if (optionObj.getIs_correct().equals("yes"))
									{
										questionChk2.setChecked(true);
									}
									break;
								case 2:
									questionsOption3Field.setText(optionObj.getTitle());
									if (optionObj.getIs_correct().equals("yes"))
									{
										questionChk3.setChecked(true);
									}
									break;
								case 3:
									questionsOption4Field.setText(optionObj.getTitle());
									if (optionObj.getIs_correct().equals("yes"))
									{
										questionChk4.setChecked(true);
									}
									break;
								case 4:
									questionsOption5Field.setText(optionObj.getTitle());
									if (optionObj.getIs_correct().equals("yes"))
									{
										questionChk5.setChecked(true);
									}
									break;
								case 5:
									questionsOption6Field.setText(optionObj.getTitle());
									if (optionObj.getIs_correct().equals("yes"))
									{
										questionChk6.setChecked(true);
									}
									break;
							}
						}
					}
					else
					{
						questonTypeQ1aRadio.setChecked(true);
						// Calls the click handler directly to apply the single-answer row
						// visibility. This path expects at least one stored option, since the
						// first one is read.
						onClick(questonTypeQ1aRadio);
						questionsAnswerField.setText(obj.getOptions().get(0).getTitle());
					}
					addQuestionDialog.show();
				}
				else if (actionId == 2 && isEnabled)
				{
					showDeleteDialog("");
				}
			}
		});
	}

	/**
	 * One-item horizontal popup explaining the negative points field, opened by the help button
	 * inside the dialog.
	 */
	public void prepareHelpPopup()
	{
		helpPopup = new QuickAction(QuestionsActivity.this, LinearLayout.HORIZONTAL);
		helpPopup.addActionItem(new ActionItem(1, "Specify how many points the player loses if the player answers incorrectly"));
		helpPopup.setAnimStyle(4);
	}
}
