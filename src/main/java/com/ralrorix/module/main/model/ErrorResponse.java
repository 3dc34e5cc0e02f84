/*
 * Reads "error_code" and "error" from JSON; if error_code is missing, the exception is logged and
 * errorCode stays 0 and error stays null.
 */
package com.ralrorix.module.main.model;

import com.ralrorix.framework.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorResponse {
	
	private static final String TAG = ErrorResponse.class.getSimpleName();
	
	private int errorCode;
	private String error;
	
	public ErrorResponse(JSONObject jsonObject) {
		try {
			errorCode = jsonObject.getInt("error_code");
			error = jsonObject.getString("error");
		} catch (JSONException e) {
			LogUtil.log(TAG, e.toString());
		}
	}
	
	public int getErrorCode() {
		return errorCode;
	}
	
	public String getError() {
		return error;
	}
	
	@Override
	public String toString() {
		return "ErrorResponse [errorCode=" + errorCode + ", error=" + error
				+ "]";
	}

}
