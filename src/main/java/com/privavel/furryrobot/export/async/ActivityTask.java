/*
 * Exports the appointments of every campaign checked in the list into one zip file on a background
 * thread, then reports the result. onPreExecute swaps the list for the progress bar.
 * doInBackground runs inside a FurryRobotExport transaction. For each appointment it writes its
 * JSON to a temporary file, zips that file with its answer files, destroys the record and counts
 * successes, errors and distinct sale points. The transaction is marked successful only after the
 * zip closes, and answer files are deleted only then. onPostExecute turns the counters into a
 * dialog or a toast.
 */
package com.privavel.furryrobot.export.async;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.privavel.framework.export.activerecord.ActiveRecordBase;
import com.privavel.furryrobot.export.FurryRobotExport;
import com.privavel.furryrobot.export.model.Appointment;
import com.privavel.furryrobot.export.storage.StorageHelper;
import com.privavel.furryrobot.export.storage.ZipFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.me.JSONArray;
import org.json.me.JSONObject;

public class ActivityTask extends AsyncTask<Void, Void, Boolean> {

	private Activity mActivity;
	private ListView mListView;
	private ProgressBar mProgressBar;

	/**
	 * Ids of the checked list rows, read once at the start of doInBackground and treated as
	 * campaign ids.
	 */
	private long[] pCampaignIds;
	private int pError;
	private int pSuccessful;
	private List<Appointment> pAppointments;

	/**
	 * Per-appointment outcome keyed by the appointment's device id: true when it was zipped, false
	 * on any failure.
	 */
	private SparseBooleanArray pResults;

	/**
	 * Distinct positive sale point ids of exported appointments; its size is the PDV count shown
	 * to the user.
	 */
	private List<Long> pSalePoints;

	public ActivityTask(Activity activity, ListView listView,
			ProgressBar progressBar) {
		mActivity = activity;
		mListView = listView;
		mProgressBar = progressBar;
	}

