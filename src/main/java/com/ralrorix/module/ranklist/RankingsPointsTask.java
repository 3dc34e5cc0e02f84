/*
 * Posts the client id and access token to the points ranking endpoint and keeps the reply with
 * setResponse. The finishing callback reads it with getResponse and identifies it by
 * RANKINGS_POINTS_TASK.
 */
package com.ralrorix.module.ranklist;

import com.ralrorix.framework.core.BaseTask;
import com.ralrorix.framework.core.Response;
import com.ralrorix.framework.core.TaskID;
import com.ralrorix.framework.utils.LogUtil;
import com.ralrorix.niurenku.FansbookApp;

import java.util.HashMap;

/**
 * 功能：排行列表-积分金榜
 * 
 */
public class RankingsPointsTask extends BaseTask
{

	private static final String TAG = RankingsFollowersTask.class.getSimpleName();
	private static final String URL = "https://api.service.example/rankings/points.json";

	public RankingsPointsTask() {
		setTaskId(TaskID.RANKINGS_POINTS_TASK);
	}

	@Override
	protected void doWork() {
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("client_id", FansbookApp.CLIENT_ID);
		parameters.put("oauth_token", mFansbookAccessToken.getAccessToken());
		// The response is stored before it is logged, so getResponse has it once the task
		// finishes.
		Response resp = http.post(URL, parameters);
		setResponse(resp);
		LogUtil.log(TAG, resp.toString());
	}

}
