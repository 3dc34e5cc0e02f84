/*
 * Shows the official account's Sina Weibo timeline in a pull-to-refresh list. It starts from
 * statuses cached locally or, when that cache is empty, from a timeline request under a wait
 * dialog. Pulling down asks for statuses newer than the first shown id and puts them on top, while
 * the footer's more link asks for older ones from the last shown id and appends them. The fields
 * mSinceId, mMaxId and isMore carry the kind of request from its trigger to onTaskFinished, which
 * after each refresh sends a count request to update comment and repost numbers. On destroy the
 * first 20 shown statuses replace the local cache for the next launch.
 */
package com.ralrorix.module.officialweibo;

import android.os.Bundle;
import android.text.TextUtils;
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
import com.ralrorix.framework.provider.SinaWeiboStatusManager;
import com.ralrorix.framework.sinamodel.Count;
import com.ralrorix.framework.sinamodel.Status;
import com.ralrorix.framework.utils.FormatUtil;
import com.ralrorix.framework.utils.LogUtil;
import com.ralrorix.framework.utils.Utility;
import com.ralrorix.framework.view.PullToRefreshListView;
import com.ralrorix.framework.view.ToastAndDialog;
import com.ralrorix.niurenku.FansbookApp;
import com.ralrorix.niurenku.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SinaWeiboActivity extends BaseActivity implements InitData, View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshListView.OnChangeStateListener {
    
    private static final String TAG = SinaWeiboActivity.class.getSimpleName();
    
    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListview;
    private SinaStatusesAdapter mSinaStatusesAdapter;
    private Button mBackButton;
    private ArrayList<Status> mStatus;
    private TextView mLastRefreshTime, mTitleTextView;
    /**
     * Paging bounds for the next timeline request: the pull path sets since_id and the more path
     * sets max_id, and doSinaStatusesUserTimelineTask sends only the ones that are not empty.
     */
    private String mSinceId, mMaxId;
    private RelativeLayout mListFootLayout, mLoading;
    private TextView mMore;
    
    /**
     * True while an older page asked for by the more link is pending; onTaskFinished reads it to
     * append rather than prepend, then resets it.
     */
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
        mLastRefreshTime = (TextView) findViewById(R.id.pull_to_refresh_view_layout_time);
        mListview = mPullToRefreshListView.getList();
        mBackButton = (Button) findViewById(R.id.title_bar_layout_left_button);
        mTitleTextView = (TextView) findViewById(R.id.title_bar_layout_title_textview);
        // Footer holding the more link and a loading row, which swap visibility while a page is
        // loading.
        mListFootLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.listitem_footer_layout, null);
        mMore = (TextView) mListFootLayout.findViewById(R.id.listitem_footer_layout_more_textview);
        mLoading = (RelativeLayout) mListFootLayout.findViewById(R.id.listitem_footer_layout_loading_layout);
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
        mTitleTextView.setText(getString(R.string.official_weibo));
        // The adapter starts on an empty list; cached statuses, if any, are added to it
        // afterwards.
        mStatus = new ArrayList<Status>();
        mSinaStatusesAdapter = new SinaStatusesAdapter(mStatus);
        mListview.setAdapter(mSinaStatusesAdapter);
        // 显示更新时间
        refreshLastTime();
        // 判断本地是否存在已缓存的消息
        if (isLocalExistStatuses()) {
            mSinaStatusesAdapter.addStatuses(mStatus);
            mSinaStatusesAdapter.notifyDataSetChanged();
        } else {
            // The wait dialog is removed in onTaskFinished when the timeline request returns.
            showDialog(DIALOG_PLEASE_WAIT);
            doSinaStatusesUserTimelineTask();
        }
    }
    
    public void loadMoreWeibo() {
        // With no status shown yet, "more" loads the latest page as a first load does.
        isMore = mSinaStatusesAdapter.getCount() > 0;
        mMore.setVisibility(View.GONE);
        mLoading.setVisibility(View.VISIBLE);
        // Clearing since_id keeps this request to older statuses only; max_id becomes the id of
        // the last, oldest shown status.
        mSinceId = null;
        if (isMore) {
            mMaxId = mSinaStatusesAdapter.getStatuses().get(mSinaStatusesAdapter.getCount() - 1).getId();
        }
        doSinaStatusesUserTimelineTask();
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.listitem_footer_layout_more_textview:
                loadMoreWeibo();
                break;
            default:
                break;
        }
        super.onClick(v);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Rewrites the cache off the main thread: the old cache is cleared first, then at most the
        // first 20 shown statuses are stored, e.g. 35 shown gives 20 saved and 7 shown gives 7.
        new Thread(){

            @Override
            public void run() {
                SinaWeiboStatusManager.getInstance().deleteAllStatuses();
                
                ArrayList<Status> statuses = mSinaStatusesAdapter.getStatuses();
                int size = statuses.size() > 20 ? 20 : statuses.size();
                for (int i = 0; i < size; i++) {
                    SinaWeiboStatusManager.getInstance().addStatus(statuses.get(i));
                }
            }
            
        }.start();
    }
    
    /**
     * 判断本地是否已存在缓存的Status，如果存在，则直接显示缓存的新浪微博消息，否则从网络请求
     */
    private boolean isLocalExistStatuses() {
        mStatus = SinaWeiboStatusManager.getInstance().getStatuses();
        if (mStatus.size() == 0)
            return false;
        return true;
    }
    
    private void refreshCount() {
        // 获取全部消息id
        mStatus = mSinaStatusesAdapter.getStatuses();
        StringBuilder sb = new StringBuilder();
        for (Status status : mStatus) {
            sb.append(status.getId() + ",");
        }
        String ids = sb.toString();
        if (!TextUtils.isEmpty(ids)) {
            doSinaStatusesCountTask(ids);
        }
    }
    
    private void doSinaStatusesUserTimelineTask() {
        SinaStatusesUserTimelineTask sinaStatusesUserTimelineTask = new SinaStatusesUserTimelineTask();
        sinaStatusesUserTimelineTask.setUid(FansbookApp.SINA_UID);
        // A null or empty bound is left unset, so the request is open on that side.
        if (!TextUtils.isEmpty(mSinceId)) {
            sinaStatusesUserTimelineTask.setSinceId(mSinceId);
        }
        if (!TextUtils.isEmpty(mMaxId)) {
            sinaStatusesUserTimelineTask.setMaxId(mMaxId);
        }
        executeTask(sinaStatusesUserTimelineTask, this);
    }
    
    private void doSinaStatusesCountTask(String ids) {
        SinaStatusesCountTask sinaStatusesCountTask = new SinaStatusesCountTask();
        sinaStatusesCountTask.setIds(ids);
        executeTask(sinaStatusesCountTask, this);
    }

    @Override
    public void onChangeState(PullToRefreshListView container, int state) {
        switch (state) {
            // Only the REFRESHING state starts a request; other pull states are ignored.
            case PullToRefreshListView.REFRESHING:
                refreshLatestData();
                break;
            default:
                break;
        }
    }
    
    /**
     * 显示更新时间
     */
    private void refreshLastTime() {
        // Zero means no refresh has been recorded yet, and the label keeps its layout text.
        long lastRefreshTime = mAppPreference.getLong("sina_weibo_last_refresh_time");
        if (lastRefreshTime != 0) {
            mLastRefreshTime.setText(getString(R.string.updated_at) + FormatUtil.parseRefreshTime(lastRefreshTime));
        }
    }

    /**
     * 下拉刷新最新数据
     */
    private void refreshLatestData() {
        ArrayList<Status> statuses = mSinaStatusesAdapter.getStatuses();
        // With nothing shown there is no newest id, and the current bounds are left as they are.
        Status status = statuses.isEmpty() ? null : statuses.get(0);
        if (status != null) {
            mSinceId = status.getId();
            mMaxId = null;
        }
        doSinaStatusesUserTimelineTask();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Status status = (Status) parent.getItemAtPosition(position);
        Utility.showSinaWeiboDetailActivity(this, status);
    }
    
    @Override
    public void onTaskFinished(Object object) {
        // Handles both timeline and count tasks; a null response still ends the wait dialog and
        // the pull animation so the screen does not stay waiting.
        BaseTask task = (BaseTask) object;
        Response resp = task.getResponse();
        if (resp == null) {
            LogUtil.log(TAG, "response is null");
            removeDialog(DIALOG_PLEASE_WAIT);
            mPullToRefreshListView.onRefreshComplete();
        } else {
            switch (task.getTaskId()) {
                case TaskID.SINA_STATUSES_USER_TIMELINE_TASK:
                    // The footer goes back to showing the more link whatever the result.
                    mMore.setVisibility(View.VISIBLE);
                    mLoading.setVisibility(View.GONE);
                    if (resp.getStatusCode() == Response.OK) {
                        mStatus = Status.constructStatuses(resp.asJsonObject());
                        if (mStatus != null && mStatus.size() > 0) {
                            ToastAndDialog.Toast(this, getString(R.string.loaded_for_you)
                                    + mStatus.size() + getString(R.string.num_of_new_data), 3000);
                            
                            if (isMore) {
                                // The older page is asked for from the oldest shown id, and its
                                // first item repeats that status, so it is dropped before
                                // appending.
                                mStatus.remove(0);
                                mSinaStatusesAdapter.addStatuses(mStatus);
                                isMore = false;
                            } else {
                                // Pull or first load: new statuses go on top, the refresh time is
                                // saved and shown, and counts are fetched for the whole list.
                                mPullToRefreshListView.onRefreshComplete();
                                mAppPreference.putLong("sina_weibo_last_refresh_time", System.currentTimeMillis());
                                refreshLastTime();
                                mSinaStatusesAdapter.addStatuses(0, mStatus);
                                refreshCount();
                            }
                            mSinaStatusesAdapter.notifyDataSetChanged();
                        } else {
                            // An empty older page means there is nothing more to load, so both
                            // footer views are hidden.
                            if (isMore) {
                                mMore.setVisibility(View.GONE);
                                mLoading.setVisibility(View.GONE);
                                isMore = false;
                            } else {
                                // An empty refresh still counts as a refresh: the time is saved
                                // and counts are fetched for what is already shown.
                                mAppPreference.putLong("sina_weibo_last_refresh_time", System.currentTimeMillis());
                                mPullToRefreshListView.onRefreshComplete();
                                refreshLastTime();
                                ToastAndDialog.Toast(this, getString(R.string.please_waiting_again), 3000);
                                refreshCount();
                            }
                        }
                        removeDialog(DIALOG_PLEASE_WAIT);
                    } else {
                        // A failed load or page ends its wait, so it can be tried again.
                        isMore = false;
                        mPullToRefreshListView.onRefreshComplete();
                        removeDialog(DIALOG_PLEASE_WAIT);
                    }
                    break;
                case TaskID.SINA_STATUSES_COUNT_TASK:
                    if (resp.getStatusCode() == Response.OK) {
                        // Counts are keyed by status id. The list is rebuilt from mStatus, which
                        // refreshCount set to the adapter's list, and it keeps only the statuses
                        // that have a count, so a status missing from the reply drops out of the
                        // list.
                        HashMap<String, Count> counts = Count.constructCounts(resp.getResponseStr());
                        ArrayList<Status> statuses = new ArrayList<Status>();
                        for (Status status : mStatus) {
                            Count count = counts.get(status.getId());
                            if (count != null) {
                                status.setCommentsCount(Integer.parseInt(count.getComments()));
                                status.setRepostsCount(Integer.parseInt(count.getReposts()));
                                statuses.add(status);
                            }
                        }
                        mSinaStatusesAdapter.setStatuses(statuses);
                        mSinaStatusesAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }
}
