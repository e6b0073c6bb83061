/*
 * Runs the questions of one questionnaire for an appointment, one screen per question. The visited
 * question ids are kept in a static stack whose top is the open question. NEXT_QUESTION asks the
 * current question for the next id and pushes it, and PREVIOUS_QUESTION pops back. Leaving either
 * end of the path finishes this screen with a questionnaire-level result for
 * QuestionnairesActivity. Each question opens the activity that matches its type, started for a
 * result with the extras QuestionActivity reads, and the stack is saved in the instance state and
 * restored when the screen is rebuilt.
 */
package com.privavel.furryrobot.questionnaire.question;

import android.content.Intent;
import android.os.Bundle;

import com.privavel.furryrobot.ApplicationFragmentActivity;
import com.privavel.furryrobot.models.Appointment;
import com.privavel.furryrobot.models.Campaign;
import com.privavel.furryrobot.models.Question;
import com.privavel.furryrobot.models.Questionnaire;
import com.privavel.furryrobot.questionnaire.QuestionnairesActivity;
import com.privavel.furryrobot.questionnaire.question.types.QuestionBarCodeActivity;
import com.privavel.furryrobot.questionnaire.question.types.QuestionCnpjActivity;
import com.privavel.furryrobot.questionnaire.question.types.QuestionDateActivity;
import com.privavel.furryrobot.questionnaire.question.types.QuestionDateTimeActivity;
import com.privavel.furryrobot.questionnaire.question.types.QuestionDecimalActivity;
import com.privavel.furryrobot.questionnaire.question.types.QuestionMultipleChoiceActivity;
import com.privavel.furryrobot.questionnaire.question.types.QuestionNumericActivity;
import com.privavel.furryrobot.questionnaire.question.types.QuestionPictureActivity;
import com.privavel.furryrobot.questionnaire.question.types.QuestionSerializedActivity;
import com.privavel.furryrobot.questionnaire.question.types.QuestionSerializedDateActivity;
import com.privavel.furryrobot.questionnaire.question.types.QuestionSerializedDateTimeActivity;
import com.privavel.furryrobot.questionnaire.question.types.QuestionSerializedPictureActivity;
import com.privavel.furryrobot.questionnaire.question.types.QuestionSingleChoiceActivity;
import com.privavel.furryrobot.questionnaire.question.types.QuestionStringActivity;
import com.privavel.furryrobot.questionnaire.question.types.QuestionTextActivity;
import com.privavel.furryrobot.questionnaire.question.types.QuestionTimeActivity;

import java.util.Stack;

public class QuestionsActivity extends ApplicationFragmentActivity {
	public static final int PREVIOUS_QUESTION = 72674;
	public static final int NEXT_QUESTION = 99798;

	/**
	 * Static path of visited question ids, with the first question at the bottom.
	 * sCurrentQuestionId matches its top, except while a NEXT_QUESTION result is being worked out.
	 */
	private static Stack<Long> sFlow;
	private static long sCurrentQuestionId;
	private static int sQuestionnaireIndex;

	private long mAppointmentIdDevice;
	private long mQuestionnaireId;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mAppointmentIdDevice = getIntent().getLongExtra("appointmentIdDevice", -1);
		System.out.println("Parte II" + mAppointmentIdDevice);

		try {
			// A missing or non-numeric id becomes -1, because Long.parseLong also throws
			// NumberFormatException for null.
			mQuestionnaireId = Long.parseLong(getIntent().getStringExtra("questionnaireId"));
		} catch (NumberFormatException exception) {
			mQuestionnaireId = -1;
		}

		sQuestionnaireIndex = getIntent().getIntExtra("questionnaireIndex", 0);

		// The appointment's location and start time are recorded, if not already set, when a
		// questionnaire begins, and saved at once.
		Appointment appointment = Appointment.findRecordByIdDevice(mAppointmentIdDevice);
		appointment.setLatitudeIfNotSet();
		appointment.setLongitudeIfNotSet();
		appointment.setStartIfNotSet();
		appointment.save();

