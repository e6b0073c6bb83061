/*
 * Builds the full server endpoint URLs the app calls by appending a fixed relative path to a root
 * address. The root is read from shared preferences on every call, so a change to the setting
 * takes effect on the next URL built. The application root and the data root read the same
 * preference with the same default, so both groups of endpoints always share one host.
 */
package com.privavel.furryrobot.api;

import com.privavel.furryrobot.FurryRobot;

public class Api {
	/**
	 * Paths are appended with no leading slash, so the stored root must end in "/". A root ending
	 * in "/" plus "api/v1/checks.json" yields one clean path, while a root without the slash fuses
	 * its last segment with "api".
	 */
	public static class V1 {
		/**
		 * The server root is a setting (SettingsActivity), kept in the app's preferences.
		 */
		public static final String SERVER_URL = "server_url";
		public static final String DEFAULT_SERVER_URL = "https://api.example/";

		public static String getApplicationRootURL() {
			// Returns the stored value, or the default when the preference has never been set.
			return FurryRobot.getStringSharedPreference(SERVER_URL, DEFAULT_SERVER_URL);
		}
		
		public static String getDataRootURL() {
			return FurryRobot.getStringSharedPreference(SERVER_URL, DEFAULT_SERVER_URL);
		}
	
		
		/**
		 * 
		 * /android_application
		 * 
		 */
		public static String getAndroidApplicationURL() {
			return getApplicationRootURL() + "android_application";
		}
		/**
		 * 
		 * /android_application_version_code
		 * 
		 */
		public static String getAndroidApplicationVersionCodeURL() {
			return getApplicationRootURL() + "android_application_version_code";
		}
		
		
		/**
		 * 
		 * /api/v0/log_acra.json
		 * 
		 */
		public static String getErrorReporterURL() {
			return getDataRootURL() + "api/v0/log_acra.json";
		}
		
		public static String getAnswerCreateURL() {
			return getDataRootURL() + "api/v1/answers.json";
			
		}
		
		public static String getReportSchedulePromoterURL() {
			// The trailing "?" lets the caller append query parameters directly, without adding
			// its own separator.
			return getDataRootURL() + "api/v1/supervisor_checks?";
		}
		
		
		/*
		*
		* /api/v1/authentications.json
		*
		*/
	
		public static String getAuthenticationURL() {
			return getDataRootURL() + "api/v1/authentications.json";
		}
	
		/**
		*
		* /api/v1/checks.json
		*
		*/
		
		public static String getCheckURL() {
			return getDataRootURL() + "api/v1/checks.json";
		}
		
		/**
		*
		* /api/v1/campaigns.json
		*
		*/
		
		public static String getCampaignsURL() {
			return getDataRootURL() + "api/v1/campaigns.json";
		}
		
		/**
		*
		* /api/v1/campaigns/:id.json
		*
		*/
		
		public static String getCampaignURL(long id) {
			// The id is written as its decimal digits, so id 42 gives the path
			// "api/v1/campaigns/42.json".
			return getDataRootURL() + "api/v1/campaigns/" + id + ".json";
		}
		
		/**
		*
		* /api/v1/campaigns/:id/info.json
		*
		*/
		public static String getCampaignInfoURL(long id) {
			return getDataRootURL() + "api/v1/campaigns/" + id + "/info.json";
		}
		
		/**
		*
		* /api/v1/appointments.json
		*
		*/
		
		public static String getAppointmentsURL() {
			return getDataRootURL() + "api/v1/appointments.json";
		}
		
		/**
		*
		* /api/v1/reports.json
		*
		*/
		
		public static String getExtractURL() {
			return getDataRootURL() + "api/v1/reports.json";
		}
		
		/**
		*
		* /api/v1/notifications/register.json
		*
		*/
		
		public static String getRegisterForNotificationsURL() {
			return getDataRootURL() + "api/v1/notifications/register.json";
		}
		
		/**
		*
		* /api/v1/notifications/unregister.json
		*
		*/
		
		public static String getUnregisterForNotificationsURL() {
			return getDataRootURL() + "api/v1/notifications/unregister.json";
		}
	}
}
