/*
 * Shows a numeric question whose field text is passed through
 * ApplicationHelper.formattedNumberFromString on every edit, when the stored value is loaded, and
 * again before it is saved to "answer_numeric". A TextWatcher rewrites the text in place while the
 * user types, guarding against the events its own rewrite would raise.
 */
package com.privavel.furryrobot.questionnaire.question.types;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import com.privavel.framework.helpers.ApplicationHelper;
import com.privavel.furryrobot.R;
import com.privavel.furryrobot.questionnaire.question.QuestionActivity;

public class QuestionDecimalActivity extends QuestionActivity {
	protected EditText mAnswerView;

	protected int getQuestionViewId() {
		return R.layout.activity_question_decimal;
	}

	@Override
	protected void initializeView() {
		super.initializeView();

		mAnswerView = (EditText) findViewById(R.id.answer);
                
                mAnswerView.addTextChangedListener(new TextWatcher() {
                    // Holds the last text the watcher itself wrote; an event whose text equals it
                    // came from that write and is ignored.
                    private String current = "";
                    
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if(!s.toString().equals(current)){
                            // The watcher detaches before setText and reattaches after, because
                            // setText would otherwise fire onTextChanged again and recurse; the
                            // cursor is then moved to the end of the reformatted text so typing
                            // continues there.
                            mAnswerView.removeTextChangedListener(this);
                            
                            String formatted = ApplicationHelper.formattedNumberFromString(s.toString());
                            
                            current = formatted;
                            mAnswerView.setText(formatted);
                            mAnswerView.setSelection(formatted.length());
                            
                            mAnswerView.addTextChangedListener(this);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {}
                });
	}

	@Override
	protected void initializeAnswer() {
		super.initializeAnswer();
		// The stored value goes through the same formatting as typed input, so the field looks the
		// same whether it was loaded or edited.
		mAnswerView.setText(ApplicationHelper.formattedNumberFromString(mAnswer.getAttribute("answer_numeric")));
	}

	@Override
	protected void setAnswer() {
            // Formatted once more on save, so the stored value has the same form as the one
            // displayed.
            mAnswer.setAttribute("answer_numeric", ApplicationHelper.formattedNumberFromString( mAnswerView.getText().toString() ) );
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
