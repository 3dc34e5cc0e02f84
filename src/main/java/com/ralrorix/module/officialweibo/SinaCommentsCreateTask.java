/*
 * Posts a new comment on a Weibo status through the comments/create endpoint. Callers set the
 * status id and the comment text with the setters before the task runs. doWork then sends both
 * values, along with the access token held by the base task, as a POST. It stores the returned
 * Response with setResponse and writes it to the log.
 */
package com.ralrorix.module.officialweibo;

import com.ralrorix.framework.core.BaseTask;
import com.ralrorix.framework.core.Response;
import com.ralrorix.framework.core.TaskID;
import com.ralrorix.framework.utils.LogUtil;

import java.util.HashMap;

public class SinaCommentsCreateTask extends BaseTask {

    private static final String URL = "https://api.weibo.com/2/comments/create.json";
    private static final String TAG = SinaCommentsCreateTask.class.getSimpleName();
    
    private String id;
    private String comment;
    
    public SinaCommentsCreateTask() {
        setTaskId(TaskID.SINA_COMMENTS_CREATE_TASK);
    }
    
    public void setId(String id) {
        this.id = id;
    }
    
    public void setComment(String comment) {
        this.comment = comment;
    }
    
    @Override
    public void doWork() {
        // No check is made for unset fields, so the map takes whatever id and comment hold when
        // doWork runs.
        final HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("access_token", mSinaAccessToken.getAccessToken());
        parameters.put("id", id);
        parameters.put("comment", comment);
        final Response resp = http.post(URL, parameters);
        setResponse(resp);
        LogUtil.log(TAG, resp.toString());
    }

}
