/*
 * Deletes a comment by id. setId stores the id, and doWork POSTs it with the client id and access
 * token. The Response is left on the task via setResponse and logged.
 */
package com.ralrorix.module.officalalbum;

import com.ralrorix.framework.core.BaseTask;
import com.ralrorix.framework.core.Response;
import com.ralrorix.framework.core.TaskID;
import com.ralrorix.framework.utils.LogUtil;
import com.ralrorix.niurenku.FansbookApp;

import java.util.HashMap;

public class CommentsDestroyTask extends BaseTask{
	
	private static final String URL = "https://api.sample-host.example/comments/destroy.json";
	private static final String TAG = CommentsDestroyTask.class.getSimpleName();
	
	private String id;
	
	public CommentsDestroyTask() {
		setTaskId(TaskID.COMMENTS_DESTROY_TASK);
	}
	
	public void setId(String id) {
		this.id = id;
	}

	@Override
	public void doWork() {
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("client_id", FansbookApp.CLIENT_ID);
		parameters.put("oauth_token", mFansbookAccessToken.getAccessToken());
		// The id is put even when null, because there is no emptiness check here.
		parameters.put("id", id);
		Response resp = http.post(URL, parameters);
		setResponse(resp);
		LogUtil.log(TAG, resp.toString());
	}

}
