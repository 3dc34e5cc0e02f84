/*
 * Fetches the timeline of followed users by GET. Parameters are the client id, the access token
 * and whichever paging values were set. The response is stored with setResponse for whoever
 * handles the finished task, and that code tells this task apart by its task id.
 */
package com.ralrorix.module.buzz;

import android.text.TextUtils;

import com.ralrorix.framework.core.BaseTask;
import com.ralrorix.framework.core.Response;
import com.ralrorix.framework.core.TaskID;
import com.ralrorix.framework.utils.LogUtil;
import com.ralrorix.niurenku.FansbookApp;

import java.util.HashMap;

/**
 * 我关注的最新微博任务类
 *
 */
public class StatusesFollowingsTimelineTask extends BaseTask {

	private static final String URL="https://api.buzzservice.example/statuses/followings_timeline.json";
	private static final String TAG=StatusesFollowingsTimelineTask.class.getSimpleName();
	private String count;
	private String page;
	private String sinceId;
	private String maxId;
	
	/**
	 * The id set here is what onTaskFinished handlers switch on.
	 */
	public StatusesFollowingsTimelineTask(){
		setTaskId(TaskID.STATUSES_FOLLOWINGS_TIMELINE_TASK);
	}
	
	public void setCount(String count) {
		this.count = count;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public void setSinceId(String sinceId) {
		this.sinceId = sinceId;
	}

	public void setMaxId(String maxId) {
		this.maxId = maxId;
	}
	
	@Override
	public void doWork() {
		HashMap<String, String> parameters=new HashMap<String, String>();
		parameters.put("client_id", FansbookApp.CLIENT_ID);
		parameters.put("oauth_token", mFansbookAccessToken.getAccessToken());
		// Empty or null values are left out of the query; count is not set by
		// MyFollowingBuzzActivity, so it is sent only when a caller sets it.
		if(!TextUtils.isEmpty(count)){
			parameters.put("count", count);
		}
		if(!TextUtils.isEmpty(page)){
			parameters.put("page", page);
		}
		if(!TextUtils.isEmpty(sinceId)){
			parameters.put("since_id", sinceId);
		}
		if(!TextUtils.isEmpty(maxId)){
			parameters.put("max_id", maxId);
		}
		Response resp = http.get(URL, parameters);
        setResponse(resp);
        LogUtil.log(TAG, resp.toString());
	}

}
