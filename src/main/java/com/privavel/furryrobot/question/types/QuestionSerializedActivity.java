/*
 * Lets each appointment row hold a list of free-text entries, with one answer record per entry.
 * personalizedView shows the row's add button and inflates one item per stored answer_string. The
 * add button appends an empty item, and each item's remove button drops that item. saveAnswer
 * deletes every stored answer of each row and saves one new record per item whose text
 * ApplicationHelper.present accepts. All of this runs in one transaction, which is marked
 * successful only when every save succeeds.
 */
package com.privavel.furryrobot.question.types;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.privavel.framework.activerecord.ActiveRecordBase;
import com.privavel.framework.helpers.ApplicationHelper;
import com.privavel.furryrobot.FurryRobot;
import com.privavel.furryrobot.R;
import com.privavel.furryrobot.models.Answer;

import java.util.ArrayList;

public class QuestionSerializedActivity extends QuestionActivity implements View.OnClickListener {
    /**
     * Item container of the row touched most recently; each method looks it up again from its own
     * row before using it.
     */
    private LinearLayout mAnswersView;

    @Override
    protected int getQuestionViewId() {
        return R.layout.activity_question_serialized;
    }

    @Override
    protected void initializeView() {
        super.initializeView();
    }

    /**
     * Inflates one item per stored answer, in the order the lookup returns them.
     */
    private void initializeAnswer(View view, long appointmentId) {
        mAnswersView = (LinearLayout) view.findViewById(R.id.answer_serialized);

        ActiveRecordBase[] answers = Answer.findAllRecordsByAppointmentIdDeviceAndQuestionId(appointmentId, mQuestionId);

        for (int i = 0; i < answers.length; i++) {
            addSerializedItem(view, appointmentId, answers[i].getAttribute("answer_string"));
        }
    }

    @Override
    protected View personalizedView(View view, long appointmentId) {
        mAnswersView = (LinearLayout) view.findViewById(R.id.answer_serialized);
        view.findViewById(R.id.add).setVisibility(View.VISIBLE);
        view.findViewById(R.id.add).setOnClickListener(this);

        initializeAnswer(view, appointmentId);

        return view;
    }

    @Override
    protected Answer scopedAnswer(View view, long appointmentId) {
        return Answer.findOrInitializeRecordByAppointmentIdDeviceAndQuestionId(appointmentId, mQuestionId);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add:
                // Walks three levels up from the add button to the question row, whose id is the
                // appointment id.
                View questionView = (View) view.getParent().getParent().getParent();
                addSerializedItem(questionView, questionView.getId());
                break;
        }

    }

    /**
     * Builds one unsaved answer per item, keeping item order; an item whose text present() rejects
     * is skipped.
     */
    protected ActiveRecordBase[] scopedAnswers(View view, long appointmentId) {
        mAnswersView = (LinearLayout) view.findViewById(R.id.answer_serialized);

        ArrayList<Answer> answersArray = new ArrayList<Answer>();
        int alternativesCount = mAnswersView.getChildCount();

        for (int i = 0; i < alternativesCount; i++) {
            EditText editText = (EditText) mAnswersView.getChildAt(i).findViewById(R.id.answer);
            String answerString = String.valueOf(editText.getText());

            if (ApplicationHelper.present(answerString)) {
                Answer answer = scopedAnswer(view, appointmentId);
                answer.setAttribute("answer_string", answerString);
                answersArray.add(answer);
            }
        }

        return answersArray.toArray(new Answer[0]);
    }

    /**
     * Invalid answers are skipped. A failed save leaves only the current row's loop, and the
     * result stays false, so the transaction is never marked successful.
     */
    @Override
    protected boolean saveAnswer() {
        FurryRobot.beginTransaction();

        boolean saveResult = true;

        for (int i = 0; i < mQuestionsLayout.getChildCount(); i++) {
            View view = mQuestionsLayout.getChildAt(i);
            long appointmentId = view.getId();
            // Category separators (-1) hold no answers.
            if (appointmentId <= 0) continue;

            ActiveRecordBase[] answers = Answer.findAllRecordsByAppointmentIdDeviceAndQuestionId(appointmentId, mQuestionId);

            // delete old answers
            for (int j = 0; j < answers.length; j++) {
                answers[j].delete();
            }

            // Collected after the deletes, so each row's new records replace what was stored
            // instead of adding to it.
            answers = scopedAnswers(view, appointmentId);

            for (int j = 0; j < answers.length; j++) {
                Answer answer = (Answer) answers[j];

                if (answer.isValid()) {
                    answer.setLatitudeIfNotSet();
                    answer.setLongitudeIfNotSet();

                    if (!answer.save()) {
                        saveResult = false;
                        break;
                    }
                }
            }

        }

        if (saveResult) {
            FurryRobot.setTransactionSuccessful();
        }
        FurryRobot.endTransaction();

        return saveResult;
    }

    /**
     * Adds an empty item, as the add button does.
     */
    private void addSerializedItem(View view, long appointmentId) {
        addSerializedItem(view, appointmentId, null);
    }

    /**
     * Inflates an item with no parent and appends it to the row's container. value fills the field
     * only when present() accepts it, so null leaves the field empty.
     */
    private void addSerializedItem(View view, long appointmentId, String value) {
        mAnswersView = (LinearLayout) view.findViewById(R.id.answer_serialized);
        LayoutInflater inflater = FurryRobot.getLayoutInflater(this);
        LinearLayout serializedItem = (LinearLayout) inflater.inflate(R.layout.serialized_list_item, null);

        if (ApplicationHelper.present(value)) {
            EditText editText = (EditText) serializedItem.findViewById(R.id.answer);
            editText.setText(value);
        }

        serializedItem.findViewById(R.id.remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The remove button's parent is the item and its grandparent is the container, so
                // only that item is removed; nothing is deleted from storage until the next save.
                LinearLayout questionLayout = (LinearLayout) view.getParent().getParent();
                questionLayout.removeView((View) view.getParent());
            }
        });

        mAnswersView.addView(serializedItem);
    }

}
