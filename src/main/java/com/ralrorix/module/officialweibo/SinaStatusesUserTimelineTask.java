/*
 * Fetches one user's statuses through the statuses/user_timeline endpoint with a GET request. The
 * user id is always sent. since_id and max_id are optional bounds used to page through the
 * timeline. doWork stores the Response with setResponse and logs it.
 */
package com.ralrorix.module.officialweibo;

import android.text.TextUtils;

import com.ralrorix.framework.core.BaseTask;
import com.ralrorix.framework.core.Response;
import com.ralrorix.framework.core.TaskID;
import com.ralrorix.framework.utils.LogUtil;

import java.util.HashMap;

public class SinaStatusesUserTimelineTask extends BaseTask {

    private static final String URL = "https://api.weibo.com/2/statuses/user_timeline.json";
    private static final String TAG = SinaStatusesUserTimelineTask.class.getSimpleName();
    
    private String uid;
    private String sinceId;
    private String maxId;
    
    public SinaStatusesUserTimelineTask() {
        setTaskId(TaskID.SINA_STATUSES_USER_TIMELINE_TASK);
    }
    
    public void setUid(String uid) {
        this.uid = uid;
    }
    
    public void setSinceId(String sinceId) {
        this.sinceId = sinceId;
    }
    
    public void setMaxId(String maxId) {
        this.maxId = maxId;
    }
    
    @Override
    public void doWork() {
        final HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("access_token", mSinaAccessToken.getAccessToken());
        parameters.put("uid", uid);
        // Null or empty bounds are left out of the query, so a task with neither bound set sends
        // only the token and the uid.
        if (!TextUtils.isEmpty(sinceId)) {
            parameters.put("since_id", sinceId);
        }
        if (!TextUtils.isEmpty(maxId)) {
            parameters.put("max_id", maxId);
        }
        final Response resp = http.get(URL, parameters);
        setResponse(resp);
        LogUtil.log(TAG, resp.toString());
    }

}
