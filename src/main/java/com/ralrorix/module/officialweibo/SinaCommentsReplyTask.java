/*
 * Posts a reply to an existing comment through the comments/reply endpoint. Three values must be
 * set before the task runs: the status id, the id of the comment being answered and the reply
 * text. doWork sends them with the access token as a POST, then stores and logs the Response.
 */
package com.ralrorix.module.officialweibo;

import com.ralrorix.framework.core.BaseTask;
import com.ralrorix.framework.core.Response;
import com.ralrorix.framework.core.TaskID;
import com.ralrorix.framework.utils.LogUtil;

import java.util.HashMap;

public class SinaCommentsReplyTask extends BaseTask {

    private static final String URL = "https://api.weibo.com/2/comments/reply.json";
    private static final String TAG = SinaCommentsReplyTask.class.getSimpleName();

    private String cid;
    private String id;
    private String comment;
    
    public SinaCommentsReplyTask() {
        setTaskId(TaskID.SINA_COMMENTS_REPLY_TASK);
    }
    
    public void setId(String id) {
        this.id = id;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }
    
    public void setComment(String comment) {
        this.comment = comment;
    }
    
    @Override
    public void doWork() {
        final HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("access_token", mSinaAccessToken.getAccessToken());
        parameters.put("id", id);
        // Both ids go into the request: id names the status and cid names the comment that the
        // reply answers.
        parameters.put("cid", cid);
        parameters.put("comment", comment);
        final Response resp = http.post(URL, parameters);
        setResponse(resp);
        LogUtil.log(TAG, resp.toString());
    }

}
