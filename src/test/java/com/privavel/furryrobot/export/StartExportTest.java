/*
 * Runs the export program end to end under Robolectric's native graphics. An ApiServer loaded from
 * stubs/server/data.json is started and its URL written to the shared preferences under
 * server_url. ExportActivity is built, and the login activity it started is built from that same
 * intent. Credentials are then typed and submitted. After the login screen finishes, a fresh
 * ExportActivity shows the campaign list. Both screens are saved with StartTest.screenshot, and
 * the finally block stops the server even when an assertion fails.
 */
package com.privavel.furryrobot.export;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.privavel.furryrobot.R;
import com.privavel.furryrobot.StartTest;
import com.privavel.furryrobot.export.authentication.AuthenticationActivity;

import apiserver.ApiServer;

/**
 * Starts the export program as its launcher does (its own Application and ExportActivity),
 * against the replacement server, and saves what it shows to target/screenshots.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FurryRobotExport.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExportTest {

	@Test
	public void startsOnItsLoginScreenThenTheList() throws Exception {
		ApiServer server = new ApiServer(Paths.get("stubs/server/data.json")).start(0);
		// commit() writes the preference synchronously, so the URL is in place before
		// ExportActivity is built and reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("furry_robot_preferences", Context.MODE_PRIVATE).edit()
				.putString("server_url", server.url()).commit();
		try {
			Activity export = Robolectric.buildActivity(ExportActivity.class).setup().get();
			Activity login = Robolectric.buildActivity(AuthenticationActivity.class, shadowOf(export).getNextStartedActivity()).setup().get();
			StartTest.screenshot(login, "export-login.png");

			((EditText) login.findViewById(R.id.username)).setText("promotor");
			((EditText) login.findViewById(R.id.password)).setText("senha123");
			login.findViewById(R.id.authenticate).performClick();
			// The login reply arrives from a real server on another thread. The loop therefore
			// polls up to 200 times, 25 ms apart (about five seconds), draining the main looper
			// each round until the login screen finishes.
			for (int i = 0; i < 200 && !login.isFinishing(); i++) {
				Thread.sleep(25);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertTrue(login.isFinishing());
			Activity list = Robolectric.buildActivity(ExportActivity.class).setup().get();
			// There is no condition to wait for here. A fixed 40 rounds, about one second in all,
			// give the list's load time to finish before the screenshot is taken.
			for (int i = 0; i < 40; i++) {
				Thread.sleep(25);
				shadowOf(Looper.getMainLooper()).idle();
			}
			StartTest.screenshot(list, "export-list.png");
		} finally {
			server.stop();
		}
	}
}
