/*
 * Reads counts for statuses through the statuses/count endpoint with a GET request. The ids string
 * set through setIds is sent together with the access token. The Response is stored with
 * setResponse and logged.
 */
package com.ralrorix.module.officialweibo;

import com.ralrorix.framework.core.BaseTask;
import com.ralrorix.framework.core.Response;
import com.ralrorix.framework.core.TaskID;
import com.ralrorix.framework.utils.LogUtil;

import java.util.HashMap;

public class SinaStatusesCountTask extends BaseTask {

    private static final String URL = "https://api.weibo.com/2/statuses/count.json";
    private static final String TAG = SinaStatusesCountTask.class.getSimpleName();
    
    private String ids;
    
    public SinaStatusesCountTask() {
        setTaskId(TaskID.SINA_STATUSES_COUNT_TASK);
    }
    
    public void setIds(String ids) {
        this.ids = ids;
    }
    
    @Override
    public void doWork() {
        final HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("access_token", mSinaAccessToken.getAccessToken());
        // ids is passed through unchanged, so joining several ids into one string is left to the
        // caller.
        parameters.put("ids", ids);
        final Response resp = http.get(URL, parameters);
        setResponse(resp);
        LogUtil.log(TAG, resp.toString());
    }

}