	@Override
	protected void onPreExecute() {
		mListView.setVisibility(View.INVISIBLE);
		mProgressBar.setVisibility(View.VISIBLE);
		super.onPreExecute();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// Opened before any appointment is destroyed, so those deletions fall under the commit
		// decision made after the zip is closed.
		FurryRobotExport.beginTransaction();
		// Inicia controladores internos
		pCampaignIds = mListView.getCheckedItemIds();
		pAppointments = new ArrayList<Appointment>();
		pResults = new SparseBooleanArray();
		pError = 0;
		pSuccessful = 0;
		pSalePoints = new ArrayList<Long>();
		// Cria o arquivo zipado
		File zipFileFinal = null;
		ZipFile zipFile = null;
		// Answer files leave the device only once the zip that holds them is closed, and only
		// those of an exported appointment.
		List<File> answerFiles = new ArrayList<File>();
		try {
			String zipFileName = "export_"
					+ FurryRobotExport.humanTimestamp(new Date()) + ".zip";
			zipFileFinal = StorageHelper.getOutputFile(zipFileName);
			// If the zip cannot be created, zipFile stays null and every appointment found is
			// counted as an error in the else branch below.
			zipFile = new ZipFile(zipFileFinal);
		} catch (IOException e) {

		}
		// Busca e coloca todas agendas dentro do arquivo zipado
		for (int i = 0; i < pCampaignIds.length; i++) {
			ActiveRecordBase[] appointments = Appointment
					.findAllWithAnswersByCampaignId(pCampaignIds[i]);
			for (int j = 0; j < appointments.length; j++) {
				Appointment appointment = (Appointment) appointments[j];
				JSONObject appointmentObject = appointment.toJSONObject();
				pAppointments.add(appointment);
				// Criando arquivo temporario da agenda
				if (zipFile != null) {
					try {
						File appointmentFile = StorageHelper.getOutputFile(StorageHelper.FILE_TYPE_TEXT);
						try (FileOutputStream appointmentOutputStream = new FileOutputStream(
								appointmentFile)) {
							appointmentOutputStream
									.write(appointmentObject.toString().getBytes());
						}
						zipFile.addFile(appointmentFile);
						// Adicionando os arquivos ao arquivo zipado
						JSONArray filesObject = appointmentObject
								.getJSONArray("arquivos");
						List<File> appointmentFiles = new ArrayList<File>();
						// Each entry of "arquivos" is a URI string whose path is taken as a local
						// file; entries whose file does not exist are skipped without counting as
						// an error.
						for (int k = 0; k < filesObject.length(); k++) {
							File answerFile = new File(Uri.parse(
									filesObject.getString(k)).getPath());
							if (answerFile.exists()) {
								zipFile.addFile(answerFile);
								appointmentFiles.add(answerFile);
							}
						}
						// Apagando o arquivo temporario da agenda
						appointmentFile.delete();
						// Apagando agenda
						appointment.destroy();
						// Identificando o PDV exportado
						long salePointId = appointment.getLongAttribute("sale_point_id");
						// Ids of zero or below are ignored and repeats are skipped, so
						// appointments at sale points 5, 5 and 7 give a count of 2.
						if ((salePointId > 0)
								&& !pSalePoints.contains(salePointId)) {
							pSalePoints.add(salePointId);
						}
						pResults.append(appointment.getIntIdDevice(), true);
						pSuccessful++;
						// Answer files are queued for deletion only after every step for this
						// appointment succeeded, so a failed appointment keeps its files.
						answerFiles.addAll(appointmentFiles);
					} catch (Exception e) {
						// Any exception for this appointment, including a missing "arquivos"
						// array, marks only this appointment as failed and the loop goes on.
						pResults.append(appointment.getIntIdDevice(), false);
						pError++;
					}
				} else {
					pResults.append(appointment.getIntIdDevice(), false);
					pError++;
				}
			}
		}
		// Salva o arquivo zipado
		if (zipFile != null) {
			try {
				zipFile.closeZipFile();
				FurryRobotExport.setTransactionSuccessful();
				for (File answerFile : answerFiles) {
					answerFile.delete();
				}
			} catch (IOException e) {
				// The appointments stay on the device, so none of them was exported.
				pError += pSuccessful;
				pSuccessful = 0;
			}
		}
		// Apaga arquivo zipado vazio
		if ((zipFileFinal != null) && zipFileFinal.exists()) {
			// A zip of zero bytes is removed so no empty export is left in storage.
			if (zipFileFinal.length() <= 0) {
				zipFileFinal.delete();
			}
		}
		// Finaliza processamento
		FurryRobotExport.endTransaction();
		// The result is always true; onPostExecute relies on the counters instead.
		return true;
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		mProgressBar.setVisibility(View.INVISIBLE);
		mListView.setVisibility(View.VISIBLE);
		// When both counters are zero, no appointment was found for the checked campaigns, and a
		// toast replaces the dialog.
		if ((pError > 0) || (pSuccessful > 0)) {
			StringBuilder resultText = new StringBuilder();
			if (pSuccessful > 0) {
				// The success line counts sale points, not appointments.
				resultText
						.append("Agendas de " + pSalePoints.size() + " PDV(s) exportadas com sucesso.");
				resultText.append("\n");
			}
			if (pError > 0) {
				resultText
				.append(pError
						+ " agenda(s) não exportada(s) devido a erros ocorridos.");
				resultText.append("\n");
			}
			resultText.append("\n");
			resultText
					.append("Procedimento de exportação finalizado. Por favor, realize o upload do arquivo através do sistema web para continuar com a utilização do sistema.");
			AlertDialog alertDialog = new AlertDialog.Builder(mActivity)
					.create();
			alertDialog.setTitle("Exportação");
			alertDialog.setMessage(resultText.toString());
			alertDialog.setButton(Dialog.BUTTON_POSITIVE, "OK",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			alertDialog.show();
		} else {
			Toast.makeText(mActivity,
					"Nenhuma agenda encontrada para exportação.",
					Toast.LENGTH_LONG).show();
		}
		super.onPostExecute(result);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}
}
