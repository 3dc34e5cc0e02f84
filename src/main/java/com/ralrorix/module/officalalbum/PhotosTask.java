/*
 * Lists photos, optionally for one user and paged. The setters store user id, count, page and max
 * id as strings. doWork adds each non-empty one to a GET query beside the client id and access
 * token. The Response is kept on the task through setResponse and logged.
 */
package com.ralrorix.module.officalalbum;

import android.text.TextUtils;

import com.ralrorix.framework.core.BaseTask;
import com.ralrorix.framework.core.Response;
import com.ralrorix.framework.core.TaskID;
import com.ralrorix.framework.utils.LogUtil;
import com.ralrorix.niurenku.FansbookApp;

import java.util.HashMap;

public class PhotosTask extends BaseTask{

	private static final String URL = "https://api.sample-host.example/photos.json";
	private static final String TAG = PhotosTask.class.getSimpleName();
	
	private String userId;
	private String count;
	private String page;
	private String maxId;
	
	public PhotosTask() {
		setTaskId(TaskID.PHOTOS_TASK);
	}
	
	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setCount(String count) {
		this.count = count;
	}
	
	public void setPage(String page) {
		this.page = page;
	}

	public void setMaxId(String maxId) {
		this.maxId = maxId;
	}

	@Override
	public void doWork() {
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("client_id", FansbookApp.CLIENT_ID);
		parameters.put("oauth_token", mFansbookAccessToken.getAccessToken());
		// With no user id set, the user_id key is absent, and the same holds for each paging key.
		// Count and page are passed through as given, with no numeric check.
		if(!TextUtils.isEmpty(userId))
			parameters.put("user_id", userId);
		if(!TextUtils.isEmpty(count))
			parameters.put("count", count);
		if(!TextUtils.isEmpty(page))
			parameters.put("page", page);
		if(!TextUtils.isEmpty(maxId))
			parameters.put("max_id", maxId);
		Response resp = http.get(URL, parameters);
		setResponse(resp);
		LogUtil.log(TAG, resp.toString());
	}

}
