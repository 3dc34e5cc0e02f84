/*
 * Shows a WebView that loads a URL from the launching intent and checks every finished page for an
 * "access_token" in its URL. When one appears, doComplete reads the token, remind_in and uid from
 * that URL and branches on the extra type. The two authorize types store the token and close, one
 * of them opening a Sina Weibo screen first. Login instead starts a chain of tasks, each answered
 * in onTaskFinished, which launches the next: sign-in, token exchange, then for new users a
 * profile fetch, profile update and photo upload. Any non-OK or null response removes the wait
 * dialog and ends the chain.
 */
package com.ralrorix.module.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralrorix.framework.activity.BaseActivity;
import com.ralrorix.framework.activity.InitData;
import com.ralrorix.framework.core.BaseTask;
import com.ralrorix.framework.core.Response;
import com.ralrorix.framework.core.TaskID;
import com.ralrorix.framework.sinamodel.User;
import com.ralrorix.framework.utils.Base64Util;
import com.ralrorix.framework.utils.LogUtil;
import com.ralrorix.framework.utils.URLUtil;
import com.ralrorix.framework.utils.Utility;
import com.ralrorix.module.main.model.Oauth2AccessTokenResponse;
import com.ralrorix.module.main.model.Oauth2SinaWeiboSignInResponse;
import com.ralrorix.module.main.task.Oauth2AccessTokenTask;
import com.ralrorix.module.main.task.Oauth2SinaWeiboSignInTask;
import com.ralrorix.module.main.task.PhotosUploadTask;
import com.ralrorix.module.main.task.SinaUsersShowTask;
import com.ralrorix.module.main.task.UsersUpdateTask;
import com.ralrorix.niurenku.FansbookApp;
import com.ralrorix.niurenku.R;

import java.util.HashMap;

public class WebViewActivity extends BaseActivity implements InitData {
	
	private static final String TAG = WebViewActivity.class.getSimpleName();
	
	public static final String EXTRA_URL = "extra_url";
	public static final String EXTRA_TYPE = "extra_type";
	/**
	 * Values for EXTRA_TYPE; init falls back to AUTHORIZE when the extra is missing.
	 */
	public static final int LOGIN = 0;
	public static final int AUTHORIZE = 1;
	public static final int AUTHORIZE_INTO = 2;
	
	private WebView mWebView;
	private int mType;
	
