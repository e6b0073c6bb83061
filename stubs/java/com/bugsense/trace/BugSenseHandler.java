/*
 * Stand-in for the BugSense crash-report service (not served by any registry, and a sign-in
 * service that is not rebuilt here): starting a session only notes the key.
 */
package com.bugsense.trace;

import android.content.Context;
import android.util.Log;

public class BugSenseHandler {

	public static void initAndStartSession(Context context, String apiKey) {
		Log.i("BugSenseHandler", "session started for " + context.getPackageName());
	}
}
