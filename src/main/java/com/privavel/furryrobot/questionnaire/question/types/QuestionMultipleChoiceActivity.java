/*
 * Shows a question with one checkbox per alternative, where alternatives that take a number or
 * text also get an input that is shown only while their box is checked. Each checkbox's view id is
 * its alternative's id, and the extra inputs are kept under the same id. This id is how loading,
 * saving and toggling map views back to Alternative records. Unlike the single-answer screens, the
 * answer here is an array of Answer records, one per checked box. saveAnswer wraps the
 * delete-and-rebuild in setAnswer, the validation and every save in one database transaction.
 */
package com.privavel.furryrobot.questionnaire.question.types;

import android.util.SparseArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.privavel.framework.activerecord.ActiveRecordBase;
import com.privavel.furryrobot.FurryRobot;
import com.privavel.furryrobot.R;
import com.privavel.furryrobot.models.Alternative;
import com.privavel.furryrobot.models.Answer;
import com.privavel.furryrobot.questionnaire.question.QuestionActivity;

import java.util.ArrayList;

public class QuestionMultipleChoiceActivity extends QuestionActivity implements
		CompoundButton.OnCheckedChangeListener {
	private ActiveRecordBase[] mAlternatives;
	/**
	 * Holds one Answer per checked alternative: read from storage in initializeAnswer, rebuilt in
	 * setAnswer.
	 */
	private ActiveRecordBase[] mAnswers;
	private LinearLayout mAlternativesView;
	/**
	 * Maps an alternative id, which is also its checkbox's id, to its extra input; only
	 * alternatives taking a number or text have an entry.
	 */
	private SparseArray<View> mAlternativesExtras;

	@Override
	protected int getQuestionViewId() {
		return R.layout.activity_question_multiple_choice;
	}

	@Override
	protected void initializeView() {
		super.initializeView();

		mAlternativesExtras = new SparseArray<View>();
		mAlternatives = mQuestion.getAlternatives();
		mAlternativesView = (LinearLayout) findViewById(R.id.answer_options);

		for (int i = 0; i < mAlternatives.length; i++) {
			Alternative alternative = (Alternative) mAlternatives[i];
			CheckBox checkBox = (CheckBox) FurryRobot.getLayoutInflater(this)
					.inflate(R.layout.item_multiple_choice, null);
			// The checkbox id is set to the alternative id so later steps can look the record up
			// from the view.
			checkBox.setId(alternative.getIdAsInteger());
			checkBox.setText(alternative.getAttribute("response"));
			checkBox.setOnCheckedChangeListener(this);
			mAlternativesView.addView(checkBox);

			// A number alternative gets a numeric input and a text alternative gets a string
			// input, each hidden until its box is checked.
			if (alternative.isOptionWithNumber()) {
				View answerView = FurryRobot.getLayoutInflater(this).inflate(R.layout.item_numeric, null);
				answerView.setVisibility(View.GONE);
                
				mAlternativesExtras.put(checkBox.getId(), answerView);
			} else if (alternative.isOptionWithText()) {
				View answerView = FurryRobot.getLayoutInflater(this).inflate(R.layout.item_string, null);
				answerView.setVisibility(View.GONE);

				mAlternativesExtras.put(checkBox.getId(), answerView);
			}
                        
                        // The extra is added right after its checkbox, so the layout mixes boxes
                        // and inputs; the later loops skip non-CheckBox children for this reason.
                        if (mAlternativesExtras.get(checkBox.getId()) != null) {
				mAlternativesView.addView(mAlternativesExtras.get(alternative.getIdAsInteger()));
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Shows or hides an alternative's extra input as its box is toggled; boxes without an
		// extra are left alone.
		if (mAlternativesExtras.get(buttonView.getId()) != null) {
			if (isChecked) {
				mAlternativesExtras.get(buttonView.getId()).setVisibility(
						View.VISIBLE);
			} else {
				mAlternativesExtras.get(buttonView.getId()).setVisibility(
						View.GONE);
			}
		}
	}

	@Override
	protected void initializeAnswer() {
		// Loads every stored Answer for this appointment and question instead of calling the base
		// method.
		mAnswers = Answer.findAllRecordsByAppointmentIdDeviceAndQuestionId(
				mAppointmentIdDevice, mQuestionId);

		int alternativesCount = mAlternativesView.getChildCount();

		for (int i = 0; i < alternativesCount; i++) {
			for (int j = 0; j < mAnswers.length; j++) {
				// For each checkbox, every stored answer is compared by alternative id, with a
				// record lookup per pair, so 4 boxes and 2 answers cost 8 lookups. A match checks
				// the box and refills its extra from answer_numeric or answer_string, depending on
				// the alternative's kind.
				if (mAlternativesView.getChildAt(i) instanceof CheckBox) {
					Alternative alternative = Alternative.findRecordById(mAnswers[j]
							.getAttribute("alternative_id"));
					CheckBox checkBox = (CheckBox) mAlternativesView
							.getChildAt(i);

					if (String.valueOf(checkBox.getId())
							.equalsIgnoreCase(
                                                                        alternative.getStringId())) {
						checkBox.setChecked(true);

						if (alternative.isOptionWithValue()
								&& mAlternativesExtras.get(alternative
										.getIntId()) != null) {
							EditText answerText = (EditText) mAlternativesExtras
									.get(alternative.getIntId());

							if (alternative.isOptionWithNumber()) {
								answerText.setText(mAnswers[j]
										.getAttribute("answer_numeric"));
							} else if (alternative.isOptionWithText()) {
								answerText.setText(mAnswers[j]
										.getAttribute("answer_string"));
							}
						}
					}
				}
			}
		}
	}

	@Override
	protected void setAnswer() {
		int alternativesCount = mAlternativesView.getChildCount();

		int i = 0;

		// Existing records are deleted first and rebuilt from the checked boxes, so unchecked
		// alternatives leave no record. They are read again, as a refused save rolls their delete
		// back.
		mAnswers = Answer.findAllRecordsByAppointmentIdDeviceAndQuestionId(mAppointmentIdDevice, mQuestionId);
		for (i = 0; i < mAnswers.length; i++) {
			mAnswers[i].delete();
		}

		// Collect the ids of the checked boxes
		ArrayList<Integer> alternativesChecked = new ArrayList<Integer>();
		for (i = 0; i < alternativesCount; i++) {
			if (mAlternativesView.getChildAt(i) instanceof CheckBox) {
				CheckBox checkBox = (CheckBox) mAlternativesView.getChildAt(i);

				if( checkBox.isChecked()) {
					alternativesChecked.add(checkBox.getId());
				}
			}
		}
		// Sized to the number of checked boxes; with none checked the array is empty, which
		// isAnswerValid rejects.
		mAnswers = new ActiveRecordBase[alternativesChecked.size()];

		for (i = 0; i < alternativesChecked.size(); i++) {
			// The checked box's id is the alternative id, so the record is found directly.
			Alternative alternative = Alternative.findRecordById(alternativesChecked.get(i));
                        
                        // initializeRecordByAppointmentIdDeviceAndQuestionId creates a new Answer
                        // for this appointment and question; the remaining attributes are set here
                        // and the answer is kept in the array to be saved later
                        mAnswer = Answer.initializeRecordByAppointmentIdDeviceAndQuestionId(
					mAppointmentIdDevice, mQuestionId);
			mAnswer.setAttribute("alternative_id", alternative.getId());
                        mAnswer.setLatitudeIfNotSet();
                        mAnswer.setLongitudeIfNotSet();

			if (alternative.isOptionWithValue()
					&& mAlternativesExtras.get(alternative.getIntId()) != null) {
				// The extra's current text is copied into the attribute that matches the
				// alternative's kind.
				EditText answerText = (EditText) mAlternativesExtras
						.get(alternative.getIntId());

				if (alternative.isOptionWithNumber()) {
					mAnswer.setAttribute("answer_numeric",
							String.valueOf(answerText.getText()));
				} else if (alternative.isOptionWithText()) {
					mAnswer.setAttribute("answer_string",
							String.valueOf(answerText.getText()));
				}
			}

                        mAnswer.setStartIfNotSet();
                        mAnswer.setEndIfNotSet();

			mAnswers[i] = mAnswer;
		}
	}

	@Override
	protected boolean saveAnswer() {
		// setAnswer runs inside the transaction, so its deletes share the outcome of the saves.
		boolean success = true;
                FurryRobot.beginTransaction();

		setAnswer();

		if (isAnswerValid()) {
			int i = 0;
			for (i = 0; i < mAnswers.length; i++) {
				if (!mAnswers[i].save()) {
					success = false;
				}
			}
		} else {
			success = false;
		}
                
                // The transaction is marked successful only when validation passed and every save
                // returned true; a single failed save leaves it unmarked.
                if (success) {
                    FurryRobot.setTransactionSuccessful();
                }
                
                FurryRobot.endTransaction();

		return success;
	}

	@Override
	protected boolean isAnswerValid() {
		boolean isAnswerValid;

		// Valid only when at least one alternative is checked and every built answer is valid.
		if (mAnswers.length > 0)
			isAnswerValid = true;
		else
			isAnswerValid = false;

		for (int i = 0; i < mAnswers.length; i++) {
			// mAnswer is left on the last answer in the array, and that answer's error message, if
			// any, is the one shown.
			mAnswer = (Answer) mAnswers[i];
			if (!mAnswer.isValid())
				isAnswerValid = false;
		}

		if (!isAnswerValid) {
			if ( mAnswer != null && mAnswer.hasErrorMessage()) {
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
