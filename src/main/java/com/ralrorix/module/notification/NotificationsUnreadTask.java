/*
 * Fetches the current user's unread notifications with a GET that carries the client id and the
 * user's access token. It stores the Response for whoever receives the finished task and logs it.
 */
package com.ralrorix.module.notification;

import com.ralrorix.framework.core.BaseTask;
import com.ralrorix.framework.core.Response;
import com.ralrorix.framework.core.TaskID;
import com.ralrorix.framework.utils.LogUtil;
import com.ralrorix.niurenku.FansbookApp;

import java.util.HashMap;

/**
 * Implements of get unreaded notifications list data interface.
 */
public class NotificationsUnreadTask extends BaseTask {
	private static final String TAG = NotificationsUnreadTask.class.getSimpleName();
	private static final String URL = "https://api.notify-service.example/notifications/unread.json";
	
	public NotificationsUnreadTask() {
		setTaskId(TaskID.NOTIFICATIONS_UNREAD_TASK);
	}
	
	@Override
	public void doWork() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("client_id", FansbookApp.CLIENT_ID);
		params.put("oauth_token", mFansbookAccessToken.getAccessToken());
		
		// Unlike the destroy task, this uses GET and sends no parameters beyond the two
		// credentials.
		Response resp = http.get(URL, params);
		setResponse(resp);
		
		LogUtil.log(TAG, resp.toString());
	}
}
