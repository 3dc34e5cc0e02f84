/*
 * Fetches a page of one user's status timeline with a GET request. Five optional strings are set
 * before the task runs: the user id, page size, page number, since id and max id. doWork starts
 * from the client id and access token, adds each value only when it is non-empty, and stores the
 * Response through setResponse.
 */
package com.ralrorix.module.zone.task;

import android.text.TextUtils;

import com.ralrorix.framework.core.BaseTask;
import com.ralrorix.framework.core.Response;
import com.ralrorix.framework.core.TaskID;
import com.ralrorix.framework.utils.LogUtil;
import com.ralrorix.niurenku.FansbookApp;

import java.util.HashMap;

public class StatusesUserTimelineTask extends BaseTask {

    private static final String TAG = StatusesUserTimelineTask.class.getSimpleName();

    private static final String URL = "https://api.socialhub.example/statuses/user_timeline.json";

    private String userId;

    private String count;

    private String page;

    private String sinceId;

    private String maxId;

    public StatusesUserTimelineTask(){
        super();
        setTaskId(TaskID.STATUSES_USER_TIMELINE_TASK);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setSinceId(String sinceId) {
        this.sinceId = sinceId;
    }

    public void setMaxId(String maxId) {
        this.maxId = maxId;
    }

    @Override
    public void doWork() {
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("client_id",FansbookApp.CLIENT_ID);
        parameters.put("oauth_token", mFansbookAccessToken.getAccessToken());
        // Every optional field is skipped when it is null or empty. A task with no setters called
        // sends only client_id and oauth_token.
        if (!TextUtils.isEmpty(this.userId)) {
            parameters.put("user_id", this.userId);
        }
        if (!TextUtils.isEmpty(this.count)) {
            parameters.put("count", this.count);
        }
        if (!TextUtils.isEmpty(this.page)) {
            parameters.put("page", this.page);
        }
        // sinceId and maxId are forwarded separately, and nothing here checks one against the
        // other. For example, setSinceId("100") and setMaxId("200") send since_id=100 and
        // max_id=200 next to any count and page.
        if (!TextUtils.isEmpty(this.sinceId)) {
            parameters.put("since_id", this.sinceId);
        }
        if (!TextUtils.isEmpty(this.maxId)) {
            parameters.put("max_id", this.maxId);
        }
        Response resp = http.get(URL, parameters);
        setResponse(resp);
        LogUtil.log(TAG, resp.toString());
    }

}
