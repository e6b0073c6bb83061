/*
 * Shows a numeric question whose field text is stored unchanged in the answer's "answer_numeric"
 * attribute. The field is loaded after the base class's load step and saved before its save step.
 */
package com.privavel.furryrobot.questionnaire.question.types;

import android.widget.EditText;
import android.widget.Toast;

import com.privavel.furryrobot.R;
import com.privavel.furryrobot.questionnaire.question.QuestionActivity;

public class QuestionNumericActivity extends QuestionActivity {
	protected EditText mAnswerView;

	@Override
	protected int getQuestionViewId() {
		return R.layout.activity_question_numeric;
	}

	@Override
	protected void initializeView() {
		super.initializeView();
		mAnswerView = (EditText) findViewById(R.id.answer);
	}

	@Override
	protected void initializeAnswer() {
		super.initializeAnswer();
		mAnswerView.setText(mAnswer.getAttribute("answer_numeric"));
	}

	@Override
	protected void setAnswer() {
		// Stores the raw field text; unlike the decimal screen, no formatting is applied.
		mAnswer.setAttribute("answer_numeric", mAnswerView.getText());
		super.setAnswer();
	}

	@Override
	protected boolean isAnswerValid() {
		boolean isAnswerValid = mAnswer.isValid();

		// On failure, the answer's own error message is shown if it has one, otherwise the generic
		// invalid text.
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
}
