/*
 * Downloads an update package into a file behind a progress dialog, checks that it is the same app
 * signed with the same certificates, and then offers to open it in the package installer.
 * onPreExecute shows the dialog on the UI thread, doInBackground follows redirects and streams the
 * body while publishing percentages, and onPostExecute replaces the dialog with a success or
 * failure alert. The dialog's Cancel button and the download loop share the volatile pCanceled
 * flag, which also chooses the failure message.
 */
package com.privavel.furryrobot;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.HashSet;

public class UpgradeTask extends AsyncTask<Void, Integer, Boolean> {

	private Context pContext;
	private File pDestination;
	private URL pOrigin;
	private ProgressDialog pProgressDialog;

	/**
	 * Written on the UI thread by the Cancel button and read by the worker between chunks;
	 * AsyncTask.cancel is not involved.
	 */
	private volatile boolean pCanceled;

	public UpgradeTask(Context context, String origin, File destination) {
		pContext = context;
		pDestination = destination;

		try {
			pOrigin = new URL(origin);
		} catch (MalformedURLException ex) {
		}
	}

	public UpgradeTask(Context context, URL origin, File destination) {
		pContext = context;
		pDestination = destination;
		pOrigin = origin;
	}

	@Override
	protected void onPreExecute() {
		pProgressDialog = new ProgressDialog(pContext);
		pProgressDialog.setTitle("Atualização");
		pProgressDialog.setMessage("Obtendo arquivo de atualização...");
		// Indeterminate until the first progress update, and stays so when the server sends no
		// length.
		pProgressDialog.setIndeterminate(true);
		pProgressDialog.setMax(100);
		// Back and outside touches cannot close it, so Cancel is the only way to stop the
		// download.
		pProgressDialog.setCancelable(false);
		pProgressDialog.setCanceledOnTouchOutside(false);
		pProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pProgressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancelar", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				pCanceled = true;
			}
		});
		pProgressDialog.show();
		super.onPreExecute();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		int lSegments;

		try {
			URLConnection lConnection = pOrigin.openConnection();
			lConnection.connect();

			// Segue os redirecionamentos até obter o arquivo final
			while (lConnection.getHeaderField("Location") != null) {
				// Each Location header is opened as a new connection, repeating until a response
				// carries none.
				lConnection = new URL(lConnection.getHeaderField("Location")).openConnection();
				lConnection.connect();
			}

			// -1 when the length is unknown, which turns off the progress updates below.
			lSegments = lConnection.getContentLength();

			if (pDestination.exists())
				pDestination.delete();

			InputStream lInput = new BufferedInputStream(lConnection.getInputStream());
			OutputStream lOutput = new FileOutputStream(pDestination);

			byte[] lBuffer = new byte[1024];
			long lTotal = 0, lCount;

			// The flag is checked before every read, so a cancel takes effect within one more
			// 1024-byte chunk.
			while (!pCanceled && ((lCount = lInput.read(lBuffer)) != -1)) {
				lTotal += lCount;
				// lTotal is a long, so lTotal * 100 cannot overflow: 524288 bytes of 2097152 gives
				// 25. A server that sends no length gives no progress.
				if (lSegments > 0)
					publishProgress((int) (lTotal * 100 / lSegments));
				lOutput.write(lBuffer, 0, (int) lCount);
			}

			lOutput.flush();
			lOutput.close();
			lInput.close();

			// A canceled download returns false before the signature check.
			if (pCanceled)
				return false;

			// A mismatched archive is deleted so it is not left for the installer.
			if (!isSignedAsInstalledPackage(pDestination)) {
				pDestination.delete();
				return false;
			}

			return true;
		} catch (IOException ex) {
			// Connection, read and write errors all end as false and the download-failed message.
			return false;
		}
	}

	/**
	 * Accepts the archive only if it parses with signatures, names this app's package, and has
	 * exactly the installed app's signature set.
	 */
	private boolean isSignedAsInstalledPackage(File archive) {
		PackageManager lManager = pContext.getPackageManager();
		PackageInfo lArchiveInfo = lManager.getPackageArchiveInfo(archive.getAbsolutePath(), PackageManager.GET_SIGNATURES);

		if (lArchiveInfo == null || lArchiveInfo.signatures == null || lArchiveInfo.signatures.length == 0)
			return false;

		if (!pContext.getPackageName().equals(lArchiveInfo.packageName))
			return false;

		try {
			PackageInfo lInstalledInfo = lManager.getPackageInfo(pContext.getPackageName(), PackageManager.GET_SIGNATURES);

			if (lInstalledInfo.signatures == null || lInstalledInfo.signatures.length == 0)
				return false;

			// Set comparison ignores order: the same certificates listed in a different order
			// still match, while an extra or missing one fails.
			return new HashSet<Signature>(Arrays.asList(lArchiveInfo.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(lInstalledInfo.signatures)));
		} catch (PackageManager.NameNotFoundException ex) {
			return false;
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// The first update switches the bar from indeterminate to 0-100.
		if (pProgressDialog.isIndeterminate())
			pProgressDialog.setIndeterminate(false);

		pProgressDialog.setProgress(values[0]);
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		pProgressDialog.dismiss();

		if (result) {
			AlertDialog resultAlert = new AlertDialog.Builder(pContext).create();
			resultAlert.setTitle("Atualização");
			resultAlert.setMessage("O aplicativo será fechado para iniciar o procedimento de instalação.");
			resultAlert.setCancelable(false);
			resultAlert.setCanceledOnTouchOutside(false);
			resultAlert.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();

					// Opens the downloaded file with the package-archive MIME type so the system
					// installer handles it.
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(pDestination), "application/vnd.android.package-archive");
					pContext.startActivity(intent);
				}
			});
			resultAlert.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancelar", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			});
			resultAlert.show();
		} else {
			AlertDialog resultAlert = new AlertDialog.Builder(pContext).create();
			resultAlert.setTitle("Atualização");

			// A cancel is told apart from download, parse and signature failures, which all share
			// one message.
			if (pCanceled)
				resultAlert.setMessage("Procedimento de atualização cancelado.");
			else
				resultAlert.setMessage("Não foi possível realizar o download do arquivo de atualização.");

			resultAlert.setCancelable(false);
			resultAlert.setCanceledOnTouchOutside(false);
			resultAlert.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			});
			resultAlert.show();
		}

		super.onPostExecute(result);
	}

}
