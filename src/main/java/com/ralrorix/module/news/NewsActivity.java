/*
 * Shows a paged news list with pull-to-refresh and a "more" footer. Page 1 is requested by init
 * and again on each pull, which resets mPage; the footer raises mPage and sets isMore. Every
 * request is a NewsTask whose result reaches onTaskFinished, where isMore chooses between
 * appending to the adapter and replacing it. Tapping a row opens that item's detail screen.
 */
package com.ralrorix.module.news;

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

public class NewsActivity extends BaseActivity implements InitData, AdapterView.OnItemClickListener,
PullToRefreshListView.OnChangeStateListener{

	private static final String TAG = NewsActivity.class.getSimpleName();
	public static final String NEWS_ID = "newsId";
	private Button mBackButton;
	private TextView mTitleTextView;
	
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListview;
	private NewsAdapter mNewsAdapter;
	
	private RelativeLayout mListFootLayout;
	private RelativeLayout mLoading;
	private TextView mMore;
	/**
	 * Page sent with the next NewsTask; raised by loadMoreNews, lowered again after a failed
	 * "more", and reset to 1 by a pull.
	 */
	private int mPage = 1; 
	/**
	 * Set while a "more" request is pending so its result is appended instead of replacing the
	 * list; cleared when the result arrives.
	 */
	private boolean isMore;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sina_weibo_layout);
		//findviews by id
		getViews();
		//Lisenters
		setListeners();
		//init ui
		init();
	}

	@Override
	public void getViews() {
		mPullToRefreshListView =(PullToRefreshListView)findViewById(R.id.pull_to_refresh_view_layout_container);
		mListview = mPullToRefreshListView.getList();

		mBackButton = (Button) findViewById(R.id.title_bar_layout_left_button);
		mTitleTextView = (TextView)findViewById(R.id.title_bar_layout_title_textview);
		
		mListFootLayout = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.listitem_footer_layout, null);
		
		mMore = (TextView) mListFootLayout.findViewById(R.id.listitem_footer_layout_more_textview);
		mLoading = (RelativeLayout) mListFootLayout.findViewById(R.id.listitem_footer_layout_loading_layout);
		
		// The footer is attached here, before init sets any adapter.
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
		mTitleTextView.setText(getString(R.string.news));
		doNewsTask();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.listitem_footer_layout_more_textview:
				loadMoreNews();
				break;
			default:
				break;
		}
		super.onClick(v);
	}
	
	@Override
	public void onChangeState(PullToRefreshListView container, int state) {
		switch (state) {
		// Only REFRESHING is handled. It reloads from page 1 as a fresh list; all other states are
		// ignored.
		case PullToRefreshListView.REFRESHING:
			mPage = 1;
			doNewsTask();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {	
		// A row with no News behind it, such as the footer, gives null and shows the toast
		// instead.
		News news = (News) parent.getItemAtPosition(position);
	    if (news != null) {
	    	Utility.showNewsDetailActivity(NewsActivity.this, news.getId());
		}else{
			showToast(getString(R.string.no_news));
		}
	}
	
	/** 加载更多微博**/
	public void loadMoreNews(){
		isMore = true;
		// The page is raised before the request: from 2 to 3, and if page 3 fails onTaskFinished
		// lowers it back to 2, so the next tap asks for 3 again.
		mPage++;
	    // The "more" text stays hidden until the result comes back, so it can't be tapped twice
	    // for one page.
	    mMore.setVisibility(View.GONE);
	    mLoading.setVisibility(View.VISIBLE);
	    doNewsTask();
	}
	
	public void doNewsTask(){
		NewsTask task = new NewsTask();
		task.setPage(String.valueOf(mPage));
		executeTask(task,NewsActivity.this);
	}
	
	@Override
	public void onTaskFinished(Object object) {
		BaseTask task = (BaseTask)object;
		Response resp = task.getResponse();
		if (resp == null) {
			LogUtil.log(TAG, "response is null");
		} else {
			switch (task.getTaskId()) {
			// Appending needs the mNewsAdapter from an earlier load.
			case TaskID.NEWS_TASK:
				if (resp.getStatusCode() == Response.OK) {
					 if (isMore) {
						isMore = false;
						mMore.setVisibility(View.VISIBLE);
						mLoading.setVisibility(View.GONE);
						
					 	// addNews grows the adapter's list in place; notifyDataSetChanged then
					 	// redraws the rows so the new page shows below the earlier ones.
					 	mNewsAdapter.addNews(News.constructNews(resp.asJsonObject()));
					 	mNewsAdapter.notifyDataSetChanged();
					}else{
						mPullToRefreshListView.onRefreshComplete();
						// A first load or a pull builds a new adapter from that page alone,
						// dropping pages appended earlier.
						mNewsAdapter = new NewsAdapter(News.constructNews(resp.asJsonObject()));
						mListview.setAdapter(mNewsAdapter);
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
