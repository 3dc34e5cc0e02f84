/*
 * Publishes a text status with a POST request that carries the client id, the access token and the
 * text.
 */
package com.ralrorix.module.zone.task;

import android.text.TextUtils;

import com.ralrorix.framework.core.BaseTask;
import com.ralrorix.framework.core.Response;
import com.ralrorix.framework.core.TaskID;
import com.ralrorix.framework.utils.LogUtil;
import com.ralrorix.niurenku.FansbookApp;

import java.util.HashMap;

public class StatusesUpdateTask extends BaseTask {

    private static final String TAG = StatusesUpdateTask.class.getSimpleName();

    private static final String URL = "https://api.socialhub.example/statuses/update.json";

    private String text;

    public StatusesUpdateTask(){
        super();
        setTaskId(TaskID.STATUSES_UPDATE_TASK);
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void doWork() {
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("client_id",FansbookApp.CLIENT_ID);
        parameters.put("oauth_token", mFansbookAccessToken.getAccessToken());
        // Unlike the second-provider update, the text here is optional. A null or empty text
        // leaves the text key out, so the POST sends only the credentials.
        if (!TextUtils.isEmpty(this.text)) {
            parameters.put("text", this.text);
        }
        Response resp = http.post(URL, parameters);
        setResponse(resp);
        LogUtil.log(TAG, resp.toString());
    }

}
