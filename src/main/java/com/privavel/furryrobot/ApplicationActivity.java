/*
 * Base for screens that unwind the activity stack on home or exit: children are started with
 * APPLICATION_REQUEST, and a child finishing with APPLICATION_HOME or FINISH_APPLICATION makes
 * this screen set the same result and finish. onResume may show a blocking location alert, then
 * makes this activity FurryRobot's global context. While mAsyncTask is non-null, back cancels it
 * and menu items do nothing.
 */
package com.privavel.furryrobot;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;

import com.privavel.actionbar.ActionBarActivity;

public abstract class ApplicationActivity extends ActionBarActivity {

	public static final int APPLICATION_REQUEST = 15502;
	public static final int APPLICATION_HOME = 70375;
	public static final int FINISH_APPLICATION = 76980;
	public static final int FORWARD = 72379;

	/**
	 * Set by subclasses during background work; back and the menu stay blocked until it is null
	 * again.
	 */
	public AsyncTask<Void, Void, Boolean> mAsyncTask = null;

	public abstract boolean isLocationRequired();

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			ActionBar actionBar = getActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		// The alert does not stop onResume; only its OK button, which returns APPLICATION_HOME,
		// closes the screen.
		if (isLocationRequired()) {
			if (!FurryRobot.isGPSProviderEnabled()) {
				AlertDialog locationProviderAlert = new AlertDialog.Builder(ApplicationActivity.this).create();
				locationProviderAlert.setTitle("Localização");
				locationProviderAlert.setMessage("Esta campanha requer que o dispositivo esteja com as funções de localização ativadas.\n\n" +
						"Por favor, garanta que a rede WiFi e o GPS estejam habilitados, mesmo que não conectados a nenhuma rede, e tente novamente.");
				locationProviderAlert.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						setResult(APPLICATION_HOME);
						finish();
					}
				});
				locationProviderAlert.setCancelable(false);
				locationProviderAlert.show();
			}
		}

		/*
		 * Passando o contexto deste objeto para a classe FurryRobot,
		 * de forma a disponibilizá-lo globalmente.
		 */
		FurryRobot.setContext(this);
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other result codes under APPLICATION_REQUEST, such as a plain cancel, are dropped.
		switch (requestCode) {
			case APPLICATION_REQUEST:
				switch (resultCode) {
					// If A starts B and B starts C, both with APPLICATION_REQUEST, C returning
					// APPLICATION_HOME finishes B and then A.
					case APPLICATION_HOME:
						setResult(APPLICATION_HOME);
						finish();
						break;
					case FINISH_APPLICATION:
						setResult(FINISH_APPLICATION);
						finish();
						break;
				}
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		if (mAsyncTask == null)
			super.onBackPressed();
		else
			mAsyncTask.cancel(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Stays true while a task runs, so the tap counts as handled though nothing happens.
		boolean available = true;

		/**
		 * A opção de retorno à tela principal invoca a constante APPLICATION_HOME,
		 * para que todas as telas da aplicação sejam conscientes do retorno à tela
		 * principal.
		 */
		if (mAsyncTask == null) {
			switch (item.getItemId()) {
				case R.id.menu_home:
					setResult(APPLICATION_HOME);
					finish();
					break;
				case R.id.menu_exit:
					setResult(FINISH_APPLICATION);
					finish();
					break;
				// Reached only with no task running, so this always leaves the screen.
				case android.R.id.home:
					onBackPressed();
					break;
				default:
					available = super.onOptionsItemSelected(item);
					break;
			}
		}

		return available;
	}

}
