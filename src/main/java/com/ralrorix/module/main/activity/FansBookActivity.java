/*
 * Entry screen that waits two seconds and then routes the user. A valid stored access token goes
 * straight to the main screen, a stored refresh token leads to a background refresh first, and
 * otherwise the login screen opens for a first login. Every route finishes this activity.
 */
package com.ralrorix.module.main.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ralrorix.framework.activity.BaseActivity;
import com.ralrorix.framework.activity.InitData;
import com.ralrorix.framework.utils.LogUtil;
import com.ralrorix.framework.utils.Utility;
import com.ralrorix.niurenku.R;

public class FansBookActivity extends BaseActivity implements InitData {

	private static final String TAG = FansBookActivity.class.getSimpleName();

	/**
	 * Any message on this main-thread handler starts routing; init posts the only one.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			doSelection();
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fansbook_layout);
		getViews();
		setListeners();
		init();
	}

	@Override
	public void getViews() {

	}

	@Override
	public void setListeners() {

	}

	@Override
	public void init() {
		// Sends message 0 after 2000 ms, which is what starts doSelection.
		handler.sendEmptyMessageDelayed(0, 2000);
	}

	/**
	 * according to the state of user set different mode
	 */
	private void doSelection() {

		if (isFansbookAccessTokenValid()) {
			LogUtil.log(TAG,
					"FansBookAccessToken is valid,show MainActivity immediately");
			Utility.showMainActivity(this);
			finish();
		} else if (!TextUtils.isEmpty(mFansbookAccessToken.getRefreshToken())) {
			LogUtil.log(
					TAG,
					"your access_token is overdue,you can use refresh_token to request new access_token");
			// The refresh goes over the network, so it runs off the main thread; the screen it
			// leads to is opened back on the main thread.
			new Thread() {
				@Override
				public void run() {
					final boolean refreshed = Utility.refreshAccessToken();
					handler.post(new Runnable() {
						@Override
						public void run() {
							// A failed refresh sends the user to the same first-login screen as a
							// new user.
							if (refreshed) {
								Utility.showMainActivity(FansBookActivity.this);
								finish();
							} else {
								Utility.showLoginActivity(FansBookActivity.this, LoginActivity.FIRST_LOGIN);
								finish();
							}
						}
					});
				}
			}.start();
		} else {
			LogUtil.log(TAG, "the user use the app for the first time");
			Utility.showLoginActivity(this, LoginActivity.FIRST_LOGIN);
			finish();
		}

	}

	@Override
	public void onTaskFinished(Object object) {

	}
}
