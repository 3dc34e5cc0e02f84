/*
 * Fills the inherited pull-to-refresh list with followings: init resets to page 1 and fetches, and
 * each fetch sends only mPage.
 */
package com.ralrorix.module.fans;

import com.ralrorix.framework.activity.FansPullToRefreshActivity;

public class MyFollowingFansActivity extends FansPullToRefreshActivity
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
		FriendshipsFollowingsTask task = new FriendshipsFollowingsTask();
		task.setPage(String.valueOf(mPage));
		executeTask(task, this);
	}
}
