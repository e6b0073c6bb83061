/*
 * Lets each appointment row answer with a time of day. Tapping the row's field opens
 * TimePickerFragment, which reads and writes the field through the static sAnswerTimeView, since
 * the fragment is a static class with no reference to the row. The field shows times in the
 * default locale's short format. scopedAnswer turns that text into today's date at the chosen hour
 * and minute, stored in answer_date as epoch milliseconds.
 */
package com.privavel.furryrobot.question.types;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TimePicker;

import com.privavel.furryrobot.R;
import com.privavel.furryrobot.models.Answer;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class QuestionTimeActivity extends QuestionActivity implements View.OnClickListener {
  // layout components
  protected static EditText sAnswerTimeView;

  @Override
  protected int getQuestionViewId() {
    return R.layout.activity_question_time;
  }

  @Override
  protected void initializeView() {
    super.initializeView();
  }

  @Override
  protected View personalizedView(View view, long appointmentId) {
    Answer answer = Answer.findOrInitializeRecordByAppointmentIdDeviceAndQuestionId(appointmentId, mQuestionId);
    sAnswerTimeView = (EditText) view.findViewById(R.id.answer_time);

    // A value of zero or less counts as unanswered and leaves the field as laid out.
    if (answer.getLongAttribute("answer_date") > 0) {
      Date date = new Date(answer.getLongAttribute("answer_date"));
      DateFormat timeFormat = SimpleDateFormat.getTimeInstance(DateFormat.SHORT);
      sAnswerTimeView.setText(timeFormat.format(date));
    }

    sAnswerTimeView.setOnClickListener(this);
    return view;
  }

  @Override
  protected Answer scopedAnswer(View view, long appointmentId) {
    sAnswerTimeView = (EditText) view.findViewById(R.id.answer_time);
    Answer answer = Answer.findOrInitializeRecordByAppointmentIdDeviceAndQuestionId(appointmentId, mQuestion.getId());

    // For example, a field whose text parses as 15:45 is stored as today at 15:45:00. Text that
    // doesn't parse leaves answer_date as it was found.
    try {
      Calendar dateCalendar = Calendar.getInstance();

      Calendar timeCalendar = Calendar.getInstance();
      timeCalendar.setTime(SimpleDateFormat.getTimeInstance(DateFormat.SHORT).parse(String.valueOf(sAnswerTimeView.getText())));

      Calendar calendar = Calendar.getInstance();
      // The date parts come from the current date, not from the parsed text, which only carries a
      // time.
      calendar.set(Calendar.YEAR, dateCalendar.get(Calendar.YEAR));
      calendar.set(Calendar.MONTH, dateCalendar.get(Calendar.MONTH));
      calendar.set(Calendar.DAY_OF_MONTH, dateCalendar.get(Calendar.DAY_OF_MONTH));

      calendar.set(Calendar.HOUR_OF_DAY, timeCalendar.get(Calendar.HOUR_OF_DAY));
      calendar.set(Calendar.MINUTE, timeCalendar.get(Calendar.MINUTE));
      calendar.set(Calendar.SECOND, 0);

      answer.setAttribute("answer_date", calendar.getTime().getTime());
    } catch (Exception exception) {
    }

    return answer;
  }

  public static class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
    static TimePickerFragment newInstance() {
      return new TimePickerFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
      // Default to the time in the field, or the current time if it can't be parsed
      final Calendar calendar = Calendar.getInstance();

      try {
        calendar.setTime(SimpleDateFormat.getTimeInstance(DateFormat.SHORT).parse(String.valueOf(sAnswerTimeView.getText())));
      } catch (Exception exception) {
      }

      int hour = calendar.get(Calendar.HOUR_OF_DAY);
      int minute = calendar.get(Calendar.MINUTE);

      // Create a new instance of TimePickerDialog and return it
      return new TimePickerDialog(getActivity(), this, hour, minute,
          android.text.format.DateFormat.is24HourFormat(getActivity()));
    }

    /**
     * Builds the display text from the chosen hour and minute on today's date, in the same short
     * format that scopedAnswer parses.
     */
    @Override
    public void onTimeSet(TimePicker view, int hour, int minute) {
      Calendar calendar = Calendar.getInstance();
      calendar.set(Calendar.HOUR_OF_DAY, hour);

      calendar.set(Calendar.MINUTE, minute);

      sAnswerTimeView.setText(SimpleDateFormat.getTimeInstance(DateFormat.SHORT).format(calendar.getTime()));
    }
  }

  /**
   * Repoints the shared field to the tapped one before the picker opens, so the picker reads and
   * writes that row.
   */
  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.answer_time:
        sAnswerTimeView = (EditText) view.findViewById(R.id.answer_time);

        DialogFragment newFragment = TimePickerFragment.newInstance();
        newFragment.show(getSupportFragmentManager(), "timePicker");
        break;
    }
  }
}
