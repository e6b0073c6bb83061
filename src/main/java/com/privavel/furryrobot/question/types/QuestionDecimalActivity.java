/*
 * Rows hold a numeric text field whose text is reformatted by
 * ApplicationHelper.formattedNumberFromString on every change. scopedAnswer stores the formatted
 * text in answer_numeric.
 */
package com.privavel.furryrobot.question.types;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.privavel.framework.helpers.ApplicationHelper;
import com.privavel.furryrobot.R;
import com.privavel.furryrobot.models.Answer;

public class QuestionDecimalActivity extends QuestionActivity {
	protected EditText mAnswerView;

	@Override
	protected int getQuestionViewId() {
		return R.layout.activity_question_decimal;
	}

	@Override
	protected void initializeView() {
		super.initializeView();
	}
	
	@Override
	protected View personalizedView(View view, long appointmentId) {
		Answer answer = Answer.findOrInitializeRecordByAppointmentIdDeviceAndQuestionId(appointmentId, mQuestionId);
		
		// Each row's watcher keeps its own field.
		final EditText mAnswerView = (EditText) view.findViewById(R.id.answer);
		
		// The watcher detaches itself before setText so its own change does not re-enter it. It
		// records the new text in current so a later callback with that same text is ignored, and
		// it moves the cursor to the end.
		mAnswerView.addTextChangedListener(new TextWatcher() {
			private String current = "";

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!s.toString().equals(current)) {
					mAnswerView.removeTextChangedListener(this);

					String newValue = ApplicationHelper.formattedNumberFromString(s.toString());

			    	current = newValue;
					mAnswerView.setText(newValue);
					mAnswerView.setSelection(newValue.length());

					mAnswerView.addTextChangedListener(this);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		});		
		
		// The stored value is formatted before display, and the watcher, already attached, sees it
		// as well. If either step throws, the field starts empty.
		try {
			mAnswerView.setText(ApplicationHelper.formattedNumberFromString(answer.getAttribute("answer_numeric")));
		} catch (Exception e) {
			mAnswerView.setText("");
		}

		return view;
	}
	
	@Override
	protected Answer scopedAnswer(View view, long appointmentId) {
		mAnswerView = (EditText) view.findViewById(R.id.answer);
		
		Answer answer = Answer.findOrInitializeRecordByAppointmentIdDeviceAndQuestionId(appointmentId, mQuestion.getId());
		// The field text is formatted once more before it is stored, using the same helper as the
		// watcher.
		answer.setAttribute("answer_numeric", ApplicationHelper.formattedNumberFromString(mAnswerView.getText().toString()));
		
		return answer;
	}
}
