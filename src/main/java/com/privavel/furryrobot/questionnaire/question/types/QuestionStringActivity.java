/*
 * Answers a question with free text typed into one field, kept in the answer record's
 * answer_string attribute.
 */
package com.privavel.furryrobot.questionnaire.question.types;

import android.widget.EditText;
import android.widget.Toast;

import com.privavel.furryrobot.R;
import com.privavel.furryrobot.questionnaire.question.QuestionActivity;

public class QuestionStringActivity extends QuestionActivity {

    private EditText mAnswerView;

    @Override
    protected int getQuestionViewId() {
        return R.layout.activity_question_string;
    }

    @Override
    protected void initializeView() {

        super.initializeView();

        this.mAnswerView = (EditText) findViewById(R.id.answer);
    }

    @Override
    protected void initializeAnswer() {

        // Called first because the next line reads mAnswer.
        super.initializeAnswer();

        this.mAnswerView.setText(this.mAnswer.getAttribute("answer_string"));
    }

    @Override
    protected void setAnswer() {
        this.mAnswer.setAttribute("answer_string", this.mAnswerView.getText());
        super.setAnswer();
    }

    @Override
    protected boolean isAnswerValid() {
        // An invalid record shows its own error message if it has one, otherwise the generic
        // invalid text.
        boolean valid = this.mAnswer.isValid();

        if (!valid) {

            if (this.mAnswer.hasErrorMessage()) {
                Toast.makeText(this, this.mAnswer.getErrorMessage(), Toast.LENGTH_LONG).show();
            }
            else {
                Toast.makeText(this, this.getString(R.string.invalid), Toast.LENGTH_LONG).show();
            }

        }

        return valid;
    }
}
