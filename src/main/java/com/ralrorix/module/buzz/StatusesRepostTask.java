/*
 * Reposts a buzz by POST with a type code, source id and text, and can send coordinates too. The
 * setters store the values. doWork sends the client id, access token, type, source id and text,
 * adds lat and lng when non-empty, and stores the response with setResponse for the handler that
 * matches this task's id.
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
 * 微博转发任务类
 *
 */
public class StatusesRepostTask extends BaseTask {

	private static final String URL="https://api.buzzservice.example/statuses/repost.json";
	private static final String TAG=StatusesRepostTask.class.getSimpleName();
	private String text;
	private String type;
	private String sourceId;
	private String lat;
	private String lng;
	
	public StatusesRepostTask(){
		// BuzzRepostActivity's onTaskFinished checks for this id to decide whether to follow with
		// a comment.
		setTaskId(TaskID.STATUSES_REPOST_TASK);
	}
	
	public void setText(String text) {
		this.text = text;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	@Override
	public void doWork() {
        HashMap<String, String> parameters=new HashMap<String, String>();
        parameters.put("client_id", FansbookApp.CLIENT_ID);
        parameters.put("oauth_token", mFansbookAccessToken.getAccessToken());
        // Type, source id and text are put even when empty or null; only lat and lng are checked
        // first. BuzzRepostActivity sets these three and no coordinates.
        parameters.put("type", type);
        parameters.put("source_id", sourceId);
        parameters.put("text", text);
        if(!TextUtils.isEmpty(lat)){
        	parameters.put("lat", lat);
        }
        if(!TextUtils.isEmpty(lng)){
        	parameters.put("lng", lng);
        }
        // Sent by POST, unlike the timeline tasks, which use GET.
        Response resp = http.post(URL, parameters);
        setResponse(resp);
        LogUtil.log(TAG, resp.toString());
	}

}
