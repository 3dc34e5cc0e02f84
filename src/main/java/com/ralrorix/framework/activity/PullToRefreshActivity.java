/*
 * Sets up the pull-to-refresh list that the buzz and fans screens share. onCreate sets the layout,
 * then calls getViews, setListeners and init in that order, so init, left to subclasses, sees
 * every view found and every listener set. Item clicks, pull state changes and footer clicks all
 * come back to this activity.
 */
package com.ralrorix.framework.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrorix.framework.view.PullToRefreshListView;
import com.ralrorix.niurenku.R;

public abstract class PullToRefreshActivity extends BaseActivity implements
        InitData, AdapterView.OnItemClickListener, PullToRefreshListView.OnChangeStateListener {

    protected PullToRefreshListView mPullToRefreshListView;

    protected TextView mLastRefreshTime;

    protected ListView mListview;

    protected RelativeLayout mListFootLayout;

    protected TextView mMore;
    protected RelativeLayout mLoading;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pull_to_refresh_view_layout);

        getViews();
        setListeners();
        init();
    }

    @Override
    public void getViews() {
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_view_layout_container);
        mLastRefreshTime = (TextView) findViewById(R.id.pull_to_refresh_view_layout_time);
        // The ListView lives inside the container and is taken from it rather than by id.
        mListview = mPullToRefreshListView.getList();

        mListFootLayout = (RelativeLayout) LayoutInflater.from(this).inflate(
                R.layout.listitem_footer_layout, null);
        mMore = (TextView) mListFootLayout
                .findViewById(R.id.listitem_footer_layout_more_textview);
        mLoading = (RelativeLayout) mListFootLayout
                .findViewById(R.id.listitem_footer_layout_loading_layout);
        // The footer is added before any adapter is set, which older ListView versions require; it
        // holds the more text and the loading view that subclasses toggle.
        mListview.addFooterView(mListFootLayout);
    }

    @Override
    public void setListeners() {
        mListview.setOnItemClickListener(this);
        mPullToRefreshListView.setOnChangeStateListener(this);
        // Footer clicks go to onClick, where subclasses catch the more id.
        mMore.setOnClickListener(this);
    }

}
