/*
 * Login screen with three entry points: account and password login, one-tap fast registration, and
 * an OAuth2 web login opened in WebViewActivity. Login and registration run as async tasks through
 * executeTask, with this activity as listener, and onTaskFinished dispatches on the task id. A
 * successful sign-up chains into a password login with the credentials it returns. A successful
 * login stores the ids and token fields and then opens the main screen. The intent extra
 * EXTRA_LOGIN_PURPOSE picks the title and whether the title bar's left button shows.
 */
package com.ralrorix.module.main.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ralrorix.framework.activity.CommonActivity;
import com.ralrorix.framework.activity.InitData;
import com.ralrorix.framework.core.BaseTask;
import com.ralrorix.framework.core.Response;
import com.ralrorix.framework.core.TaskID;
import com.ralrorix.framework.utils.LogUtil;
import com.ralrorix.framework.utils.URLUtil;
import com.ralrorix.framework.utils.Utility;
import com.ralrorix.module.main.model.ErrorResponse;
import com.ralrorix.module.main.model.Oauth2AccessTokenResponse;
import com.ralrorix.module.main.model.Oauth2SinaWeiboSignInResponse;
import com.ralrorix.module.main.task.Oauth2AccessTokenTask;
import com.ralrorix.module.main.task.Oauth2SignUpTask;
import com.ralrorix.niurenku.R;

/**
 * user login
 * 
 */

public class LoginActivity extends CommonActivity implements InitData {

	private static final String TAG = LoginActivity.class.getSimpleName();
	/**
	 * Dialog id local to this class and built in onCreateDialog; any other id is passed to the
	 * superclass.
	 */
	private static final int DIALOG_FAST_REGISTER_PROMPT = 0;

	/**
	 * go to the activity by the intent and login first
	 */
	public static final int FIRST_LOGIN = 1;
	/**
	 * change account,go to the activity by the intent
	 */
	public static final int CHANGE_ACCOUNT = 0;
	/**
	 * Intent extra key read in init; when the extra is missing, the purpose defaults to
	 * FIRST_LOGIN.
	 */
	public static final String EXTRA_LOGIN_PURPOSE = "extra_login_purpose";

