/*
 * Shows a single-choice question as a radio group in each appointment row, with one button per
 * alternative whose button id is the alternative id. The checked id is stored as the row's
 * alternative_id.
 */
package com.privavel.furryrobot.question.types;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.privavel.framework.activerecord.ActiveRecordBase;
import com.privavel.furryrobot.R;
import com.privavel.furryrobot.models.Alternative;
import com.privavel.furryrobot.models.Answer;

public class QuestionSingleChoiceActivity extends QuestionActivity {
  private ActiveRecordBase[] mAlternatives;
  private RadioGroup mAlternativesView;

  @Override
  protected int getQuestionViewId() {
    return R.layout.activity_question_single_choice;
  }

  @Override
  protected void initializeView() {
    super.initializeView();
    mAlternatives = mQuestion.getAlternatives();
  }

  @Override
  protected View personalizedView(View view, long appointmentId) {
    mAlternativesView = (RadioGroup) view.findViewById(R.id.answer_choice);

    for (int i = 0; i < mAlternatives.length; i++) {
      Alternative alt = (Alternative) mAlternatives[i];

      RadioButton radio = new RadioButton(this);
      // Using the alternative id as the view id lets check() and getCheckedRadioButtonId work
      // directly in alternative ids.
      radio.setId(alt.getIdAsInteger());
      radio.setText(alt.getAttribute("response"));
      radio.setTextSize(14);

      mAlternativesView.addView(radio);
    }

    initializeAnswer(view, appointmentId);

    return view;
  }

  @Override
  protected Answer scopedAnswer(View view, long appointmentId) {
    mAlternativesView = (RadioGroup) view.findViewById(R.id.answer_choice);

    Answer answer = Answer.findOrInitializeRecordByAppointmentIdDeviceAndQuestionId(appointmentId, mQuestion.getId());
    // With nothing checked, the group reports -1, and that value is stored as it is.
    answer.setAttribute("alternative_id", mAlternativesView.getCheckedRadioButtonId());

    return answer;
  }

  /**
   * Selects the stored alternative. A missing or non-numeric alternative_id makes parseInt throw;
   * the exception is swallowed and nothing is checked.
   */
  private void initializeAnswer(View view, long appointmentId) {
    Answer answer = Answer.findOrInitializeRecordByAppointmentIdDeviceAndQuestionId(appointmentId, mQuestionId);
    mAlternativesView = (RadioGroup) view.findViewById(R.id.answer_choice);
    
    try {
      mAlternativesView.check(Integer.parseInt(answer.getAttribute("alternative_id")));
    } catch (Exception exception) {

    }
  }
}
