/*
 * Walks an appointment through its questionnaires in order. A background task loads the
 * appointment's questionnaire ids into static state, and each questionnaire is then run by
 * QuestionsActivity, started for a result. That result moves the static index back or forward, or
 * ends the run. Stepping back past the first questionnaire finishes with no result set. Passing
 * the last one, or an early end of the survey, finishes with a result that depends on whether the
 * screen was opened in the appointment creation flow.
 */
package com.privavel.furryrobot.questionnaire;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import com.privavel.furryrobot.ApplicationFragmentActivity;
import com.privavel.furryrobot.R;
import com.privavel.furryrobot.appointment.AppointmentsActivity;
import com.privavel.furryrobot.flow.CategoryProductResearchFlowActivity;
import com.privavel.furryrobot.models.Appointment;
import com.privavel.furryrobot.models.Campaign;
import com.privavel.furryrobot.models.Question;
import com.privavel.furryrobot.questionnaire.question.QuestionsActivity;

public class QuestionnairesActivity extends ApplicationFragmentActivity {
    public static final int PREVIOUS_QUESTIONNAIRE = 38830;
    /**
     * NEXT_QUESTIONNAIRE has the same value as QuestionsActivity.NEXT_QUESTION. In this code each
     * is read only by the onActivityResult of the activity that started the screen returning it,
     * so the two are never compared with each other.
     */
    public static final int NEXT_QUESTIONNAIRE = 99798;

    /**
     * Static, so the position and the id list are shared by every instance of this screen and
     * outlive a rebuilt screen while the process lives. sCurrentQuestionnaire indexes
     * sQuestionnairesIds and is reset to 0 only in startQuestionnaires.
     */
    private static int sCurrentQuestionnaire;
    private static String[] sQuestionnairesIds;

    private boolean mAppointmentCreationFlow;
    private long mAppointmentIdDevice;

