/*
 * Base screen for answering one question of an appointment. onCreate reads the appointment,
 * question and questionnaire position from the intent, builds the title and finds or initializes
 * the stored Answer. Subclasses supply the layout and menu through the overridable getters, the
 * validity check, and any extra fields in setAnswer. Saving from the menu runs setAnswer, the
 * check and the write in one transaction and, on success, returns NEXT_QUESTION to
 * QuestionsActivity; back returns PREVIOUS_QUESTION. The info item opens the first file of the
 * question's FAQ directory as an image through a media scanner connection.
 */
package com.privavel.furryrobot.questionnaire.question;

import android.annotation.TargetApi;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.privavel.furryrobot.ApplicationFragmentActivity;
import com.privavel.furryrobot.FurryRobot;
import com.privavel.furryrobot.R;
import com.privavel.furryrobot.models.Answer;
import com.privavel.furryrobot.models.Appointment;
import com.privavel.furryrobot.models.Campaign;
import com.privavel.furryrobot.models.Question;

import java.io.File;
import java.util.Date;

public abstract class QuestionActivity extends ApplicationFragmentActivity implements MediaScannerConnection.MediaScannerConnectionClient {
	/**
	 * Static answer state and view references, shared by every question screen in the process
	 * rather than owned by one instance.
	 */
	protected static int sAnswerChoice;
	protected static String sAnswerString;
	protected static Date sAnswerDateTime;

	protected static RadioGroup sChoiceView;
	protected static EditText sDateView;
	protected static View sDateTimeView;
	protected static EditText sTimeView;
	protected static ImageView sImageView;
	protected static TextView sNoPictureTextView;
	protected static LinearLayout sMultipleView;
	protected static LinearLayout sSerializedView;

	protected Appointment mAppointment;
	protected long mAppointmentIdDevice;

