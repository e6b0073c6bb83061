/*
 * Rows hold a text field shaped by the pattern ##.###.###/####-##, with the value kept in the
 * answer_string attribute. Each row gets its own mask watcher when it is built, and scopedAnswer
 * copies the displayed, masked text back into the answer.
 */
package com.privavel.furryrobot.question.types;

import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.privavel.framework.masks.Mask;
import com.privavel.furryrobot.R;
import com.privavel.furryrobot.models.Answer;

public class QuestionCnpjActivity extends QuestionActivity {
	private TextWatcher cnpjMask;
	protected EditText mAnswerView;

	@Override
	protected int getQuestionViewId() {
		return R.layout.activity_question_cnpj;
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
		
		// The watcher is added before the stored value is set, so the loaded text also passes
		// through the mask.
		cnpjMask = Mask.insert("##.###.###/####-##", mAnswerView);
		mAnswerView.addTextChangedListener(cnpjMask);
		
		// If reading the stored value throws, the field starts empty.
		try {
			mAnswerView.setText(answer.getAttribute("answer_string"));
		} catch (Exception e) {
			mAnswerView.setText("");
		}
	}
	
	@Override
	protected Answer scopedAnswer(View view, long appointmentId) {
		mAnswerView = (EditText) view.findViewById(R.id.answer);
		
		// The row's mask was added when the row was built.
		Answer answer = Answer.findOrInitializeRecordByAppointmentIdDeviceAndQuestionId(appointmentId, mQuestion.getId());
		answer.setAttribute("answer_string", mAnswerView.getText());
		
		return answer;
	}
}
