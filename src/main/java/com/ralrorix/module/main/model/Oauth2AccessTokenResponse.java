/*
 * Parses the token-exchange response into five strings read in order: access token, refresh token,
 * expiry, user id and account id. The first missing key logs the JSONException and leaves that
 * field and all later ones null. WebViewActivity stores the account and user ids in preferences
 * and passes the token values to its app token object. expiresIn is kept as a string and used as
 * the remind-in value.
 */
package com.ralrorix.module.main.model;

import com.ralrorix.framework.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class Oauth2AccessTokenResponse {
	
	private static final String TAG = Oauth2AccessTokenResponse.class.getSimpleName();
	
	private String accessToken;
	private String refreshToken;
	private String expiresIn;
	private String userId;
	private String accountId;
	
	public Oauth2AccessTokenResponse(JSONObject jsonObject) {
		try {
			accessToken = jsonObject.getString("access_token");
			refreshToken = jsonObject.getString("refresh_token");
			expiresIn = jsonObject.getString("expires_in");
			userId = jsonObject.getString("user_id");
			accountId = jsonObject.getString("account_id");
		} catch (JSONException e) {
			LogUtil.log(TAG, e.toString());
		}
	}

	
	public String getAccessToken() {
		return accessToken;
	}


	public String getRefreshToken() {
		return refreshToken;
	}


	public String getExpiresIn() {
		return expiresIn;
	}


	public String getUserId() {
		return userId;
	}


	public String getAccountId() {
		return accountId;
	}


	@Override
	public String toString() {
		return "Oauth2AccessTokenResponse [accessToken=" + accessToken
				+ ", refreshToken=" + refreshToken + ", expiresIn=" + expiresIn
				+ ", userId=" + userId + ", accountId=" + accountId + "]";
	}
	
	
	
}
