/*
 * Rows hold a date field and a time field that together store one instant, in epoch milliseconds,
 * in answer_date. The date is shown in the default-style date format and the time in SHORT style,
 * and scopedAnswer parses both and merges them. Tapping either field makes it the shared static
 * target, sAnswerDateView or sAnswerTimeView, and opens the matching static picker fragment. That
 * fragment reads its start value from the field and writes the chosen value back as text.
 */
package com.privavel.furryrobot.question.types;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.privavel.furryrobot.R;
import com.privavel.furryrobot.models.Answer;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class QuestionDateTimeActivity extends QuestionActivity implements View.OnClickListener {
	/**
	 * These are static so the static picker fragments can reach the field of the row that was
	 * tapped. Each row build, save pass or tap reassigns them.
	 */
	protected static EditText sAnswerDateView;
	protected static EditText sAnswerTimeView;

	@Override
	protected int getQuestionViewId() {
		return R.layout.activity_question_date_time;
	}

	@Override
	protected void initializeView() {
		super.initializeView();
	}
	
	@Override
	protected View personalizedView(View view, long appointmentId) {
		Answer answer = Answer.findOrInitializeRecordByAppointmentIdDeviceAndQuestionId(appointmentId, mQuestionId);
		
		sAnswerDateView = (EditText) view.findViewById(R.id.answer_date);
		sAnswerTimeView = (EditText) view.findViewById(R.id.answer_time);
		
		// Both fields are filled from the same stored instant; a value of 0 or below leaves both
		// empty.
		if (answer.getLongAttribute("answer_date") > 0) {
			Date date = new Date(answer.getLongAttribute("answer_date"));
			sAnswerDateView.setText(DateFormat.getDateInstance().format(date));
			sAnswerTimeView.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(date));
		}
		
		sAnswerDateView.setOnClickListener(this);
		sAnswerTimeView.setOnClickListener(this);

		return view;
	}
	
	@Override
	protected Answer scopedAnswer(View view, long appointmentId) {
		sAnswerDateView = (EditText) view.findViewById(R.id.answer_date);
		sAnswerTimeView = (EditText) view.findViewById(R.id.answer_time);
		
		Answer answer = Answer.findOrInitializeRecordByAppointmentIdDeviceAndQuestionId(appointmentId, mQuestion.getId());
		
		// A date text that does not parse skips the whole block and leaves answer_date as loaded,
		// whatever the time field holds.
		try {
		
			Calendar calendarDate = Calendar.getInstance();
			calendarDate.setTime(SimpleDateFormat.getDateInstance().parse(String.valueOf(sAnswerDateView.getText())));
			
			Calendar calendarTime = Calendar.getInstance();
			// A SHORT time parse carries no useful date, so only its hour and minute are used
			// below. An empty time field counts as midnight, so the chosen date is still kept.
			calendarTime.clear();
			try {
				calendarTime.setTime(SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT).parse(String.valueOf(sAnswerTimeView.getText())));
			} catch (Exception e) {}
			
			// The date parts come from the date field, and the hour and minute from the time
			// field, with seconds set to zero. For example, day 5 of month index 2 with a time of
			// 14:30 gives 14:30:00 on that day.
			Calendar calendar = Calendar.getInstance();
			
			calendar.set(Calendar.YEAR, calendarDate.get(Calendar.YEAR));
			calendar.set(Calendar.MONTH, calendarDate.get(Calendar.MONTH));
			calendar.set(Calendar.DAY_OF_MONTH, calendarDate.get(Calendar.DAY_OF_MONTH));
			calendar.set(Calendar.HOUR_OF_DAY, calendarTime.get(Calendar.HOUR_OF_DAY));
			calendar.set(Calendar.MINUTE, calendarTime.get(Calendar.MINUTE));
			calendar.set(Calendar.SECOND, 0);

			answer.setAttribute("answer_date", calendar.getTime().getTime());
		} catch (Exception e) {}
		
		return answer;
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		
		case R.id.answer_date:
			// findViewById on the tapped view returns that view itself, since its own id matches.
			sAnswerDateView = (EditText) view.findViewById(R.id.answer_date);
			
			DialogFragment datePickerFragment = DatePickerFragment.newInstance();
			datePickerFragment.show(getSupportFragmentManager(), "datePicker");
			
			break;
			
		case R.id.answer_time:
			sAnswerTimeView = (EditText) view.findViewById(R.id.answer_time);
			
			DialogFragment timePickerFragment = TimePickerFragment.newInstance();
			timePickerFragment.show(getSupportFragmentManager(), "timePicker");
			
			break;
		}
	}
	
	public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
		
		static DatePickerFragment newInstance() {
			return new DatePickerFragment();
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			final Calendar calendar = Calendar.getInstance();

			// The dialog opens at the field's date, or at today when the text does not parse.
			try {
				Date date = DateFormat.getDateInstance().parse(String.valueOf(sAnswerDateView.getText()));
				calendar.setTime(date);
			} catch (Exception e) {}
			
			int year  = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day   = calendar.get(Calendar.DAY_OF_MONTH);

			return new DatePickerDialog(getActivity(), this, year, month, day);
		}
		
		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// Keeps the current time of day and replaces the date; the date format shows only the
			// day, so the time field is unaffected.
			final Calendar calendar = Calendar.getInstance();

			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, month);
			calendar.set(Calendar.DAY_OF_MONTH, day);
			
			sAnswerDateView.setText(DateFormat.getDateInstance().format(calendar.getTime()));
		}
	}
	
	public static class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
		
		static TimePickerFragment newInstance() {
			return new TimePickerFragment();
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			final Calendar calendar = Calendar.getInstance();

			try {
				// Only hour and minute are read from the parsed time; unparsable text, such as an
				// empty field, opens the dialog at the current time.
				Date date = DateFormat.getTimeInstance(DateFormat.SHORT).parse(String.valueOf(sAnswerTimeView.getText()));
				calendar.setTime(date);
			} catch (Exception e) {}
			
			int hour  = calendar.get(Calendar.HOUR_OF_DAY);
			int minute = calendar.get(Calendar.MINUTE);
			
			// The dialog uses 24-hour mode when the device settings ask for it.
			return new TimePickerDialog(getActivity(),
					this, hour, minute,
					android.text.format.DateFormat.is24HourFormat(getActivity()));
		}
		
		@Override
		public void onTimeSet(TimePicker view, int hour, int minute) {
			// Hour and minute replace those of the current moment; the SHORT time format shows
			// only these, so the date part never reaches the field.
			final Calendar calendar = Calendar.getInstance();

			calendar.set(Calendar.HOUR_OF_DAY, hour);
			calendar.set(Calendar.MINUTE, minute);

			sAnswerTimeView.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(calendar.getTime()));
		}
	}
}
