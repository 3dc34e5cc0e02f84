/*
 * Keeps an access token, a refresh token and an expiry time in milliseconds, mirrored in
 * AppPreference under keys chosen by the tag: a tag equal to "FansbookAccessToken", ignoring case,
 * selects the fansbook_ keys, and any other tag selects the sina_ keys. Getters read preferences
 * lazily, only while the field still holds its empty or zero start value. Setters write both the
 * field and the preference.
 */
package com.ralrorix.framework.core;

import android.text.TextUtils;

/**
 * access token
 * 
 */
public class AccessToken {

	private AppPreference mAppPreference;
	protected String mAccessToken ;
	protected long mRemindIn ;
	protected String mRefreshToken ;
	private String mTag="";
	
	protected AccessToken (String tag) {
		mAppPreference=AppPreference.getInstance();
		mAccessToken="";
		mRemindIn=0;
		mRefreshToken="";
		mTag=tag;
	}

	public String getAccessToken() {

		// An empty string counts as not yet loaded, so a token set to "" is reread from
		// preferences on every call.
		if (TextUtils.isEmpty(mAccessToken)) {
			
			if((mTag.equalsIgnoreCase("FansbookAccessToken"))){
				mAccessToken = mAppPreference.getString(
				"fansbook_access_token");

			}else{
				mAccessToken = mAppPreference
				.getString("sina_access_token");
			}
		}
		return mAccessToken;
	}

	public String getRefreshToken() {

		if (TextUtils.isEmpty(mRefreshToken)) {
			if((mTag.equalsIgnoreCase("FansbookAccessToken"))){
				mRefreshToken = mAppPreference.getString(
						"fansbook_refresh_token");
			}else{
				mRefreshToken = mAppPreference.getString(
					"sina_refresh_token");
			}
		}
		return mRefreshToken;
	}

	public boolean isAccessTokenValid() {

		// Zero means not loaded; if the stored value is also zero, the comparison below yields
		// false.
		if (mRemindIn == 0) {
			if((mTag.equalsIgnoreCase("FansbookAccessToken"))){
				mRemindIn = mAppPreference.getLong(
						"fansbook_remind_in");
			}else{
				mRemindIn = mAppPreference.getLong(
						"sina_remind_in");
			}
		}
		return System.currentTimeMillis() < mRemindIn;
	}

	public void setAccessToken(String accessToken) {
		mAccessToken = accessToken;
		if((mTag.equalsIgnoreCase("FansbookAccessToken"))){
			mAppPreference.putString(
					"fansbook_access_token", mAccessToken);
		}else{
			mAppPreference.putString(
					"sina_access_token", mAccessToken);
		}
	}

	/**
	 * For remind "3600" the expiry is now plus 3,600,000 ms, and the product is taken in long.
	 * Non-numeric text throws NumberFormatException before anything is stored.
	 */
	public void setRemindIn(String remind) {

		// 通过Token的有效期（秒）算出到期时间
		mRemindIn = System.currentTimeMillis()
		+ Integer.parseInt(remind) * 1000L;
		if((mTag.equalsIgnoreCase("FansbookAccessToken"))){
			mAppPreference.putLong(
					"fansbook_remind_in", mRemindIn);
		}else{
			mAppPreference.putLong(
					"sina_remind_in", mRemindIn);
		}
	}

	public void setRefreshToken(String refreshToken) {
		mRefreshToken = refreshToken;
		if((mTag.equalsIgnoreCase("FansbookAccessToken"))){
			mAppPreference.putString(
					"fansbook_refresh_token", refreshToken);
		}else{
			mAppPreference.putString(
					"sina_refresh_token", refreshToken);
		}
	}
}
