/*
 * Shows a date question in which tapping the field opens a date picker, and the chosen date is
 * written into the field as a locale-dependent long date string. The answer is kept in
 * "answer_date" as epoch milliseconds. Loading formats those milliseconds into text, and saving
 * parses the text back with the same DateFormat.LONG format. The field text is therefore the only
 * carrier of the chosen date between the picker and the save. The field is held in a static so
 * that the static nested fragment can read and write it.
 */
package com.privavel.furryrobot.questionnaire.question.types;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import com.privavel.furryrobot.R;
import com.privavel.furryrobot.questionnaire.question.QuestionActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class QuestionDateActivity extends QuestionActivity implements View.OnClickListener {
	public static final int CAMERA_REQUEST = 54273;
	/**
	 * Static so DatePickerFragment, which has no reference to the activity instance, can reach it;
	 * it points at the field of the activity that last ran initializeView.
	 */
	private static EditText sDateAnswerView;

	@Override
	protected int getQuestionViewId() {
		return R.layout.activity_question_date;
	}

	@Override
	protected void initializeView() {
		super.initializeView();

		sDateAnswerView = (EditText) findViewById(R.id.answer);
		sDateAnswerView.setOnClickListener(this);
	}

	@Override
	protected void initializeAnswer() {
		super.initializeAnswer();
                // When the attribute is missing or not a number, the field shows today's date
                // instead.
                Date answer;
                try {
                    answer = new Date(Long.parseLong(mAnswer.getAttribute("answer_date")));
                } catch (Exception e) {
                    answer = new Date();
                }
		sDateAnswerView.setText(SimpleDateFormat.getDateInstance(DateFormat.LONG).format(answer));
	}

	@Override
	protected void setAnswer() {
            Long answer = null;
            try {
                // Parsing must use the same LONG format as the display; if the text cannot be
                // parsed, answer stays null and null is stored.
                answer = SimpleDateFormat.getDateInstance(DateFormat.LONG).parse(String.valueOf(sDateAnswerView.getText())).getTime();
            } catch (Exception e) {

            }
            mAnswer.setAttribute("answer_date", answer);
            super.setAnswer();
	}

	@Override
	protected boolean isAnswerValid() {
		boolean isAnswerValid = mAnswer.isValid();

		if (!isAnswerValid) {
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
		// Only taps on the answer field open the picker; the "datePicker" tag names the dialog in
		// the fragment manager.
		switch (view.getId()) {
			case R.id.answer:
				DialogFragment newFragment = QuestionDateActivity.DatePickerFragment.newInstance();
				newFragment.show(getSupportFragmentManager(), "datePicker");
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
                // Starts the picker at the date currently shown; if the text does not parse, the
                // calendar keeps the current date.
                c.setTime(SimpleDateFormat.getDateInstance(DateFormat.LONG).parse(String.valueOf(QuestionDateActivity.sDateAnswerView.getText())));
            } catch (Exception e) {}
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        /**
         * The month arrives zero-based, the same convention as Calendar.MONTH, so it is set
         * unchanged; the time of day stays that of the moment of selection, but the LONG date
         * format does not show it.
         */
        public void onDateSet(DatePicker view, int year, int month, int day) {
            final Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, year);
            c.set(Calendar.MONTH, month);
            c.set(Calendar.DAY_OF_MONTH, day);
            QuestionDateActivity.sDateAnswerView.setText(
                    SimpleDateFormat.getDateInstance(DateFormat.LONG).format(c.getTime()));
        }
    }
}
