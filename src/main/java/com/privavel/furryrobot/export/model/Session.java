/*
 * Logs a user in against the remote API and keeps the current user as an API token in shared
 * preferences, while the user's data lives in the users table. authenticate posts the credentials;
 * on success it saves the returned user and stores its token. The outcome and any validation
 * errors stay on the instance for the caller to read. The static helpers find the current user by
 * reading the token and querying User.
 */
package com.privavel.furryrobot.export.model;

import com.privavel.framework.export.actionrequest.ActionRequestBase;
import com.privavel.furryrobot.export.FurryRobotExport;
import com.privavel.furryrobot.export.api.Api;

import org.json.me.JSONException;
import org.json.me.JSONObject;

public class Session {
	public static final String USER_KEY = "current_user_token";
	/**
	 * Values held in mAuthenticationStatus, only ever compared by equality.
	 */
	public static final int AUTHENTICATED = 23725;
	public static final int INVALID_CREDENTIALS = 31999;
	public static final int INTERNAL_SERVER_ERROR = 45915;
	
	public int mAuthenticationStatus;
	public JSONObject mAuthenticationErrors;

	public void authenticate(String authenticationKey, String password) {

		ActionRequestBase actionRequest = new ActionRequestBase(
				Api.V1.getAuthenticationURL());
		actionRequest.setPostParam("authentication_key", authenticationKey);
		actionRequest.setPostParam("password", password);

		JSONObject object = actionRequest.post();

		try {
			// The server's reply body is read from the "responseObject" key of what post()
			// returns.
			JSONObject actionResponse = object.getJSONObject("responseObject");
			// Codes other than 200, 422 and 500 leave mAuthenticationStatus unchanged: 0 on a new
			// session, which isAuthenticated reads as not logged in.
			switch (actionRequest.getResponseCode()) {
			case 200:
				User user = new User(actionResponse.getJSONObject("user"));
				// The token is stored only after the user row saves, so getUser can later find
				// that row by token.
				if (user.save()) {
					Session.setUser(user);
					mAuthenticationStatus = AUTHENTICATED;
				} else {
					mAuthenticationStatus = INTERNAL_SERVER_ERROR;
				}
				break;
			case 422:
				mAuthenticationStatus = INVALID_CREDENTIALS;
				// Kept for hasAuthenticationErrorOn and getAuthenticationError, which read one
				// array of messages per key.
				mAuthenticationErrors = actionResponse.getJSONObject("errors");
				break;
			case 500:
				mAuthenticationStatus = INTERNAL_SERVER_ERROR;
				break;
			}
		} catch (JSONException e) {
			// Also reached when responseObject or an expected nested key is missing.
			mAuthenticationStatus = INTERNAL_SERVER_ERROR;
		}
	}

	public static Session authenticateUser(String authenticationKey,
			String password) {
		Session session = new Session();
		session.authenticate(authenticationKey, password);

		return session;
	}

	public boolean isAuthenticated() {
		return mAuthenticationStatus == AUTHENTICATED;
	}

	public boolean hasAuthenticationErrorOn(String key) {
		return mAuthenticationErrors != null && mAuthenticationErrors.has(key);
	}

	/**
	 * Returns the first message for the key, or "" when the key is absent. Call it after
	 * hasAuthenticationErrorOn, which also checks for null errors.
	 */
	public String getAuthenticationError(String key) {
		String formattedMessage = "";
		try {
			formattedMessage = mAuthenticationErrors.getJSONArray(key)
					.getString(0);
		} catch (JSONException e) {
		}

		return formattedMessage;
	}

	/**
	 * A stored token with no matching users row counts as not authenticated.
	 */
	public static boolean userAuthenticated() {
		return getUser() != null;
	}

	public static String getUserToken() {
		return FurryRobotExport.getStringSharedPreference(USER_KEY, null);
	}

	public static boolean setUserToken(String userToken) {
		return FurryRobotExport.setStringSharedPreference(USER_KEY, userToken);
	}

	public static User getUser() {
		return User.findByApiAuthenticationToken(getUserToken());
	}

	public static boolean setUser(User user) {
		return setUserToken(user.getApiAuthenticationToken());
	}

	/**
	 * Removes only the stored token; the users row stays in the database.
	 */
	public static boolean unsetUser() {
		return FurryRobotExport.unsetSharedPreference(USER_KEY);
	}
}
