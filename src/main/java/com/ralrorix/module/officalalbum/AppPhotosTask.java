/*
 * Fetches a list of app photos with optional paging. The setters only store since id, max id,
 * count and page as strings. doWork adds each non-empty one to a GET query beside the client id
 * and the inherited access token. The Response is kept through setResponse and logged, so results
 * arrive on the task rather than as a return value.
 */
package com.ralrorix.module.officalalbum;

import android.text.TextUtils;

import com.ralrorix.framework.core.BaseTask;
import com.ralrorix.framework.core.Response;
import com.ralrorix.framework.core.TaskID;
import com.ralrorix.framework.utils.LogUtil;
import com.ralrorix.niurenku.FansbookApp;

import java.util.HashMap;

public class AppPhotosTask extends BaseTask{

	private static final String URL = "https://api.sample-host.example/app_photos.json";
	private static final String TAG = AppPhotosShowTask.class.getSimpleName();
	
	private String sinceId;
	private String maxId;
	private String count;
	private String page;
	
	public AppPhotosTask(){
		setTaskId(TaskID.APP_PHOTOS_TASK);
	}
	
	public void setSinceId(String sinceId) {
		this.sinceId = sinceId;
	}

	public void setMaxId(String maxId) {
		this.maxId = maxId;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public void setPage(String page) {
		this.page = page;
	}

	@Override
	public void doWork() {
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("client_id", FansbookApp.CLIENT_ID);
		parameters.put("oauth_token", mFansbookAccessToken.getAccessToken());
		// Each paging value is sent only when non-empty. A setter that was never called leaves its
		// field null, and the key is left out rather than sent blank.
		if(!TextUtils.isEmpty(sinceId))
			parameters.put("since_id", sinceId);
		if(!TextUtils.isEmpty(maxId))
			parameters.put("max_id", maxId);
		if(!TextUtils.isEmpty(count))
			parameters.put("count", count);
		if(!TextUtils.isEmpty(page))
			parameters.put("page", page);
		Response resp = http.get(URL, parameters);
		setResponse(resp);
		LogUtil.log(TAG, resp.toString());
	}

}
