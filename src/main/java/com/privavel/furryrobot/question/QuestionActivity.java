/*
 * Routes one questionnaire question to the screen that handles its type. onCreate reads the
 * appointment date, campaign, question and sale point from the launch extras. initializeElements
 * then loads the question, picks the activity class for its type and starts it with those four
 * extras unchanged. A picture question is routed only when the device has both a camera and an
 * image-capture handler. When no screen fits, a short toast explains why and this activity
 * finishes; when a screen is started, this activity stays open.
 */
package com.privavel.furryrobot.question;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.privavel.furryrobot.ApplicationFragmentActivity;
import com.privavel.furryrobot.FurryRobot;
import com.privavel.furryrobot.R;
import com.privavel.furryrobot.models.Campaign;
import com.privavel.furryrobot.models.Question;
import com.privavel.furryrobot.question.types.QuestionBarCodeActivity;
import com.privavel.furryrobot.question.types.QuestionCnpjActivity;
import com.privavel.furryrobot.question.types.QuestionDateActivity;
import com.privavel.furryrobot.question.types.QuestionDateTimeActivity;
import com.privavel.furryrobot.question.types.QuestionDecimalActivity;
import com.privavel.furryrobot.question.types.QuestionMultipleChoiceActivity;
import com.privavel.furryrobot.question.types.QuestionNumericActivity;
import com.privavel.furryrobot.question.types.QuestionPictureActivity;
import com.privavel.furryrobot.question.types.QuestionSerializedActivity;
import com.privavel.furryrobot.question.types.QuestionSingleChoiceActivity;
import com.privavel.furryrobot.question.types.QuestionStringActivity;
import com.privavel.furryrobot.question.types.QuestionTextActivity;
import com.privavel.furryrobot.question.types.QuestionTimeActivity;

import java.util.Date;

public class QuestionActivity extends ApplicationFragmentActivity {

	@Override
	public boolean isLocationRequired() {
		try {
			// The campaign lookup uses mCampaignId from the launch extras. Any exception from the
			// lookup, or from the call on its result, makes location not required.
			return Campaign.findRecordById(mCampaignId).isLocationRequired();
		}
		catch (Exception exception) {
			return false;
		}
	}

	private Date mAppointmentDate;
	private long mCampaignId, mQuestionId, mSalePointId;
	
	private Question mQuestion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_questionnaires);
		
		Intent intent = this.getIntent();
        
        // Missing extras fall back to epoch zero for the date and -1 for each id, and these values
        // are passed on as they are.
        mAppointmentDate = new Date(intent.getLongExtra("eAppointmentDate", 0));
        mCampaignId = intent.getLongExtra("eCampaignId", -1);
        mQuestionId = intent.getLongExtra("eQuestionId", -1);
        mSalePointId = intent.getLongExtra("eSalePointId", -1);
        
        initializeElements();
	}
	
	private void initializeElements() {
		// Loaded from mQuestionId; the type returned by getQuestionType picks the case below.
		mQuestion = Question.findRecordById(mQuestionId);

		Intent newIntent = null;
		String newIntentError = null;
		// Set only on the two failure paths, so starting a screen never finishes this activity.
		Boolean finish = false;
		
		switch (mQuestion.getQuestionType()) {
			case Question.SINGLE_CHOICE:
				newIntent = new Intent(this, QuestionSingleChoiceActivity.class);
				break;
			case Question.MULTIPLE_CHOICE:
				newIntent = new Intent(this, QuestionMultipleChoiceActivity.class);
				break;
			case Question.STRING:
				newIntent = new Intent(this, QuestionStringActivity.class);
				break;
			case Question.TEXT:
				newIntent = new Intent(this, QuestionTextActivity.class);
				break;
			case Question.CNPJ:
				newIntent = new Intent(this, QuestionCnpjActivity.class);
				break;
			case Question.NUMERIC:
				newIntent = new Intent(this, QuestionNumericActivity.class);
				break;
			case Question.DECIMAL:
				newIntent = new Intent(this, QuestionDecimalActivity.class);
				break;
			case Question.DATE:
				newIntent = new Intent(this, QuestionDateActivity.class);
				break;
			case Question.DATE_TIME:
				newIntent = new Intent(this, QuestionDateTimeActivity.class);
				break;
			case Question.TIME:
				newIntent = new Intent(this, QuestionTimeActivity.class);
				break;
			case Question.SERIALIZED:
				newIntent = new Intent(this, QuestionSerializedActivity.class);
				break;
			case Question.BARCODE:
				newIntent = new Intent(this, QuestionBarCodeActivity.class);
				break;
			// Needs both a handler for MediaStore.ACTION_IMAGE_CAPTURE and the camera system
			// feature. If either is missing, the device-specific message is set here instead.
			case Question.PICTURE:
				// Verifica se o Intent é suportado pelo Android.
				if (FurryRobot.isIntentAvailable(MediaStore.ACTION_IMAGE_CAPTURE) &&
					FurryRobot.isSystemFeatureAvailable(PackageManager.FEATURE_CAMERA)) {
					
					newIntent = new Intent(this, QuestionPictureActivity.class);
				}
				// Caso contrário, informar ao usuário que a câmera não é suportada no aparelho.
				else {
					newIntentError = "Este tipo de questão não é suportado pelo seu dispositivo.";
					finish = true;
				}
				break;
			default:
				break;
		}
		
		if (newIntent != null) {
			// The date is sent on as milliseconds, so an absent extra round-trips as 0: 0 becomes
			// new Date(0), whose getTime is 0 again.
			newIntent.putExtra("eAppointmentDate", mAppointmentDate.getTime());
			newIntent.putExtra("eCampaignId", mCampaignId);
			newIntent.putExtra("eQuestionId", mQuestionId);
			newIntent.putExtra("eSalePointId", mSalePointId);
			
			this.startActivityForResult(newIntent, APPLICATION_REQUEST);
		}
		else if (newIntentError == null) {
			newIntentError = "Este tipo de questão não é suportado pelo fluxo selecionado.";
			finish = true;
		}
		
		if (newIntentError != null) {
			Toast.makeText(this, newIntentError, Toast.LENGTH_SHORT).show();
		}
		
		// Finish comes after the toast is queued, so the message still appears as the user returns
		// to the previous screen.
		if (finish) {
			this.finish();
		}
	}

}
