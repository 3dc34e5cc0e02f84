/*
 * Reposts a status, identified by an id extra, with optional text and an option to comment at the
 * same time. A TextWatcher keeps a 140-character counter up to date and enables the title-bar
 * right button only while the text fits. Pressing that button shows a wait dialog and runs
 * SinaStatusesRepostTask. Its result returns through onTaskFinished, which removes the dialog,
 * shows a success or failure toast and closes the screen on success.
 */
package com.ralrorix.module.officialweibo;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrorix.framework.activity.CommonActivity;
import com.ralrorix.framework.activity.InitData;
import com.ralrorix.framework.core.BaseTask;
import com.ralrorix.framework.core.Response;
import com.ralrorix.framework.core.TaskID;
import com.ralrorix.framework.utils.LogUtil;
import com.ralrorix.niurenku.R;

/**
 * 类SinaWeiboRepostActivity.java的作用：转发微博界面
 * 
 */
public class SinaWeiboRepostActivity extends CommonActivity implements
		InitData, TextWatcher {

	private static final String TAG = SinaWeiboRepostActivity.class
			.getSimpleName();

	/**
	 * Key for the id of the status being reposted; init stores it in mId and every repost task
	 * sends it.
	 */
	public static final String EXTRA_ID = "extra_id";
	private String mId;

	private EditText mInputEditText;
	private TextView mMaxLengthTextView;
	private CheckBox mWhetherCommentCheckBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sina_weibo_repost_layout);
		getViews();
		setListeners();
		init();
	}

	@Override
	public void getViews() {
		mInputEditText = (EditText) findViewById(R.id.sina_weibo_repost_layout_input_edittext);
		mMaxLengthTextView = (TextView) findViewById(R.id.sina_weibo_repost_layout_max_length_textview);
		mWhetherCommentCheckBox = (CheckBox) findViewById(R.id.sina_weibo_repost_layout_whether_comment_checkbox);
	}

	@Override
	public void setListeners() {
		mInputEditText.addTextChangedListener(this);
	}

	@Override
	public void init() {
		mId = getIntent().getStringExtra(EXTRA_ID);

		initTitlebar(getString(R.string.repost_weibo));
		mTitlebarRightButton.setVisibility(View.VISIBLE);
		mTitlebarRightButton.setOnClickListener(this);

	}

	private void doSinaStatusesRepostTask(String status) {
		SinaStatusesRepostTask task = new SinaStatusesRepostTask();
		task.setId(mId);
		// The comment flag is set only when the box is checked; otherwise the task's field is left
		// untouched.
		if (mWhetherCommentCheckBox.isChecked()) {
			task.setIsComment("3");
		}
		// Empty input sets no status text, so the repost goes out without any added words.
		if (!TextUtils.isEmpty(status)) {
			task.setStatus(status);
		}
		// This activity is passed as the callback, so the result comes back through
		// onTaskFinished.
		executeTask(task, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_layout_right_button:
			// The wait dialog stays up until onTaskFinished removes it for the repost.
			showDialog(DIALOG_PLEASE_WAIT);
			doSinaStatusesRepostTask(mInputEditText.getText().toString());
			break;
		}
		super.onClick(v);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Reads the whole current text, not the changed range. For example, 100 characters show 40
		// in gray with the button enabled, exactly 140 show 0 with the button still enabled, and
		// 150 show 10 in red with the button disabled.
		int len = mInputEditText.getText().toString().length();
		if (len <= 140) {
			len = 140 - len;
			mMaxLengthTextView.setTextColor(getResources().getColor(R.color.gray));
			// The isEnabled checks skip setEnabled calls when the state would not change.
			if (!mTitlebarRightButton.isEnabled()) {
				mTitlebarRightButton.setEnabled(true);
			}
		} else {
			len = len - 140;
			mMaxLengthTextView.setTextColor(Color.RED);
			if (mTitlebarRightButton.isEnabled()) {
				mTitlebarRightButton.setEnabled(false);
			}
		}
		mMaxLengthTextView.setText(String.valueOf(len));
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void onTaskFinished(Object object) {
		BaseTask task = (BaseTask) object;
		Response resp = task.getResponse();
		// With no response only the dialog is removed; the screen stays open and the text is kept
		// for another try.
		if (resp == null) {
			LogUtil.log(TAG, "response is null");
			removeDialog(DIALOG_PLEASE_WAIT);
			return;
		}
		switch (task.getTaskId()) {
		// Only the repost task id is acted on here.
		case TaskID.SINA_STATUSES_REPOST_TASK:
			removeDialog(DIALOG_PLEASE_WAIT);
			if (resp.getStatusCode() == Response.OK) {
				showToast(getString(R.string.repost)
						+ getString(R.string.success));
				// Success closes the screen. On failure it stays open with the text intact, so the
				// user can press send again.
				finish();
			} else {
				showToast(getString(R.string.repost)
						+ getString(R.string.failure));
			}
			break;
		}

	}
}