	/**
	 * Set from the "uid" parameter in doComplete, then stored by storeSinaAccessToken and sent by
	 * doSinaUsersShowTask.
	 */
	private String mSinaUID;
	/**
	 * Built only in the LOGIN branch and sent by both the sign-in and token-exchange tasks, so it
	 * must be set before either runs.
	 */
	private String mModifiedSinaUID;
	/**
	 * Holds the Sina user's large avatar from the profile step until doPhotosUploadTask sends it.
	 */
	private String mFilePath;
	/**
	 * Kept from the sign-in response because it decides a step later, after the token exchange,
	 * whether the profile-copy steps run.
	 */
	private boolean isNewUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView; this one enables the progress
		// bar driven by setProgress below.
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.web_view_layout);
		// getViews runs before init because init uses mWebView.
		getViews();
		init();
	}
	
	@Override
	public void getViews() {
    	mWebView = (WebView) findViewById(R.id.web_view_layout_core_webview);
	}
    
	@Override
	public void setListeners() {}

	@Override
	public void init() {
    	Intent intent = getIntent();
    	String url = intent.getStringExtra(EXTRA_URL);
    	mType = intent.getIntExtra(EXTRA_TYPE, AUTHORIZE);
    	// A missing or empty URL loads nothing, and the page stays blank.
    	if(!TextUtils.isEmpty(url)) {
    		mWebView.loadUrl(url);
    	}
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().startSync();
		// Clears session cookies so the page does not start with an earlier session.
		CookieManager.getInstance().removeSessionCookie();
    	mWebView.setVerticalScrollBarEnabled(false);
    	mWebView.setHorizontalScrollBarEnabled(false);
    	mWebView.getSettings().setJavaScriptEnabled(true);
    	mWebView.setWebChromeClient(new WebChromeClient() {

				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					// setProgress takes 0 to 10000, so the 0 to 100 page progress is scaled by
					// 100; at 45 the title reads the loading text plus "45%" and the bar is at
					// 4500. At 100 the title becomes the authorize page title.
					WebViewActivity.this.setTitle(getString(R.string.loading_progress) + newProgress + "%");
					WebViewActivity.this.setProgress(newProgress * 100);
					if(newProgress == 100) {
						WebViewActivity.this.setTitle(getString(R.string.authorize_page));
					}
					super.onProgressChanged(view, newProgress);
				}
			});
    	mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					view.requestFocus();
					// the redirect URL carries the access token, so it is not logged
					LogUtil.log(TAG, "onPageFinished URL: " + (url.contains("access_token") ? "[redacted]" : url));
					// Any finished page whose URL contains access_token is treated as the end of
					// authorization.
					if(url.contains("access_token")) {
						doComplete(url);
					}
					super.onPageFinished(view, url);
				}
    		
    	});
	}
	
	private void doComplete(String url) {
		// Hides the WebView so the redirect page is not left on screen while the result is
		// handled.
		mWebView.setVisibility(View.GONE);
		// Keys missing from the URL come back as null from the map.
		HashMap<String, String> values = URLUtil.parseUrl(url);
    	String accessToken = values.get("access_token");
    	String remindIn = values.get("remind_in");
    	mSinaUID = values.get("uid");
    	LogUtil.log(TAG, "remind_in: " + remindIn + "  uid:" + mSinaUID);
		switch (mType) {
		case LOGIN:
			// Preferences are cleared before the new token and uid are stored; in the other order
			// the new "sina_uid" would be wiped.
			mAppPreference.clear();
			storeSinaAccessToken(accessToken, remindIn);
			showDialog(DIALOG_PLEASE_WAIT);
			mModifiedSinaUID = "tfb_" + Base64Util.encodeToString(mSinaUID, FansbookApp.CLIENT_SECRET);
			doOauth2SinaWeiboSignInTask();
			break;
			
		case AUTHORIZE:
			storeSinaAccessToken(accessToken, remindIn);
			finish();
			break;

		case AUTHORIZE_INTO:
			storeSinaAccessToken(accessToken, remindIn);
			Utility.showSinaWeiboActivity(this);
			finish();
			break;

		// Any other type stores nothing and leaves the activity open with the WebView hidden.
		default:
			break;
		}
	}
	
	/**
	 * Writes to the token object inherited from BaseActivity and saves mSinaUID under "sina_uid",
	 * so mSinaUID must be set first.
	 */
	private void storeSinaAccessToken(String accessToken, String remindIn) {
		mSinaAccessToken.setAccessToken(accessToken);
		mSinaAccessToken.setRemindIn(remindIn);
		mAppPreference.putString("sina_uid", mSinaUID);
	}
	
	/**
	 * First login step; passing this activity routes the result to onTaskFinished.
	 */
	private void doOauth2SinaWeiboSignInTask() {
		Oauth2SinaWeiboSignInTask task = new Oauth2SinaWeiboSignInTask();
		task.setSinaWeibo(mModifiedSinaUID);
		executeTask(task, this);
	}
	
	/**
	 * Second login step, sending the account id from the sign-in response with grant type
	 * "sina_weibo" and the same modified uid.
	 */
	private void doOauth2AccessTokenTask(String account) {
		Oauth2AccessTokenTask task = new Oauth2AccessTokenTask();
		task.setAccountId(account);
		task.setGrantType("sina_weibo");
		task.setSinaWeibo(mModifiedSinaUID);
		executeTask(task, this);
	}
	
	/**
	 * Runs only for new users and fetches the Sina profile for mSinaUID.
	 */
	private void doSinaUsersShowTask() {
		SinaUsersShowTask task = new SinaUsersShowTask();
		task.setUid(mSinaUID);
		executeTask(task, this);
	}
	
	/**
	 * Copies the fetched Sina profile fields into the app's user record.
	 */
	private void doUsersUpdateTask(String name, String city, String gender, String description) {
		UsersUpdateTask task = new UsersUpdateTask();
		task.setName(name);
		task.setCity(city);
		task.setGender(gender);
		task.setIntroduction(description);
		executeTask(task, this);
	}
	
	/**
	 * Last step for new users; it sends the avatar value saved in mFilePath.
	 */
	private void doPhotosUploadTask() {
		PhotosUploadTask task = new PhotosUploadTask();
		task.setFilePath(mFilePath);
		executeTask(task, this);
	}

	@Override
	public void onTaskFinished(Object object) {
		// The finished object must be a BaseTask, or the cast throws.
		BaseTask baseTask = (BaseTask) object;
		Response response = baseTask.getResponse();

		if (response != null) {
			// Each OK case starts the next task in the chain, and each non-OK case only removes
			// the wait dialog.
			switch (baseTask.getTaskId()) {
			case TaskID.OAUTH2_SINA_WEIBO_SIGNIN_TASK:
				if(response.getStatusCode() == Response.OK) {
					Oauth2SinaWeiboSignInResponse signInResponse = new Oauth2SinaWeiboSignInResponse(
							response.asJsonObject());
					LogUtil.log(TAG, "accountId=" + signInResponse.getAccountId() + ", userId="
							+ signInResponse.getUserId() + ", isNewUser="
							+ signInResponse.isNewUser());
					isNewUser = signInResponse.isNewUser();
					doOauth2AccessTokenTask(signInResponse.getAccountId());
				} else {
					removeDialog(DIALOG_PLEASE_WAIT);
				}
				break;
				
			case TaskID.OAUTH2_ACCESS_TOKEN_TASK:
				if (response.getStatusCode() == Response.OK) {
					Oauth2AccessTokenResponse mOauth2AccessTokenResponse = new Oauth2AccessTokenResponse(
							response.asJsonObject());
					// Persists the app's account and user ids and fills the app token object from
					// the exchange response.
					mAppPreference.putString("account_id", mOauth2AccessTokenResponse.getAccountId());
					mAppPreference.putString("user_id", mOauth2AccessTokenResponse.getUserId());
					mFansbookAccessToken.setAccessToken(mOauth2AccessTokenResponse.getAccessToken());
					mFansbookAccessToken.setRefreshToken(mOauth2AccessTokenResponse.getRefreshToken());
					mFansbookAccessToken.setRemindIn(mOauth2AccessTokenResponse.getExpiresIn());
					mFansbookAccessToken.setRefreshToken(mOauth2AccessTokenResponse.getRefreshToken());
					// Existing users go straight to the main activity; new users go on to copy
					// their Sina profile.
					if (isNewUser) {
						doSinaUsersShowTask();
					} else {
						finish();
						Utility.showMainActivity(this);
					}
				} else {
					removeDialog(DIALOG_PLEASE_WAIT);
				}
				break;
				
			case TaskID.SINA_USERS_SHOW_TASK:
				if (response.getStatusCode() == Response.OK) {
					User sinaUser = new User(response.asJsonObject());
					// The avatar is kept for the upload, which runs only after the profile update
					// succeeds.
					mFilePath = sinaUser.getAvatarLarge();
					doUsersUpdateTask(sinaUser.getScreenName(), sinaUser.getLocation(), sinaUser.getGender(), sinaUser.getDescription());
				} else {
					removeDialog(DIALOG_PLEASE_WAIT);
				}
				break;
				
			case TaskID.USERS_UPDATE_TASK:
				if (response.getStatusCode() == Response.OK) {
					doPhotosUploadTask();
				} else {
					removeDialog(DIALOG_PLEASE_WAIT);
				}
				break;
			
			case TaskID.PHOTOS_UPLOAD_TASK:
				if (response.getStatusCode() == Response.OK) {
					removeDialog(DIALOG_PLEASE_WAIT);
					finish();
					Utility.showMainActivity(this);
				} else {
					removeDialog(DIALOG_PLEASE_WAIT);
				}
				break;
				
			default:
				break;
			}
		} else {
			LogUtil.log(TAG, "response is null");
			removeDialog(DIALOG_PLEASE_WAIT);
		}
	}
}
