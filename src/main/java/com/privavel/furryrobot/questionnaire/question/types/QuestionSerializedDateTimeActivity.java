/*
 * Lets the user give any number of date-and-time answers to one question, as rows of paired date
 * and time fields that the menu adds and each row's button removes. On load, stored answers are
 * read into rows. On save, every old record is deleted inside a transaction and one new record is
 * built per row that has both fields filled; the transaction commits only when all records are
 * valid and saved. The fields open picker dialogs that reach the tapped field through two static
 * references, set just before each dialog is shown, and write back text in the same locale formats
 * that saving parses.
 */
package com.privavel.furryrobot.questionnaire.question.types;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TimePicker;
import android.widget.Toast;

import com.privavel.framework.activerecord.ActiveRecordBase;
import com.privavel.framework.helpers.ApplicationHelper;
import com.privavel.furryrobot.FurryRobot;
import com.privavel.furryrobot.R;
import com.privavel.furryrobot.models.Answer;
import com.privavel.furryrobot.questionnaire.question.QuestionActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class QuestionSerializedDateTimeActivity extends QuestionActivity implements View.OnClickListener {

    private LinearLayout mSerializedView;
    /**
     * Field the date picker writes into. It is static because the picker fragment is a static
     * nested class with no reference to this activity. onClick sets it before the dialog is shown,
     * so it points to the last date field tapped.
     */
    private static EditText sDateAnswerView;
    /**
     * Same role for the time picker dialog, set from onClick for the last time field tapped.
     */
    private static EditText sTimeAnswerView;

    /**
     * Records of this question: the stored ones after initializeAnswer, then the new unsaved ones
     * built by setAnswer, which saveAnswer and isAnswerValid walk.
     */
    private ActiveRecordBase[] mAnswers;


    @Override
    protected int getQuestionViewId() {
        return R.layout.activity_question_serialized;
    }

    @Override
    protected int getQuestionViewMenuId() { return R.menu.activity_question_serialized; }

    @Override
    protected void initializeView() {

        super.initializeView();

        mSerializedView = (LinearLayout) findViewById(R.id.answer_serialized);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = true;
        switch (item.getItemId()) {
            // Appends an empty row, which setAnswer ignores until both its fields are filled.
            case R.id.menu_plus:
                this.addSerializedItem();
                break;

            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }
    @Override
    protected void initializeAnswer() {
        this.mAnswers = Answer.findAllRecordsByAppointmentIdDeviceAndQuestionId(mAppointmentIdDevice, mQuestionId);
        for (int i = 0; i < this.mAnswers.length; i++) {
            // answer_date holds epoch milliseconds as text, and addSerializedItem turns it back
            // into the shown date and time.
            this.addSerializedItem(this.mAnswers[i].getAttribute("answer_date"));
        }
    }

    @Override
    protected void setAnswer() {

        // Every old record is deleted before new ones are built, so rows removed on screen leave
        // no record behind. The stored ones are read again, as a refused save rolls their delete
        // back.
        int serializedCount = this.mSerializedView.getChildCount();
        this.mAnswers = Answer.findAllRecordsByAppointmentIdDeviceAndQuestionId(mAppointmentIdDevice, mQuestionId);
        for (int i = 0; i < this.mAnswers.length; i++) {
            this.mAnswers[i].delete();
        }

        ArrayList<Answer> answers = new ArrayList<Answer>();

        for (int i = 0; i < serializedCount; i++) {

            LinearLayout linearLayout = (LinearLayout) this.mSerializedView.getChildAt(i);

            EditText editTextDate = (EditText) linearLayout.findViewById(R.id.answer_date);
            EditText editTextTime = (EditText) linearLayout.findViewById(R.id.answer_time);

            String answerDate = String.valueOf(editTextDate.getText());
            String answerTime = String.valueOf(editTextTime.getText());


            // A row missing either part is dropped, so it produces no record and is never
            // validated.
            if (ApplicationHelper.present(answerDate) && ApplicationHelper.present(answerTime)) {

                // A new record is built rather than an old one updated, since the old ones were
                // just deleted.
                this.mAnswer = Answer.initializeRecordByAppointmentIdDeviceAndQuestionId(this.mAppointmentIdDevice, this.mQuestionId);
                Long answerLong = null;
                try {
                    Calendar dateCalendar = Calendar.getInstance();
                    // Parses with the default locale's long date format, the same one the date
                    // picker and addSerializedItem write.
                    dateCalendar.setTime(SimpleDateFormat.getDateInstance(SimpleDateFormat.LONG).parse(answerDate));

                    Calendar timeCalendar = Calendar.getInstance();
                    timeCalendar.setTime(SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT).parse(answerTime));

                    // Only year, month and day come from the date text, and only hour and minute
                    // from the time text. For example, a time of 3:30 PM gives HOUR_OF_DAY 15 and
                    // MINUTE 30 on the parsed day, with seconds set to zero.
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.YEAR, dateCalendar.get(Calendar.YEAR));
                    calendar.set(Calendar.MONTH, dateCalendar.get(Calendar.MONTH));
                    calendar.set(Calendar.DAY_OF_MONTH, dateCalendar.get(Calendar.DAY_OF_MONTH));

                    calendar.set(Calendar.HOUR_OF_DAY, timeCalendar.get(Calendar.HOUR_OF_DAY));
                    calendar.set(Calendar.MINUTE, timeCalendar.get(Calendar.MINUTE));
                    calendar.set(Calendar.SECOND, 0);

                    answerLong = calendar.getTime().getTime();

                }
                catch (Exception e) {}
                // When either text fails to parse, answerLong is still null and the record is
                // added with a null answer_date, leaving the decision to isValid.
                this.mAnswer.setAttribute("answer_date", answerLong);
                this.mAnswer.setLatitudeIfNotSet();
                this.mAnswer.setLongitudeIfNotSet();
                this.mAnswer.setStartIfNotSet();
                this.mAnswer.setEndIfNotSet();
                answers.add(this.mAnswer);
            }
        }

        // Replaces the loaded records with the new ones, in row order.
        this.mAnswers = new ActiveRecordBase[answers.size()];
        for (int i = 0; i < answers.size(); i++) {
            this.mAnswers[i] = answers.get(i);
        }
    }

    @Override
    protected boolean saveAnswer() {

        // The transaction opens before setAnswer so its deletes commit or roll back together with
        // the new saves.
        FurryRobot.beginTransaction();

            boolean saved = true;

            this.setAnswer();
            if (this.isAnswerValid()) {

                for (int i = 0; i < this.mAnswers.length; i++) {
                    // Keeps saving the rest after a failure; a single false keeps the transaction
                    // from being marked successful.
                    if (!this.mAnswers[i].save()) saved = false;
                }

            }
            else {
                saved = false;
            }

            if (saved) {
                FurryRobot.setTransactionSuccessful();
            }

        FurryRobot.endTransaction();

        return saved;

    }

    @Override
    protected boolean isAnswerValid() {
        boolean valid = false;

        // With no row having both fields filled there are no records, which counts as invalid.
        if (this.mAnswers.length > 0) valid = true;

        // Every record is checked without stopping, so mAnswer ends on the last one and the
        // message below comes from that record. With no records, mAnswer keeps whatever it held
        // before.
        for (int i = 0; i < this.mAnswers.length; i++) {
            this.mAnswer = (Answer) this.mAnswers[i];
            if (!this.mAnswer.isValid()) {
                valid = false;
            }
        }

        if (!valid) {

            if (this.mAnswer != null && this.mAnswer.hasErrorMessage()) {
                Toast.makeText(this, this.mAnswer.getErrorMessage(), Toast.LENGTH_LONG).show();
            }
            else {
                Toast.makeText(this, this.getString(R.string.invalid), Toast.LENGTH_LONG).show();
            }

        }

        return valid;
    }

    private void addSerializedItem() {
        this.addSerializedItem(null);
    }

    private void addSerializedItem(String value) {

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(this.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent; the row is attached to the list only at the end of this method.
        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.serialized_date_time_list_item, null);

        EditText editTextDate = (EditText) linearLayout.findViewById(R.id.answer_date);
        EditText editTextTime = (EditText) linearLayout.findViewById(R.id.answer_time);

        editTextDate.setOnClickListener(this);
        editTextTime.setOnClickListener(this);

        // value is epoch milliseconds as text. Null or empty leaves both fields blank, and text
        // that is not a number shows the current date and time.
        if (ApplicationHelper.present(value)) {
            Date answer;
            try {
                answer = new Date(Long.parseLong(value));
            }
            catch (Exception e) {
                answer = new Date();
            }
            editTextDate.setText(SimpleDateFormat.getDateInstance(SimpleDateFormat.LONG).format(answer));
            editTextTime.setText(SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT).format(answer));
        }

        Button button = (Button) linearLayout.findViewById(R.id.remove);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The button's parent is its row and the row's parent is the list, so the whole
                // row leaves the list and stops counting in setAnswer.
                LinearLayout linearLayout = (LinearLayout) v.getParent().getParent();
                linearLayout.removeView((View) v.getParent());
            }
        });

        this.mSerializedView.addView(linearLayout);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.answer_date:

                // Must be set before the dialog is shown, since the fragment reads it in
                // onCreateDialog and again in onDateSet.
                QuestionSerializedDateTimeActivity.sDateAnswerView = (EditText) view;
                DialogFragment datePickerFragment = DatePickerFragment.newInstance();
                datePickerFragment.show(this.getSupportFragmentManager(), "datePicker");
                break;

            case R.id.answer_time:

                QuestionSerializedDateTimeActivity.sTimeAnswerView = (EditText) view;
                DialogFragment timePickerFragment = TimePickerFragment.newInstance();
                timePickerFragment.show(this.getSupportFragmentManager(), "timePicker");
                break;

        }
    }

    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        static DatePickerFragment newInstance() {
            return new DatePickerFragment();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // Starts at the current moment. An empty or unparsable field keeps that value, so the
            // picker opens on today.
            Calendar calendar = Calendar.getInstance();

            try {
                calendar.setTime(SimpleDateFormat.getDateInstance(SimpleDateFormat.LONG).parse(String.valueOf(QuestionSerializedDateTimeActivity.sDateAnswerView.getText())));
            }
            catch (Exception e) {}

            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {

            // month arrives zero-based from the picker, the same base Calendar.MONTH uses, so it
            // is set unchanged.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);

            // Written in the long date format so setAnswer and the next dialog can parse it back.
            QuestionSerializedDateTimeActivity.sDateAnswerView.setText(SimpleDateFormat.getDateInstance(SimpleDateFormat.LONG).format(calendar.getTime()));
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
                calendar.setTime(SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT).parse(String.valueOf(QuestionSerializedDateTimeActivity.sTimeAnswerView.getText())));
            }
            catch (Exception e) {}
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);

            // The clock shows 24 hours or AM/PM by the device setting, while the stored text still
            // uses the short time format.
            return new TimePickerDialog(getActivity(), this, hour, minute, DateFormat.is24HourFormat(getActivity()));
        }

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

            Calendar calendar = Calendar.getInstance();

            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calendar.set(Calendar.MINUTE, minute);

            // Only hour and minute matter here; the date part is today and is dropped when
            // setAnswer reads this text.
            QuestionSerializedDateTimeActivity.sTimeAnswerView.setText(SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT).format(calendar.getTime()));
        }
    }
}
