/*
 * Holds the shared server URL, store link prefix, response codes and preference keys, plus helpers
 * that test for JSON and read the app label.
 */
package com.lormevik.zen;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZenCFG {

	// The system property "zen.base_url" points the library at another server (this machine's stand-in)
	public static final String BASE_URL = System.getProperty("zen.base_url", "http://api.example");
	public static final String PLAY_STORE_URL = "market://details?id=";
	public static final int RESPONSE_SUCCESS = 200;
	public static final int RESPONSE_NOT_FOUND_ERROR = 404;
	public static final int RESPONSE_ERROR = 500;
	public static final String KEY_INSTALL_INFO = "zen_first_install_information";
	public static final String SEND_INSTALL_INFO_FLAG = "fzen.is.send.to.server";
	
	/**
	 * Tries to parse an object, then an array, and returns true if either works: "{}" and "[]"
	 * pass, "abc" fails.
	 */
	public static boolean isJSONValid(String test) {
		try {
			new JSONObject(test);
		} catch (JSONException ex0) {
			try {
				new JSONArray(test);
			} catch (JSONException ex1) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Works only when the label is a string resource; labelRes is 0 when the label is a literal
	 * string.
	 */
	public static String getApplicationName(Context context) {
	    int stringId = context.getApplicationInfo().labelRes;
	    return context.getString(stringId);
	}
}
