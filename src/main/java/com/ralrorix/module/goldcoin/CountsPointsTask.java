/*
 * Reads the user's current gold-coin balance with a GET that carries only the client id and the
 * access token. The constructor sets the task id used to route the result, and doWork keeps the
 * response, whose points field the caller shows as the balance.
 */
package com.ralrorix.module.goldcoin;

import com.ralrorix.framework.core.BaseTask;
import com.ralrorix.framework.core.Response;
import com.ralrorix.framework.core.TaskID;
import com.ralrorix.framework.utils.LogUtil;
import com.ralrorix.niurenku.FansbookApp;

import java.util.HashMap;

/**
 * 获取牛人库应用积分Task，返回牛人库用户当下的金币积分数<br>
 */
public class CountsPointsTask extends BaseTask {

    private static final String TAG = CountsPointsTask.class.getSimpleName();

    private static final String URL = "https://api.points-service.example/counts/points.json";

    public CountsPointsTask() {
        setTaskId(TaskID.COUNTS_POINTS_TASK);
    }

    @Override
    public void doWork() {
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("client_id", FansbookApp.CLIENT_ID);
        parameters.put("oauth_token", mFansbookAccessToken.getAccessToken());
        Response resp = http.get(URL, parameters);
        setResponse(resp);
        LogUtil.log(TAG, resp.toString());
    }
}
