package com.privavel.furryrobot.export.api;

public class Api {

	public static class V1 {
		public static String getDataRootURL() {
			return "http://export-server.example/";
		}

		public static String getAuthenticationURL() {
			return getDataRootURL() + "api/v1/authentications.json";
		}
	}
}
