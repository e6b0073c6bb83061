/*
 * Stand-in for the org.json.me (J2ME json.org) JSONException, which no package registry serves.
 */
package org.json.me;

public class JSONException extends Exception {

	public JSONException(String message) {
		super(message);
	}
}
