/*
 * Parses the sign-in response. account_id and user_id are required, and if either is missing the
 * exception is logged and later fields are skipped. password and is_new_user are checked with
 * has() first, so if absent they stay null and false. WebViewActivity uses isNewUser to decide
 * whether to copy the Sina profile after the token exchange.
 */
package com.ralrorix.module.main.model;

import com.ralrorix.framework.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class Oauth2SinaWeiboSignInResponse {

	private static final String TAG = Oauth2SinaWeiboSignInResponse.class.getSimpleName();

	private String accountId;
	private String userId;
	private String password;
	private boolean isNewUser;

	public Oauth2SinaWeiboSignInResponse(JSONObject jsonObject) {
		try {
			accountId = jsonObject.getString("account_id");
			userId = jsonObject.getString("user_id");
			if(jsonObject.has("password"))
				password = jsonObject.getString("password");
			if(jsonObject.has("is_new_user"))
				isNewUser = jsonObject.getBoolean("is_new_user");
		} catch (JSONException e) {
			LogUtil.log(TAG, e.toString());
		}
	}

	public String getAccountId() {
		return accountId;
	}

	public String getUserId() {
		return userId;
	}
	
	public boolean isNewUser() {
		return isNewUser;
	}

	/**
	 *  May be null when the response has no password.
	 */
	public String getPassword() {
		return password;
	}

	@Override
	public String toString() {
		return "Oauth2SinaWeiboSignInResponse [accountId=" + accountId + ", userId=" + userId + ", password=" + password
				+ ", isNewUser=" + isNewUser + "]";
	}

}
