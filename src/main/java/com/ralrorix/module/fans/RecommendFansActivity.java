/*
 * Shows suggested users, always from the first page at init, using SuggestionsUsersTask with only
 * a page number and no filter.
 */
package com.ralrorix.module.fans;

import com.ralrorix.framework.activity.FansPullToRefreshActivity;

/**
 * 
 * RecommendFansActivity 
 * display recommended users
 *
 */
public class RecommendFansActivity extends FansPullToRefreshActivity
{
    @Override
    public void init()
    {
        mPage = 1;
        doTask();
    }

    @Override
    protected void doTask()
    {
        SuggestionsUsersTask task = new SuggestionsUsersTask();
        task.setPage(String.valueOf(mPage));
        executeTask(task, this);
    }
}
