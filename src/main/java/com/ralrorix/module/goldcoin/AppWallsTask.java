/*
 * Fetches, by GET, the switch that decides whether the app-wall button is shown, sending the
 * client id, the user's access token and an os_type of 1. The task id set in the constructor lets
 * the finished callback tell this result apart from the others.
 */
package com.ralrorix.module.goldcoin;

import com.ralrorix.framework.core.BaseTask;
import com.ralrorix.framework.core.Response;
import com.ralrorix.framework.core.TaskID;
import com.ralrorix.framework.utils.LogUtil;
import com.ralrorix.niurenku.FansbookApp;

import java.util.HashMap;

/**
 * 获取应用墙开关Task，返回字段[app_walls]包含"1"时显示有米应用墙入口<br>
 */
public class AppWallsTask extends BaseTask {

    private static final String TAG = AppWallsTask.class.getSimpleName();

    private static final String URL = "https://api.points-service.example/app_ads/app_walls.json";

    public AppWallsTask() {
        setTaskId(TaskID.APP_WALLS_TASK);
    }

    @Override
    public void doWork() {
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("client_id", FansbookApp.CLIENT_ID);
        parameters.put("oauth_token", mFansbookAccessToken.getAccessToken());
        parameters.put("os_type", String.valueOf(1));
        Response resp = http.get(URL, parameters);
        // Stored before logging so the caller can read it once the task finishes.
        setResponse(resp);
        LogUtil.log(TAG, resp.toString());
    }
}
