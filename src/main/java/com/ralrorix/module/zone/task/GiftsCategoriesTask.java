/*
 * Fetches a paged list of gift categories with a GET request. setCount and setPage choose the page
 * size and page number before doWork runs. doWork builds the query, adds the client id and access
 * token, and passes the Response to setResponse.
 */
package com.ralrorix.module.zone.task;

import com.ralrorix.framework.core.BaseTask;
import com.ralrorix.framework.core.Response;
import com.ralrorix.framework.core.TaskID;
import com.ralrorix.framework.utils.LogUtil;
import com.ralrorix.niurenku.FansbookApp;

import java.util.HashMap;

public class GiftsCategoriesTask extends BaseTask {

    private static final String TAG = GiftsCategoriesTask.class.getSimpleName();

    private static final String URL = "https://api.socialhub.example/gifts/categories.json";

    private String count;

    private String page;

    public GiftsCategoriesTask(){
        super();
        setTaskId(TaskID.GIFTS_CATEGORIES_TASK);
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setPage(String page) {
        this.page = page;
    }

    @Override
    public void doWork() {
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("client_id",FansbookApp.CLIENT_ID);
        parameters.put("oauth_token", mFansbookAccessToken.getAccessToken());
        // Unlike the other tasks here, count and page are put without an isEmpty check. If a
        // setter was never called, the map holds that key with a null value.
        parameters.put("count", this.count);
        parameters.put("page", this.page);
        Response resp = http.get(URL, parameters);
        setResponse(resp);
        LogUtil.log(TAG, resp.toString());
    }

}
