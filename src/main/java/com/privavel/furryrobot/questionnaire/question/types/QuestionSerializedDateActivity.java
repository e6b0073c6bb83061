/*
 * Lets the user answer a question with a list of dates, each stored as its own Answer record
 * holding epoch milliseconds under "answer_date". Rows show dates in the default locale's
 * DateFormat.LONG style, and tapping a row's field opens a date picker. onClick records the tapped
 * field in the static sDateAnswerView; DatePickerFragment seeds its dialog from that field's text
 * and writes the chosen date back. Saving works as for the text list: in one transaction, stored
 * records are deleted, rebuilt from filled rows, validated and saved.
 */
package com.privavel.furryrobot.questionnaire.question.types;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.privavel.framework.activerecord.ActiveRecordBase;
import com.privavel.framework.helpers.ApplicationHelper;
import com.privavel.furryrobot.FurryRobot;
import com.privavel.furryrobot.R;
import com.privavel.furryrobot.models.Answer;
import com.privavel.furryrobot.questionnaire.question.QuestionActivity;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class QuestionSerializedDateActivity extends QuestionActivity implements View.OnClickListener {
	/**
	 * Static, so the static DatePickerFragment can reach the field tapped last. onClick sets it
	 * before the dialog is shown.
	 */
	private static EditText sDateAnswerView;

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
		// Each record's "answer_date", read as text, is expected to hold milliseconds and becomes
		// one row.
		mAnswers = Answer.findAllRecordsByAppointmentIdDeviceAndQuestionId(mAppointmentIdDevice, mQuestionId);
		for (int i = 0; i < mAnswers.length; i++) {
			addSerializedItem(mAnswers[i].getAttribute("answer_date"));
		}
	}

	@Override
	protected void setAnswer() {
		int index = mSerializedView.getChildCount();
		// The stored records are read again, as a refused save rolls their delete back.
		mAnswers = Answer.findAllRecordsByAppointmentIdDeviceAndQuestionId(mAppointmentIdDevice, mQuestionId);
		for (int i = 0; i < mAnswers.length; i++) {
			mAnswers[i].delete();
		}
		ArrayList<Answer> aAnswers = new ArrayList<Answer>();
		for (int i = 0; i < index; i++) {
			EditText serializedText = (EditText) ((LinearLayout) mSerializedView.getChildAt(i)).findViewById(R.id.answer);
			String answer = String.valueOf(serializedText.getText());
			if (ApplicationHelper.present(answer)) {
				mAnswer = Answer.initializeRecordByAppointmentIdDeviceAndQuestionId(mAppointmentIdDevice, mQuestionId);
				// Serialized
				Long date = null;
				try {
					// The row text is parsed back in the LONG format, which keeps no time of day.
					// The stored value is therefore midnight, local time, of the shown day. If
					// parsing fails, date stays null and the record holds a null "answer_date".
					date = DateFormat.getDateInstance(DateFormat.LONG).parse(answer).getTime();
				} catch (Exception e) {
				}
				mAnswer.setAttribute("answer_date", date);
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

	/**
	 * Marked successful only when validation passes and every save returns true. The loop keeps
	 * saving after a failed save.
	 */
	@Override
	protected boolean saveAnswer() {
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
		for (int i = 0; i < mAnswers.length; i++) {
			// mAnswer ends on the last record, so any error message shown comes from the last
			// record checked.
			mAnswer = (Answer) mAnswers[i];
			if (!mAnswer.isValid()) {
				superreturn = false;
			}
		}
		// Base
		if (!superreturn) {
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
		LinearLayout serializedView = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.serialized_date_list_item, null);
		EditText serializedText = (EditText) serializedView.findViewById(R.id.answer);
		// Clicks on the field go to this activity's onClick, which opens the date picker.
		serializedText.setOnClickListener(this);
		if (ApplicationHelper.present(value)) {
			Date date = null;
			try {
				// A value that does not parse as milliseconds falls back to the current date; for
				// example "abc" shows today.
				date = new Date(Long.parseLong(value));
			} catch (Exception e) {
				date = new Date();
			}
			serializedText.setText(DateFormat.getDateInstance(DateFormat.LONG).format(date));
		}
		Button removeButton = (Button) serializedView.findViewById(R.id.remove);
		removeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LinearLayout parent = (LinearLayout) v.getParent().getParent();
				parent.removeView((View) v.getParent());
			}
		});
		mSerializedView.addView(serializedView);
	}

	@Override
	public void onClick(View v) {
		// Every row's field has the id answer, so the clicked view itself is recorded to tell the
		// fragment which row to edit.
		switch (v.getId()) {
			case R.id.answer:
				sDateAnswerView = (EditText) v;
				DialogFragment datePicker = DatePickerFragment.newInstance();
				datePicker.show(getSupportFragmentManager(), "datePicker");
				break;
		}
	}

	public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
		static DatePickerFragment newInstance() {
			return new DatePickerFragment();
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Starts at now. If the field's text parses in the LONG format, the dialog opens on
			// that date; an empty or unparseable field opens on today.
			final Calendar c = Calendar.getInstance();
			try {
				c.setTime(DateFormat.getDateInstance(DateFormat.LONG).parse(String.valueOf(sDateAnswerView.getText())));
			} catch (Exception e) {
			}
			int year = c.get(Calendar.YEAR);
			// Calendar.MONTH is zero-based, as are the dialog's month and onDateSet's month, so it
			// passes through unchanged; for example March is 2.
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);
			return new DatePickerDialog(getActivity(), this, year, month, day);
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// Starts from the current time and replaces only year, month and day. The time of day
			// is then dropped by the LONG formatting.
			final Calendar c = Calendar.getInstance();
			c.set(Calendar.YEAR, year);
			c.set(Calendar.MONTH, month);
			c.set(Calendar.DAY_OF_MONTH, day);
			// Writes into the field tapped last, which setAnswer reads when the answer is saved.
			sDateAnswerView.setText(DateFormat.getDateInstance(DateFormat.LONG).format(c.getTime()));
		}
	}
}
