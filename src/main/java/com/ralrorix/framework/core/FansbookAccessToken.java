/*
 * Lazily created singleton whose tag, the simple class name, makes AccessToken read and write the
 * fansbook_ preference keys.
 */
package com.ralrorix.framework.core;

public class FansbookAccessToken extends AccessToken {

	private static FansbookAccessToken mInstance;

	private static final String TAG = FansbookAccessToken.class.getSimpleName();

	public static FansbookAccessToken getInstance() {
		if (mInstance == null) {
			mInstance = new FansbookAccessToken();
		}
		return mInstance;
	}

	public FansbookAccessToken() {
		super(TAG);
		
	}
}
