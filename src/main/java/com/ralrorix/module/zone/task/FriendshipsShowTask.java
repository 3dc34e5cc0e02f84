/*
 * Looks up the relationship between two users with a GET request. Two setters supply the source
 * and target ids. doWork adds each id only if it is non-empty, next to the client id and access
 * token that are always sent, and then stores the Response.
 */
package com.ralrorix.module.zone.task;

import android.text.TextUtils;

import com.ralrorix.framework.core.BaseTask;
import com.ralrorix.framework.core.Response;
import com.ralrorix.framework.core.TaskID;
import com.ralrorix.framework.utils.LogUtil;
import com.ralrorix.niurenku.FansbookApp;

import java.util.HashMap;

public class FriendshipsShowTask extends BaseTask {

    private static final String TAG = FriendshipsShowTask.class.getSimpleName();

    private static final String URL = "https://api.socialhub.example/friendships/show.json";

    private String fromUserId;

    private String toUserId;

    public FriendshipsShowTask(){
        super();
        setTaskId(TaskID.FRIENDSHIPS_SHOW_TASK);
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    @Override
    public void doWork() {
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("client_id",FansbookApp.CLIENT_ID);
        parameters.put("oauth_token", mFansbookAccessToken.getAccessToken());
        // The two ids are checked separately, so any of four combinations can be sent. For
        // example, calling only setToUserId("42") sends client_id, oauth_token and to_user_id,
        // with no from_user_id key at all.
        if (!TextUtils.isEmpty(this.fromUserId)) {
            parameters.put("from_user_id", this.fromUserId);
        }
        if (!TextUtils.isEmpty(this.toUserId)) {
            parameters.put("to_user_id", this.toUserId);
        }
        Response resp = http.get(URL, parameters);
        setResponse(resp);
        LogUtil.log(TAG, resp.toString());
    }

}
