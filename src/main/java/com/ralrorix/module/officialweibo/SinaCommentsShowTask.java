/*
 * Fetches the comments of one status through the comments/show endpoint with a GET request. The
 * status id is always sent. since_id and max_id are optional bounds used to page through the
 * comments. doWork stores the Response with setResponse and logs it.
 */
package com.ralrorix.module.officialweibo;

import android.text.TextUtils;

import com.ralrorix.framework.core.BaseTask;
import com.ralrorix.framework.core.Response;
import com.ralrorix.framework.core.TaskID;
import com.ralrorix.framework.utils.LogUtil;

import java.util.HashMap;

public class SinaCommentsShowTask extends BaseTask {

    private static final String URL = "https://api.weibo.com/2/comments/show.json";
    private static final String TAG = SinaCommentsShowTask.class.getSimpleName();
    
    private String id;
    private String sinceId;
    private String maxId;
    
    public SinaCommentsShowTask() {
        setTaskId(TaskID.SINA_COMMENTS_SHOW_TASK);
    }
    
    public void setId(String id) {
        this.id = id;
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
        parameters.put("id", id);
        // TextUtils.isEmpty treats null and "" alike, so an unset or blank bound is left out of
        // the query rather than sent empty.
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
