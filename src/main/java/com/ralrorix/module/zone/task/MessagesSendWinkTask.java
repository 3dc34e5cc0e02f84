/*
 * Sends a wink message to one receiver with a POST request. setReceiverId names the recipient
 * before the task runs. doWork sends the client id and access token, adds receiver_id when it is
 * non-empty, and keeps the Response through setResponse.
 */
package com.ralrorix.module.zone.task;

import android.text.TextUtils;

import com.ralrorix.framework.core.BaseTask;
import com.ralrorix.framework.core.Response;
import com.ralrorix.framework.core.TaskID;
import com.ralrorix.framework.utils.LogUtil;
import com.ralrorix.niurenku.FansbookApp;

import java.util.HashMap;

public class MessagesSendWinkTask extends BaseTask {

    private static final String TAG = MessagesSendWinkTask.class.getSimpleName();

    private static final String URL = "https://api.socialhub.example/messages/send_wink.json";

    private String receiverId;

    public MessagesSendWinkTask(){
        super();
        setTaskId(TaskID.MESSAGES_SEND_WINK_TASK);
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    @Override
    public void doWork() {
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("client_id",FansbookApp.CLIENT_ID);
        parameters.put("oauth_token", mFansbookAccessToken.getAccessToken());
        // When receiverId is null or empty, the field is left out instead of sent blank, so the
        // request carries only the credentials.
        if (!TextUtils.isEmpty(this.receiverId)) {
            parameters.put("receiver_id", this.receiverId);
        }
        Response resp = http.post(URL, parameters);
        setResponse(resp);
        LogUtil.log(TAG, resp.toString());
    }
}
