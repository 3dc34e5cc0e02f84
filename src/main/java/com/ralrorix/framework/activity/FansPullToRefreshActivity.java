/*
 * Base for user lists with pull-to-refresh and a more footer, where the subclass's doTask reads
 * mPage. Pulling sets mPage to 1 and more adds one; onTaskFinished then either appends users or,
 * on a refresh, builds a new FansAdapter and sets it on the list. A failed more request takes
 * mPage back one, so the next try asks for the same page, for example 3 after a failed 3.
 */
package com.ralrorix.framework.activity;

import android.view.View;
import android.widget.AdapterView;

import com.ralrorix.framework.core.BaseTask;
import com.ralrorix.framework.core.Response;
import com.ralrorix.framework.utils.Utility;
import com.ralrorix.framework.view.PullToRefreshListView;
import com.ralrorix.module.fans.FansAdapter;
import com.ralrorix.module.fans.User;
import com.ralrorix.niurenku.R;

public abstract class FansPullToRefreshActivity extends PullToRefreshActivity {
    protected boolean isMore;

    /**
     * Built anew by each refresh result; a more result appends to it.
     */
    protected FansAdapter mAdapter;

    protected int mPage;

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
     * The footer shows the loading view until onTaskFinished restores the more text.
     */
    private void loadingMore() {
        isMore = true;
        mPage++;
        mMore.setVisibility(View.GONE);
        mLoading.setVisibility(View.VISIBLE);
        doTask();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The footer row yields a null item, which this check skips.
        User user = (User) parent.getItemAtPosition(position);
        if (user != null) {
            Utility.showZoneActivity(this, user.getId());
        }

    }

    @Override
    public void onChangeState(PullToRefreshListView container, int state) {
        switch (state) {
        case PullToRefreshListView.REFRESHING:
            mPage = 1;
            doTask();
            break;
        }
    }

    protected abstract void doTask();

    /**
     * A null response leaves the wait dialog and footer as they are. A non-200 response removes
     * the dialog, brings back "more" for the page that failed and ends the pull.
     */
    @Override
    public void onTaskFinished(Object object) {
        BaseTask task = (BaseTask) object;
        Response resp = task.getResponse();
        if (resp != null) {
            removeDialog(DIALOG_PLEASE_WAIT);
            if (resp.getStatusCode() == Response.OK) {
                if (isMore) {
                    isMore = false;
                    mMore.setVisibility(View.VISIBLE);
                    mLoading.setVisibility(View.GONE);
                    mAdapter.addUsers(User
                            .constructUsers(resp.asJsonObject()));
                    mAdapter.notifyDataSetChanged();
                } else {
                    mPullToRefreshListView.onRefreshComplete();

                    // A new adapter replaces the old list in full rather than clearing it.
                    mAdapter = new FansAdapter(User.constructUsers(resp
                            .asJsonObject()));
                    mListview.setAdapter(mAdapter);
                }
            } else {
                if (isMore) {
                    isMore = false;
                    mPage--;
                }
                mMore.setVisibility(View.VISIBLE);
                mLoading.setVisibility(View.GONE);
                mPullToRefreshListView.onRefreshComplete();
            }
        }
    }
}
