/*
 * Lists comments for a source with optional filters and paging. The setters only store strings.
 * doWork builds a GET query from the client id and access token plus whichever of type, source id,
 * since id, max id, count and page are non-empty. The Response is stored with setResponse.
 * PhotoCommentActivity sets only the photo type and photo id here, and later parses the response
 * into Comments.
 */
package com.ralrorix.module.officalalbum;

import android.text.TextUtils;

import com.ralrorix.framework.core.BaseTask;
import com.ralrorix.framework.core.Response;
import com.ralrorix.framework.core.TaskID;
import com.ralrorix.framework.utils.LogUtil;
import com.ralrorix.niurenku.FansbookApp;

import java.util.HashMap;

public class CommentsTask extends BaseTask{

	private static final String URL = "https://api.sample-host.example/comments.json";
	private static final String TAG = CommentsTask.class.getSimpleName();
	
	private String type;
	private String sourceId;
	private String sinceId;
	private String maxId;
	private String count;
	private String page;
	
	public CommentsTask(){
		// PhotoCommentActivity.onTaskFinished matches on this id to refill its comment list.
		setTaskId(TaskID.COMMENTS_TASK);
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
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
		// Every filter is optional. With no setters called, the request carries only the
		// credentials. From PhotoCommentActivity, the since, max, count and page keys are always
		// omitted.
		if(!TextUtils.isEmpty(type))
			parameters.put("type", type);
		if(!TextUtils.isEmpty(sourceId))
			parameters.put("source_id", sourceId);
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
