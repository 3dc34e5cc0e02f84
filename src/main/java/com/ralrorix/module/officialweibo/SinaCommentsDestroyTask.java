/*
 * Deletes one comment through the comments/destroy endpoint. The comment id set through setCid is
 * posted together with the access token from the base task. The returned Response is stored with
 * setResponse and then logged.
 */
package com.ralrorix.module.officialweibo;

import com.ralrorix.framework.core.BaseTask;
import com.ralrorix.framework.core.Response;
import com.ralrorix.framework.core.TaskID;
import com.ralrorix.framework.utils.LogUtil;

import java.util.HashMap;

public class SinaCommentsDestroyTask extends BaseTask {

    private static final String URL = "https://api.weibo.com/2/comments/destroy.json";
    private static final String TAG = SinaCommentsDestroyTask.class.getSimpleName();
    
    private String cid;
    
    public SinaCommentsDestroyTask() {
        setTaskId(TaskID.SINA_COMMENTS_DESTROY_TASK);
    }
    
    public void setCid(String cid) {
        this.cid = cid;
    }
    
    @Override
    public void doWork() {
        final HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("access_token", mSinaAccessToken.getAccessToken());
        // Only the comment id is sent here, with no status id alongside it.
        parameters.put("cid", cid);
        final Response resp = http.post(URL, parameters);
        setResponse(resp);
        LogUtil.log(TAG, resp.toString());
    }

}