	private EditText mAccountEditText;
	private EditText mPasswordEditText;
	private Button mLoginButton;
	private Button mFastRegistrationButton;
	private Button mSinaWeiboLoginButton;
	private int mLoginPurpose;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		getViews();
		setListeners();
		init();
	}

	@Override
	public void getViews() {
		mAccountEditText = (EditText) findViewById(R.id.login_layout_fansbook_account_edittext);
		mPasswordEditText = (EditText) findViewById(R.id.login_layout_fansbook_password_edittext);
		mLoginButton = (Button) findViewById(R.id.login_layout_login_button);
		mFastRegistrationButton = (Button) findViewById(R.id.login_layout_fast_registration_button);
		mSinaWeiboLoginButton = (Button) findViewById(R.id.login_layout_sina_weibo_login_button);

	}

	@Override
	public void setListeners() {
		mLoginButton.setOnClickListener(this);
		mFastRegistrationButton.setOnClickListener(this);
		mSinaWeiboLoginButton.setOnClickListener(this);

	}

	@Override
	public void init() {
		// For example, an intent without the extra gives FIRST_LOGIN, so the login title is set
		// and the left title bar button is hidden.
		mLoginPurpose = getIntent().getIntExtra(EXTRA_LOGIN_PURPOSE,
				FIRST_LOGIN);

		// Any value other than the two constants falls through to default and leaves the title bar
		// untouched here.
		switch (mLoginPurpose) {
		case CHANGE_ACCOUNT:
			initTitlebar(getString(R.string.change_account));
			break;

		case FIRST_LOGIN:
			initTitlebar(getString(R.string.login));
			mTitlebarLeftButton.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.login_layout_login_button:
			hideSoftKeyboard();
			// Empty fields stop here with a toast, before any dialog is shown or any request is
			// sent.
			doInputIsEmpty();
			break;

		case R.id.login_layout_fast_registration_button:
			doRegister();
			break;

		case R.id.login_layout_sina_weibo_login_button:
			// This activity finishes before the web view starts, so it is not there when the user
			// returns.
			finish();
			Utility.showWebViewActivity(this, URLUtil.createSinaOauth2Url(),
					WebViewActivity.LOGIN);
			break;

		default:
			break;
		}
		// Every click also reaches the superclass handler, after the local cases have run.
		super.onClick(v);
	}

	/**
	 * register quickly
	 */
	private void doRegister() {
		long currentTime = System.currentTimeMillis();
		long lastRegisterTime = mAppPreference
				.getLong("last_register_time");
		// Fast registration is limited to once per 24 hours, counted from the last successful
		// sign-up, whose time onTaskFinished saves under last_register_time. A second tap inside
		// that window only shows the prompt dialog.
		if (Utility.isTimeWithin24Hour(currentTime, lastRegisterTime)) {
			showDialog(DIALOG_FAST_REGISTER_PROMPT);
		} else {
			// DIALOG_PLEASE_WAIT is created by the superclass. Every result path in onTaskFinished
			// removes it, except sign-up success, which keeps it open for the login that follows.
			showDialog(DIALOG_PLEASE_WAIT);
			doOauth2SignUpTask();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = null;
		switch (id) {
		// The prompt only informs the user; its OK button does nothing beyond closing the dialog.
		case DIALOG_FAST_REGISTER_PROMPT:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.prompt);
			builder.setMessage(getString(R.string.registered_prompt));
			builder.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			dialog = builder.create();
			break;

		default:
			// DIALOG_PLEASE_WAIT and every other id not handled above are built by the superclass.
			dialog = super.onCreateDialog(id, args);
			break;
		}
		return dialog;
	}

	/**
	 * check the input
	 */
	private void doInputIsEmpty() {
		String account = mAccountEditText.getText().toString();
		String password = mPasswordEditText.getText().toString();
		// Either field being empty is enough; for example, an account with a blank password never
		// reaches the server.
		if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
			showToast(getString(R.string.account_or_password_is_empty));
		} else {
			showDialog(DIALOG_PLEASE_WAIT);
			doOauth2AccessTokenTask(account, password);
		}
	}

	/**
	 * according to the account and password,get the fansbook access_token
	 * 
	 * @param account
	 * @param password
	 */
	private void doOauth2AccessTokenTask(String account, String password) {
		Oauth2AccessTokenTask task = new Oauth2AccessTokenTask();
		// With the OAuth2 password grant, the account and password are sent directly in the token
		// request.
		task.setGrantType("password");
		task.setAccountId(account);
		task.setPassword(password);
		executeTask(task, this);
	}

	/**
	 * fast register
	 */
	private void doOauth2SignUpTask() {
		Oauth2SignUpTask task = new Oauth2SignUpTask();
		executeTask(task, this);
	}

	@Override
	public void onTaskFinished(Object object) {
		BaseTask task = (BaseTask) object;
		Response resp = task.getResponse();
		// A null response, from either task, ends the flow and closes the wait dialog. This
		// includes the login chained after a sign-up.
		if (null == resp) {
			LogUtil.log(TAG, "response is null");
			removeDialog(DIALOG_PLEASE_WAIT);
		} else {
			switch (task.getTaskId()) {

			case TaskID.OAUTH2_ACCESS_TOKEN_TASK:
				if (resp.getStatusCode() == Response.OK) {

					removeDialog(DIALOG_PLEASE_WAIT);
					
					// 获取并保留accessToken
					mSinaAccessToken.setAccessTokenInvalid();
					Oauth2AccessTokenResponse response = new Oauth2AccessTokenResponse(
							resp.asJsonObject());
					mAppPreference.putString("account_id",
							response.getAccountId());
					mAppPreference.putString("user_id",
							response.getUserId());
					mFansbookAccessToken.setAccessToken(response
							.getAccessToken());
					mFansbookAccessToken.setRefreshToken(response
							.getRefreshToken());
					mFansbookAccessToken.setRemindIn(response.getExpiresIn());
					mFansbookAccessToken.setRefreshToken(response
							.getRefreshToken());

					// The login screen closes once the token fields have been stored.
					finish();
					Utility.showMainActivity(this);
				} else {
					removeDialog(DIALOG_PLEASE_WAIT);
					ErrorResponse response = new ErrorResponse(
							resp.asJsonObject());
					// Only error code 10217 maps to the wrong account or password toast; any other
					// error just closes the dialog with no message.
					if (response.getErrorCode() == 10217) {
						showToast(getString(R.string.account_or_password_is_error));
					}
				}
				break;

			case TaskID.OAUTH2_SIGN_UP_TASK:

				if (resp.getStatusCode() == Response.OK) {
					// 保存最近一次注册的时间
					mAppPreference.putLong(
							"last_register_time",
							System.currentTimeMillis());
					// The sign-up response carries the new account id and password, which are used
					// for the login that follows.
					Oauth2SinaWeiboSignInResponse response = new Oauth2SinaWeiboSignInResponse(
							resp.asJsonObject());
					// A successful sign-up chains straight into the password login with the
					// returned credentials. The wait dialog stays open until that task's result
					// removes it.
					doOauth2AccessTokenTask(response.getAccountId(),
							response.getPassword());
				} else {
					removeDialog(DIALOG_PLEASE_WAIT);
				}
				break;

			default:
				break;
			}
		}
	}
}
