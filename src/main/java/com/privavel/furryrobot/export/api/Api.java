package com.privavel.furryrobot.export.api;

import com.privavel.furryrobot.export.FurryRobotExport;

public class Api {

	public static class V1 {
		/**
		 * The server root is the setting the main program keeps in the preferences both share.
		 */
		public static String getDataRootURL() {
			return FurryRobotExport.getStringSharedPreference("server_url", "https://export-server.example/");
		}

		public static String getAuthenticationURL() {
			return getDataRootURL() + "api/v1/authentications.json";
		}
	}
}
