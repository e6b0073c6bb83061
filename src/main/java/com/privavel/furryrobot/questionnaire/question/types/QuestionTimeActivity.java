/*
 * Handles a time-of-day question. The answer is stored in the "answer_date" attribute as epoch
 * milliseconds and shown in an EditText in the locale's short time format. Tapping the field opens
 * a TimePickerFragment, whose dialog starts from the field's current text and writes the chosen
 * time back into it. The field is held in a static so the static nested fragment can reach it,
 * which means initializeView must run before the picker is shown. On save, the shown hour and
 * minute are joined to today's date, or null is stored when the text cannot be parsed.
 */
package com.privavel.furryrobot.questionnaire.question.types;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import com.privavel.furryrobot.R;
import com.privavel.furryrobot.questionnaire.question.QuestionActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class QuestionTimeActivity extends QuestionActivity implements View.OnClickListener {
	public final static int CAMERA_REQUEST = 54273;

	/**
	 * Shared with TimePickerFragment, which has no reference to the activity's fields other than
	 * through this static.
	 */
	private static EditText sTimeAnswerView;

	@Override
	protected int getQuestionViewId() {
		return R.layout.activity_question_time;
	}

	@Override
	protected void initializeView() {
		super.initializeView();
		
		sTimeAnswerView = (EditText) findViewById(R.id.answer_time);
		sTimeAnswerView.setOnClickListener(this);
	}

	@Override	
	protected void initializeAnswer() {
		super.initializeAnswer();
		// Defaults to now, so a missing or unparsable attribute shows the current time. Any
		// exception from parsing is swallowed.
		Date date = new Date();
		
		try {
			date = new Date(Long.parseLong(mAnswer.getAttribute("answer_date")));
		} catch (Exception e) {
		}
		
		sTimeAnswerView.setText(SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT).format(date));
	}
	
	@Override
	protected void setAnswer() {
		// Stays null if any step below throws, and that null is then stored as the attribute.
		Long date = null;
		
		try {
			Calendar currentDate = Calendar.getInstance();
			Calendar currentTime = Calendar.getInstance();
			
			// Parsing a short time string yields a date on the epoch day, so only its hour and
			// minute are used. For example, in a US locale "2:30 PM" gives HOUR_OF_DAY 14 and
			// MINUTE 30.
			currentTime.setTime(SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT).parse(String.valueOf(sTimeAnswerView.getText())));

			Calendar datetime = Calendar.getInstance();
			// Year, month and day come from the current date, so the stored instant always lands
			// on the day of saving.
			datetime.set(Calendar.YEAR, currentDate.get(Calendar.YEAR));
			datetime.set(Calendar.MONTH, currentDate.get(Calendar.MONTH));
			datetime.set(Calendar.DAY_OF_MONTH, currentDate.get(Calendar.DAY_OF_MONTH));
			datetime.set(Calendar.HOUR_OF_DAY, currentTime.get(Calendar.HOUR_OF_DAY));
			datetime.set(Calendar.MINUTE, currentTime.get(Calendar.MINUTE));
			// The short format carries no seconds, so seconds are set to zero.
			datetime.set(Calendar.SECOND, 0);
			
			date = datetime.getTime().getTime();
		} catch(Exception e) {
		}

		mAnswer.setAttribute("answer_date", date);
		
		super.setAnswer();
	}

	@Override
	protected boolean isAnswerValid() {
		boolean result = mAnswer.isValid();
		
		if (!result) {
			if (mAnswer.hasErrorMessage()) {
				Toast.makeText(this, mAnswer.getErrorMessage(), Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this, getString(R.string.invalid), Toast.LENGTH_LONG).show();
			}
		}
		
		return result;
	}
	
	@Override
	public void onClick(View v) {
		DialogFragment newFragment;
		
		// Only the time field is handled; clicks from any other view do nothing.
		switch(v.getId()) {
			case R.id.answer_time:
				newFragment = TimePickerFragment.newInstance();
				newFragment.show(getSupportFragmentManager(), "timePicker");
		break;
		}
	}
	
	public static class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

	    static TimePickerFragment newInstance() {
	        return new TimePickerFragment();
	    }

	    @Override
	    public Dialog onCreateDialog(Bundle savedInstanceState) {
	        Calendar calendar = Calendar.getInstance();
	       
	        try {
	        	// If the field text cannot be parsed, the picker falls back to the current hour
	        	// and minute.
	        	calendar.setTime(SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT).parse(String.valueOf(sTimeAnswerView.getText())));
	        } catch (Exception e) {
	        }
	        
	        int hour = calendar.get(Calendar.HOUR_OF_DAY);
	        int minute = calendar.get(Calendar.MINUTE);

	        // The picker follows the device's 12- or 24-hour setting.
	        return new TimePickerDialog(getActivity(), this, hour, minute, DateFormat.is24HourFormat(getActivity()));
	    }

	    @Override
	    public void onTimeSet(TimePicker view, int hour, int minute) {
	        // Only the hour and minute matter here, because the short time format drops the date
	        // part when the text is written back.
	        Calendar calendar = Calendar.getInstance();
	        
	        calendar.set(Calendar.HOUR_OF_DAY, hour);
	        calendar.set(Calendar.MINUTE, minute);

	        sTimeAnswerView.setText(SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT).format(calendar.getTime()));
	    }
	}
}