	private MediaScannerConnection pMediaScannerConnection;
	protected Question mQuestion;
	protected long mQuestionId;
	protected Answer mAnswer;
	protected int mQuestionnaireNumber;
	public boolean campanha_serializada;
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2) @Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			getActionBar().setDisplayHomeAsUpEnabled(false);
		}

		// The layout comes from getQuestionViewId so that a subclass can swap it before
		// initializeView looks up any views.
		setContentView(getQuestionViewId());
		mAppointmentIdDevice = getIntent().getLongExtra("appointmentIdDevice", -1);
		System.out.println("Id Device que vem: " + mAppointmentIdDevice);

		mAppointment = Appointment.findRecordByIdDevice(mAppointmentIdDevice);
		mQuestionId = getIntent().getLongExtra("questionId", -1);
		mQuestion = Question.findRecordById(mQuestionId);

		// Stored one-based: a questionnaireIndex of 0 gives number 1.
		mQuestionnaireNumber = getIntent().getIntExtra("questionnaireIndex", 0) + 1;
		
		// initializeView needs mAppointment and mQuestion set above, and initializeAnswer needs
		// both ids, so these calls must stay after the lookups.
		initializeView();
		System.out.println("Oi tbm");
		initializeAnswer();
		System.out.println("Passei daquiiiiii");
	}
	
	@Override
	public boolean isLocationRequired() {
		boolean req = false;
		try{
			Appointment appointment = Appointment.findRecordByIdDevice(mAppointmentIdDevice);
			
			Campaign campaign = Campaign.findRecordById(appointment.getCampaignId());
			
			req = campaign.isLocationRequired();
		}catch(Exception e){
		
		}
		return req;
	}

	protected int getQuestionViewId() {
		return R.layout.activity_question;
	}

	protected int getQuestionViewMenuId() {
		return R.menu.activity_question;
	}

	@Override public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		getMenuInflater().inflate(getQuestionViewMenuId(), menu);
		// The info item shows only when the question has an FAQ; home and preferences are hidden
		// on every question screen.
		menu.findItem(R.id.menu_info).setVisible(mQuestion.hasFAQ());
		menu.findItem(R.id.menu_home).setVisible(false);
		menu.findItem(R.id.menu_preferences).setVisible(false);
		
		return true;
	}

	@Override public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The event is consumed and nothing else happens, so the up button does not leave the
		// question.
		case android.R.id.home:
			return true;
		case R.id.menu_info:
			openInfo();
			return true;
		case R.id.menu_save:
			// Moves on only when the answer was valid and stored; on failure the screen stays
			// open.
			if (saveAnswer()) {
				nextQuestion();
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override public void onBackPressed() {
		// Back reports PREVIOUS_QUESTION to QuestionsActivity instead of closing without a result.
		previousQuestion();
	}

	protected void initializeView() {
		String scope;
		// CATEGORY shows the category, PRODUCT the product and RESEARCH a fixed research label; any other type
		// shows an undefined label. The question title follows after a blank line.
		switch (mAppointment.getType()) {
		case Appointment.CATEGORY:
			scope = mAppointment.getCategoryName();
			break;
		case Appointment.PRODUCT:
			scope = mAppointment.getProductName();
			break;
		case Appointment.RESEARCH:
			scope = getString(R.string.research);
			break;
		default:
			scope = getString(R.string.undefined);
			break;
		}

		TextView titleView = (TextView) findViewById(R.id.title);
		titleView.setText(scope + "\n\n" + mQuestion.getAttribute("title"));
	}

	protected void initializeAnswer() {
		System.out.println("Eu voltei pra ficar");
		
		// Looked up by the appointment device id and the question id that onCreate read from the
		// intent.
		mAnswer = Answer.findOrInitializeRecordByAppointmentIdDeviceAndQuestionId(mAppointmentIdDevice, mQuestionId);
		System.out.println("Depois da query");
	}

	protected abstract boolean isAnswerValid();

	/**
	 * Subclasses override this to fill mAnswer from their views. saveAnswer calls it before
	 * isAnswerValid, so these fields are set on the record even when the check then fails.
	 */
	protected void setAnswer() {
		mAnswer.setLatitudeIfNotSet();
		mAnswer.setLongitudeIfNotSet();
		mAnswer.setEndIfNotSet();
	}

	protected boolean saveAnswer() {
		boolean success = true;

		// The transaction is always ended. It is marked successful only when the answer was valid
		// and save returned true.
		FurryRobot.beginTransaction();

		setAnswer();
		if (isAnswerValid()) {
			success = mAnswer.save();
		} else {
			success = false;
		}

		if (success) {
			FurryRobot.setTransactionSuccessful();
		}

		FurryRobot.endTransaction();

		return success;
	}

	protected void previousQuestion() {
		setResult(QuestionsActivity.PREVIOUS_QUESTION);
		finish();
	}

	protected void nextQuestion() {
		setResult(QuestionsActivity.NEXT_QUESTION);
		finish();
	}

	private void openInfo() {
		// With no FAQ directory nothing happens. Any existing connection is disconnected before a
		// new one replaces it.
		File questionFAQDir = mQuestion.faqDirectory();
		if (questionFAQDir != null) {
			if (pMediaScannerConnection != null) {
				pMediaScannerConnection.disconnect();
			}

			pMediaScannerConnection = new MediaScannerConnection(this, this);
			pMediaScannerConnection.connect();
		}
	}

	@Override public void onMediaScannerConnected() {
		try {
			// Scans the first file the directory lists. An empty directory or a null listing
			// throws here, and the exception is only printed.
			File[] files = mQuestion.faqDirectory().listFiles();
			String path = files[0].getAbsolutePath();
			pMediaScannerConnection.scanFile(path, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onScanCompleted(String path, Uri uri) {
		try {
			File[] files = mQuestion.faqDirectory().listFiles();
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// Opens that same first file in any app that views images. The finally block drops the
			// connection even if starting the viewer throws.
			intent.setDataAndType(Uri.fromFile(files[0]), "image/*");
			startActivity(intent);
		} finally {
			pMediaScannerConnection.disconnect();
			pMediaScannerConnection = null;
		}
	}
}
