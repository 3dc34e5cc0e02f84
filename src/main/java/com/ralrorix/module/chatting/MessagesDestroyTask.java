/*
 * Background task that asks the server to delete messages, posting the client ID and OAuth token,
 * plus with_user_id only when a non-empty user ID was set; the activity leaves it empty to clear
 * every conversation. The response is stored for the finish callback.
 */
package com.ralrorix.module.chatting;

import android.text.TextUtils;

import com.ralrorix.framework.core.BaseTask;
import com.ralrorix.framework.core.Response;
import com.ralrorix.framework.core.TaskID;
import com.ralrorix.framework.utils.LogUtil;
import com.ralrorix.niurenku.FansbookApp;

import java.util.HashMap;

public class MessagesDestroyTask extends BaseTask {

	private static final String TAG = MessagesDestroyTask.class.getSimpleName();

	private static final String URL = "https://api.chatservice.example/messages/destroy.json";

	private String withUserId;

	public MessagesDestroyTask() {
		// The task ID set here is what onTaskFinished switches on to recognise this task's result.
		setTaskId(TaskID.MESSAGES_DESTROY_TASK);
	}


	public void setWithUserId(String withUserId) {
		this.withUserId = withUserId;
	}

	@Override
	public void doWork() {
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("client_id", FansbookApp.CLIENT_ID);
		parameters.put("oauth_token", mFansbookAccessToken.getAccessToken());
		if (!TextUtils.isEmpty(withUserId)) {
			parameters.put("with_user_id", withUserId);
		}
		Response resp = http.post(URL, parameters);
		setResponse(resp);
		LogUtil.log(TAG, resp.toString());
	}
}
