/*
 * Renders a multiple-choice question as one checkbox per alternative in every appointment row, and
 * stores one answer record per checked box. personalizedView builds the boxes and then ticks the
 * ones that match stored answers. saveAnswer runs inside one transaction: it deletes each row's
 * stored answers and saves what scopedAnswers collects from the ticked boxes. Each checkbox's id
 * is also its alternative id, which is how loading and saving match boxes to answers.
 */
package com.privavel.furryrobot.question.types;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.privavel.framework.activerecord.ActiveRecordBase;
import com.privavel.furryrobot.FurryRobot;
import com.privavel.furryrobot.R;
import com.privavel.furryrobot.models.Alternative;
import com.privavel.furryrobot.models.Answer;

import java.util.ArrayList;

public class QuestionMultipleChoiceActivity extends QuestionActivity {
  /**
   * Alternatives of the current question, loaded in initializeView and reused to build the boxes
   * of every row.
   */
  private ActiveRecordBase[] mAlternatives;
  private LinearLayout mAlternativesView;

  @Override
  protected int getQuestionViewId() {
    return R.layout.activity_question_multiple_choice;
  }

  @Override
  protected void initializeView() {
    super.initializeView();

    mAlternatives = mQuestion.getAlternatives();
  }

  /**
   * Ticks each box whose id, as text, equals a stored answer's alternative_id. For example, a box
   * built for alternative 7 has id 7 and is ticked when an answer holds "7". Boxes with no
   * matching answer stay as built.
   */
  private void initializeAnswer(View view, long appointmentId) {
    mAlternativesView = (LinearLayout) view.findViewById(R.id.answer_options);

    ActiveRecordBase[] answers = Answer.findAllRecordsByAppointmentIdDeviceAndQuestionId(appointmentId, mQuestionId);
    int alternativesCount = mAlternativesView.getChildCount();

    for (int i = 0; i < alternativesCount; i++) {
      for (int j = 0; j < answers.length; j++) {
        CheckBox checkBox = (CheckBox) mAlternativesView.getChildAt(i);
        if (String.valueOf(checkBox.getId()).equalsIgnoreCase(answers[j].getAttribute("alternative_id"))) {
          checkBox.setChecked(true);
        }
      }
    }

  }

  @Override
  protected View personalizedView(View view, long appointmentId) {
    mAlternativesView = (LinearLayout) view.findViewById(R.id.answer_options);

    for (int i = 0; i < mAlternatives.length; i++) {
      Alternative alternative = (Alternative) mAlternatives[i];

      CheckBox checkBox = new CheckBox(this);
      checkBox.setId(alternative.getIdAsInteger());
      checkBox.setText(alternative.getAttribute("response"));
      checkBox.setTextSize(14);

      mAlternativesView.addView(checkBox);
    }

    // Runs only after the boxes exist, since it matches answers against the container's children.
    initializeAnswer(view, appointmentId);

    return view;
  }

  @Override
  protected Answer scopedAnswer(View view, long appointmentId) {
    return Answer.findOrInitializeRecordByAppointmentIdDeviceAndQuestionId(appointmentId, mQuestionId);
  }

  /**
   * Returns one unsaved answer per ticked box, in box order, with alternative_id set from the box
   * id; if no box is ticked it returns an empty array.
   */
  protected ActiveRecordBase[] scopedAnswers(View view, long appointmentId) {
    mAlternativesView = (LinearLayout) view.findViewById(R.id.answer_options);

    ArrayList<Answer> answersArray = new ArrayList<Answer>();
    int alternativesCount = mAlternativesView.getChildCount();

    for (int i = 0; i < alternativesCount; i++) {
      CheckBox checkBox = (CheckBox) mAlternativesView.getChildAt(i);
      if (checkBox.isChecked()) {
        Answer answer = scopedAnswer(view, appointmentId);
        answer.setAttribute("alternative_id", checkBox.getId());
        answersArray.add(answer);
      }
    }

    return answersArray.toArray(new Answer[0]);
  }

  /**
   * Returns false if any answer fails to save; the transaction is then never marked successful
   * before endTransaction.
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

      // Stored answers are deleted first, so each checked box gets its own record and unchecked
      // ones keep none; the deletes are committed only together with the saves.
      ActiveRecordBase[] answers = Answer.findAllRecordsByAppointmentIdDeviceAndQuestionId(appointmentId, mQuestionId);
      for (int j = 0; j < answers.length; j++) {
        answers[j].delete();
      }

      answers = scopedAnswers(view, appointmentId);

      for (int j = 0; j < answers.length; j++) {
        Answer answer = (Answer) answers[j];
        
        // Answers that fail isValid are skipped and do not affect the result.
        if (answer.isValid()) {
          answer.setLatitudeIfNotSet();
          answer.setLongitudeIfNotSet();

          if (!answer.save()) {
            saveResult = false;
            // Leaves only this row's loop; later rows are still processed, but the result stays
            // false.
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
}
