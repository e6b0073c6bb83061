/*
 * Holds process-wide static state for the export side: a context supplied from outside, one lazily
 * opened writable SQLite connection, and helpers over a single private preferences file.
 * setContext must be called before getConnection, any preference helper or the no-argument
 * getLayoutInflater, because all of them read that context. The transaction helpers all act on the
 * same shared connection, so callers pair beginTransaction with endTransaction and call
 * setTransactionSuccessful between them for the changes to be kept. humanTimestamp turns a date
 * into a string of digits.
 */
package com.privavel.furryrobot.export;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;

import com.privavel.furryrobot.export.database.SQLiteOpenHelper;

import java.util.Calendar;
import java.util.Date;

public class FurryRobotExport extends Application {

	private static final String DATABASE = "furry_robot";
	
	private static final String PREFERENCES = "furry_robot_preferences";
	
	public static final String DIRECTORY = "PDVCheckExport";
	
	/**
	 * Opened on the first getConnection call, then reused for the life of the process; nothing
	 * here closes it.
	 */
	private static SQLiteDatabase CONNECTION;
	
	/**
	 * Holds whatever context was last passed to setContext; ExportActivity passes itself in
	 * onCreate.
	 */
	private static Context CONTEXT;
	
    @Override
    public void onCreate() {
        super.onCreate();
    }
    
    public static Context getContext() {
        return CONTEXT;
    }
    
    public static SQLiteDatabase getConnection() {
    	// Only the first call opens the named database through the helper. Later calls return the
    	// cached object, so every caller shares one connection and its transaction state.
    	if (CONNECTION == null) {
    		SQLiteOpenHelper helper = new SQLiteOpenHelper(getContext(), DATABASE);
    	
    		CONNECTION = helper.getWritableDatabase();
    	}
    	
        return CONNECTION;
    }
    
    public static void setContext(Context context) {
        CONTEXT = context;
    }
    
    public static LayoutInflater getLayoutInflater() {
        return getLayoutInflater(getContext());
    }
    
    public static LayoutInflater getLayoutInflater(Context context) {
        return (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
	
    public static void beginTransaction() {
    	getConnection().beginTransaction();
    }
    
    public static void setTransactionSuccessful() {
    	getConnection().setTransactionSuccessful();
    }
    
    public static void endTransaction() {
    	getConnection().endTransaction();
    }
    
    public static SharedPreferences getSharedPreferences() {
        return getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
    
    /**
     * Each call creates a new editor, so every setter below commits its own single change.
     */
    public static SharedPreferences.Editor getSharedPreferencesEditor() {
        return getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit();
    }
    
    public static Boolean getBooleanSharedPreference(String key, Boolean defaultValue) {
        // The boxed default is unboxed for the platform getter, so a null default throws
        // NullPointerException.
        return getSharedPreferences().getBoolean(key, defaultValue);
    }
    
    public static Float getFloatSharedPreference(String key, Float defaultValue) {
        return getSharedPreferences().getFloat(key, defaultValue);
    }
    
    public static Integer getIntegerSharedPreference(String key, Integer defaultValue) {
        return getSharedPreferences().getInt(key, defaultValue);
    }
    
    public static Long getLongSharedPreference(String key, Long defaultValue) {
        return getSharedPreferences().getLong(key, defaultValue);
    }
    
    public static String getStringSharedPreference(String key, String defaultValue) {
        return getSharedPreferences().getString(key, defaultValue);
    }
    
    public static Boolean setBooleanSharedPreference(String key, Boolean newValue) {
        // commit writes synchronously and returns whether the write succeeded.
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
    
    public static String humanTimestamp(Date date) {
    	// Calendar.getInstance uses the device's default time zone, so the digits reflect local
    	// time.
    	Calendar calendar = Calendar.getInstance();
		
		calendar.setTime(date);
		
		int year  = calendar.get(Calendar.YEAR),
			month = calendar.get(Calendar.MONTH) + 1,
			day   = calendar.get(Calendar.DAY_OF_MONTH),
			hour = calendar.get(Calendar.HOUR_OF_DAY),
			minute = calendar.get(Calendar.MINUTE),
			second = calendar.get(Calendar.SECOND);
		
		int values[] = new int[] { year, month, day, hour, minute, second };
		
		StringBuilder filename = new StringBuilder();
		
		int value;
		
		for (int i = 0; i < values.length; i++) {
			value = values[i];
			
			// Values below 10 get a leading zero: month 3 becomes "03" and minute 45 stays "45".
			// The year is appended as is, so a four-digit year gives a 14-character string with no
			// separators.
			if (value < 10) { filename.append("0"); }
			
			filename.append(value);
		}
		
		return filename.toString();
    }
}
