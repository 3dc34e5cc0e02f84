/*
 * Posts a text status to a second provider. It sends mSinaAccessToken instead of the client id and
 * mFansbookAccessToken that the other tasks send. setText supplies the status before doWork builds
 * the two-field form and POSTs it.
 */
package com.ralrorix.module.zone.task;

import com.ralrorix.framework.core.BaseTask;
import com.ralrorix.framework.core.Response;
import com.ralrorix.framework.core.TaskID;
import com.ralrorix.framework.utils.LogUtil;

import java.util.HashMap;

public class SinaStatusesUpdateTask extends BaseTask {

    private static final String TAG = SinaStatusesUpdateTask.class.getSimpleName();

    private static final String URL = "https://api.weibo.com/2/statuses/update.json";

    private String text;

    public SinaStatusesUpdateTask(){
        super();
        setTaskId(TaskID.SINA_STATUSES_UPDATE_TASK);
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void doWork() {
        HashMap<String, String> parameters = new HashMap<String, String>();
        // This provider takes the token as access_token and the text as status, with no client_id
        // field. The text is put even when it is null or empty.
        parameters.put("access_token", mSinaAccessToken.getAccessToken());
        parameters.put("status", text);
        Response resp = http.post(URL, parameters);
        setResponse(resp);
        LogUtil.log(TAG, resp.toString());
    }

}
