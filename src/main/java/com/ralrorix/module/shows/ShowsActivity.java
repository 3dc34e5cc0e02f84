/*
 * Lists shows page by page in a pull-to-refresh list with a "more" footer. The first load or a
 * pull fetches page 1 and replaces the adapter, while the footer advances mPage and appends the
 * next page. isMore is set by loadMoreShows and cleared in onTaskFinished, and it tells the result
 * handler which of the two requests it is answering.
 */
package com.ralrorix.module.shows;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrorix.framework.activity.BaseActivity;
import com.ralrorix.framework.activity.InitData;
import com.ralrorix.framework.core.BaseTask;
import com.ralrorix.framework.core.Response;
import com.ralrorix.framework.core.TaskID;
import com.ralrorix.framework.utils.LogUtil;
import com.ralrorix.framework.utils.Utility;
import com.ralrorix.framework.view.PullToRefreshListView;
import com.ralrorix.niurenku.R;

public class ShowsActivity extends BaseActivity implements InitData,
		AdapterView.OnItemClickListener, PullToRefreshListView.OnChangeStateListener {

	private static final String TAG = ShowsActivity.class.getSimpleName();

	public static final String SHOWS_ID = "showsId";

	private Button mBackButton;

	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListview;
	private ShowsAdapter mShowsAdapter;

	private RelativeLayout mListFootLayout;
	private TextView mMore;
	private RelativeLayout mLoading;

	private TextView mTitleTextView;

	/**
	 * Pages start at 1, and mPage holds the last page asked for, which is rolled back after a
	 * failed "more".
	 */
	private int mPage = 1;
	private boolean isMore;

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
		mListFootLayout = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.listitem_footer_layout, null);
		mMore = (TextView) mListFootLayout
				.findViewById(R.id.listitem_footer_layout_more_textview);
		mLoading = (RelativeLayout) mListFootLayout
				.findViewById(R.id.listitem_footer_layout_loading_layout);
		// The footer is added here, before any adapter is set in onTaskFinished, because older
		// ListView versions reject addFooterView once an adapter is attached.
		mListview.addFooterView(mListFootLayout);
	}

	@Override
	public void setListeners() {
		mListview.setOnItemClickListener(this);

		mBackButton.setOnClickListener(this);
		mPullToRefreshListView.setOnChangeStateListener(this);
		mMore.setOnClickListener(this);
	}

	@Override
	public void init() {
		mTitleTextView.setText(getString(R.string.shows));

		doShowsTask();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.listitem_footer_layout_more_textview:
			loadMoreShows();
			break;
		}
		super.onClick(v);
	}

	@Override
	public void onChangeState(PullToRefreshListView container, int state) {
		switch (state) {
		// refresh state of the pull-to-refresh container
		case PullToRefreshListView.REFRESHING:
			// A pull restarts from page 1, and with isMore clear its result replaces the whole
			// list.
			mPage = 1;
			doShowsTask();
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Footer rows added with addFooterView have no data item, so a tap on one gives null and
		// ends in the no-shows toast.
		Shows show = (Shows) parent.getItemAtPosition(position);
		if (show != null) {
			Utility.showShowsDetailActivity(this, show.getId());
		} else {
			showToast(getString(R.string.no_shows));
		}
	}

	public void loadMoreShows() {
		isMore = true;
		mPage++;
		// The footer shows its spinner in place of the "more" text until onTaskFinished swaps them
		// back. This also keeps a second tap from firing while a page is loading.
		mMore.setVisibility(View.GONE);
		mLoading.setVisibility(View.VISIBLE);
		doShowsTask();
	}

	public void doShowsTask() {
		ShowsTask task = new ShowsTask();
		// The page number goes to the task as text, for example "2" after the first "more".
		task.setPage(String.valueOf(mPage));
		executeTask(task, this);
	}

	@Override
	public void onTaskFinished(Object object) {
		BaseTask task = (BaseTask) object;
		Response resp = task.getResponse();
		if (resp == null) {
			LogUtil.log(TAG, "response is null");
		} else {
			switch (task.getTaskId()) {
			case TaskID.SHOWS_TASK:
				if (resp.getStatusCode() == Response.OK) {

					if (isMore) {
						isMore = false;
						mMore.setVisibility(View.VISIBLE);
						mLoading.setVisibility(View.GONE);
						// An appended page is added to the current adapter, so earlier pages stay
						// in place and keep their positions.
						mShowsAdapter.addShows(Shows.constructShows(resp
								.asJsonObject()));
						mShowsAdapter.notifyDataSetChanged();
					} else {
						mPullToRefreshListView.onRefreshComplete();

						mShowsAdapter = new ShowsAdapter(
								Shows.constructShows(resp.asJsonObject()));
						mListview.setAdapter(mShowsAdapter);
					}

				} else {
					// A failed page is asked for again by the next "more". The footer comes back
					// and the pull ends, so either can be tried again.
					if (isMore) {
						isMore = false;
						mPage--;
					}
					mMore.setVisibility(View.VISIBLE);
					mLoading.setVisibility(View.GONE);
					mPullToRefreshListView.onRefreshComplete();
				}
				break;
			}
		}

	}

}
