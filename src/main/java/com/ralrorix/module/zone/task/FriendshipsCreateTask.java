/*
 * Creates a friendship with another user by POSTing to the create endpoint. Call setUserId before
 * doWork runs, because doWork reads userId only once, while it builds the form parameters. The
 * client id and the inherited access token are always sent. The Response is handed to setResponse
 * and then logged.
 */
package com.ralrorix.module.zone.task;

import android.text.TextUtils;

import com.ralrorix.framework.core.BaseTask;
import com.ralrorix.framework.core.Response;
import com.ralrorix.framework.core.TaskID;
import com.ralrorix.framework.utils.LogUtil;
import com.ralrorix.niurenku.FansbookApp;

import java.util.HashMap;

public class FriendshipsCreateTask extends BaseTask {

    private static final String TAG = FriendshipsCreateTask.class.getSimpleName();

    private static final String URL = "https://api.socialhub.example/friendships/create.json";

    private String userId;

    public FriendshipsCreateTask(){
        super();
        setTaskId(TaskID.FRIENDSHIPS_CREATE_TASK);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public void doWork() {
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("client_id",FansbookApp.CLIENT_ID);
        parameters.put("oauth_token", mFansbookAccessToken.getAccessToken());
        // A null or empty userId drops the user_id field, so the request goes out with the
        // credentials only.
        if (!TextUtils.isEmpty(this.userId)) {
            parameters.put("user_id", this.userId);
        }
        Response resp = http.post(URL, parameters);
        setResponse(resp);
        LogUtil.log(TAG, resp.toString());
    }
}
