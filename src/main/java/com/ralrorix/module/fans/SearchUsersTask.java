/*
 * Builds and runs a GET request to the user-search endpoint, storing the Response on the task.
 * Callers set the filter fields through the setters before the task runs. doWork() always sends
 * the client id and access token, and adds each filter only when it is non-empty. A null or empty
 * filter therefore means no restriction rather than an empty value on the server.
 */
package com.ralrorix.module.fans;

import android.text.TextUtils;

import com.ralrorix.framework.core.BaseTask;
import com.ralrorix.framework.core.Response;
import com.ralrorix.framework.core.TaskID;
import com.ralrorix.framework.utils.LogUtil;
import com.ralrorix.niurenku.FansbookApp;

import java.util.HashMap;

public class SearchUsersTask extends BaseTask
{
    private static final String URL = "https://api.service.example/search/users.json";
    private static final String TAG = SearchUsersTask.class.getSimpleName();
    private String gender;
    private String distance;
    private String ageFrom;
    private String ageTo;
    private String isOnline;
    private String hasAvatar;
    /**
     * No setter call from NearbyFansActivity touches count, so its requests never include it.
     */
    private String count;
    private String page;

    public SearchUsersTask()
    {
        setTaskId(TaskID.SEARCH_USERS_TASK);
    }

    public void setGender(String gender)
    {
        this.gender = gender;
    }

    public void setDistance(String distance)
    {
        this.distance = distance;
    }

    public void setAgeFrom(String ageFrom)
    {
        this.ageFrom = ageFrom;
    }

    public void setAgeTo(String ageTo)
    {
        this.ageTo = ageTo;
    }

    public void setIsOnline(String isOnline)
    {
        this.isOnline = isOnline;
    }

    public void setHasAvatar(String hasAvatar)
    {
        this.hasAvatar = hasAvatar;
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
        // A new map is built on each doWork call, so a task run twice sends the same parameters
        // again.
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("client_id", FansbookApp.CLIENT_ID);
        parameters.put("oauth_token", mFansbookAccessToken.getAccessToken());
        // Empty and null values are both skipped. For example, sex "m", distance "", age 16–22 and
        // page "1" send client_id, oauth_token, gender=m, age_from=16, age_to=22 and page=1.
        if (!TextUtils.isEmpty(gender))
        {
            parameters.put("gender", gender);
        }
        if (!TextUtils.isEmpty(distance))
        {
            parameters.put("distance", distance);
        }
        if (!TextUtils.isEmpty(ageFrom))
        {
            parameters.put("age_from", ageFrom);
        }
        if (!TextUtils.isEmpty(ageTo))
        {
            parameters.put("age_to", ageTo);
        }
        if (!TextUtils.isEmpty(isOnline))
        {
            parameters.put("is_online", isOnline);
        }
        if (!TextUtils.isEmpty(hasAvatar))
        {
            parameters.put("has_avatar", hasAvatar);
        }
        if (!TextUtils.isEmpty(count))
        {
            parameters.put("count", count);
        }
        if (!TextUtils.isEmpty(page))
        {
            parameters.put("page", page);
        }
        // The response is stored on the task before it is logged, so callers get it through the
        // task's response.
        Response resp = http.get(URL, parameters);
        setResponse(resp);
        LogUtil.log(TAG, resp.toString());
    }
}
