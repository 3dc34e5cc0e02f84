/*
 * Sends one cooperation request. The email and message given to the constructor are posted with
 * the client id and access token, and the reply is kept with setResponse for
 * CooperationActivity.onTaskFinished, which recognises it by COOPERATIONS_CREATE_TASK.
 */
package com.ralrorix.module.settings;

import com.ralrorix.framework.core.BaseTask;
import com.ralrorix.framework.core.Response;
import com.ralrorix.framework.core.TaskID;
import com.ralrorix.framework.utils.LogUtil;
import com.ralrorix.niurenku.FansbookApp;

import java.util.HashMap;

//洽谈合作（提交）
public class CooperationsCreateTask extends BaseTask
{
	private static final String TAG = CooperationsCreateTask.class.getSimpleName();
	private static final String URL = "https://api.service.example/cooperations/create.json";
	
	private String email;
	private String text;//合作内容
	
	public CooperationsCreateTask(String email, String text)
	{
		this.email = email;
		this.text = text;
		setTaskId(TaskID.COOPERATIONS_CREATE_TASK);
	}
	
	@Override
	public void doWork()
	{
		HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("client_id", FansbookApp.CLIENT_ID);
        parameters.put("oauth_token", mFansbookAccessToken.getAccessToken());
        // The email format and non-empty text are checked by CooperationActivity before this task
        // is built; nothing is checked here.
        parameters.put("email", email);
        parameters.put("text", text);
        
        Response resp = http.post(URL, parameters);
        setResponse(resp);
        LogUtil.log(TAG, resp.toString());
	}

}
