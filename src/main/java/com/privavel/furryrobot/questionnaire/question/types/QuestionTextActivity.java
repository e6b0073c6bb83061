/*
 * Binds a free-text question screen to its answer. The typed text is read from and written to the
 * answer's "answer_text" attribute. When the answer is invalid, a long toast shows the answer's
 * own error message, or the generic invalid string if it has none.
 */
package com.privavel.furryrobot.questionnaire.question.types;

import android.widget.EditText;
import android.widget.Toast;

import com.privavel.furryrobot.R;
import com.privavel.furryrobot.questionnaire.question.QuestionActivity;

public class QuestionTextActivity extends QuestionActivity {
	private EditText mAnswerView;
	

	@Override
	protected int getQuestionViewId() {
		return R.layout.activity_question_text;
	}

	@Override
	protected void initializeView() {
		super.initializeView();
		mAnswerView = (EditText) findViewById(R.id.answer);
	}

	@Override	
	protected void initializeAnswer() {
		super.initializeAnswer();
		
		mAnswerView.setText(mAnswer.getAttribute("answer_text"));
	}

	@Override
	protected void setAnswer() {
		// The text is stored before calling super, so the attribute is already updated when the
		// superclass version runs.
		mAnswer.setAttribute("answer_text", mAnswerView.getText());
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
}
