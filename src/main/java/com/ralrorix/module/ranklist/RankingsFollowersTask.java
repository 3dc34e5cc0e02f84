/*
 * Background task that posts the client id and OAuth token to the followers ranking endpoint and
 * stores the response. RankListItemActivity's onTaskFinished reads that response and uses the task
 * id set in the constructor to pick the parser.
 */
package com.ralrorix.module.ranklist;

import com.ralrorix.framework.core.BaseTask;
import com.ralrorix.framework.core.Response;
import com.ralrorix.framework.core.TaskID;
import com.ralrorix.framework.utils.LogUtil;
import com.ralrorix.niurenku.FansbookApp;

import java.util.HashMap;

public class RankingsFollowersTask extends BaseTask {

	private static final String URL = "https://api.service.example/rankings/followers.json";
	private static final String TAG = RankingsFollowersTask.class.getSimpleName();

	public RankingsFollowersTask() {
		super();
		// This id makes onTaskFinished route the response to RankingsFollowers.
		setTaskId(TaskID.RANKINGS_FOLLOWERS_TASK);
	}

	@Override
	protected void doWork() {
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("client_id", FansbookApp.CLIENT_ID);
		// The token comes from mFansbookAccessToken, a field inherited from BaseTask.
		parameters.put("oauth_token", mFansbookAccessToken.getAccessToken());

		Response resp = http.post(URL, parameters);
		// The response is stored so the callback can read it through getResponse.
		setResponse(resp);
		LogUtil.log(TAG, resp.toString());
	}
}
