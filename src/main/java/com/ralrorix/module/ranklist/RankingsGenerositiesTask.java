/*
 * Posts the client id and current access token to the generosities ranking endpoint and keeps the
 * reply with setResponse. The finishing callback reads it through getResponse and tells it apart
 * by RANKINGS_GENEROSITIES_TASK.
 */
package com.ralrorix.module.ranklist;

import com.ralrorix.framework.core.BaseTask;
import com.ralrorix.framework.core.Response;
import com.ralrorix.framework.core.TaskID;
import com.ralrorix.framework.utils.LogUtil;
import com.ralrorix.niurenku.FansbookApp;

import java.util.HashMap;

/**
 * 功能：排行列表-粉丝金榜
 *
 */
public class RankingsGenerositiesTask extends BaseTask {

	private static final String TAG = RankingsGenerositiesTask.class.getSimpleName();
	private static final String URL = "https://api.service.example/rankings/generosities.json";
	
	public RankingsGenerositiesTask() {
		// The task ID is set at construction so a shared onTaskFinished handler can switch on
		// getTaskId.
		setTaskId(TaskID.RANKINGS_GENEROSITIES_TASK);
	}
	
    @Override
    protected void doWork() {
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("client_id", FansbookApp.CLIENT_ID);
        parameters.put("oauth_token", mFansbookAccessToken.getAccessToken());
         Response resp = http.post(URL, parameters);
         setResponse(resp);
         LogUtil.log(TAG, resp.toString());
	}

}
