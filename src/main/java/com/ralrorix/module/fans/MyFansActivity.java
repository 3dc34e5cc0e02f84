/*
 * Shows one user's followers in a pull-to-refresh list, taking the user id and name from the
 * launching intent. Pages are fetched in two ways: a pull refresh reloads page 1 and replaces the
 * adapter, while a tap on the footer's "more" text fetches the next page and appends it. The
 * isMore flag tells onTaskFinished which of the two a response belongs to. mPage is rolled back
 * when a load-more fails, so the same page is requested again next time. Tapping a row opens that
 * user's zone.
 */
package com.ralrorix.module.fans;

import android.content.Intent;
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

public class MyFansActivity extends BaseActivity implements InitData,
        View.OnClickListener, AdapterView.OnItemClickListener,
        PullToRefreshListView.OnChangeStateListener
{
    private static final String TAG = MyFansActivity.class.getSimpleName();

    /**
     * Read from the extras "extra_user_id" and "extra_user_name"; the id goes into every request
     * and the name only into the title.
     */
    private String mUserId;
    private String mUserName;

    private TextView mTitleTextView;
    private Button mBackButton;
    private PullToRefreshListView mPullToRefreshListView;

    private ListView mListview;
    private MyFansAdapter mMyFansAdapter;
    private RelativeLayout mListFootLayout;
    private RelativeLayout mLoading;
    private TextView mMore;

    /**
     * The page number sent with each request; it starts at 1 and goes up by one for each "more"
     * tap.
     */
    private int mPage = 1;
    /**
     * True only from a "more" tap until its response is handled; it decides between appending and
     * replacing.
     */
    private boolean isMore;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sina_weibo_layout);

        getViews();
        setListeners();
        init();
    }

    @Override
    public void getViews()
    {
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_view_layout_container);
        mBackButton = (Button) findViewById(R.id.title_bar_layout_left_button);
        mTitleTextView = (TextView) findViewById(R.id.title_bar_layout_title_textview);

        mListview = mPullToRefreshListView.getList();
        mListFootLayout = (RelativeLayout) LayoutInflater.from(this).inflate(
                R.layout.listitem_footer_layout, null);
        mMore = (TextView) mListFootLayout
                .findViewById(R.id.listitem_footer_layout_more_textview);
        mLoading = (RelativeLayout) mListFootLayout
                .findViewById(R.id.listitem_footer_layout_loading_layout);
        // The footer is added before any adapter is set, which older Android releases require for
        // a footer to be shown.
        mListview.addFooterView(mListFootLayout);
    }

    @Override
    public void setListeners()
    {
        mBackButton.setOnClickListener(this);
        mPullToRefreshListView.setOnChangeStateListener(this);
        mListview.setOnItemClickListener(this);
        mMore.setOnClickListener(this);
    }

    @Override
    public void init()
    {
        Intent intent = getIntent();
        mUserId = intent.getStringExtra("extra_user_id");
        mUserName = intent.getStringExtra("extra_user_name");

        // The current user gets a fixed title; anyone else gets the name from the intent followed
        // by a suffix.
        if (isCurrentUser(mUserId))
        {
            mTitleTextView.setText("我的粉丝");
        }
        else
        {
            mTitleTextView.setText(mUserName + "的粉丝");
        }

        doFriendshipsFollowersTask();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.listitem_footer_layout_more_textview:
                loadMoreFans();
                break;
            default:
                break;
        }
        super.onClick(v);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id)
    {
        // The footer was added without data, so its position yields null here and a footer tap
        // opens nothing.
        User user = (User) parent.getItemAtPosition(position);
        if (user != null)
        {
            Utility.showZoneActivity(this, user.getId());
        }
    }

    @Override
    public void onChangeState(PullToRefreshListView container, int state)
    {
        switch (state)
        {
            // Only REFRESHING triggers a reload. The page resets to 1, and since isMore is false the
            // response replaces the list.
            case PullToRefreshListView.REFRESHING:
                mPage = 1;
                doFriendshipsFollowersTask();
                break;
            default:
                break;
        }
    }

    public void loadMoreFans()
    {
        // Example: on page 2 a tap sets page 3 and swaps the "more" text for the loading view
        // until the response arrives.
        isMore = true;
        mPage++;
        mMore.setVisibility(View.GONE);
        mLoading.setVisibility(View.VISIBLE);
        doFriendshipsFollowersTask();
    }

    public void doFriendshipsFollowersTask()
    {
        // No count is set, so each request carries only the user id and the page.
        FriendshipsFollowersTask task = new FriendshipsFollowersTask();
        task.setUserId(mUserId);
        task.setPage(String.valueOf(mPage));
        executeTask(task, this);
    }

    @Override
    public void onTaskFinished(Object object)
    {
        BaseTask task = (BaseTask) object;
        Response resp = task.getResponse();

        // A null response or a non-200 status brings back "more" for the page that failed and
        // ends the pull, so either can be tried again.
        if (resp == null || resp.getStatusCode() != Response.OK)
        {
            if (isMore)
            {
                isMore = false;
                mPage--;
            }
            mMore.setVisibility(View.VISIBLE);
            mLoading.setVisibility(View.GONE);
            mPullToRefreshListView.onRefreshComplete();
        }
        // On a null response the failure block above has already reset the footer and the pull
        // state, so only logging is left.
        if (resp == null)
        {
            LogUtil.log(TAG, "response is null");
            return;
        }

        switch (task.getTaskId())
        {
            case TaskID.FRIENDSHIPS_FOLLOWERS_TASK:
                // A non-200 reply falls through here without effect, because the failure block
                // above has already handled it.
                if (resp.getStatusCode() == Response.OK)
                {
                    if (isMore)
                    {
                        isMore = false;
                        mMore.setVisibility(View.VISIBLE);
                        mLoading.setVisibility(View.GONE);

                        mMyFansAdapter.addUsers(User
                                .constructUsers(resp.asJsonObject()));
                        mMyFansAdapter.notifyDataSetChanged();
                    }
                    else
                    {
                        // A refresh or the first load ends the pull animation and builds a new
                        // adapter from the parsed users, which drops the earlier pages.
                        mPullToRefreshListView.onRefreshComplete();

                        mMyFansAdapter = new MyFansAdapter(User
                                .constructUsers(resp.asJsonObject()));
                        mListview.setAdapter(mMyFansAdapter);
                    }
                }
                break;
            default:
                break;
        }
    }
}
