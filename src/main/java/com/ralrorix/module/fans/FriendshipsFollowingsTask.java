/*
 * Requests the followings list with the client id and access token, adds count and page when they
 * are set, and stores the Response on the task for the caller to read.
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
 * Fetches a page of followings. No user id is ever sent, only count and page.
 */
public class FriendshipsFollowingsTask extends BaseTask
{
    private static final String TAG = FriendshipsFollowingsTask.class
            .getSimpleName();

    private static final String URL = "https://api.sample-app.example/friendships/followings.json";

    /**
     * These fields are public as well as settable; doWork reads whatever value they hold at the
     * moment it runs.
     */
    public String count;
    public String page;

    public FriendshipsFollowingsTask()
    {
        setTaskId(TaskID.FRIENDSHIPS_FOLLOWINGS_TASK);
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
        parameters.put("oauth_token",
                mFansbookAccessToken.getAccessToken());
        // A null or empty count or page is skipped, so if both are left unset the request carries
        // neither parameter.
        if (!TextUtils.isEmpty(count))
        {
            parameters.put("count", count);
        }
        if (!TextUtils.isEmpty(page))
        {
            parameters.put("page", page);
        }

        // The result is stored with setResponse, then logged, the same way as in the followers
        // task.
        Response resp = http.get(URL, parameters);
        setResponse(resp);
        LogUtil.log(TAG, resp.toString());
    }
}
