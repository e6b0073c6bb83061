/*
 * Shows and stores a one-field text answer for each appointment row: initializeAnswer fills the
 * field from the stored answer_string, and scopedAnswer writes the field's current text back into
 * the same record without saving it.
 */
package com.privavel.furryrobot.question.types;

import android.view.View;
import android.widget.EditText;

import com.privavel.furryrobot.R;
import com.privavel.furryrobot.models.Answer;

public class QuestionStringActivity extends QuestionActivity {
  // layout components
  protected EditText mAnswerView;

  @Override
  protected int getQuestionViewId() {
    return R.layout.activity_question_string;
  }

  @Override
  protected void initializeView() {
    super.initializeView();
  }

  @Override
  protected View personalizedView(View view, long appointmentId) {
    initializeAnswer(view, appointmentId);
    return view;
  }

  private void initializeAnswer(View view, long appointmentId) {
    Answer answer = Answer.findOrInitializeRecordByAppointmentIdDeviceAndQuestionId(appointmentId, mQuestionId);

    mAnswerView = (EditText) view.findViewById(R.id.answer);
    mAnswerView.setText(answer.getAttribute("answer_string"));
  }

  /**
   * The row's field is looked up again instead of using mAnswerView, because that field only holds
   * the last row built.
   */
  @Override
  protected Answer scopedAnswer(View view, long appointmentId) {
    mAnswerView = (EditText) view.findViewById(R.id.answer);
    Answer answer = Answer.findOrInitializeRecordByAppointmentIdDeviceAndQuestionId(appointmentId, mQuestion.getId());
    answer.setAttribute("answer_string", mAnswerView.getText());
    return answer;
  }
}
