/*
 * Fetches the nearby buzz timeline by GET with optional filter and paging parameters. Each setter
 * only stores a string. doWork always adds the client id and access token, then each filter or
 * paging value that is non-empty. The response is stored with setResponse and tagged with this
 * task's id.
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
 * 附近最新微博任务
 * 
 *
 */
public class StatusesNearbyTimelineTask extends BaseTask {

	private static final String URL="https://api.buzzservice.example/statuses/nearby_timeline.json";
	private static final String TAG=StatusesNearbyTimelineTask.class.getSimpleName();
	
	private String gender;
	private String distance;
	private String ageFrom;
	private String ageTo;
	private String isOnline;
	private String hasAvatar;
	/**
	 * Not set by LatestBuzzActivity, so "count" is omitted from its requests.
	 */
	private String count;		
	private String page;
	private String sinceId;
	private String maxId;
	
	public StatusesNearbyTimelineTask(){
		// The id set here is how onTaskFinished handlers recognize this task.
		setTaskId(TaskID.STATUSES_NEARBY_TIMELINE_TASK);
	}
	
	public void setGender(String gender) {
		this.gender = gender;
	}
	
	public void setDistance(String distance) {
		this.distance = distance;
	}

	public void setAgeFrom(String ageFrom) {
		this.ageFrom = ageFrom;
	}

	public void setAgeTo(String ageTo) {
		this.ageTo = ageTo;
	}

	public void setIsOnline(String isOnline) {
		this.isOnline = isOnline;
	}

	public void setHasAvatar(String hasAvatar) {
		this.hasAvatar = hasAvatar;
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
		// An empty string is how LatestBuzzActivity says no limit, so those choices never reach
		// the server. For example, sex "" and distance "3" send only distance=3 with the paging
		// values.
		if(!TextUtils.isEmpty(gender)){
			parameters.put("gender", gender);
		}
		if(!TextUtils.isEmpty(distance)){
			parameters.put("distance", distance);
		}
		if(!TextUtils.isEmpty(ageFrom)){
			parameters.put("age_from", ageFrom);
		}
		// age_from and age_to are checked separately, although the activity always sets both or
		// neither.
		if(!TextUtils.isEmpty(ageTo)){
			parameters.put("age_to", ageTo);
		}
		if(!TextUtils.isEmpty(isOnline)){
			parameters.put("is_online", isOnline);
		}
		if(!TextUtils.isEmpty(hasAvatar)){
			parameters.put("has_avatar", hasAvatar);
		}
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
		// Unlike the repost, this is a GET, so all parameters go in the query.
		Response resp = http.get(URL, parameters);
        setResponse(resp);
        LogUtil.log(TAG, resp.toString());
	}

}
