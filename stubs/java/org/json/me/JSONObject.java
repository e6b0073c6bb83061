/*
 * Stand-in for the org.json.me (J2ME json.org) JSONObject, which no package registry serves: the
 * members this project calls, J2ME style (keys() is an Enumeration), handing the work on to
 * Android's org.json.
 */
package org.json.me;

import java.util.Enumeration;
import java.util.Iterator;

public class JSONObject {

	final org.json.JSONObject json;

	public JSONObject() {
		json = new org.json.JSONObject();
	}

	public JSONObject(String source) throws JSONException {
		try {
			json = new org.json.JSONObject(source);
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	JSONObject(org.json.JSONObject json) {
		this.json = json;
	}

	static Object wrap(Object value) {
		if (value instanceof org.json.JSONObject)
			return new JSONObject((org.json.JSONObject) value);
		if (value instanceof org.json.JSONArray)
			return new JSONArray((org.json.JSONArray) value);
		return value;
	}

	static Object unwrap(Object value) {
		if (value instanceof JSONObject)
			return ((JSONObject) value).json;
		if (value instanceof JSONArray)
			return ((JSONArray) value).json;
		return value;
	}

	/**
	 * Nested objects and arrays come back as new wrappers around the same Android node, so two
	 * calls to get for one key give two different instances that share their data, whereas the
	 * J2ME class returns the one object it stored.
	 */
	public Object get(String key) throws JSONException {
		try {
			return wrap(json.get(key));
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	public String getString(String key) throws JSONException {
		return get(key).toString();
	}

	public int getInt(String key) throws JSONException {
		try {
			return json.getInt(key);
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	public JSONObject getJSONObject(String key) throws JSONException {
		Object value = get(key);
		if (value instanceof JSONObject)
			return (JSONObject) value;
		throw new JSONException("JSONObject[" + key + "] is not a JSONObject.");
	}

	public JSONArray getJSONArray(String key) throws JSONException {
		Object value = get(key);
		if (value instanceof JSONArray)
			return (JSONArray) value;
		throw new JSONException("JSONObject[" + key + "] is not a JSONArray.");
	}

	public boolean has(String key) {
		return json.has(key);
	}

	public Enumeration<String> keys() {
		final Iterator<String> keys = json.keys();
		return new Enumeration<String>() {
			public boolean hasMoreElements() {
				return keys.hasNext();
			}

			public String nextElement() {
				return keys.next();
			}
		};
	}

	public JSONObject put(String key, Object value) throws JSONException {
		try {
			json.put(key, unwrap(value));
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
		return this;
	}

	public String toString() {
		return json.toString();
	}
}
