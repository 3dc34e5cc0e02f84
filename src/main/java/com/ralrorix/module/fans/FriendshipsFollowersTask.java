/*
 * Builds the query for a followers request, runs it through the inherited http client and stores
 * the Response on the task for whoever reads it afterwards.
 */
package com.ralrorix.module.fans;

import android.text.TextUtils;

import com.ralrorix.framework.core.BaseTask;
import com.ralrorix.framework.core.Response;
import com.ralrorix.framework.core.TaskID;
import com.ralrorix.framework.utils.LogUtil;
import com.ralrorix.niurenku.FansbookApp;

import java.util.HashMap;

/**
 * Fetches a page of a user's followers.
 */
public class FriendshipsFollowersTask extends BaseTask
{
    private static final String TAG = FriendshipsFollowersTask.class
            .getSimpleName();

    private static final String URL = "https://api.sample-app.example/friendships/followers.json";

    private String userId;
    /**
     * Count and page are kept as strings because they go straight into the query map.
     */
    private String count;
    private String page;

    public FriendshipsFollowersTask()
    {
        setTaskId(TaskID.FRIENDSHIPS_FOLLOWERS_TASK);
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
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
        // Client id and access token are sent on every request. user_id, count and page are added
        // only when non-empty, so an unset value is left out rather than sent blank.
        parameters.put("client_id", FansbookApp.CLIENT_ID);
        parameters.put("oauth_token",
                mFansbookAccessToken.getAccessToken());
        if (!TextUtils.isEmpty(userId))
        {
            parameters.put("user_id", userId);
        }
        if (!TextUtils.isEmpty(count))
        {
            parameters.put("count", count);
        }
        if (!TextUtils.isEmpty(page))
        {
            parameters.put("page", page);
        }

        // setResponse makes the result available through getResponse, which is how MyFansActivity
        // reads it in onTaskFinished.
        Response resp = http.get(URL, parameters);
        setResponse(resp);
        LogUtil.log(TAG, resp.toString());
    }
}
