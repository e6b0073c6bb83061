/*
 * Authenticates the entered username and password in the background and acts on the returned
 * Session. onPreExecute hides the form behind the progress bar. doInBackground reads both fields
 * and calls Session.authenticateUser. onPostExecute shows the form again, then either finishes the
 * activity or reports the failure.
 */
package com.privavel.furryrobot.export.authentication.async;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.privavel.furryrobot.R;
import com.privavel.furryrobot.export.model.Session;

public class MainFormTask extends AsyncTask<Void, Void, Session> {

	private Activity mActivity;
	private LinearLayout mFormView;
	private ProgressBar mProgressBar;

	public MainFormTask(Activity activity, LinearLayout formView,
			ProgressBar progressBar) {
		mActivity = activity;
		mFormView = formView;
		mProgressBar = progressBar;
	}

	@Override
	protected void onPreExecute() {
		mFormView.setVisibility(View.INVISIBLE);
		mProgressBar.setVisibility(View.VISIBLE);
		super.onPreExecute();
	}

	@Override
	protected Session doInBackground(Void... params) {
		// The fields are read from the background thread, after onPreExecute has hidden the form.
		EditText formViewUsername = (EditText) mFormView.findViewById(R.id.username);
		EditText formViewPassword = (EditText) mFormView.findViewById(R.id.password);
		String username = String.valueOf(formViewUsername.getText());
		String password = String.valueOf(formViewPassword.getText());
		return Session.authenticateUser(username, password);
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(Session result) {
		mFormView.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.INVISIBLE);
		// Only one error is shown. An "authentication_key" error goes on the username field, a
		// "password" error is shown only when there is no key error, and any other failure opens a
		// connection dialog.
		if (result.isAuthenticated()) {
			mActivity.finish();
		} else {
			if (result.hasAuthenticationErrorOn("authentication_key")) {
				EditText formViewUsername = (EditText) mFormView.findViewById(R.id.username);
				formViewUsername.setError(result.getAuthenticationError("authentication_key"));
				formViewUsername.requestFocus();
			} else if (result.hasAuthenticationErrorOn("password")) {
				EditText formViewPassword = (EditText) mFormView.findViewById(R.id.password);
				formViewPassword.setError(result.getAuthenticationError("password"));
				formViewPassword.requestFocus();
			} else {
				AlertDialog alertDialog = new AlertDialog.Builder(mActivity).create();
				// Not cancelable, so the dialog closes only through its OK button.
				alertDialog.setCancelable(false);
				alertDialog.setTitle("Autenticação");
				alertDialog.setMessage("Não foi possível verificar suas credenciais de acesso.\n\nVerifique sua conexão con a internet e tente novamente.");
				alertDialog.setButton(Dialog.BUTTON_POSITIVE, "OK",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Only the positive button is wired, so this is the only case that
								// dismisses.
								switch (which) {
								case DialogInterface.BUTTON_POSITIVE:
									dialog.dismiss();
									break;
								}
							}
						});
				alertDialog.show();
			}
		}
		super.onPostExecute(result);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}
}
