/*
 * Collects an email address and up to 140 characters of feedback, then submits them through
 * FeedbacksCreateTask. onTextChanged enables or disables the commit button as the text crosses
 * that limit. onClick checks both fields and starts the task. onTaskFinished closes the screen on
 * success or reports failure.
 */
package com.ralrorix.module.settings;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ralrorix.framework.activity.CommonActivity;
import com.ralrorix.framework.activity.InitData;
import com.ralrorix.framework.core.BaseTask;
import com.ralrorix.framework.core.Response;
import com.ralrorix.framework.core.TaskID;
import com.ralrorix.framework.utils.LogUtil;
import com.ralrorix.niurenku.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SuggestionFeedbacksActivity extends CommonActivity implements
		TextWatcher, InitData {

	private static final String TAG = SuggestionFeedbacksActivity.class
			.getSimpleName();

	private EditText mEmailEditText;
	private EditText mTextEditText;
	private Button mCommitButton;

	private String email;
	private String text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suggestion_feedback_layout);

		// init touches none of the fields that getViews assigns, so it can run first.
		init();
		getViews();
		setListeners();
	}

	@Override
	public void getViews() {
		mEmailEditText = (EditText) findViewById(R.id.suggestion_feedback_layout_email_edittext);
		mTextEditText = (EditText) findViewById(R.id.suggestion_feedback_layout_text_edittext);
		mCommitButton = (Button) findViewById(R.id.suggestion_feedback_layout_commit_button);
	}

	@Override
	public void setListeners() {
		mCommitButton.setOnClickListener(this);
		mTextEditText.addTextChangedListener(this);
	}

	@Override
	public void init() {
		initTitlebar("意见反馈");
	}

	public boolean isEmail(String email) {
		String regex = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(email);
		return m.find();
	}

	private void doFeedbacksCreateTask() {
		FeedbacksCreateTask task = new FeedbacksCreateTask(email, text);
		executeTask(task, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.suggestion_feedback_layout_commit_button:
			email = mEmailEditText.getText().toString();
			text = mTextEditText.getText().toString();
			// The email is checked first, so with a bad address and empty text the user sees only
			// the address toast, and focus moves to the email field.
			if (isEmail(email) && !TextUtils.isEmpty(text)) {
				doFeedbacksCreateTask();
			} else if (!isEmail(email)) {
				showToast("邮箱地址不正确，请重新输入");
				mEmailEditText.requestFocus();
			} else {
				showToast("内容不能为空");
			}
			break;
		}
		// Every click, including one on the commit button, is also passed on to the base activity.
		super.onClick(v);
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String content = mTextEditText.getText().toString();
		// Counts the characters of the whole field: 140 still allows commit, while 141 disables
		// the button and shows a toast on each further change.
		if (content.length() > 140) {
			mCommitButton.setEnabled(false);
			showToast("反馈内容不能超过140字");
		} else {
			mCommitButton.setEnabled(true);
		}
	}

	@Override
	public void onTaskFinished(Object object) {
		BaseTask task = (BaseTask) object;
		Response resp = task.getResponse();
		// Success needs status 200 and a body containing "id".
		if (resp.getStatusCode() == Response.OK) {
			switch (task.getTaskId()) {
			case TaskID.FEEDBACKS_CREATE_TASK:
				if (resp != null && resp.toString().contains("id")) {
					showToast("提交成功，我们会将回复发送到您的邮箱");
					finish();
				} else {
					showToast("提交失败");
					LogUtil.log(TAG, resp != null ? resp.toString()
							: "response is null");
				}
				break;
			}
		}

	}
}
