/*
 * Rows show a date field stored as epoch milliseconds in answer_date and shown in the default
 * locale's LONG date format. Tapping a field opens a DatePickerFragment. That nested class is
 * static, so the activity and the dialog share the target field through the static sAnswerView,
 * which onClick points at the tapped row before showing the dialog. scopedAnswer parses the
 * displayed text back with the same format.
 */
package com.privavel.furryrobot.question.types;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import com.privavel.furryrobot.R;
import com.privavel.furryrobot.models.Answer;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class QuestionDateActivity extends QuestionActivity implements View.OnClickListener {
	protected static EditText sAnswerView;

	@Override
	protected int getQuestionViewId() {
		return R.layout.activity_question_date;
	}

	@Override
	protected void initializeView() {
		super.initializeView();
	}
	
	@Override
	protected View personalizedView(View view, long appointmentId) {
		Answer answer = Answer.findOrInitializeRecordByAppointmentIdDeviceAndQuestionId(appointmentId, mQuestionId);
		
		sAnswerView = (EditText) view.findViewById(R.id.answer);
		
		// A stored value of 0 or below leaves the field empty.
		if (answer.getLongAttribute("answer_date") > 0) {
			sAnswerView.setText(DateFormat.getDateInstance(DateFormat.LONG).format(new Date(answer.getLongAttribute("answer_date"))));
		}
		
		sAnswerView.setOnClickListener(this);

		return view;
	}
	
	@Override
	protected Answer scopedAnswer(View view, long appointmentId) {
		sAnswerView = (EditText) view.findViewById(R.id.answer);
		
		Answer answer = Answer.findOrInitializeRecordByAppointmentIdDeviceAndQuestionId(appointmentId, mQuestion.getId());
		
		// Text that does not parse, such as an empty field, leaves answer_date as it was loaded.
		try {
			Date date = DateFormat.getDateInstance(DateFormat.LONG).parse(String.valueOf(sAnswerView.getText()));
			
			answer.setAttribute("answer_date", date.getTime());
		} catch (Exception e) {}
		
		return answer;
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		
		case R.id.answer:
			sAnswerView = (EditText) view;
			
			DialogFragment datePickerFragment = DatePickerFragment.newInstance();
			datePickerFragment.show(getSupportFragmentManager(), "datePicker");
			
			break;
		}
	}
	
	public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
		
		static DatePickerFragment newInstance() {
			return new DatePickerFragment();
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// The dialog opens at the field's date, or at today when the text does not parse.
			final Calendar calendar = Calendar.getInstance();

			try {
				Date date = DateFormat.getDateInstance(DateFormat.LONG).parse(String.valueOf(sAnswerView.getText()));
				calendar.setTime(date);
			} catch (Exception e) {}
			
			int year  = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day   = calendar.get(Calendar.DAY_OF_MONTH);

			return new DatePickerDialog(getActivity(), this, year, month, day);
		}
		
		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// Starts from the current moment and replaces only the date; the LONG format drops the
			// time, so only the chosen day reaches the field. Month indexes are 0-based in both
			// the dialog and Calendar, so they pass through unchanged.
			final Calendar calendar = Calendar.getInstance();

			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, month);
			calendar.set(Calendar.DAY_OF_MONTH, day);
			
			sAnswerView.setText(DateFormat.getDateInstance(DateFormat.LONG).format(calendar.getTime()));
		}
	}
}
