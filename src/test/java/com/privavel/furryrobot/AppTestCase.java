package com.privavel.furryrobot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.DatabaseUtils;
import android.widget.ListView;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.privavel.furryrobot.api.Api;
import com.privavel.furryrobot.home.HomeActivity;

import apiserver.ApiServer;

/**
 * Runs the app against the replacement API server, moving from screen to screen as Android
 * would: the next started activity is built from its intent, and a finished one hands its result
 * back to the screen that started it. Background tasks run at once.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected ApiServer server;
	protected HomeActivity home;
	protected ActivityController<HomeActivity> homeController;

	@Before
	public void startServer() throws Exception {
		server = new ApiServer(Paths.get("stubs/server/data.json")).start(0);
		FurryRobot.setStringSharedPreference(Api.V1.SERVER_URL, server.url());
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@SuppressWarnings("unchecked")
	protected <T extends Activity> T start(Intent intent) {
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			T activity = Robolectric.buildActivity(type, intent).setup().get();
			idle();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Opens the screen that the given one started last. */
	protected <T extends Activity> T next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null)
			throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
		return start(intent);
	}

	/** Hands a finished screen's result back to the screen under it, as Android does. */
	protected void back(Activity child, Activity parent) {
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		idle();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Starts the app, whose home screen opens the login screen, and signs in there. */
	protected Activity signIn(String username, String password) {
		homeController = Robolectric.buildActivity(HomeActivity.class).setup();
		home = homeController.get();
		Activity session = next(home);
		type(session, R.id.username, username);
		type(session, R.id.password, password);
		session.findViewById(R.id.sign_in).performClick();
		idle();
		return session;
	}

	/** Signs in; home is then resumed and shows the user. */
	protected HomeActivity login(String username, String password) {
		Activity session = signIn(username, password);
		back(session, home);
		homeController.pause().resume();
		idle();
		return home;
	}

	/** Presses the positive button of the dialog shown last. */
	protected static void ok() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	protected static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	protected static void check(ListView list, long... ids) {
		for (long id : ids)
			for (int i = 0; i < list.getCount(); i++)
				if (list.getItemIdAtPosition(i) == id)
					list.setItemChecked(i, true);
	}

	/** Home's "Baixar nova campanha": the campaigns are chosen, downloaded and the list closed. */
	protected void download(long... campaignIds) {
		home.findViewById(R.id.btn_baixar_nova_campanha).performClick();
		Activity downloads = next(home);
		check((ListView) downloads.findViewById(R.id.downloads_list), campaignIds);
		downloads.onOptionsItemSelected(new RoboMenuItem(R.id.menu_download));
		Activity synchronization = next(downloads);
		ok();
		back(synchronization, downloads);
		downloads.finish();
	}

	protected static long count(String sql, Object... args) {
		String[] strings = new String[args.length];
		for (int i = 0; i < args.length; i++)
			strings[i] = String.valueOf(args[i]);
		return DatabaseUtils.longForQuery(FurryRobot.getConnection(), sql, strings);
	}
}
