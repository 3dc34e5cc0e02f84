/*
 * Posts a delete request for the current user's notifications, stores the Response for the
 * caller's onTaskFinished, and logs it. It sends a single notification's id when setId was given a
 * non-empty one, and sends the request without an id otherwise.
 */
package com.ralrorix.module.notification;

import android.text.TextUtils;

import com.ralrorix.framework.core.BaseTask;
import com.ralrorix.framework.core.Response;
import com.ralrorix.framework.core.TaskID;
import com.ralrorix.framework.utils.LogUtil;
import com.ralrorix.niurenku.FansbookApp;

import java.util.HashMap;

/**
 * Implements of destroy whole notifications or a notification interface.
 */
public class NotificationsDestroyTask extends BaseTask {
	private static final String TAG = NotificationsUnreadTask.class.getSimpleName();
	private static final String URL = "https://api.notify-service.example/notifications/destroy.json";
	private String id; // optional, a specified notification id
	
	public NotificationsDestroyTask() {
		setTaskId(TaskID.NOTIFICATIONS_DESTROY_TASK);
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	@Override
	public void doWork() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("client_id", FansbookApp.CLIENT_ID);
		params.put("oauth_token", mFansbookAccessToken.getAccessToken());
		
		// TextUtils.isEmpty treats null and "" alike, so either one leaves the id parameter out.
		if (!TextUtils.isEmpty(id)) {
			params.put("id", id);
		}
		
		Response resp = http.post(URL, params);
		setResponse(resp);
		
		LogUtil.log(TAG, resp.toString());
	}
}
