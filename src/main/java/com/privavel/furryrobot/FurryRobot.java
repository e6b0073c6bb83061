/*
 * Application subclass that keeps process-wide state in static fields and exposes it through
 * static helpers. onCreate stores the context, sets up crash reporting when no debugger is
 * attached, creates the database cache and starts location updates, so every helper that reads the
 * context or a connection depends on onCreate having run. Activities replace the stored context on
 * resume, so later helpers may run against the current activity. Preferences, package data, cached
 * writable databases, the messaging instance, location state and timestamp formatting are all
 * reached through this class.
 */
package com.privavel.furryrobot;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Debug;
import android.view.LayoutInflater;

import com.bugsense.trace.BugSenseHandler;
import com.privavel.framework.actionrequest.ActionRequestBase;
import com.privavel.furryrobot.api.Api;
import com.privavel.furryrobot.database.FrameworkDatabaseHelper;
import com.privavel.furryrobot.models.Session;
import com.privavel.furryrobot.models.User;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.acra.ACRA;
import org.acra.ACRAConfiguration;
import org.acra.annotation.ReportsCrashes;

/**
 * The report URI is set at runtime in onCreate; uploads time out like any other request.
 */
@ReportsCrashes(formKey = "", socketTimeout = ActionRequestBase.TIMEOUT)
public class FurryRobot extends Application {

	private static final String BUGSENSE_API_KEY = "YOUR_BUGSENSE_API_KEY";
	private static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";

	/**
	 * Private preferences file shared by every get and set preference helper below.
	 */
	private static final String PREFERENCES = "furry_robot_preferences";
	/**
	 * Default database used by getConnection() and the transaction helpers.
	 */
	private static final String DATABASE = "furry_robot";

	/**
	 * Writable databases by name, opened on first request and reused; null until onCreate runs.
	 */
	private static HashMap<String, SQLiteDatabase> CONNECTIONS = null;

	/**
	 * Holds the Application at first, later whichever activity last called setContext.
	 */
	private static Context CONTEXT = null;

	private static GoogleCloudMessaging GOOGLE_CLOUD_MESSAGING = null;

	/**
	 * Non-null once initializeLocationProvider has run, which keeps that method from registering
	 * twice.
	 */
	private static LocationManager LOCATION_MANAGER = null;
	private static FurryRobotLocationListener LOCATION_LISTENER = null;
	/**
	 * Null until setLatitude and setLongitude are called; callers get null, not zero.
	 */
	private static Double LATITUDE = null;
	private static Double LONGITUDE = null;

	/**
	 * Twice the request timeout, 32000 ms, between location updates; requests use a distance of 0,
	 * so any movement counts.
	 */
	public static final int LOCATION_UPDATES_MIN_INTERVAL = 2 * ActionRequestBase.TIMEOUT;

	@Override
	public void onCreate() {
		// Must be assigned before the error reporter URL and initializeLocationProvider, which read
		// getContext().
		CONTEXT = this;

		// ACRA and BugSense start only without a debugger attached; ACRA's form URI is read from
		// Api.V1 at runtime.
		if (!Debug.isDebuggerConnected()) {
			ACRAConfiguration acra = ACRA.getNewDefaultConfig(this);
			acra.setFormUri(Api.V1.getErrorReporterURL());
			ACRA.setConfig(acra);
			ACRA.init(this);

			BugSenseHandler.initAndStartSession(this, BUGSENSE_API_KEY);
		}

		CONNECTIONS = new HashMap<String, SQLiteDatabase>();

		initializeLocationProvider();

		super.onCreate();
	}

	public static Context getContext() {
		return CONTEXT;
	}

	/**
	 * Base activities call this in onResume, so getContext then returns that activity until
	 * another one resumes.
	 */
	public static void setContext(Context context) {
		CONTEXT = context;
	}

	public static LayoutInflater getLayoutInflater() {
		return getLayoutInflater(getContext());
	}

