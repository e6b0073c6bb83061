/*
 * Shows a question answered with a number typed through the fixed mask "##.###.###/####-##", kept
 * in the answer's "answer_string" attribute. The watcher returned by Mask.insert is attached to
 * the field once, when the view is built.
 */
package com.privavel.furryrobot.questionnaire.question.types;

import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import com.privavel.framework.masks.Mask;
import com.privavel.furryrobot.R;
import com.privavel.furryrobot.questionnaire.question.QuestionActivity;

public class QuestionCnpjActivity extends QuestionActivity {
	private EditText mAnswerView;
	private TextWatcher cnpjMask;

	protected int getQuestionViewId() {
		return R.layout.activity_question_cnpj;
	}

	@Override
	protected void initializeView() {
		super.initializeView();

		mAnswerView = (EditText) findViewById(R.id.answer);
		cnpjMask = Mask.insert("##.###.###/####-##", mAnswerView);
		mAnswerView.addTextChangedListener(cnpjMask);
	}

	@Override
	protected void initializeAnswer() {
		super.initializeAnswer();
		
		// If reading the stored attribute throws, the field starts empty instead of failing the
		// screen.
		try {
			mAnswerView.setText(mAnswer.getAttribute("answer_string"));
		}catch( Exception e ){
			mAnswerView.setText("");
		}
		
	}

	@Override
	protected void setAnswer() {
		// Stores the field text as shown, so whatever the mask inserted is kept with it.
		mAnswer.setAttribute("answer_string", mAnswerView.getText());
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
