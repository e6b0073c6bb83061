/*
 * Lets the user answer a question with a list of free-text rows, each stored as its own Answer
 * record under "answer_string". initializeAnswer adds one row per stored record, the plus menu
 * item adds an empty row, and each row's remove button drops that row. saveAnswer opens a
 * transaction, setAnswer replaces the stored records with new ones built from the filled rows, and
 * isAnswerValid checks them. The transaction is marked successful only when validation passes and
 * every save succeeds.
 */
package com.privavel.furryrobot.questionnaire.question.types;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.privavel.framework.activerecord.ActiveRecordBase;
import com.privavel.framework.helpers.ApplicationHelper;
import com.privavel.furryrobot.FurryRobot;
import com.privavel.furryrobot.R;
import com.privavel.furryrobot.models.Answer;
import com.privavel.furryrobot.questionnaire.question.QuestionActivity;

import java.util.ArrayList;

public class QuestionSerializedActivity extends QuestionActivity {
	/**
	 * First the stored records, then, after setAnswer, the new unsaved records that saveAnswer
	 * saves.
	 */
	private ActiveRecordBase[] mAnswers;
	private LinearLayout mSerializedView;

	@Override
	protected int getQuestionViewId() {
		return R.layout.activity_question_serialized;
	}

	@Override
	protected int getQuestionViewMenuId() {
		return R.menu.activity_question_serialized;
	}

	@Override
	protected void initializeView() {
		super.initializeView();
		mSerializedView = (LinearLayout) findViewById(R.id.answer_serialized);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean superreturn = true;
		switch (item.getItemId()) {
			case R.id.menu_plus:
				addSerializedItem();
				break;
			default:
				superreturn = super.onOptionsItemSelected(item);
				break;
		}
		return superreturn;
	}

	@Override
	protected void initializeAnswer() {
		// The base initializeAnswer is not called. Each stored record becomes one row, in the
		// order the finder returns them.
		mAnswers = Answer.findAllRecordsByAppointmentIdDeviceAndQuestionId(mAppointmentIdDevice, mQuestionId);
		for (int i = 0; i < mAnswers.length; i++) {
			addSerializedItem(mAnswers[i].getAttribute("answer_string"));
		}
	}

	@Override
	protected void setAnswer() {
		// Stored records are deleted first, then one new record is built per non-blank row. Blank
		// rows are dropped, so three rows with two filled give two records, and mAnswers then
		// holds only these new records. The stored ones are read again, as a refused save rolls
		// their delete back.
		int index = mSerializedView.getChildCount();
		mAnswers = Answer.findAllRecordsByAppointmentIdDeviceAndQuestionId(mAppointmentIdDevice, mQuestionId);
		for (int i = 0; i < mAnswers.length; i++) {
			mAnswers[i].delete();
		}
		ArrayList<Answer> aAnswers = new ArrayList<Answer>();
		for (int i = 0; i < index; i++) {
			EditText serializedText = (EditText) ((LinearLayout) mSerializedView.getChildAt(i)).findViewById(R.id.answer);
			String answer = String.valueOf(serializedText.getText());
			if (ApplicationHelper.present(answer)) {
				// mAnswer is reassigned for each filled row, so after the loop it refers to the
				// last record built, or is unchanged when no row is filled.
				mAnswer = Answer.initializeRecordByAppointmentIdDeviceAndQuestionId(mAppointmentIdDevice, mQuestionId);
				// Serialized
				mAnswer.setAttribute("answer_string", answer);
				// Base
				mAnswer.setLatitudeIfNotSet();
				mAnswer.setLongitudeIfNotSet();
				mAnswer.setStartIfNotSet();
				mAnswer.setEndIfNotSet();
				aAnswers.add(mAnswer);
			}
		}
		mAnswers = new ActiveRecordBase[aAnswers.size()];
		for (int i = 0; i < aAnswers.size(); i++) {
			mAnswers[i] = aAnswers.get(i);
		}
	}

	@Override
	protected boolean saveAnswer() {
		// The transaction covers setAnswer's deletes as well as the saves. Example: with two
		// records whose second save fails, saveResult turns false, setTransactionSuccessful is
		// skipped and false is returned. The loop keeps saving after a failure.
		FurryRobot.beginTransaction();
		setAnswer();
		boolean saveResult = true;
		if (isAnswerValid()) {
			for (int i = 0; i < mAnswers.length; i++) {
				if (!mAnswers[i].save()) {
					saveResult = false;
				}
			}
		} else {
			saveResult = false;
		}
		if (saveResult) {
			FurryRobot.setTransactionSuccessful();
		}
		FurryRobot.endTransaction();
		return saveResult;
	}

	@Override
	protected boolean isAnswerValid() {
		boolean superreturn = true;
		// Serialized
		if (mAnswers.length > 0) {
			superreturn = true;
		} else {
			superreturn = false;
		}
		// Every record is checked, and mAnswer ends on the last one, so any error message shown
		// comes from the last record checked.
		for (int i = 0; i < mAnswers.length; i++) {
			mAnswer = (Answer) mAnswers[i];
			if (!mAnswer.isValid()) {
				superreturn = false;
			}
		}
		// Base
		if (!superreturn) {
			// The null check covers the case where no record was checked and mAnswer was never
			// set.
			if (mAnswer != null && mAnswer.hasErrorMessage()) {
				Toast.makeText(this, mAnswer.getErrorMessage(), Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this, getString(R.string.invalid), Toast.LENGTH_LONG).show();
			}
		}
		return superreturn;
	}

	private void addSerializedItem() {
		addSerializedItem(null);
	}

	private void addSerializedItem(String value) {
		// Inflated with no parent. The text is filled only for a non-blank value, so the menu's
		// plus item yields an empty row.
		LinearLayout serializedView = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.serialized_list_item, null);
		if (ApplicationHelper.present(value)) {
			EditText serializedText = (EditText) serializedView.findViewById(R.id.answer);
			serializedText.setText(value);
		}
		Button removeButton = (Button) serializedView.findViewById(R.id.remove);
		removeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button's parent is the row and the row's parent is the list, so a click
				// removes its own row. Stored records change only when setAnswer runs during a
				// save.
				LinearLayout parent = (LinearLayout) v.getParent().getParent();
				parent.removeView((View) v.getParent());
			}
		});
		mSerializedView.addView(serializedView);
	}
}
