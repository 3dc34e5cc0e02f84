/*
 * Lists the gifts in one category, page by page, with a GET request. The category, page size and
 * page number are all optional strings set before doWork runs. doWork starts from the client id
 * and access token and adds each optional value only when it is non-empty. It then hands the
 * Response to setResponse.
 */
package com.ralrorix.module.zone.task;

import android.text.TextUtils;

import com.ralrorix.framework.core.BaseTask;
import com.ralrorix.framework.core.Response;
import com.ralrorix.framework.core.TaskID;
import com.ralrorix.framework.utils.LogUtil;
import com.ralrorix.niurenku.FansbookApp;

import java.util.HashMap;

public class GiftsTask extends BaseTask {

    private static final String TAG = GiftsTask.class.getSimpleName();

    private static final String URL = "https://api.socialhub.example/gifts.json";

    private String categoryId;

    private String count;

    private String page;

    public GiftsTask(){
        super();
        setTaskId(TaskID.GIFTS_TASK);
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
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
        // Each filter is tested on its own. For example, categoryId "3", count unset and page "2"
        // send category_id=3 and page=2 with no count key.
        if (!TextUtils.isEmpty(this.categoryId)) {
            parameters.put("category_id", this.categoryId);
        }
        if (!TextUtils.isEmpty(this.count)) {
            parameters.put("count", this.count);
        }
        if (!TextUtils.isEmpty(this.page)) {
            parameters.put("page", this.page);
        }
        Response resp = http.get(URL, parameters);
        setResponse(resp);
        LogUtil.log(TAG, resp.toString());
    }

}
