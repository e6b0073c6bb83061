/*
 * Sends the answered appointments and justifications of the given campaigns through their own
 * upload() calls in the background, then reports the outcome on screen. Each resume shows the
 * progress view and starts an UploadTask unless mAsyncTask already holds one. For each campaign
 * the task uploads its appointments first and then its justifications. It counts each record as a
 * success or an error and collects distinct sale point ids from the successes. onPostExecute shows
 * a single result line, or a dialog that closes the screen when there was nothing to send.
 */
package com.privavel.furryrobot.upload;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.TextView;

import com.privavel.framework.activerecord.ActiveRecordBase;
import com.privavel.furryrobot.ApplicationActivity;
import com.privavel.furryrobot.R;
import com.privavel.furryrobot.models.Appointment;
import com.privavel.furryrobot.models.Check;
import com.privavel.furryrobot.models.Justificativa;

import java.util.ArrayList;
import java.util.List;

public class UploadCampaignActivity extends ApplicationActivity {

	/**
	 * Campaign ids from the "eCampaignIds" extra, processed in array order.
	 */
	private long[] pCampaignIds;
	
	private Context pContext;
	
	private View mUploadResultView;
    private View mUploadStatusView;
	
	@Override
	public boolean isLocationRequired() {
		return false;
	}
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_campaign);
		pCampaignIds = getIntent().getLongArrayExtra("eCampaignIds");
	}
	
	@Override
	protected void onResume() {
		// Called on every resume; attemptUpload creates a task only when mAsyncTask is null, so
		// returning while an upload runs does not start another.
		initializeElements();
		super.onResume();
	}
	
	private void initializeElements() {
		pContext = this;
		mUploadResultView = findViewById(R.id.upload_result_view);
        mUploadStatusView = findViewById(R.id.upload_status_view);
        ((TextView) findViewById(R.id.upload_message_view)).setText(R.string.upload);
        attemptUpload();
	}
	
	private void attemptUpload() {
        showProgress(true);
        if(mAsyncTask == null) {
        	mAsyncTask = new UploadTask();
	        mAsyncTask.execute((Void) null);
        }
    }
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	private void showProgress(final boolean show) {
		// On API 13 and later the status and result views cross-fade over the short animation
		// time, with each end listener setting the final visibility; older versions toggle
		// visibility at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
			
			mUploadStatusView.setVisibility(View.VISIBLE);
			mUploadStatusView.animate()
				.setDuration(shortAnimTime)
				.alpha(show ? 1 : 0)
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						mUploadStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
					}
                });

			mUploadResultView.setVisibility(View.VISIBLE);
			mUploadResultView.animate()
				.setDuration(shortAnimTime)
				.alpha(show ? 0 : 1)
				.setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                    	mUploadResultView.setVisibility(show ? View.GONE : View.VISIBLE);
                    }
                });
		} else {
			mUploadStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
			mUploadResultView.setVisibility(show ? View.GONE : View.VISIBLE);
		}
	}
	
	/**
	 * Unlike the export task, no database transaction wraps this work and nothing is deleted in
	 * this class.
	 */
	public class UploadTask extends AsyncTask<Void, Void, Boolean> {
        private List<Long> pSalePoints;
		private List<Appointment> pAppointments;
		private List<Justificativa> pJustificativas;
    	private SparseBooleanArray pResults;
    	private int pError;
    	private int pErrorCheckout = 0;
    	private int pSuccessful;
        
		@Override
		protected Boolean doInBackground(Void... params) {
			// All state is reset at the start, so the counts reflect only this run.
			pAppointments = new ArrayList<Appointment>();
			pJustificativas = new ArrayList<Justificativa>();
			pResults = new SparseBooleanArray();
			pError = 0;
			pErrorCheckout = 0;
			pSuccessful = 0;
			pSalePoints = new ArrayList<Long>();

			for(int i = 0; i < pCampaignIds.length; i++) {
				
				// Within a campaign, appointments are sent before that campaign's justifications.
				ActiveRecordBase[] appointments = Appointment.findAllWithAnswersByCampaignId(pCampaignIds[i]);
				for(int j = 0; j < appointments.length; j++) {
					
					Appointment appointment = (Appointment) appointments[j];
					pAppointments.add(appointment);
					// An upload counts as successful only when upload() returns UPLOADED. Results are
					// keyed by device id, and put overwrites, so a later record with the same id
					// replaces the earlier entry.
					pResults.put(appointment.getIntIdDevice(), appointment.upload() == Appointment.UPLOADED);
					// The value just stored is read back to choose the branch; since put
					// overwrites, this is always this record's own result.
					if(pResults.get(appointment.getIntIdDevice())) {
						long salePointId = appointment.getLongAttribute("sale_point_id");
						if(salePointId > 0 && !pSalePoints.contains(salePointId)) {
							pSalePoints.add(salePointId);
						}
						// For example, two appointments uploaded and one failing give pSuccessful
						// 2 and pError 1.
						pSuccessful++;
						
					} else {
						pError++;
					}
				}
				
				// Justifications feed the same counters and pResults as appointments, but their
				// success is tested against Check.UPLOADED rather than Appointment.UPLOADED.
				ActiveRecordBase[] justificativas = Justificativa.findAllJustificativasByCampaignId(pCampaignIds[i]);
				for(int j = 0; j < justificativas.length; j++) {
					
					Justificativa justificativa = (Justificativa) justificativas[j];
					pJustificativas.add(justificativa);
					pResults.put(justificativa.getIntIdDevice(), justificativa.upload() == Check.UPLOADED);
					if(pResults.get(justificativa.getIntIdDevice())) {
						long salePointId = justificativa.getLongAttribute("sale_point_id");
						if(salePointId > 0 && !pSalePoints.contains(salePointId)) {
							pSalePoints.add(salePointId);
						}
						pSuccessful++;
						
					} else {
						pError++;
					}
				}
			}
			// Always true; onPostExecute reads the counters instead.
			return true;
		}
        
		@Override
        protected void onPostExecute(final Boolean success) {
            
			if(pError > 0 || pSuccessful > 0) {
				
				// Any failure wins: with 4 sent and 1 failed, only the error line is shown and the
				// success line is hidden.
				if(pError > 0){
					((TextView) findViewById(R.id.upload_result_error)).setText("Falha na comunicação tente novamente!");
					findViewById(R.id.upload_result_error).setVisibility(View.VISIBLE);
					findViewById(R.id.upload_result_success).setVisibility(View.GONE);
				} else {
					((TextView) findViewById(R.id.upload_result_success)).setText("PDVs enviados com sucesso!");
					findViewById(R.id.upload_result_error).setVisibility(View.GONE);
					findViewById(R.id.upload_result_success).setVisibility(View.VISIBLE);
				}

	        	showProgress(false);
	        	// The screen stays open on the result view; with mAsyncTask cleared, the next
	        	// resume starts a fresh upload.
	        	mAsyncTask = null;
			} else {
	        	// With no records at all, the dialog's OK finishes the activity without setting a
	        	// result.
	        	AlertDialog alertDialog = new AlertDialog.Builder(pContext).create();
				alertDialog.setTitle("Agendas");
				alertDialog.setMessage("Nenhuma agenda restante para envio.");
				alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
				alertDialog.show();
	        }
        }
		
		@Override
        protected void onCancelled() {
            showProgress(false);
            mAsyncTask = null;
        }
	}
}
