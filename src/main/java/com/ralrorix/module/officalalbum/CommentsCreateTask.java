/*
 * Posts a new comment. Callers set the type, source id and text, and doWork sends them with the
 * client id and access token as a POST. The Response is stored through setResponse.
 * PhotoCommentActivity runs this task with its photo type and photo id, then parses the created
 * comment from the response.
 */
package com.ralrorix.module.officalalbum;

import com.ralrorix.framework.core.BaseTask;
import com.ralrorix.framework.core.Response;
import com.ralrorix.framework.core.TaskID;
import com.ralrorix.framework.utils.LogUtil;
import com.ralrorix.niurenku.FansbookApp;

import java.util.HashMap;

public class CommentsCreateTask extends BaseTask{

	private static final String URL = "https://api.sample-host.example/comments/create.json";
	private static final String TAG = CommentsCreateTask.class.getSimpleName();
	
	private String type;
	private String sourceId;
	private String text;
	
	public CommentsCreateTask() {
		// This id is what PhotoCommentActivity.onTaskFinished switches on to route the create
		// response.
		setTaskId(TaskID.COMMENTS_CREATE_TASK);
	}
	
	public void setType(String type) {
		this.type = type;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public void doWork() {
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("client_id", FansbookApp.CLIENT_ID);
		parameters.put("oauth_token", mFansbookAccessToken.getAccessToken());
		// Unlike the listing tasks, these three keys are put unconditionally. An unset setter
		// therefore places a null value in the map, and what happens to it is left to http.post.
		parameters.put("type", type);
		parameters.put("source_id", sourceId);
		parameters.put("text", text);
		Response resp = http.post(URL, parameters);
		setResponse(resp);
		LogUtil.log(TAG, resp.toString());
	}

}
