/*
 * Fetches details for one user with a GET request. setUserId names the user before the task runs.
 * doWork builds the query from the client id and the inherited access token, plus user_id when it
 * is non-empty. It then passes the Response to setResponse and logs it.
 */
package com.ralrorix.module.zone.task;

import android.text.TextUtils;

import com.ralrorix.framework.core.BaseTask;
import com.ralrorix.framework.core.Response;
import com.ralrorix.framework.core.TaskID;
import com.ralrorix.framework.utils.LogUtil;
import com.ralrorix.niurenku.FansbookApp;

import java.util.HashMap;

public class UsersShowTask extends BaseTask {

    private static final String TAG = UsersShowTask.class.getSimpleName();

    private static final String URL = "https://api.socialhub.example/users/show.json";

    private String userId;

    public UsersShowTask(){
        super();
        setTaskId(TaskID.USERS_SHOW_TASK);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public void doWork() {
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("client_id",FansbookApp.CLIENT_ID);
        parameters.put("oauth_token", mFansbookAccessToken.getAccessToken());
        // With no user id set, the key is absent and the request carries only the credentials.
        if (!TextUtils.isEmpty(this.userId)) {
            parameters.put("user_id", this.userId);
        }
        Response resp = http.get(URL, parameters);
        setResponse(resp);
        LogUtil.log(TAG, resp.toString());
    }

}
