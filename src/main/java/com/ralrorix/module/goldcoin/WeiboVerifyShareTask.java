/*
 * Asks the service, by GET, whether the user may share now, and for the reward and download link
 * to put in the post. It sends the client id, the access token and an os_type of 1, and the caller
 * reads can_share, add_points and download_url from the stored response.
 */
package com.ralrorix.module.goldcoin;

import com.ralrorix.framework.core.BaseTask;
import com.ralrorix.framework.core.Response;
import com.ralrorix.framework.core.TaskID;
import com.ralrorix.framework.utils.LogUtil;
import com.ralrorix.niurenku.FansbookApp;

import java.util.HashMap;

/**
 * 新浪微博分享资格确认Task，返回能否分享、分享积分、下载地址等<br>
 */
public class WeiboVerifyShareTask extends BaseTask {

    private static final String TAG = WeiboVerifyShareTask.class.getSimpleName();

    private static final String URL = "https://api.points-service.example/weibo/verify_share.json";

    public WeiboVerifyShareTask() {
        setTaskId(TaskID.WEIBO_VERIFY_SHARE_TASK);
    }

    @Override
    public void doWork() {
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("client_id", FansbookApp.CLIENT_ID);
        parameters.put("oauth_token", mFansbookAccessToken.getAccessToken());
        parameters.put("os_type", String.valueOf(1));
        Response resp = http.get(URL, parameters);
        setResponse(resp);
        LogUtil.log(TAG, resp.toString());
    }
}
