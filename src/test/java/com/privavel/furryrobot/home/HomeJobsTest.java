/*
 * Covers the home screen's jobs against the ApiServer the base test runs. These include the visit
 * extract after an upload, push messages turned into notifications, a settings change to another
 * server, sign-out, the supervisor report, the update check with and without a newer version, and
 * crash reports. The server answers on other threads, so several tests poll the main looper or
 * sleep for a bounded number of rounds before asserting.
 */
package com.privavel.furryrobot.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.acra.ACRA;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.privavel.furryrobot.AppTestCase;
import com.privavel.furryrobot.FurryRobot;
import com.privavel.furryrobot.R;
import com.privavel.furryrobot.api.Api;
import com.privavel.furryrobot.appointment.AppointmentsActivity;
import com.privavel.furryrobot.notifications.NotificationActivity;

import apiserver.ApiServer;

public class HomeJobsTest extends AppTestCase {

	@Test
	public void theExtractCountsTheUploadedVisitsAgainstTheGoals() throws Exception {
		login("promotor", "senha123");
		download(1);
		AppointmentsActivity appointments = dailyRoute(1);
		auditResearch(appointments, 1);
		// The audited visit reaches the server only through the wifi upload of campaign 1 below,
		// and that upload is what the extract then counts.
		appointments.finish();
		home.findViewById(R.id.btn_enviar_auditorias).performClick();
		Activity type = next(home);
		type.findViewById(R.id.btn_enviar_via_wifi).performClick();
		Activity campaigns = next(type);
		check((ListView) campaigns.findViewById(R.id.campaigns_list), 1);
		campaigns.onOptionsItemSelected(new RoboMenuItem(R.id.menu_upload));
		next(campaigns);

		home.findViewById(R.id.btn_extrato).performClick();
		Activity extracts = next(home);
		Spinner campaign = extracts.findViewById(R.id.filter_campaign);
		// The spinner is set to the entry whose item id is 1, wherever that entry sits in the
		// list.
		for (int i = 0; i < campaign.getCount(); i++)
			if (campaign.getItemIdAtPosition(i) == 1)
				campaign.setSelection(i);
		extracts.findViewById(R.id.main_action).performClick();
		idle();

		ListView list = extracts.findViewById(R.id.extracts_list_view);
		assertEquals(3, list.getCount());
		// The first of the three extract rows shows one uploaded visit against a goal of 20, and
		// opening it lists that one visit.
		assertEquals("1/20 visitas", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.subtitle)).getText().toString());
		list.performItemClick(null, 0, list.getItemIdAtPosition(0));
		Activity extract = next(extracts);
		assertEquals(1, ((ListView) extract.findViewById(R.id.extract_list_view)).getCount());
	}

	@Test
	public void aPushIsSavedShownListedOpenedAndDeleted() {
		login("promotor", "senha123");
		// Login registers user 1 with the server, and the first registration id starts with the
		// package name and a colon.
		assertTrue(server.registrations.get(1L).get(0).startsWith("com.privavel.furryrobot:"));

		// Two pushes, with ids 77 and 78, arrive as broadcasts. The idle call lets each be handled
		// before the next one is sent.
		for (String id : new String[] {"77", "78"}) {
			Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
			push.putExtra("id", id).putExtra("title", "Nova campanha").putExtra("message", "Baixe a campanha de verão.")
					.putExtra("created_at", "1765000000000").putExtra("user_id", "1");
			RuntimeEnvironment.getApplication().sendBroadcast(push);
			idle();
		}

		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("Nova campanha", shadowOf(shadowOf(manager).getNotification(77)).getContentTitle());
		// The notification's tap intent carries the push id as eNotificationId, and only the last
		// saved intent is checked.
		Intent[] tap = shadowOf(shadowOf(manager).getNotification(77).contentIntent).getSavedIntents();
		assertEquals("77", tap[tap.length - 1].getStringExtra("eNotificationId"));
		home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_notifications));
		Activity notifications = next(home);
		click((ListView) notifications.findViewById(R.id.notifications_list), 77);
		Activity notification = next(notifications);
		assertTrue(notification instanceof NotificationActivity);
		assertEquals("Baixe a campanha de verão.", ((TextView) notification.findViewById(R.id.message)).getText().toString());

		notification.onOptionsItemSelected(new RoboMenuItem(R.id.menu_discard));
		// Discarding asks for confirmation, and after ok the row is gone from the notifications
		// table.
		ok();
		assertEquals(0, count("SELECT COUNT(*) FROM notifications WHERE id = 77"));
	}

	@Test
	public void aNotificationIdOpensItsNotificationOnlyOnce() {
		login("promotor", "senha123");
		FurryRobot.getConnection().execSQL("INSERT INTO notifications (id, title, message, user_id, created_at)"
				+ " VALUES (77, 'Nova campanha', 'Baixe a campanha de verão.', 1, '1765000000000')");
		// A HomeActivity started with eNotificationId opens the list, and the list then opens that
		// notification.
		Activity tapped = start(new Intent(home, HomeActivity.class).putExtra("eNotificationId", "77"));
		Activity notifications = next(tapped);
		assertTrue(next(notifications) instanceof NotificationActivity);

		// Resuming both screens afterwards must start nothing, because the id is acted on only
		// once.
		resume(notifications);
		resume(tapped);
		assertNull(shadowOf(notifications).getNextStartedActivity());
		assertNull(shadowOf(tapped).getNextStartedActivity());
	}

	@Test
	public void theSettingsPointTheAppAtAnotherServer() throws Exception {
		login("promotor", "senha123");
		ApiServer other = new ApiServer(Paths.get("stubs/server/data.json")).start(0);
		try {
			home.findViewById(R.id.btn_configuracoes).performClick();
			Activity settings = next(home);
			type(settings, R.id.server_url, other.url());
			settings.findViewById(R.id.btn_save).performClick();
			assertTrue(settings.isFinishing());

			// With the first server stopped, the download and the crash report can only succeed
			// against the new URL.
			server.stop();
			download(1);
			assertEquals(1, count("SELECT COUNT(*) FROM campaigns"));
			ACRA.getErrorReporter().handleSilentException(new IOException("servidor trocado"));
			// The report is sent in the background, so the loop waits up to 200 × 50 ms (ten
			// seconds) for the other server to receive one.
			for (int i = 0; i < 200 && other.crashReports.isEmpty(); i++)
				Thread.sleep(50);
			assertTrue(ApiServer.first(other.crashReports.get(0), "STACK_TRACE").contains("servidor trocado"));
		} finally {
			other.stop();
		}
	}

	@Test
	public void signingOutTellsTheServer() {
		login("promotor", "senha123");
		assertTrue(server.registrations.containsKey(1L));

		home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sign_out));
		idle();

		assertFalse(server.registrations.containsKey(1L));
	}

	@Test
	public void theSupervisorReportShowsTheServersPageOfChecks() throws Exception {
		login("promotor", "senha123");
		download(1);
		AppointmentsActivity appointments = dailyRoute(1);
		appointments.onContextItemSelected(contextItem("Checkin", 1));
		ok();
		appointments.finish();
		// The promoter's check-in comes first so the supervisor's report has a row. Signing out
		// then frees the home screen for the supervisor's login.
		home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sign_out));
		login("supervisor", "senha456");

		home.findViewById(R.id.btn_conferencia_ponto_promotores).performClick();
		Activity report = next(home);
		String url = shadowOf((WebView) report.findViewById(R.id.webview_report)).getLastLoadedUrl();

		// The report's WebView loads the server page with the supervisor's token as a query
		// parameter. Fetching that URL directly shows the checked row.
		assertEquals(server.url() + "api/v1/supervisor_checks?api_authentication_token=4a6d1e9c0b7f3e2asupervisor", url);
		try (InputStream page = new URL(url).openStream()) {
			String html = new String(page.readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(html.contains("<td>1</td><td>1</td><td>1</td>"));
		}
	}

	@Test
	public void aNewerVersionIsDownloadedCheckedAndHandedToTheInstaller() throws Exception {
		Signature key = new Signature("0102030405");
		PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
		// The installed package and the archive info are given the same signature, and the archive
		// info is registered for the path the download writes to.
		shadowOf(packages).getInternalMutablePackageInfo("com.privavel.furryrobot").signatures = new Signature[] {key};
		PackageInfo archive = new PackageInfo();
		archive.packageName = "com.privavel.furryrobot";
		archive.signatures = new Signature[] {key};
		File apk = new File(new File(Environment.getExternalStorageDirectory(), "FurryRobot"), "upgrade.apk");
		shadowOf(packages).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
		login("promotor", "senha123");

		home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_check_for_update));
		await("Nova versão");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();

		// The file on disk must have the full size of the package the server serves.
		assertEquals(Files.size(Paths.get("target/furryrobot.ap_")), apk.length());
		ok();
		Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// After ok, the activity started must carry the Android package archive MIME type.
		assertEquals("application/vnd.android.package-archive", installer.getType());
	}

	@Test
	public void noNewerVersionIsSaid() throws Exception {
		Path data = Files.createTempFile("data", ".json");
		// This copy of the server data lowers version_code from 2 to 1. The base server is
		// replaced by one serving the copy, and the preference is pointed at it before login.
		Files.write(data, new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8)
				.replace("\"version_code\": 2", "\"version_code\": 1").getBytes(StandardCharsets.UTF_8));
		server.stop();
		server = new ApiServer(data).start(0);
		FurryRobot.setStringSharedPreference(Api.V1.SERVER_URL, server.url());
		login("promotor", "senha123");

		home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_check_for_update));

		// The check runs in the background, so the loop polls up to 100 times, 50 ms apart, for
		// the toast.
		for (int i = 0; i < 100 && !"Nenhuma nova versão disponível.".equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(50);
			idle();
		}
		assertEquals("Nenhuma nova versão disponível.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aCrashReportReachesTheServer() throws Exception {
		RuntimeEnvironment.getApplication().onCreate();
		ACRA.getErrorReporter().handleSilentException(new IOException("GCM indisponível"));

		// Same bounded wait as in the settings test, this time for the base server to receive the
		// report.
		for (int i = 0; i < 200 && server.crashReports.isEmpty(); i++)
			Thread.sleep(50);
		assertTrue(ApiServer.first(server.crashReports.get(0), "STACK_TRACE").contains("GCM indisponível"));
	}

	/**
	 * Each round idles the main looper and returns once the latest dialog has the given title.
	 * Otherwise it sleeps 50 ms, and after 100 rounds (about five seconds) it fails.
	 */
	private static void await(String dialogTitle) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			idle();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (dialog != null && dialogTitle.equals(shadowOf(dialog).getTitle().toString()))
				return;
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog " + dialogTitle);
	}
}
