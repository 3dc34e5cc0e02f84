/*
 * Fetches one page of suggested users with a GET request. It sends the client id and access token,
 * plus count and page only when they are non-empty, and stores the Response on the task.
 */
package com.ralrorix.module.fans;

import android.text.TextUtils;

import com.ralrorix.framework.core.BaseTask;
import com.ralrorix.framework.core.Response;
import com.ralrorix.framework.core.TaskID;
import com.ralrorix.framework.utils.LogUtil;
import com.ralrorix.niurenku.FansbookApp;

import java.util.HashMap;

public class SuggestionsUsersTask extends BaseTask
{
    private static final String URL = "https://api.service.example/suggestions/users.json";
    private static final String TAG = SuggestionsUsersTask.class.getSimpleName();
    /**
     * These are public as well as having setters. Either way, the values are read only when doWork
     * runs.
     */
    public String count;
    public String page;

    public SuggestionsUsersTask()
    {
        setTaskId(TaskID.SUGGESTIONS_USERS_TASK);
    }

    public void setCount(String count)
    {
        this.count = count;
    }

    public void setPage(String page)
    {
        this.page = page;
    }

    @Override
    public void doWork()
    {
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("client_id", FansbookApp.CLIENT_ID);
        parameters.put("oauth_token", mFansbookAccessToken.getAccessToken());
        // Skipping empty values lets the server apply its own defaults. RecommendFansActivity sets
        // only page.
        if (!TextUtils.isEmpty(count)) {
            parameters.put("count", count);
        }
        if (!TextUtils.isEmpty(page)) {
            parameters.put("page", page);
        }
        Response resp = http.get(URL, parameters);
        setResponse(resp);
        LogUtil.log(TAG, resp.toString());
    }
}
