/*
 * Shows and stores a numeric answer for each appointment row: personalizedView fills the row's
 * field from the stored answer_numeric, and scopedAnswer copies the field's text back into that
 * record.
 */
package com.privavel.furryrobot.question.types;

import android.view.View;
import android.widget.EditText;

import com.privavel.furryrobot.R;
import com.privavel.furryrobot.models.Answer;

public class QuestionNumericActivity extends QuestionActivity {
  // layout components
  protected EditText mAnswerView;

  @Override
  protected int getQuestionViewId() {
    return R.layout.activity_question_numeric;
  }

  @Override
  protected void initializeView() {
    super.initializeView();
  }

  @Override
  protected View personalizedView(View view, long appointmentId) {
    Answer answer = Answer.findOrInitializeRecordByAppointmentIdDeviceAndQuestionId(appointmentId, mQuestionId);
    mAnswerView = (EditText) view.findViewById(R.id.answer);
    mAnswerView.setText(answer.getAttribute("answer_numeric"));

    return view;
  }

  /**
   * Returns the row's existing or newly initialized answer with answer_numeric set from the
   * field's current text; the record is not saved here.
   */
  @Override
  protected Answer scopedAnswer(View view, long appointmentId) {
    mAnswerView = (EditText) view.findViewById(R.id.answer);
    Answer answer = Answer.findOrInitializeRecordByAppointmentIdDeviceAndQuestionId(appointmentId, mQuestion.getId());
    answer.setAttribute("answer_numeric", mAnswerView.getText());
    return answer;
  }
}