		// A screen rebuilt while a question is open keeps the path taken to it.
		if (savedInstanceState == null) {
			openQuestions();
		} else {
			// lastElement throws on an empty stack, so the saved path must hold at least one id.
			// No question screen is started on this path.
			sFlow = (Stack<Long>) savedInstanceState.getSerializable("sFlow");
			sCurrentQuestionId = sFlow.lastElement();
		}
	}

	@Override protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the stack is saved. On restore, sCurrentQuestionId is taken from its top and
		// sQuestionnaireIndex is read again from the intent.
		outState.putSerializable("sFlow", sFlow);
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("Request Code:" + requestCode);
		System.out.println("Result Code:" + resultCode);
		switch (requestCode) {
		case APPLICATION_REQUEST:
			switch (resultCode) {
			case PREVIOUS_QUESTION:
				
				// Example: with path [5, 8, 12] and question 12 open, PREVIOUS_QUESTION pops 12
				// and reopens 8. With path [5], the pop empties the stack and this screen reports
				// PREVIOUS_QUESTIONNAIRE. The first emptiness check guards the pop itself.
				if (!sFlow.isEmpty()) {
					sFlow.pop();
				}

				if (!sFlow.isEmpty()) {
					sCurrentQuestionId = sFlow.lastElement();
					openQuestion(sCurrentQuestionId);
				} else {
					setResult(QuestionnairesActivity.PREVIOUS_QUESTIONNAIRE);
					finish();
				}
				break;
			case NEXT_QUESTION:
				Question next_question;
				try{
					 // The current question works out the next id for this appointment. Any
					 // exception during the lookup sets -1, which then goes through the same
					 // checks below as a returned id.
					 next_question = Question.findRecordById(sCurrentQuestionId);
					sCurrentQuestionId = next_question.nextQuestionIdByAppointmentIdDevice(mAppointmentIdDevice);
					System.out.println("O id que é a pro´xima:" + sCurrentQuestionId );
				}catch(Exception e){
					System.out.println("Entrei no catchesssssssssssssssssssss");
					sCurrentQuestionId = -1;
				}
				
				System.out.println("ID Corrente da Questão: " + sCurrentQuestionId);
				
				// A positive id is the next question, so it is pushed and opened. END_QUESTIONNAIRE ends the
				// whole survey and is passed up unchanged. Any other value ends only this
				// questionnaire. In both end cases the appointment end is set.
				if(sCurrentQuestionId > 0){
					sFlow.add(sCurrentQuestionId);
					openQuestion(sCurrentQuestionId);
				}else if(sCurrentQuestionId == Question.END_QUESTIONNAIRE){
					System.out.println("Entrei no elsif end_questionario");
					Appointment appointment = Appointment.findRecordByIdDevice(mAppointmentIdDevice);
					appointment.setEndIfNotSet(true);
					
					setResult(Question.END_QUESTIONNAIRE);
					finish();
				}else{
					System.out.println("Entrei no else");
					Appointment appointment = Appointment.findRecordByIdDevice(mAppointmentIdDevice);
					appointment.setEndIfNotSet(true);
					
					setResult(QuestionnairesActivity.NEXT_QUESTIONNAIRE);
					finish();
				}
				
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
			}
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	/**
	 * Replaces any earlier path with a new one that holds only the questionnaire's first question.
	 */
	public void openQuestions() {
		sFlow = new Stack<Long>();
		Questionnaire questionnaire = Questionnaire.findRecordById(mQuestionnaireId);
		sCurrentQuestionId = questionnaire.getFirstQuestionId();
		sFlow.add(sCurrentQuestionId);

		startQuestionnaires();
	}

	private void startQuestionnaires() {
		// Reads the bottom of the stack, which at this point is also its only element.
		sCurrentQuestionId = sFlow.firstElement();
		openQuestion(sCurrentQuestionId);
	}

	private void openQuestion(long questionId) {
		Intent intent = null;

		// The question is looked up again by id, and each question type maps to its own screen
		// class.
		switch (Question.findRecordById(questionId).getQuestionType()) {
		case Question.SINGLE_CHOICE:
			intent = new Intent(this, QuestionSingleChoiceActivity.class);
			break;
		case Question.MULTIPLE_CHOICE:
			intent = new Intent(this, QuestionMultipleChoiceActivity.class);
			break;
		case Question.STRING:
			intent = new Intent(this, QuestionStringActivity.class);
			break;
		case Question.TEXT:
			intent = new Intent(this, QuestionTextActivity.class);
			break;
		case Question.NUMERIC:
			intent = new Intent(this, QuestionNumericActivity.class);
			break;
		case Question.DECIMAL:
			intent = new Intent(this, QuestionDecimalActivity.class);
			break;
		case Question.DATE:
			intent = new Intent(this, QuestionDateActivity.class);
			break;
		case Question.DATE_TIME:
			intent = new Intent(this, QuestionDateTimeActivity.class);
			break;
		case Question.PICTURE:
			intent = new Intent(this, QuestionPictureActivity.class);
			break;
		case Question.SERIALIZED:
			intent = new Intent(this, QuestionSerializedActivity.class);
			break;
		case Question.SERIALIZED_PICTURE:
			intent = new Intent(this, QuestionSerializedPictureActivity.class);
			break;
		case Question.SERIALIZED_DATE:
			intent = new Intent(this, QuestionSerializedDateActivity.class);
			break;
		case Question.SERIALIZED_DATE_TIME:
			intent = new Intent(this, QuestionSerializedDateTimeActivity.class);
			break;
		case Question.TIME:
			intent = new Intent(this, QuestionTimeActivity.class);
			break;
		case Question.BARCODE:
			intent = new Intent(this, QuestionBarCodeActivity.class);
			break;
		case Question.CNPJ:
			intent = new Intent(this, QuestionCnpjActivity.class);
			break;
		default:
			break;
		}

		// These extras are what QuestionActivity.onCreate reads. questionnaireIndex is passed
		// through unchanged and shown there one-based.
		intent.putExtra("appointmentIdDevice", mAppointmentIdDevice);
		intent.putExtra("questionId", questionId);
		intent.putExtra("questionnaireIndex", sQuestionnaireIndex);
		startActivityForResult(intent, APPLICATION_REQUEST);
	}
	
	@Override
	public boolean isLocationRequired() {
		// Any exception in the appointment or campaign lookup is swallowed, and the answer stays
		// false.
		boolean req = false;
		try{
			Appointment appointment = Appointment.findRecordByIdDevice(mAppointmentIdDevice);
			
			Campaign campaign = Campaign.findRecordById(appointment.getCampaignId());
			
			req = campaign.isLocationRequired();
		}catch(Exception e){
		
		}
		return req;
	}
}
