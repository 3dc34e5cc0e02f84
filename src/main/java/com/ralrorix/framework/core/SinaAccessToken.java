/*
 * Singleton for the sina_ preference keys, adding a way to wipe the stored login.
 */
package com.ralrorix.framework.core;

public class SinaAccessToken extends AccessToken {

	private static SinaAccessToken mInstance;

	private static final String TAG = SinaAccessToken.class.getSimpleName();

	public static SinaAccessToken getInstance() {
		if (mInstance == null) {
			mInstance = new SinaAccessToken();
		}
		return mInstance;
	}

	public SinaAccessToken() {
		super(TAG);
	}
	
	/**
	 * setRemindIn("0") stores the current time, not zero, so a later isAccessTokenValid finds that
	 * now is not below it and returns false.
	 */
	public void setAccessTokenInvalid(){
		mAccessToken="";
		mRemindIn=0L;
		mRefreshToken="";
		
		setAccessToken(mAccessToken);
		setRemindIn(""+mRemindIn);
		setRefreshToken(mRefreshToken);
	}

}
