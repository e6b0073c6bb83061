/*
 * Exports the answered appointments of the campaigns whose ids arrive in the intent into one zip
 * file on the device, then removes them from the app's database. Each resume shows the progress
 * view and starts an ExportTask unless mAsyncTask already holds one. The task writes each
 * appointment's JSON and its attached files into the zip inside a single database transaction.
 * That transaction is marked successful only after the zip closes, so deletions persist only
 * alongside a closed archive. onPostExecute swaps the progress view for the result view and
 * reports the counts in a dialog.
 */
package com.privavel.furryrobot.upload;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.TextView;

import com.privavel.framework.activerecord.ActiveRecordBase;
import com.privavel.framework.helpers.ZipFile;
import com.privavel.furryrobot.ApplicationActivity;
import com.privavel.furryrobot.FurryRobot;
import com.privavel.furryrobot.R;
import com.privavel.furryrobot.models.Appointment;
import com.privavel.furryrobot.storage.StorageHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.me.JSONArray;
import org.json.me.JSONObject;

public class ExportCampaignActivity extends ApplicationActivity {

	/**
	 * Campaign ids passed in the "eCampaignIds" extra; the task walks them in array order.
	 */
	private long[] pCampaignIds;
	
	/**
	 * Set to this activity on each resume and used as the dialog context when the task reports
	 * back.
	 */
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
		// Runs on every resume, not only the first; the null check in attemptUpload keeps a return
		// to this screen from starting a second export while one is still running.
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
        // The progress view is shown even when a task is already running, so resuming mid-export
        // still shows the status view.
        showProgress(true);
        if(mAsyncTask == null) {
        	mAsyncTask = new ExportTask();
	        mAsyncTask.execute((Void) null);
        }
    }
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	private void showProgress(final boolean show) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
			
			// Made visible before the fade so a fade-in has a drawn view to animate; the end
			// listener hides it again when fading out.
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
	 * All counters and lists are reset at the start of doInBackground, so they describe only this
	 * run. onPostExecute reads them on the UI thread after the background work ends.
	 */
	public class ExportTask extends AsyncTask<Void, Void, Boolean> {
        private List<Long> pSalePoints;
    	private List<Appointment> pAppointments;
    	private SparseBooleanArray pResults;
    	private int pError;
    	private int pSuccessful;
        
		@Override
		protected Boolean doInBackground(Void... params) {
			// Every appointment.destroy below runs inside this transaction, which endTransaction
			// closes at the end of the method.
			FurryRobot.beginTransaction();
			pAppointments = new ArrayList<Appointment>();
			pResults = new SparseBooleanArray();
			pError = 0;
			pSuccessful = 0;
			pSalePoints = new ArrayList<Long>();
			
			File zip = null;
			ZipFile zipFile = null;
			// Attached files leave the device only once the zip that holds them is closed.
			List<File> arquivosZipados = new ArrayList<File>();
			try {
				zip = StorageHelper.getOutputFile("export_" + FurryRobot.humanTimestamp(new Date()) + ".zip");
				zipFile = new ZipFile(zip);
			} catch(Exception e) {
				//-- without a ZIP file every appointment is counted as an error
			}
			for(int i = 0; i < pCampaignIds.length; i++) {
				ActiveRecordBase[] appointments = Appointment.findAllWithAnswersByCampaignId(pCampaignIds[i]);
				for(int j = 0; j < appointments.length; j++) {
					try{
						Appointment appointment = (Appointment) appointments[j];
						// toJSONObject runs before the appointment is listed, so if it throws, the
						// outer catch skips the appointment and it is counted neither as success
						// nor as error.
						JSONObject object = appointment.toJSONObject();
						pAppointments.add(appointment);
						if(zipFile == null){
							pResults.append(appointment.getIntIdDevice(), false);
							pError++;
						} else {
							try {
								//-- generate JSON file
								File file = StorageHelper.getOutputFile(StorageHelper.FILE_TYPE_TEXT);
								try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
									fileOutputStream.write(object.toString().getBytes());
								}
								
								//-- add JSON file to ZipFile
								zipFile.addFile(file);
								
								//-- add Files to ZipFile
								JSONArray arquivos = object.getJSONArray("arquivos");
								// "arquivos" holds URIs of attached files. Each file that exists
								// is zipped, and deleted from the device once the zip is closed
								// if its appointment was exported. Missing files are skipped
								// without counting an error.
								List<File> anexos = new ArrayList<File>();
								for(int k = 0; k < arquivos.length(); k++) {
									File arquivo = new File(Uri.parse(arquivos.getString(k)).getPath());
									if(arquivo.exists()) {
										zipFile.addFile(arquivo);
										anexos.add(arquivo);
									}
								}
								
								//-- remove file
								file.delete();
								
								//-- Finaliza a Agenda para delete
								appointment.destroy();
								
								// Sale point ids are gathered without duplicates, skipping 0 and
								// negatives. For example, exported appointments from sale points
								// 7, 7, 9, 0 and 9 give [7, 9], and the message reports 2.
								long salePointId = appointment.getLongAttribute("sale_point_id");
								if(salePointId > 0 && !pSalePoints.contains(salePointId)) {
									pSalePoints.add(salePointId);
								}
								pResults.append(appointment.getIntIdDevice(), true);
								pSuccessful++;
								// Attachments are queued for deletion only after every step for
								// this appointment succeeded; if any step throws, anexos is
								// dropped and those files stay on the device.
								arquivosZipados.addAll(anexos);
							} catch(Exception e) {
								pResults.append(appointment.getIntIdDevice(), false);
								pError++;
							}
						}
					} catch(Exception e) {
						//-- any error on appointment reading
					}
				}
			}
			if(zipFile != null) {
				try {
					zipFile.closeZipFile();
					// Marking success only after the close ties the database deletions to a zip
					// that closed.
					FurryRobot.setTransactionSuccessful();
					for(File arquivo : arquivosZipados) {
						arquivo.delete();
					}
				} catch(IOException e) {
					//-- the transaction is not marked successful, so its changes are reverted when it ends
					//-- and no appointment was exported
					pError += pSuccessful;
					pSuccessful = 0;
				}
			}
			if(zip != null && zip.exists()) {
				// A zero-length zip is deleted; a zip with any content is kept, even when its
				// close failed.
				if(zip.length() <= 0) {
					zip.delete();
				}
			}
			FurryRobot.endTransaction();
			// The result is always true; onPostExecute decides what to show from the counters, not
			// from this value.
			return true;
		}
        
		@Override
        protected void onPostExecute(final Boolean success) {
            
			// If any appointment was processed, successfully or not, the result screen and a
			// summary dialog are shown. If none was found, a dialog closes the activity.
			if(pError > 0 || pSuccessful > 0) {
	        	
				((TextView) findViewById(R.id.upload_result_success)).setText("Agendas de " + pSalePoints.size() + " PDV(s) exportadas com sucesso.");
	        	
				// The error line is shown only when at least one appointment failed, while the
				// success line is always written, even with a count of 0.
				findViewById(R.id.upload_result_error).setVisibility(pError > 0 ? View.VISIBLE : View.GONE);
	        	((TextView) findViewById(R.id.upload_result_error)).setText(pError + " agenda(s) não exportada(s) devido a erros ocorridos.");
	        	
	        	showProgress(false);
	        	// Clearing mAsyncTask lets a later attemptUpload start a new task.
	        	mAsyncTask = null;
	        	
	        	StringBuilder alertDialogMessage = new StringBuilder();
				// Unlike the result view, the dialog includes the success line only when something
				// was exported.
				if(pSuccessful > 0) {
					alertDialogMessage.append("Agendas de " + pSalePoints.size() + " PDV(s) exportadas com sucesso.");
					alertDialogMessage.append("\n");
				}
				if(pError > 0) {
					alertDialogMessage.append(pError + " agenda(s) não exportada(s) devido a erros ocorridos.");
					alertDialogMessage.append("\n");
				}
				alertDialogMessage.append("\n");
				alertDialogMessage.append("Procedimento de exportação finalizado. Por favor, realize o upload do arquivo através do sistema web para continuar com a utilização do sistema.");
				
				AlertDialog alertDialog = new AlertDialog.Builder(pContext).create();
				alertDialog.setTitle("Exportação");
				alertDialog.setMessage(alertDialogMessage.toString());
				alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// OK returns APPLICATION_HOME to the caller before finishing; the empty
						// case below finishes without setting a result.
						setResult(APPLICATION_HOME);
						finish();
					}
				});
				alertDialog.show();
			} else {
	        	AlertDialog alertDialog = new AlertDialog.Builder(pContext).create();
				alertDialog.setTitle("Agendas");
				alertDialog.setMessage("Nenhuma agenda encontrada para exportação.");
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
