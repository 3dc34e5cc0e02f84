/*
 * Reports newly earned points to the service by POST and gets back the user's new balance. Callers
 * set a source type and a point count, both strings, before the task runs, and doWork sends them
 * with the client id and access token.
 */
package com.ralrorix.module.goldcoin;

import com.ralrorix.framework.core.BaseTask;
import com.ralrorix.framework.core.Response;
import com.ralrorix.framework.core.TaskID;
import com.ralrorix.framework.utils.LogUtil;
import com.ralrorix.niurenku.FansbookApp;

import java.util.HashMap;

/**
 * 更新用户积分Task，提交积分来源类型和新增积分，返回用户当前积分<br>
 */
public class UpdateUserPointsTask extends BaseTask {

    private static final String TAG = UpdateUserPointsTask.class.getSimpleName();

    private static final String URL = "https://api.points-service.example/app_ads/update_user_points.json";

    /**
     * type and points must be set before doWork runs. If either is left unset, a null value goes
     * into the parameter map, which HashMap accepts.
     */
    private String type;
    private String points;
    
    public void setType(String type) {
        this.type = type;
    }
    
    public void setPoints(String points) {
        this.points = points;
    }
    
    public UpdateUserPointsTask() {
        setTaskId(TaskID.UPDATE_USER_POINTS_TASK);
    }

    @Override
    public void doWork() {
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("client_id", FansbookApp.CLIENT_ID);
        parameters.put("oauth_token", mFansbookAccessToken.getAccessToken());
        parameters.put("type", type);
        parameters.put("points", points);
        Response resp = http.post(URL, parameters);
        setResponse(resp);
        LogUtil.log(TAG, resp.toString());
    }
}
