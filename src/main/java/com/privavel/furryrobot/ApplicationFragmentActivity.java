/*
 * Fragment-capable counterpart of ApplicationActivity with the same lifecycle rules: a child
 * started with APPLICATION_REQUEST that finishes with APPLICATION_HOME or FINISH_APPLICATION makes
 * this screen pass that code on and finish. onResume can block with a location alert before
 * registering this activity as FurryRobot's context, and a non-null mAsyncTask turns back into a
 * cancel and disables the menu.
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

import com.privavel.actionbar.ActionBarFragmentActivity;

public abstract class ApplicationFragmentActivity extends ActionBarFragmentActivity {

	/**
	 * These codes equal ApplicationActivity's, so results forward between both kinds of screen.
	 */
	public static final int APPLICATION_REQUEST = 15502;
	public static final int APPLICATION_HOME = 70375;
	public static final int FINISH_APPLICATION = 76980;

	/**
	 * Subclasses must set it back to null when their task ends, or back never closes the screen.
	 */
	public AsyncTask<Void, Void, Boolean> mAsyncTask = null;

	public abstract boolean isLocationRequired();

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// From API 13 the up arrow appears, and its tap arrives as android.R.id.home.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			ActionBar actionBar = getActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		if (isLocationRequired()) {
			if (!FurryRobot.isGPSProviderEnabled()) {
				AlertDialog locationProviderAlert = new AlertDialog.Builder(ApplicationFragmentActivity.this).create();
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
				// Not cancelable, so back cannot skip the alert; setContext below still runs while
				// it shows.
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
		// Unknown request codes go to super; unlisted result codes for APPLICATION_REQUEST are
		// ignored.
		switch (requestCode) {
			case APPLICATION_REQUEST:
				switch (resultCode) {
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
		// cancel(true) interrupts the task's thread and keeps this screen open.
		if (mAsyncTask == null)
			super.onBackPressed();
		else
			mAsyncTask.cancel(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returned unchanged when a task is running, reporting the item as handled.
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
