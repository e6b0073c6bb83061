/*
 * Home screen: each button opens a sub-activity with APPLICATION_REQUEST, so a FINISH_APPLICATION
 * result from any of them closes home. On each resume it sends an unauthenticated user to sign in,
 * forwards a notification id carried by the launching intent to NotificationsActivity, starts GCM
 * registration and refreshes the buttons and header. checkVersion runs on a worker thread, writes
 * a status code into newApplicationVersionResponse and signals newApplicationVersionHandler. The
 * handler then calls handleNewApplicationVersion on sContext, the HomeActivity that last ran
 * initializeElements.
 */
package com.privavel.furryrobot.home;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.privavel.actionbar.ActionBarActivity;
import com.privavel.framework.actionrequest.ActionRequestBase;
import com.privavel.framework.helpers.ApplicationHelper;
import com.privavel.furryrobot.ApplicationActivity;
import com.privavel.furryrobot.FurryRobot;
import com.privavel.furryrobot.R;
import com.privavel.furryrobot.UpgradeTask;
import com.privavel.furryrobot.api.Api;
import com.privavel.furryrobot.appointment.create.CreateAppointmentCampaignsActivity;
import com.privavel.furryrobot.campaign.CampaignsActivity;
import com.privavel.furryrobot.campaign.UpdateCampaignsActivity;
import com.privavel.furryrobot.download.DownloadsActivity;
import com.privavel.furryrobot.extract.ExtractsActivity;
import com.privavel.furryrobot.home.async.GCMRegistrationTask;
import com.privavel.furryrobot.home.async.GCMUnregistrationTask;
import com.privavel.furryrobot.models.Session;
import com.privavel.furryrobot.models.User;
import com.privavel.furryrobot.notifications.NotificationsActivity;
import com.privavel.furryrobot.reports.ScheduleReport;
import com.privavel.furryrobot.session.SessionActivity;
import com.privavel.furryrobot.settings.SettingsActivity;
import com.privavel.furryrobot.storage.StorageHelper;
import com.privavel.furryrobot.upload.UploadTypeActivity;

import org.json.me.JSONObject;

