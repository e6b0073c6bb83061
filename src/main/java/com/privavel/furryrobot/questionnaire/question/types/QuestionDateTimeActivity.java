/*
 * Shows a date-and-time question with two fields, each of which opens its own picker dialog when
 * tapped. Both fields are filled from the single epoch-millisecond value in "answer_date": the
 * date part uses the LONG date format and the time part uses the SHORT time format. The pickers
 * write back into the fields using those same formats. On save, the two texts are parsed
 * separately and merged into one instant. The fields are static so that the static nested
 * fragments can reach them without an activity reference, and each picker both reads and writes
 * its own field.
 */
package com.privavel.furryrobot.questionnaire.question.types;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import com.privavel.furryrobot.R;
import com.privavel.furryrobot.questionnaire.question.QuestionActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class QuestionDateTimeActivity extends QuestionActivity implements View.OnClickListener {
	public static final int CAMERA_REQUEST = 54273;
	/**
	 * Date and time are edited in separate fields and are combined only in setAnswer.
	 */
	private static EditText sDateAnswerView;
	private static EditText sTimeAnswerView;

	@Override
	protected int getQuestionViewId() {
		return R.layout.activity_question_date_time;
	}

	@Override
	protected void initializeView() {
		super.initializeView();

		sDateAnswerView = (EditText) findViewById(R.id.answer_date);
		sDateAnswerView.setOnClickListener(this);

		sTimeAnswerView = (EditText) findViewById(R.id.answer_time);
		sTimeAnswerView.setOnClickListener(this);
	}

	@Override
	protected void initializeAnswer() {
		super.initializeAnswer();
                Date answer;
                try {
                    // A missing or non-numeric attribute falls back to now, and both fields are
                    // then filled from that one instant.
                    answer = new Date(Long.parseLong(mAnswer.getAttribute("answer_date")));
                } catch (Exception e) {
                    answer = new Date();
                }
                sDateAnswerView.setText(SimpleDateFormat.getDateInstance(java.text.DateFormat.LONG).format(answer));
		sTimeAnswerView.setText(SimpleDateFormat.getTimeInstance(java.text.DateFormat.SHORT).format(answer));
	}

	@Override
	protected void setAnswer() {
            Long answer = null;
            try {
                // Each field is parsed on its own: the date text yields year, month and day, the
                // time text yields hour and minute, and these are copied onto a calendar for now.
                // For example, a time field showing 2:30 PM gives HOUR_OF_DAY 14 and MINUTE 30.
                // Seconds are set to zero.
                java.util.Calendar date = Calendar.getInstance();
                date.setTime(SimpleDateFormat.getDateInstance(java.text.DateFormat.LONG).parse(String.valueOf(sDateAnswerView.getText())));
                java.util.Calendar time = Calendar.getInstance();
                time.setTime(SimpleDateFormat.getTimeInstance(java.text.DateFormat.SHORT).parse(String.valueOf(sTimeAnswerView.getText())));
                
                java.util.Calendar answerCalendar = Calendar.getInstance();
                answerCalendar.set(Calendar.YEAR, date.get(Calendar.YEAR));
                answerCalendar.set(Calendar.MONTH, date.get(Calendar.MONTH));
                answerCalendar.set(Calendar.DAY_OF_MONTH, date.get(Calendar.DAY_OF_MONTH));
                answerCalendar.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
                answerCalendar.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
                answerCalendar.set(Calendar.SECOND, 0);
                answer = answerCalendar.getTime().getTime();
            } catch (Exception e) {

            }
            // If either parse threw, answer is still null here and null is stored.
            mAnswer.setAttribute("answer_date", answer);
            super.setAnswer();
	}

	@Override
	protected boolean isAnswerValid() {
		boolean isAnswerValid = mAnswer.isValid();

		if (!isAnswerValid) {
			// On failure, the answer's own error message is shown if it has one, otherwise the
			// generic invalid text.
			if( mAnswer.hasErrorMessage() ){
				Toast.makeText(this, mAnswer.getErrorMessage(),
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this, getString(R.string.invalid),
						Toast.LENGTH_LONG).show();
			}
		}

		return isAnswerValid;
	}

	public void onClick(View view) {
		DialogFragment newFragment;
		// The tapped field's id decides which picker opens; each picker is shown under its own
		// tag.
		switch (view.getId()) {
			case R.id.answer_date:
				newFragment = DatePickerFragment.newInstance();
				newFragment.show(getSupportFragmentManager(), "datePicker");
				break;
			case R.id.answer_time:
				newFragment = TimePickerFragment.newInstance();
				newFragment.show(getSupportFragmentManager(), "timePicker");
				break;
		}
	}
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

         static DatePickerFragment newInstance() {
            return new DatePickerFragment();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            try {
                // Starts at the date currently shown, or at today if the text does not parse.
                c.setTime(SimpleDateFormat.getDateInstance(java.text.DateFormat.LONG).parse(String.valueOf(QuestionDateTimeActivity.sDateAnswerView.getText())));
            } catch (Exception e) {}
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        /**
         * The month is zero-based as in Calendar.MONTH; only the date part of c is shown, because
         * the LONG date format drops the time.
         */
        public void onDateSet(DatePicker view, int year, int month, int day) {
            final Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, year);
            c.set(Calendar.MONTH, month);
            c.set(Calendar.DAY_OF_MONTH, day);
            QuestionDateTimeActivity.sDateAnswerView.setText(
                    SimpleDateFormat.getDateInstance(java.text.DateFormat.LONG).format(c.getTime()));
        }
    }
  public static class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

        static TimePickerFragment newInstance() {
            return new TimePickerFragment();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar c = Calendar.getInstance();
            try {
                // Starts at the time currently shown, or at the current time if the text does not
                // parse; 24-hour mode follows the device setting.
                c.setTime(SimpleDateFormat.getTimeInstance(java.text.DateFormat.SHORT).parse(String.valueOf(QuestionDateTimeActivity.sTimeAnswerView.getText())));
            } catch (Exception e) {}
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);

            // Create a new instance of TimePickerDialog and return it
            return new TimePickerDialog(getActivity(), this, hour, minute,
                    DateFormat.is24HourFormat(getActivity()));
        }

        /**
         * Written back in SHORT time format, the same format setAnswer parses, so the chosen hour
         * and minute survive the round trip.
         */
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            final Calendar c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, hourOfDay);
            c.set(Calendar.MINUTE, minute);
            QuestionDateTimeActivity.sTimeAnswerView.setText(
                    SimpleDateFormat.getTimeInstance(java.text.DateFormat.SHORT).format(c.getTime()));
        }
    }

}
