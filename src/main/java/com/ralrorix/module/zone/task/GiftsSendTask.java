/*
 * Sends a gift to another user with a POST request. The gift id and the receiver id are set first.
 * doWork copies each into the form only when it is non-empty, adds the client id and the inherited
 * access token, and stores the Response returned by the http helper.
 */
package com.ralrorix.module.zone.task;

import android.text.TextUtils;

import com.ralrorix.framework.core.BaseTask;
import com.ralrorix.framework.core.Response;
import com.ralrorix.framework.core.TaskID;
import com.ralrorix.framework.utils.LogUtil;
import com.ralrorix.niurenku.FansbookApp;

import java.util.HashMap;

public class GiftsSendTask extends BaseTask {

    private static final String TAG = GiftsSendTask.class.getSimpleName();

    private static final String URL = "https://api.socialhub.example/gifts/send.json";

    private String id;

    private String receiverId;

    public GiftsSendTask(){
        super();
        setTaskId(TaskID.GIFTS_SEND_TASK);
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    @Override
    public void doWork() {
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("client_id",FansbookApp.CLIENT_ID);
        parameters.put("oauth_token", mFansbookAccessToken.getAccessToken());
        // The gift goes under the key id and the recipient under receiver_id. A blank value in
        // either one leaves that key out entirely instead of sending an empty string.
        if (!TextUtils.isEmpty(this.id)) {
            parameters.put("id", this.id);
        }
        if (!TextUtils.isEmpty(this.receiverId)) {
            parameters.put("receiver_id", this.receiverId);
        }
        Response resp = http.post(URL, parameters);
        setResponse(resp);
        LogUtil.log(TAG, resp.toString());
    }

}
