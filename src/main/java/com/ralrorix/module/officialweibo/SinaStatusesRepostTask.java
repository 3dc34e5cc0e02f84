/*
 * Reposts a status through the statuses/repost endpoint with a POST request. The status id is
 * always sent. The added text and the is_comment flag are optional and go into the request only
 * when they are set and non-empty. The Response is stored with setResponse and logged.
 */
package com.ralrorix.module.officialweibo;

import android.text.TextUtils;

import com.ralrorix.framework.core.BaseTask;
import com.ralrorix.framework.core.Response;
import com.ralrorix.framework.core.TaskID;
import com.ralrorix.framework.utils.LogUtil;

import java.util.HashMap;

public class SinaStatusesRepostTask extends BaseTask {

    private static final String URL = "https://api.weibo.com/2/statuses/repost.json";
    private static final String TAG = SinaStatusesRepostTask.class.getSimpleName();
    
    private String id;
    /**
     * This holds the text added to the repost, not a Status object; when it is empty no status
     * parameter is sent.
     */
    private String status;
    private String isComment;

    public SinaStatusesRepostTask() {
        setTaskId(TaskID.SINA_STATUSES_REPOST_TASK);
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setStatus(String status) {
        this.status = status;
    }
    
    /**
     * Kept as a string and sent as given; when it is null or empty, doWork leaves is_comment out
     * of the request.
     */
    public void setIsComment(String isComment) {
        this.isComment = isComment;
    }
    
    @Override
    public void doWork() {
        final HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("access_token", mSinaAccessToken.getAccessToken());
        parameters.put("id", id);
        if (!TextUtils.isEmpty(status)) {
            parameters.put("status", status);
        }
        if (!TextUtils.isEmpty(isComment)) {
            parameters.put("is_comment", isComment);
        }
        final Response resp = http.post(URL, parameters);
        setResponse(resp);
        LogUtil.log(TAG, resp.toString());
    }

}
