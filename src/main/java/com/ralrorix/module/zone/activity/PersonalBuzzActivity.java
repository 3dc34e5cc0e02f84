/*
 * Shows one user's status timeline in a pull-to-refresh list. The user comes from the "extra_user"
 * intent extra. init shows a please-wait dialog and starts the timeline task, and each pull into
 * the REFRESHING state starts the same task again. onTaskFinished always clears the dialog and the
 * refresh indicator, then swaps in a new BuzzAdapter only when the result has entries.
 */
package com.ralrorix.module.zone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrorix.framework.activity.BaseActivity;
import com.ralrorix.framework.activity.InitData;
import com.ralrorix.framework.core.BaseTask;
import com.ralrorix.framework.core.Response;
import com.ralrorix.framework.core.TaskID;
import com.ralrorix.framework.view.PullToRefreshListView;
import com.ralrorix.module.buzz.BuzzAdapter;
import com.ralrorix.module.buzz.StatusesUserTimeline;
import com.ralrorix.module.fans.User;
import com.ralrorix.module.zone.task.StatusesUserTimelineTask;
import com.ralrorix.niurenku.R;

import java.util.ArrayList;

public class PersonalBuzzActivity extends BaseActivity implements InitData, View.OnClickListener, PullToRefreshListView.OnChangeStateListener {
	
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListview;
	private TextView mMore;
	private RelativeLayout mListFootLayout, mLoading;
	
	private Button mBackButton;
	private TextView mTitleTextView;
	
	private User mUser;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sina_weibo_layout);
		getViews();
		setListeners();
		init();
	}

	@Override
	public void getViews() {
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_view_layout_container);
		mListview = mPullToRefreshListView.getList();
		mBackButton = (Button) findViewById(R.id.title_bar_layout_left_button);
		mTitleTextView = (TextView) findViewById(R.id.title_bar_layout_title_textview);
	
		// The footer is inflated without a parent and added before any adapter is set, since older
		// ListView versions accept footers only before setAdapter.
		mListFootLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.listitem_footer_layout, null);
		mMore = (TextView) mListFootLayout.findViewById(R.id.listitem_footer_layout_more_textview);
		mLoading = (RelativeLayout) mListFootLayout.findViewById(R.id.listitem_footer_layout_loading_layout);
		mListview.addFooterView(mListFootLayout);
	}

	@Override
	public void setListeners() {
		mBackButton.setOnClickListener(this);
		mPullToRefreshListView.setOnChangeStateListener(this);
	}

	@Override
	public void init() {
		Intent intent = getIntent();
		mUser = (User)intent.getSerializableExtra("extra_user");
		mTitleTextView.setText(getString(R.string.buzz));
		// Both footer parts start hidden, and nothing here shows them again, so the footer stays
		// empty space.
		mMore.setVisibility(View.GONE);
		mLoading.setVisibility(View.GONE);
		// Progress dialog
		showDialog(DIALOG_PLEASE_WAIT);
		doTask();
	}
	
	@Override
	public void onClick(View v) {
		// Has no cases of its own, so every click, including the back button, goes to
		// BaseActivity.onClick.
		switch(v.getId()) {
		
		default:
			super.onClick(v);
			break;
		}

	}
	
	/**
	 * Needs a non-null user from the intent. It always requests the user's timeline without
	 * paging, so a refresh reloads the same first result.
	 */
	private void doTask() {
		StatusesUserTimelineTask task = new StatusesUserTimelineTask();
		task.setUserId(mUser.getId());
		executeTask(task, this);
	}
	
	@Override
	public void onChangeState(PullToRefreshListView container, int state) {
		switch (state) {
		// Other states, such as pulling without release, need no work here.
		case PullToRefreshListView.REFRESHING:
			doTask();
			break;
		default:
			break;
		}
	}
	

	@Override
	public void onTaskFinished(Object object) {
		BaseTask baseTask = (BaseTask) object;
		Response response = baseTask.getResponse();
		if (response != null) {
			switch (baseTask.getTaskId()) {
			case TaskID.STATUSES_USER_TIMELINE_TASK:
				// Removed before the status check so the progress dialog never stays up. Using
				// removeDialog means it is rebuilt on the next show. The pull ends the same way.
				removeDialog(DIALOG_PLEASE_WAIT);
				mPullToRefreshListView.onRefreshComplete();
				if (response.getStatusCode() == Response.OK) {
					ArrayList<StatusesUserTimeline> statusesList = StatusesUserTimeline.constructStatuses(response.asJsonObject());
					// An empty or failed result keeps the current adapter.
					if (statusesList != null && statusesList.size() > 0) {
						mListview.setAdapter(new BuzzAdapter(statusesList));
					}
				}
				break;
			default:
				break;
			}
		} else {
			// A null response still closes the dialog and ends the pull, so a failed request does
			// not leave the screen blocked or the list stuck refreshing.
			removeDialog(DIALOG_PLEASE_WAIT);
			mPullToRefreshListView.onRefreshComplete();
		}

	}

}
