/*
 * Checks that the app opens on the login screen and, after signing in, reaches home, saving a PNG
 * of each screen under target/screenshots. The screenshot helper measures and lays out the
 * window's decor view at a fixed 480 by 800 pixels and draws it into a bitmap of the same size;
 * native graphics mode makes that drawing give real pixels.
 */
package com.privavel.furryrobot;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import com.privavel.furryrobot.session.SessionActivity;

/**
 * Starts the main program as its launcher does, against the replacement server, and saves what
 * it shows to target/screenshots.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTestCase {

	@Test
	public void startsOnTheLoginScreenThenHome() throws Exception {
		Activity session = signIn("", "");
		assertTrue(session instanceof SessionActivity);
		screenshot(session, "main-login.png");

		screenshot(login("promotor", "senha123"), "main-home.png");
	}

	public static void screenshot(Activity activity, String name) throws Exception {
		View view = activity.getWindow().getDecorView();
		// EXACTLY specs force 480 by 800 whatever the content asks for, so the view fills the
		// bitmap exactly.
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File file = new File("target/screenshots", name);
		file.getParentFile().mkdirs();
		// A file of the same name from an earlier run is overwritten.
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
