/*
 * Maps users rows; the API authentication token is the key that Session uses to find the current
 * user.
 */
package com.privavel.furryrobot.export.model;

import com.privavel.framework.export.activerecord.ActiveRecordBase;

import org.json.me.JSONObject;

public class User extends ActiveRecordBase {
	
	public User() {
	}

	/**
	 * Fills the attributes from the server's user JSON, which Session then saves.
	 */
	public User(JSONObject jsonObject) {
		super(jsonObject);
	}
	
	@Override
	protected void defineAttributesAccessors() {

		this.defineAttribute("id");
		this.defineAttribute("api_authentication_token");
		this.defineAttribute("email");
		this.defineAttribute("name");
		this.defineAttribute("username");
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
	 * Returns the first row whose token equals the argument, bound as a parameter. If several rows
	 * share a token, only one of them is returned.
	 */
	public static User findByApiAuthenticationToken(String apiAuthenticationToken) {
		return (User) (new User()).first("(" + "api_authentication_token = ?" + ")", new String[] { apiAuthenticationToken });
	}
	
	public String getApiAuthenticationToken() {
		return this.getAttribute("api_authentication_token");
	}

}
