/*
 * Background task that fetches unread messages with a GET request carrying only the client ID and
 * OAuth token. It stores the server response for the result handler under MESSAGES_UNREAD_TASK and
 * logs it.
 */
package com.ralrorix.module.chatting;

import com.ralrorix.framework.core.BaseTask;
import com.ralrorix.framework.core.Response;
import com.ralrorix.framework.core.TaskID;
import com.ralrorix.framework.utils.LogUtil;
import com.ralrorix.niurenku.FansbookApp;

import java.util.HashMap;

public class MessagesUnreadTask extends BaseTask {

	private static final String TAG = MessagesUnreadTask.class.getSimpleName();


	private static final String URL = "https://api.chatservice.example/messages/unread.json";

	public MessagesUnreadTask() {
		setTaskId(TaskID.MESSAGES_UNREAD_TASK);
	}

	@Override
	public void doWork() {
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("client_id", FansbookApp.CLIENT_ID);
		parameters.put("oauth_token", mFansbookAccessToken.getAccessToken());
		Response resp = http.get(URL, parameters);
		setResponse(resp);
		LogUtil.log(TAG, resp.toString());
	}
}
