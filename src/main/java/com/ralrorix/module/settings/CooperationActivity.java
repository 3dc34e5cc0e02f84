/*
 * Form for sending a cooperation request. The commit button validates the email and message,
 * copies them into email and text and runs CooperationsCreateTask. onTaskFinished shows the
 * outcome and closes the screen on success, while the text watcher disables committing once the
 * message grows too long.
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

/**
 * 洽谈合作界面
 *
 */
public class CooperationActivity extends CommonActivity implements TextWatcher, InitData
{
	private static final String TAG = CooperationActivity.class.getSimpleName();
	
	private EditText mEmailEditText;
	private EditText mTextEditText;
	private Button mCommitButton;
	
	/**
	 * Snapshot of both inputs taken on commit; the task receives these values, not the live field
	 * contents.
	 */
	private String email;
	private String text;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cooperation_layout);
		
		getViews();
		setListeners();
		init();
	}

	@Override
	public void getViews()
	{
		mEmailEditText = (EditText) findViewById(R.id.cooperation_layout_email_edittext);
		mTextEditText = (EditText) findViewById(R.id.cooperation_layout_text_edittext);
		mCommitButton = (Button) findViewById(R.id.cooperation_layout_commit_button);
	}

	@Override
	public void setListeners()
	{
		mCommitButton.setOnClickListener(this);
		// Only the message field is watched; the email is checked only at commit time.
		mTextEditText.addTextChangedListener(this);
	}

	@Override
	public void init()
	{
		initTitlebar("洽谈合作");
	}
	
	public boolean isEmail(String email){
        String regex="\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(email);
        return m.find();
    }
	
	//创建合作提交
	private void doCooperationsCreateTask(){
		CooperationsCreateTask task = new CooperationsCreateTask(email, text);
		executeTask(task, this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.cooperation_layout_commit_button:
				email = mEmailEditText.getText().toString();
				text = mTextEditText.getText().toString();
				// The email is checked first. With both inputs bad, only the email toast shows and
				// focus moves to the email field; the empty-content toast appears only for a valid
				// email with blank text.
				if(isEmail(email) && !TextUtils.isEmpty(text))
					doCooperationsCreateTask();
				else if(!isEmail(email)){
					showToast("邮箱地址不正确，请重新输入");
					mEmailEditText.requestFocus();
				}
				else
					showToast("内容不能为空");
				break;
		}
		super.onClick(v);
	}

	@Override
	public void onTaskFinished(Object o)
	{
		BaseTask task = (BaseTask) o;
		Response resp = task.getResponse();
		// Only a 200 response is handled. No response or other status codes produce no toast and
		// keep the screen open.
		if (resp != null && resp.getStatusCode() == Response.OK)
		{
			switch (task.getTaskId())
			{
				case TaskID.COOPERATIONS_CREATE_TASK:
					// Success is decided by whether the response text contains "id" anywhere. On
					// success a toast shows and finish closes the screen; otherwise a failure
					// toast shows and the response is logged.
					if (resp != null && resp.toString().contains("id"))
					{
						showToast("提交成功，我们会将回复发送到您的邮箱");
						finish();
					}
					else
					{
						showToast("提交失败");
						LogUtil.log(TAG, resp != null ? resp.toString() : "response is null");
					}
					break;
			}

		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after)
	{
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		String content = mTextEditText.getText().toString();
		// Above 500 characters the commit button is disabled and a toast shows; at 500 or fewer it
		// is enabled again. length() counts UTF-16 units, not user-visible characters.
		if(content.length() > 500)
		{
			mCommitButton.setEnabled(false);
			showToast("合作内容不能超过500字");
		}
		else
		{
			mCommitButton.setEnabled(true);
		}
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		
	}

}
