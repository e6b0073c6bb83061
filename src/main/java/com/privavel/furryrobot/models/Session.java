/*
 * Logs a user in against the API and remembers who is logged in. authenticate posts the
 * credentials, saves the returned user in the local users table, stores its token in a shared
 * preference and records the outcome in the instance fields. The static helpers then find the
 * current user again by looking up that stored token.
 */
package com.privavel.furryrobot.models;

import com.privavel.framework.actionrequest.ActionRequestBase;
import com.privavel.framework.helpers.ApplicationHelper;
import com.privavel.furryrobot.FurryRobot;
import com.privavel.furryrobot.api.Api;

import org.json.me.JSONException;
import org.json.me.JSONObject;

public class Session {

  /**
   * Shared-preference key that holds the current user's API token. getUserToken, setUserToken and
   * unsetUser all use it.
   */
  public static final String USER_KEY = "current_user_token";
  /**
   * Result codes written to mAuthenticationStatus. INTERNAL_SERVER_ERROR has the same value as
   * CampaignBase.INTERNAL_SERVER_ERROR.
   */
  public static final int INTERNAL_SERVER_ERROR = 45915;
  public static final int AUTHENTICATED = 23725;
  public static final int INVALID_CREDENTIALS = 31999;
  
  /**
   * Outcome of the last authenticate call. It starts at 0, which matches none of the codes, and a
   * response code other than 200, 422 or 500 leaves it unchanged.
   */
  public int mAuthenticationStatus;
  /**
   * Set only on a 422 response and null otherwise, which is why hasAuthenticationErrorOn checks
   * for null.
   */
  public JSONObject mAuthenticationErrors;
  
  /**
   * Sends the request synchronously and maps the HTTP code to a status. A JSONException at any
   * step yields INTERNAL_SERVER_ERROR.
   */
  public void authenticate(String authenticationKey, String password) {
    ActionRequestBase actionRequest = new ActionRequestBase(Api.V1.getAuthenticationURL());
    actionRequest.setPostParam("authentication_key", authenticationKey);
    actionRequest.setPostParam("password", password);
    JSONObject actionResponse = actionRequest.post();
    
    try {
      System.out.println("Antes da request");
      // The body is unwrapped to responseObject before the switch, so both the user (200) and the
      // errors (422) are read from inside it.
      actionResponse = actionResponse.getJSONObject("responseObject");
      
      switch(actionRequest.getResponseCode()) {
        case 200:
          System.out.println("Antes do json");
          System.out.println("Json pego");
          User user = new User(actionResponse.getJSONObject("user"));
          System.out.println("Objeto instanciado");
          System.out.println("Objeto: " + user.getAttribute("name"));
          System.out.println("Objeto: " + user.getAttribute("unity_name"));
          System.out.println("Objeto: " + user.getAttribute("eh_supervisor"));
          
          // The user is saved before its token is stored, because getUser later finds the user by
          // that token in the local table. A failed save counts as INTERNAL_SERVER_ERROR.
          if(user.save()) {
            System.out.println("Entrei aqui e autentiquei o usuário");
            Session.setUser(user);
            mAuthenticationStatus = AUTHENTICATED;
          } else {
            System.out.println("Não autentiquei o usuário");
            System.out.println("Unidade Nome: " + user.getLongAttribute("unity_name"));
            mAuthenticationStatus = INTERNAL_SERVER_ERROR;
          }
          break;
        case 422:
          mAuthenticationStatus = INVALID_CREDENTIALS;
          mAuthenticationErrors = actionResponse.getJSONObject("errors");
          break;
        case 500:
          mAuthenticationStatus = INTERNAL_SERVER_ERROR;
          break;
      }
    } catch (JSONException jsone) {
      System.out.println("Erro:" + jsone.getMessage());
      mAuthenticationStatus = INTERNAL_SERVER_ERROR;
    }
  }
  
  public static Session authenticateUser(String authenticationKey, String password) {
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
   * Returns the first message in the array under key; for example {"password":["is invalid"]}
   * gives "is invalid". A missing key or a non-array value falls back to "".
   */
  public String getAuthenticationError(String key) {
    String error = "";
    try {
      error = mAuthenticationErrors.getJSONArray(key).getString(0);
    } catch (JSONException jsone) {
    }
    return error;
  }
  
  /**
   * True when the stored token resolves to a local user that ApplicationHelper.present accepts.
   * Unlike isAuthenticated, it needs no Session instance.
   */
  public static boolean userAuthenticated() {
    return ApplicationHelper.present(Session.getUser());
  }
  
  public static String getUserToken() {
    return FurryRobot.getStringSharedPreference(Session.USER_KEY, null);
  }
  
  public static boolean setUserToken(String userToken) {
    return FurryRobot.setStringSharedPreference(Session.USER_KEY, userToken);
  }
  
  /**
   * Needs both the stored token and a matching saved users row.
   */
  public static User getUser() {
    return User.findByApiAuthenticationToken(Session.getUserToken());
  }
  
  public static boolean setUser(User user) {
    return Session.setUserToken(user.getApiAuthenticationToken());
  }
  
  /**
   * Removes only the stored token. The users row saved at login stays, but getUser no longer
   * reaches it.
   */
  public static boolean unsetUser() {
    return FurryRobot.unsetSharedPreference(Session.USER_KEY);
  }
  
}