@SuppressLint("NewApi")
public class HomeActivity extends ActionBarActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Status from checkVersion: 1 means a newer version exists, 2 means a user-requested check has
	 * started, 3 means a user-requested check found nothing newer, and -1 means nothing newer on a
	 * silent check.
	 */
	public static Integer newApplicationVersionResponse;
	/**
	 * The static handler depends on this; it is set in initializeElements, which runs before the
	 * first version check.
	 */
	public static HomeActivity sContext;
	/**
	 * True only while a check started from the menu is running; it makes codes 2 and 3 show
	 * toasts.
	 */
	public static boolean sFeedback;
	public static AlertDialog newApplicationVersionAlertDialog;

	private GridView mHomeMenu;

	public Button btn_nova_campanha;
	public Button btn_atualizar_campanha;
	public Button btn_rota_diaria;
	public Button btn_rota_dinamica;
	public Button btn_enviar_auditorias;
	public Button btn_configuracoes;
	public Button btn_conferencia_ponto_promotores;

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);

		// initializeElements must run before checkVersion so that sContext is set when the handler
		// fires.
		initializeElements();
		checkLocation();
		checkVersion();

		
	}
	
	private void initializeElements(){
	
		sContext = this;
		sFeedback = false;

		
		btn_nova_campanha = (Button) findViewById(R.id.btn_baixar_nova_campanha);
		btn_nova_campanha.setOnClickListener(this);

		btn_atualizar_campanha = (Button) findViewById(R.id.btn_atualizar_campanha);
		btn_atualizar_campanha.setOnClickListener(this);

		btn_rota_dinamica = (Button) findViewById(R.id.btn_rota_dinamica);
		btn_rota_dinamica.setOnClickListener(this);

		btn_rota_diaria = (Button) findViewById(R.id.btn_rota_diaria);
		btn_rota_diaria.setOnClickListener(this);

		btn_enviar_auditorias = (Button) findViewById(R.id.btn_enviar_auditorias);
		btn_enviar_auditorias.setOnClickListener(this);

		btn_configuracoes = (Button) findViewById(R.id.btn_configuracoes);
		btn_configuracoes.setOnClickListener(this);

		btn_conferencia_ponto_promotores = (Button) findViewById(R.id.btn_conferencia_ponto_promotores);
		btn_conferencia_ponto_promotores.setOnClickListener(this);

		findViewById(R.id.btn_extrato).setOnClickListener(this);
		
		User user = Session.getUser();
		
		// Boolean.parseBoolean accepts only "true" (any case), so a missing or different attribute
		// hides the supervisor button.
		if (user != null && Boolean.parseBoolean(Session.getUser().getAttribute("eh_supervisor"))) {
			btn_conferencia_ponto_promotores.setVisibility(View.VISIBLE);
		} else {
			btn_conferencia_ponto_promotores.setVisibility(View.GONE);
		}
		
		TextView versionName = (TextView) findViewById(R.id.version_name);
		versionName.setText("v" + FurryRobot.getVersionName());

		// The user and unit labels are filled only for a signed-in session; otherwise they keep
		// their layout text.
		if (Session.userAuthenticated()) {
			TextView current_user = (TextView) findViewById(R.id.current_user);
			current_user.setText(FurryRobot.getUserCurrent());

			TextView current_unity = (TextView) findViewById(R.id.current_unity);
			current_unity.setText(FurryRobot.getUnityCurrent());

		}
	}

	@Override
	protected void onResume() {
		// The sign-in screen is opened with APPLICATION_REQUEST, so a FINISH_APPLICATION result
		// from it closes home too.
		if (!Session.userAuthenticated()) {
			startActivityForResult(new Intent(this, SessionActivity.class),
					ApplicationActivity.APPLICATION_REQUEST);
		} else {
			final String eNotificationId = getIntent().getStringExtra(
					"eNotificationId");

			if (ApplicationHelper.present(eNotificationId)) {
				// Opened once: the next resume stays on home.
				getIntent().removeExtra("eNotificationId");

				final Intent notificationsIntent = new Intent(this,
						NotificationsActivity.class);

			
				notificationsIntent.putExtra("eNotificationId",
						eNotificationId);
				
				startActivityForResult(notificationsIntent,
						ApplicationActivity.APPLICATION_REQUEST);
			}
		}
		// Runs on every resume, even right after opening sign-in; checkGCM itself does nothing
		// while the user is signed out.
		checkGCM();
		// Re-run so that after a sign-in the supervisor button and header labels match the new
		// session user.
		initializeElements();

		super.onResume();
	

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only FINISH_APPLICATION on APPLICATION_REQUEST ends home; other result codes for that
		// request are ignored.
		switch (requestCode) {
		case ApplicationActivity.APPLICATION_REQUEST:
			switch (resultCode) {
			case ApplicationActivity.FINISH_APPLICATION:
				finish();
				break;
			}
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.activity_home, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem menuItem) {
		boolean result = true;

		switch (menuItem.getItemId()) {
		

		case R.id.menu_notifications:
			startActivityForResult(new Intent(this, NotificationsActivity.class),
					ApplicationActivity.APPLICATION_REQUEST);
			break;
		case R.id.menu_check_for_update:
			// Setting this before the check makes the worker send code 2 at once and code 3 if
			// nothing newer is found.
			sFeedback = true;
			checkVersion();
			break;
		case R.id.menu_sign_out:
			// Unregistration is started before the session is cleared, and then the sign-in screen
			// is shown again.
			new GCMUnregistrationTask(this).execute((Void) null);
			Session.unsetUser();
			FurryRobot.setGCMUnregistered(false);

			startActivityForResult(new Intent(this, SessionActivity.class),
					ApplicationActivity.APPLICATION_REQUEST);
			break;
		case R.id.backButton:
			finish();
			break;
		default:
			result = super.onOptionsItemSelected(menuItem);
		}

		return result;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	}

	public static void checkVersion() {
		try {
			final Thread versionCheck = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// Code 2 is posted before any network work, so the "checking" toast
						// appears right away.
						if (sFeedback) {
							newApplicationVersionResponse = 2;
							newApplicationVersionHandler.sendEmptyMessage(0);
						}

						Integer versionCode;

						// The installed versionCode is the value compared with the server's number
						// below.
						versionCode = FurryRobot.getContext()
								.getPackageManager()
								.getPackageInfo(
										FurryRobot.getContext()
												.getPackageName(), 0).versionCode;

						ActionRequestBase httpRequest = new ActionRequestBase(
								Api.V1.getAndroidApplicationVersionCodeURL());

						JSONObject response = httpRequest.get();

						// Any status other than 200, or a body without "response", ends the check
						// without posting a message.
						if (response.getInt("status") == 200
								&& response.has("response")) {

							String latestVersionCodeString = response
									.getString("response");

							// Removes every non-digit, so "build 42" becomes "42". If nothing is
							// left, parseInt throws and the catch below handles it.
							latestVersionCodeString = latestVersionCodeString
									.replaceAll("\\D*", "");

							final Integer latestVersionCode = Integer
									.parseInt(latestVersionCodeString);

							// For example, installed 41 and server 42 give code 1.
							if (latestVersionCode > versionCode) {
								newApplicationVersionResponse = 1;
							} else {
								if (sFeedback) {
									sFeedback = false;
									newApplicationVersionResponse = 3;
								} else {
									newApplicationVersionResponse = -1;
								}
							}

							// Only a signal is sent; the handler reads the result from the static
							// newApplicationVersionResponse.
							newApplicationVersionHandler.sendEmptyMessage(0);
						}
					} catch (Exception e) {

						// A network or parse failure is only printed, so after code 2 the user
						// sees no further message.
						e.printStackTrace();
					}
				}
			});

			versionCheck.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The message itself carries nothing; the handler always acts on the current static status and
	 * sContext.
	 */
	public static Handler newApplicationVersionHandler = new Handler() {
		@Override
		public void handleMessage(Message msgObj) {
			sContext.handleNewApplicationVersion();
		}
	};

	/**
	 * Starts a registration task on every call while signed in; onResume calls this each time.
	 */
	public void checkGCM() {
		if (Session.userAuthenticated()) {
			GCMRegistrationTask gcmRegistrationTask = new GCMRegistrationTask(
					this);

			gcmRegistrationTask.execute((Void) null);
		}
	}

	/**
	 * Shown only when the GPS provider is off. The dialog cannot be cancelled, so only OK closes
	 * it.
	 */
	public void checkLocation() {
		if (!FurryRobot.isGPSProviderEnabled()) {
			AlertDialog locationProviderAlert = new AlertDialog.Builder(this)
					.create();

			locationProviderAlert.setTitle("Localização");
			locationProviderAlert
					.setMessage("Este aplicativo utiliza a localização de seu dispositivo durante o uso.\n\n"
							+ "Por favor, garanta que a rede WiFi e o GPS estejam habilitados, mesmo que não conectados a nenhuma rede.");
			locationProviderAlert.setButton(DialogInterface.BUTTON_POSITIVE,
					"OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			locationProviderAlert.setCancelable(false);
			locationProviderAlert.show();
		}
	}

	/**
	 * Codes -1 and any other value show nothing.
	 */
	public void handleNewApplicationVersion() {
		if (newApplicationVersionResponse == 1) {
			newApplicationVersionAlertDialog = new AlertDialog.Builder(this)
					.create();

			newApplicationVersionAlertDialog.setTitle("Nova versão");
			newApplicationVersionAlertDialog
					.setMessage("Uma nova versão do aplicativo está disponível.\n\n"
							+ "Deseja iniciar o download agora?");
			newApplicationVersionAlertDialog.setButton(
					DialogInterface.BUTTON_POSITIVE, "Sim",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Downloads the new package into upgrade.apk in app storage, using
							// sContext as the task's context.
							final UpgradeTask downloadTask = new UpgradeTask(
									sContext,
									Api.V1.getAndroidApplicationURL(),
									StorageHelper.getOutputFile("upgrade.apk"));

							downloadTask.execute();
						}
					});
			newApplicationVersionAlertDialog.setButton(
					DialogInterface.BUTTON_NEGATIVE, "Não",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							newApplicationVersionAlertDialog.dismiss();
						}
					});
			newApplicationVersionAlertDialog.show();
		} else if (newApplicationVersionResponse == 2) {
			Toast.makeText(sContext, "Verificando versões disponíveis...",
					Toast.LENGTH_LONG).show();
		} else if (newApplicationVersionResponse == 3) {
			Toast.makeText(sContext, "Nenhuma nova versão disponível.",
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onClick(View v) {
		// Every case opens its screen with APPLICATION_REQUEST, so onActivityResult can close home
		// when asked.
		switch (v.getId()) {
		case R.id.btn_baixar_nova_campanha:
			System.out.println("Cliquei no botão baixar campanha");
			startActivityForResult(
					new Intent(this, DownloadsActivity.class),
					ApplicationActivity.APPLICATION_REQUEST);
			break;

		case R.id.btn_atualizar_campanha:
			System.out.println("Cliquei no botão atualizar campanha");

			startActivityForResult(new Intent(this,
					UpdateCampaignsActivity.class),
					ApplicationActivity.APPLICATION_REQUEST);

			break;

		case R.id.btn_rota_diaria:
			System.out.println("Cliquei no botão de rota diária");
			startActivityForResult(new Intent(this, CampaignsActivity.class),
					ApplicationActivity.APPLICATION_REQUEST);
			break;

		case R.id.btn_rota_dinamica:
			System.out.println("Cliquei no botão de rota dinâmica");
			startActivityForResult(new Intent(this,
					CreateAppointmentCampaignsActivity.class),
					ApplicationActivity.APPLICATION_REQUEST);
			break;

		case R.id.btn_enviar_auditorias:
			System.out.println("Cliquei no botão enviar auditorias");
			startActivityForResult(
					new Intent(this, UploadTypeActivity.class),
					ApplicationActivity.APPLICATION_REQUEST);
			
			break;
			
		case R.id.btn_conferencia_ponto_promotores:
			System.out.println("Cliquei no botão Configurações");
			startActivityForResult(
					new Intent(this, ScheduleReport.class),
					ApplicationActivity.APPLICATION_REQUEST);

			break;
			
		// This button is not kept in a field; its listener is attached directly in
		// initializeElements.
		case R.id.btn_extrato:
			startActivityForResult(new Intent(this, ExtractsActivity.class),
					ApplicationActivity.APPLICATION_REQUEST);

			break;
			
		case R.id.btn_configuracoes:
			System.out.println("Cliquei no botão Configurações");
			startActivityForResult(
					new Intent(this, SettingsActivity.class),
					ApplicationActivity.APPLICATION_REQUEST);

			break;
		}

	}
}