	public static LayoutInflater getLayoutInflater(Context context) {
		return (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public static SQLiteDatabase getConnection() {
		return getConnection(DATABASE);
	}

	/**
	 * The first call per name opens a writable database through FrameworkDatabaseHelper; later
	 * calls return that same object.
	 */
	public static SQLiteDatabase getConnection(String database) {
		if (CONNECTIONS.get(database) == null)
			CONNECTIONS.put(database, new FrameworkDatabaseHelper(database).getWritableDatabase());

		return CONNECTIONS.get(database);
	}

	public static GoogleCloudMessaging getGoogleCloudMessaging() {
		return getGoogleCloudMessaging(getContext());
	}

	/**
	 * The context only matters on the first call; afterwards the cached instance is returned
	 * whatever is passed.
	 */
	public static GoogleCloudMessaging getGoogleCloudMessaging(Context context) {
		if (GOOGLE_CLOUD_MESSAGING == null)
			GOOGLE_CLOUD_MESSAGING = GoogleCloudMessaging.getInstance(context);

		return GOOGLE_CLOUD_MESSAGING;
	}

	public static String getGcmSenderId() {
		return GCM_SENDER_ID;
	}

	/**
	 * Call beginTransaction, then setTransactionSuccessful on success, then endTransaction; ending
	 * without marking success rolls the transaction back.
	 */
	public static void beginTransaction() {
		getConnection().beginTransaction();
	}

	public static void setTransactionSuccessful() {
		getConnection().setTransactionSuccessful();
	}

	public static void endTransaction() {
		getConnection().endTransaction();
	}

	/**
	 * True when at least one activity resolves the action as a default-category match, meaning an
	 * implicit startActivity would find a target.
	 */
	public static boolean isIntentAvailable(String action) {
		final PackageManager pm = getContext().getPackageManager();
		final Intent intent = new Intent(action);
		final List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}

	public static boolean isSystemFeatureAvailable(String feature) {
		final PackageManager pm = getContext().getPackageManager();
		return pm.hasSystemFeature(feature);
	}

	public static int getVersionCode() {
		// Stays 0 when the package lookup fails.
		int versionCode = 0;
		try {
			versionCode = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException ex) {
		}
		return versionCode;
	}

	public static String getUserCurrent() {
		User user = Session.getUser();
		return new StringBuilder().append("Usuário: ").append(user.getAttribute("name")).toString();
	}

	public static String getUnityCurrent() {
		User user = Session.getUser();
		return new StringBuilder().append("Unidade:").append(user.getAttribute("unity_name")).toString();
	}

	public static String getVersionName() {
		String versionName;

		try {
			versionName = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException ex) {
			// Falls back to the undefined string resource when the package lookup fails.
			versionName = getContext().getString(R.string.undefined);
		}

		return versionName;
	}

	public static SharedPreferences getSharedPreferences() {
		return getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	/**
	 * Each call opens a fresh editor, so each setter below commits one key synchronously and
	 * returns whether the write succeeded.
	 */
	public static SharedPreferences.Editor getSharedPreferencesEditor() {
		return getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit();
	}

	/**
	 * The boxed default is unboxed for the primitive getter, so a null otherwise throws
	 * NullPointerException.
	 */
	public static Boolean getBooleanSharedPreference(String key, Boolean otherwise) {
		return getSharedPreferences().getBoolean(key, otherwise);
	}

	public static Float getFloatSharedPreference(String key, Float otherwise) {
		return getSharedPreferences().getFloat(key, otherwise);
	}

	public static Integer getIntegerSharedPreference(String key, Integer otherwise) {
		return getSharedPreferences().getInt(key, otherwise);
	}

	public static Long getLongSharedPreference(String key, Long otherwise) {
		return getSharedPreferences().getLong(key, otherwise);
	}

	public static String getStringSharedPreference(String key, String otherwise) {
		return getSharedPreferences().getString(key, otherwise);
	}

	public static Boolean setBooleanSharedPreference(String key, Boolean newValue) {
		return getSharedPreferencesEditor().putBoolean(key, newValue).commit();
	}

	public static Boolean setFloatSharedPreference(String key, Float newValue) {
		return getSharedPreferencesEditor().putFloat(key, newValue).commit();
	}

	public static Boolean setIntegerSharedPreference(String key, Integer newValue) {
		return getSharedPreferencesEditor().putInt(key, newValue).commit();
	}

	public static Boolean setLongSharedPreference(String key, Long newValue) {
		return getSharedPreferencesEditor().putLong(key, newValue).commit();
	}

	public static Boolean setStringSharedPreference(String key, String newValue) {
		return getSharedPreferencesEditor().putString(key, newValue).commit();
	}

	public static Boolean unsetSharedPreference(String key) {
		return getSharedPreferencesEditor().remove(key).commit();
	}

	public static Double getLatitude() {
		return LATITUDE;
	}

	public static Double getLongitude() {
		return LONGITUDE;
	}

	public static void setLatitude(Double latitude) {
		LATITUDE = latitude;
	}

	public static void setLongitude(Double longitude) {
		LONGITUDE = longitude;
	}

	/**
	 * Runs its body once: it creates one listener and registers it with both the GPS and network
	 * providers when present, at most every 32000 ms and with no minimum distance.
	 */
	public static void initializeLocationProvider() {
		if (LOCATION_MANAGER == null) {
			LOCATION_LISTENER = new FurryRobotLocationListener();
			LOCATION_MANAGER = (LocationManager) FurryRobot.getContext().getSystemService(Context.LOCATION_SERVICE);

			if (LOCATION_MANAGER.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
				LOCATION_MANAGER.requestLocationUpdates(LocationManager.GPS_PROVIDER, LOCATION_UPDATES_MIN_INTERVAL, 0, LOCATION_LISTENER);
			}

			if (LOCATION_MANAGER.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
				LOCATION_MANAGER.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, LOCATION_UPDATES_MIN_INTERVAL, 0, LOCATION_LISTENER);
			}
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// Any active network counts, without checking that it is connected.
		return activeNetworkInfo != null;
	}

	public static boolean isGPSProviderEnabled() {
		if (LOCATION_MANAGER == null) {
			initializeLocationProvider();
		}

		// The GPS provider is checked for existence before isProviderEnabled is asked; a device
		// without one gets false.
		return LOCATION_MANAGER.getAllProviders().contains(LocationManager.GPS_PROVIDER) && LOCATION_MANAGER.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public static boolean isNetworkProviderEnabled() {
		if (LOCATION_MANAGER == null) {
			initializeLocationProvider();
		}

		return LOCATION_MANAGER.getAllProviders().contains(LocationManager.NETWORK_PROVIDER) && LOCATION_MANAGER.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	public static boolean isGCMRegistered() {
		return getBooleanSharedPreference("gcm_registered", false);
	}

	public static boolean setGCMRegistered(boolean value) {
		return setBooleanSharedPreference("gcm_registered", value);
	}

	/**
	 * Inverted: setGCMUnregistered(true) stores false under gcm_registered.
	 */
	public static boolean setGCMUnregistered(boolean value) {
		return setBooleanSharedPreference("gcm_registered", !value);
	}

	/**
	 * Builds yyyyMMddHHmmss digits with no separators, padding each field below 10 with one zero.
	 */
	public static String humanTimestamp(Date d) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);

		int year = c.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so March, index 2, becomes 3 and then "03".
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		int second = c.get(Calendar.SECOND);

		int[] unified = {year, month, day, hour, minute, second};
		StringBuilder humanTimestamp = new StringBuilder();

		for (int i = 0; i < unified.length; i++) {
			// Only values below 10 get a zero; an hour of 9 and a minute of 45 append "0945".
			if (unified[i] < 10)
				humanTimestamp.append("0");

			humanTimestamp.append(String.valueOf(unified[i]));
		}

		return humanTimestamp.toString();
	}

}