    private TextView mQuestionnairesStatusMessageView;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_questionnaires);
        // Both values come from the caller's intent. Without an appointmentIdDevice extra the id
        // is -1, and the lookups below use that value as it is.
        mAppointmentCreationFlow = getIntent().getBooleanExtra("appointmentCreationFlow", false);
        mAppointmentIdDevice = getIntent().getLongExtra("appointmentIdDevice", -1);
        System.out.println("Estou recebendo este Id:" + mAppointmentIdDevice);
        initializeElements();

        openQuestionnaires();
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // APPLICATION_REQUEST is the request code used in openQuestions. Results for any other code go to
            // the superclass.
            case APPLICATION_REQUEST:
                switch (resultCode) {
                    case PREVIOUS_QUESTIONNAIRE:
                    	// Example: at index 0 a PREVIOUS_QUESTIONNAIRE result makes the index -1,
                    	// so the screen finishes with no result set rather than reading
                    	// sQuestionnairesIds[-1].
                    	sCurrentQuestionnaire--;
                        if (sCurrentQuestionnaire >= 0) {
                            // fromEnd is true only on this backward path.
                            openQuestions(sQuestionnairesIds[sCurrentQuestionnaire], true);
                        } else {
                            finish();
                        }
                        break;
                    case NEXT_QUESTIONNAIRE:
                    	sCurrentQuestionnaire++;
                        // Example: with three ids, a NEXT_QUESTIONNAIRE result at index 2 makes
                        // the index 3, which equals the length, so the run is over and the caller
                        // gets the flow-specific result.
                        if (sCurrentQuestionnaire < sQuestionnairesIds.length) {
                            openQuestions(sQuestionnairesIds[sCurrentQuestionnaire]);
                        } else {
                            if (mAppointmentCreationFlow) {
                                setResult(AppointmentsActivity.CREATE_APPOINTMENT_NEXT);
                            } else {
                                setResult(CategoryProductResearchFlowActivity.NEXT_FLOW);
                            }
                            finish();
                        }
                        break;
                    // QuestionsActivity returns END_QUESTIONNAIRE when a question ends the survey early. The
                    // remaining questionnaires are skipped, and the result is the same as
                    // finishing all of them.
                    case Question.END_QUESTIONNAIRE:
                        if (mAppointmentCreationFlow) {
                            setResult(AppointmentsActivity.CREATE_APPOINTMENT_NEXT);
                        } else {
                            setResult(CategoryProductResearchFlowActivity.NEXT_FLOW);
                        }
                        finish();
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

    private void initializeElements() {
        mQuestionnairesStatusMessageView = (TextView) findViewById(R.id.questionnaires_status_message_view);
        mQuestionnairesStatusMessageView.setText(R.string.questionnaires_progress_fetching_list);
    }

    /**
     * The null check keeps a second call from starting another load while one is running. The task
     * clears mAsyncTask when it finishes or is cancelled, which lets a later call load again.
     */
    public void openQuestionnaires() {
        if (mAsyncTask == null) {
            mAsyncTask = new QuestionnairesTask();
            mAsyncTask.execute((Void) null);
        }
    }

    /**
     * Called only after the task found at least one id, so index 0 exists.
     */
    private void startQuestionnaires() {
    	sCurrentQuestionnaire = 0;
        openQuestions(sQuestionnairesIds[sCurrentQuestionnaire]);
    }

    private void openQuestions(String questionnaireId) {
        openQuestions(questionnaireId, false);
    }

    private void openQuestions(String questionnaireId, boolean fromEnd) {
    	
    	// The appointment is looked up by mAppointmentIdDevice, and the field is then replaced
    	// with the appointment's id_a attribute parsed as a long. That parsed value is the id
    	// QuestionsActivity receives, and later lookups in this screen, including
    	// isLocationRequired, use it. parseLong throws NumberFormatException if the attribute is
    	// not numeric.
    	Appointment appointment = Appointment.findRecordByIdDevice(mAppointmentIdDevice);
		System.out.println("Id: " + appointment.getAttribute("id_a"));
		System.out.println("Id: " + appointment.getAttribute("id"));
		mAppointmentIdDevice = Long.parseLong(appointment.getAttribute("id_a"));
    	
    	
        Intent intent = new Intent(this, QuestionsActivity.class);
        System.out.println("Estou passando o Seguinte appointment Id:" + mAppointmentIdDevice);
        intent.putExtra("appointmentIdDevice", mAppointmentIdDevice);
        intent.putExtra("questionnaireId", questionnaireId);
        intent.putExtra("questionnaireIndex", sCurrentQuestionnaire);
        intent.putExtra("fromEnd", fromEnd);
        // The questionnaire's outcome comes back in onActivityResult under APPLICATION_REQUEST.
        startActivityForResult(intent, APPLICATION_REQUEST);
    }

    @Override
	public boolean isLocationRequired() {
		// Any exception thrown while finding the appointment or its campaign is swallowed, and the
		// answer stays false.
		boolean req = false;
		try{
			Appointment appointment = Appointment.findRecordByIdDevice(mAppointmentIdDevice);
			
			Campaign campaign = Campaign.findRecordById(appointment.getCampaignId());
			
			req = campaign.isLocationRequired();
		}catch(Exception e){
		
		}
		return req;
	}
    
    public class QuestionnairesTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Runs off the main thread and only fills the static id list; the UI work is left to
         * onPostExecute on the main thread. The returned success flag is always true and is not
         * read.
         */
        @Override protected Boolean doInBackground(Void... nothing) {
        	Appointment appointment = Appointment.findRecordByIdDevice(mAppointmentIdDevice);
        	
        	sQuestionnairesIds = appointment.getAllQuestionnairesIds();

            return true;
        }

        @Override protected void onPostExecute(final Boolean success) {
            mAsyncTask = null;
            
            // An empty list shows a non-cancelable error dialog whose OK button closes this
            // screen.
            if (sQuestionnairesIds.length > 0) {
            	startQuestionnaires();
            } else {
            	AlertDialog alertDialog = new AlertDialog.Builder(QuestionnairesActivity.this).create();
            	alertDialog.setCancelable(false);
            	alertDialog.setTitle(getString(R.string.error));
            	alertDialog.setMessage(getString(R.string.internal_server_error));
            	alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
				  	public void onClick(DialogInterface dialog, int which) {
				  		switch (which){
				  		case AlertDialog.BUTTON_POSITIVE:
				  			dialog.dismiss();
				  			finish();
				  			break;
				  		}
				  	}
				});
            	alertDialog.show();
            }
        }

        @Override protected void onCancelled() {
            mAsyncTask = null;
        }

    }
}
