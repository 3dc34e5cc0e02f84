/*
 * Posts one feedback message to a fixed endpoint on a background task. The constructor keeps the
 * email and text and sets the task id. doWork sends them as form fields, together with the client
 * id and the inherited access token. It then stores the response so the caller's onTaskFinished
 * can read it, and logs it.
 */
package com.ralrorix.module.settings;

import com.ralrorix.framework.core.BaseTask;
import com.ralrorix.framework.core.Response;
import com.ralrorix.framework.core.TaskID;
import com.ralrorix.framework.utils.LogUtil;
import com.ralrorix.niurenku.FansbookApp;

import java.util.HashMap;

public class FeedbacksCreateTask extends BaseTask {

	private static final String URL = "https://api.service.example/feedbacks/create.json";

	private String email;

	private String text;

	private static final String TAG = FeedbacksCreateTask.class.getSimpleName();

	public FeedbacksCreateTask(String email, String text) {
		this.email = email;
		this.text = text;
		setTaskId(TaskID.FEEDBACKS_CREATE_TASK);

	}

	@Override
	public void doWork() {
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("client_id", FansbookApp.CLIENT_ID);
		parameters.put("oauth_token", mFansbookAccessToken.getAccessToken());
		parameters.put("email", email);
		parameters.put("text", text);

		Response resp = http.post(URL, parameters);
		setResponse(resp);
		LogUtil.log(TAG, resp.toString());
	}

}
