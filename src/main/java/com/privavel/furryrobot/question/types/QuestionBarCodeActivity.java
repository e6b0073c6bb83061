/*
 * Rows use a text layout whose answer field is loaded from and written back to the answer's
 * answer_text attribute. personalizedView fills each row as it is built, and scopedAnswer reads it
 * back at save time.
 */
package com.privavel.furryrobot.question.types;

import android.view.View;
import android.widget.EditText;

import com.privavel.furryrobot.R;
import com.privavel.furryrobot.models.Answer;

public class QuestionBarCodeActivity extends QuestionActivity {
	/**
	 * Reassigned for each row, so it holds the field of whichever row was handled last.
	 */
	protected EditText mAnswerView;

	@Override
	protected int getQuestionViewId() {
		return R.layout.activity_question_text;
	}

	@Override
	protected void initializeView() {
		System.out.println("Olha como estou no barcode: " + mQuestionId);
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
		mAnswerView.setText(answer.getAttribute("answer_text"));		
	}
	
	@Override
	protected Answer scopedAnswer(View view, long appointmentId) {
		mAnswerView = (EditText) view.findViewById(R.id.answer);
		
		Answer answer = Answer.findOrInitializeRecordByAppointmentIdDeviceAndQuestionId(appointmentId, mQuestion.getId());
		answer.setAttribute("answer_text", mAnswerView.getText());
		
		return answer;
	}
}
