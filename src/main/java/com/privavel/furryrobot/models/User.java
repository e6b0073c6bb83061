/*
 * ActiveRecord model for the local users table, holding the profile fields and API token returned
 * at login. Session saves one after a successful authentication and later finds it again by token,
 * which is how the current user is resolved for API requests.
 */
package com.privavel.furryrobot.models;

import com.privavel.framework.activerecord.ActiveRecordBase;

import org.json.me.JSONObject;

public class User extends ActiveRecordBase {

  public User() {
  }
  
  public User(JSONObject jsonObject) {
    super(jsonObject);
  }
  
  @Override
  protected void defineAttributesAccessors() {
    defineAttribute("id");
    defineAttribute("api_authentication_token");
    defineAttribute("email");
    defineAttribute("name");
    defineAttribute("username");
    defineAttribute("unity_name");
    defineAttribute("eh_supervisor");
    defineAttribute("entity_name");
  }

  @Override
  protected String getTableName() {
    return "users";
  }
  
  @Override
  protected ActiveRecordBase getNewInstance() {
    return new User();
  }
  
  /**
   * Finds the first users row whose token equals the argument, passed as a bound parameter.
   */
  public static User findByApiAuthenticationToken(String apiAuthenticationToken) {
    return (User)new User().first("(api_authentication_token = ?)", new String[] { apiAuthenticationToken });
  }
  
  public String getApiAuthenticationToken() {
    return getAttribute("api_authentication_token");
  }

}
