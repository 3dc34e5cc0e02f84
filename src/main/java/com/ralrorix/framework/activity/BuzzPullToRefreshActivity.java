/*
 * Base for timeline screens. Pulling down reloads the newest statuses, and the footer's more
 * button loads the next older page; both go through the subclass's doTask, which reads mPage,
 * mSinceId and mMaxId. onTaskFinished uses isMore to tell the two apart, either appending a page
 * or replacing the list, and stores the refresh time that refreshLastTime shows.
 */
package com.ralrorix.framework.activity;

import android.view.View;
import android.widget.AdapterView;

import com.ralrorix.framework.core.BaseTask;
import com.ralrorix.framework.core.Response;
import com.ralrorix.framework.utils.FormatUtil;
import com.ralrorix.framework.utils.Utility;
import com.ralrorix.framework.view.PullToRefreshListView;
import com.ralrorix.framework.view.ToastAndDialog;
import com.ralrorix.module.buzz.BuzzAdapter;
import com.ralrorix.module.buzz.StatusesUserTimeline;
import com.ralrorix.module.zone.model.Photo;
import com.ralrorix.niurenku.R;

import java.util.ArrayList;

import org.json.JSONObject;

public abstract class BuzzPullToRefreshActivity extends
        PullToRefreshActivity {
    public static final String PHOTO_URL = "photoUrl";

    /**
     * Holds the statuses parsed from the latest successful response, replaced on each one.
     */
    protected ArrayList<StatusesUserTimeline> mList;

    protected String mSinceId;
    protected String mMaxId;

    protected boolean isMore;
    protected int mPage;

    protected BuzzAdapter mAdapter;

    private String mUserId;

    private String photoUrl;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.listitem_footer_layout_more_textview:
            loadingMore();
            break;
        }
        super.onClick(v);
    }

    /**
     * mMaxId is set to the last shown status's id, so the request asks from there down; with an
     * empty adapter it keeps its old value.
     */
    protected void loadingMore() {
        isMore = true;
        mPage = 1;
        mMore.setVisibility(View.GONE);
        mLoading.setVisibility(View.VISIBLE);
        mSinceId = null;
        if (mAdapter.getCount() > 0) {
            mMaxId = mAdapter.getBuzzs().get(mAdapter.getCount() - 1).getId();
        }
        doTask();
    }

    protected void refreshLastTime() {
        // A stored 0 leaves the label as it is.
        long time = mAppPreference.getLong("buzz_last_refresh_time");
        if (time != 0) {
            mLastRefreshTime.setText(getString(R.string.updated_at)
                    + FormatUtil.parseRefreshTime(time));
        }
    }

    protected abstract void doTask();

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        StatusesUserTimeline buzz = (StatusesUserTimeline) parent
                .getItemAtPosition(position);
        Utility.showBuzzDetailActivity(this, buzz);
    }

    /**
     * Only REFRESHING is handled: paging resets and both ids clear, so doTask asks for the newest
     * statuses.
     */
    @Override
    public void onChangeState(PullToRefreshListView container, int state) {
        switch (state) {
        case PullToRefreshListView.REFRESHING:
            mPage = 1;
            mSinceId = null;
            mMaxId = null;
            doTask();
            break;
        }
    }

    /**
     * Matches ignoring case against photoUrl and returns the first matching photo's id, or null
     * when none matches.
     */
    public String getUserPhotoIdFromResponse(JSONObject json) {
        ArrayList<Photo> photos = Photo.constructPhotos(json);
        for (int i = 0; i < photos.size(); i++) {
            if (photos.get(i).getUrl().equalsIgnoreCase(photoUrl)) {
                return photos.get(i).getId();
            }
        }
        return null;
    }

    @Override
    public void onTaskFinished(Object object) {
        BaseTask task = (BaseTask) object;

        Response resp = task.getResponse();
        removeDialog(DIALOG_PLEASE_WAIT);

        mMore.setVisibility(View.VISIBLE);
        mLoading.setVisibility(View.GONE);

        // On a null or non-200 response the footer is restored and the pull indicator completed,
        // so either can be tried again.
        if (resp != null && resp.getStatusCode() == Response.OK) {
            mList = StatusesUserTimeline.constructStatuses(resp.asJsonObject());

            if (mList != null && mList.size() > 0) {
                if (isMore) {
                    // The first status is dropped, as the page was asked for from mMaxId, the id
                    // of the last one already shown.
                    mList.remove(0);
                    isMore = false;
                    mAdapter.addBuzz(mList);
                } else {
                    // A refresh stamps the time, ends the pull and replaces the whole list; an
                    // appended page does none of these.
                    mAppPreference.putLong(
                            "buzz_last_refresh_time",
                            System.currentTimeMillis());
                    refreshLastTime();
                    mPullToRefreshListView.onRefreshComplete();
                    mAdapter.clear();
                    mAdapter.addBuzz(mList);
                }

            } else {
                // An empty result still stamps the time and ends the pull or the page. The toast
                // goes to the parent activity.
                isMore = false;
                mAppPreference.putLong("buzz_last_refresh_time",
                        System.currentTimeMillis());
                refreshLastTime();
                mPullToRefreshListView.onRefreshComplete();
                ToastAndDialog.Toast(this.getParent(),
                        getString(R.string.please_waiting_again), 3000);
            }
            mAdapter.notifyDataSetChanged();
        } else {
            isMore = false;
            mPullToRefreshListView.onRefreshComplete();
        }
    }
}
