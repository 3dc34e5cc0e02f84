/*
 * Carries the HTTP status code and body text of one request; OK is 200 for comparing with
 * getStatusCode.
 */
package com.ralrorix.framework.core;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class Response {

	private static final String TAG = Response.class.getSimpleName();
	private int statusCode;

	private String responseStr;

	public static final int OK = 200;

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getResponseStr() {
		return responseStr;
	}

	public void setResponseStr(String responseStr) {
		this.responseStr = responseStr;
	}

	/**
	 * Parses the whole body as a JSON object. Body text that is not a JSON object is logged and
	 * yields null, so callers check the result before use.
	 */
	public JSONObject asJsonObject() {

		JSONObject json = null;
		try {
			json = new JSONObject(responseStr);
		} catch (JSONException e) {
			Log.e(TAG, "JSONException", e);
		}

		return json;
	}

	@Override
	public String toString() {
		return "Response [statusCode=" + statusCode + ", responseStr="
				+ responseStr + "]";
	}

}
