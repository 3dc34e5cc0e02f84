/*
 * Shows the buzz timeline of followed users: it starts from an empty list, shows the wait dialog
 * and requests page one. doTask sends the page, max id and since id kept by the base class.
 */
package com.ralrorix.module.buzz;

import com.ralrorix.framework.activity.BuzzPullToRefreshActivity;

import java.util.ArrayList;

/**我关注的微博界面
*
 */
public class MyFollowingBuzzActivity extends BuzzPullToRefreshActivity {

	@Override
	public void init() {
		mList=new ArrayList<StatusesUserTimeline>();
		mAdapter=new BuzzAdapter(mList);
		mListview.setAdapter(mAdapter);
		
		showDialog(DIALOG_PLEASE_WAIT);
		mPage=1;
		doTask();
	}
	
	@Override
	protected void doTask(){
		StatusesFollowingsTimelineTask task=new StatusesFollowingsTimelineTask();
		task.setPage(String.valueOf(mPage));
	    task.setMaxId(mMaxId);
	    task.setSinceId(mSinceId);
		executeTask(task, this);
	}
}
