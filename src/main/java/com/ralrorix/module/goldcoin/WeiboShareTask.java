/*
 * Tells the points service, by POST, that a share has been posted so the user is credited, and the
 * reply carries the new points balance. It runs only after the status upload succeeds and sends
 * nothing but the client id and the access token.
 */
package com.ralrorix.module.goldcoin;

import com.ralrorix.framework.core.BaseTask;
import com.ralrorix.framework.core.Response;
import com.ralrorix.framework.core.TaskID;
import com.ralrorix.framework.utils.LogUtil;
import com.ralrorix.niurenku.FansbookApp;

import java.util.HashMap;

/**
 * 新浪微博分享Task，在新微博上传成功后调用，更新牛人库积分<br>
 */
public class WeiboShareTask extends BaseTask {

    private static final String TAG = WeiboShareTask.class.getSimpleName();

    private static final String URL = "https://api.points-service.example/weibo/share.json";

    public WeiboShareTask() {
        setTaskId(TaskID.WEIBO_SHARE_TASK);
    }

    @Override
    public void doWork() {
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("client_id", FansbookApp.CLIENT_ID);
        parameters.put("oauth_token", mFansbookAccessToken.getAccessToken());
        Response resp = http.post(URL, parameters);
        setResponse(resp);
        LogUtil.log(TAG, resp.toString());
    }
}
