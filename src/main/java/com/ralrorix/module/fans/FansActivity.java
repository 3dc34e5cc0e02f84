/*
 * Shows three fan lists as tabs of a TabHost, each tab running its own activity from an Intent,
 * and three radio buttons switch between them. onCreate calls getViews, setListeners and init in
 * that order, since the listeners need the views and init needs the TabHost that the tabs are
 * added to. The title-bar right button reads as a filter and is shown only while the Nearby tab is
 * chosen. Tapping it sends an "action_do_filter" broadcast rather than calling into the tab
 * activity.
 */
package com.ralrorix.module.fans;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.ralrorix.framework.activity.CommonTabActivity;
import com.ralrorix.framework.activity.InitData;
import com.ralrorix.niurenku.R;

public class FansActivity extends CommonTabActivity implements InitData,
        CompoundButton.OnCheckedChangeListener
{
    public static final String TAG = FansActivity.class.getSimpleName();
    /**
     * Radio buttons that pick the tab; onCheckedChanged maps each one's id to a tab tag.
     */
    private RadioButton mNearbyRadioButton;
    private RadioButton mMyFollowingRadioButton;
    private RadioButton mRecommendRadioButton;

    private TabHost mTabHost;
    private Intent mNearbyFansIntent;
    private Intent mMyFollowingFansIntent;
    private Intent mRecommendFansIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fans_layout);

        getViews();
        setListeners();
        init();
    }

    @Override
    public void getViews()
    {
        mNearbyRadioButton = (RadioButton) findViewById(R.id.fans_layout_nearby_radiobutton);
        mMyFollowingRadioButton = (RadioButton) findViewById(R.id.fans_layout_my_following_radiobutton);
        mRecommendRadioButton = (RadioButton) findViewById(R.id.fans_layout_recommend_radiobutton);
    }

    @Override
    public void setListeners()
    {
        mNearbyRadioButton.setOnCheckedChangeListener(this);
        mMyFollowingRadioButton.setOnCheckedChangeListener(this);
        mRecommendRadioButton.setOnCheckedChangeListener(this);
    }

    @Override
    public void init()
    {
        initTitlebar(getString(R.string.fans));
        // Visible at first because Nearby, the first tab added, is the tab the TabHost shows
        // first.
        mTitlebarRightButton.setVisibility(View.VISIBLE);
        mTitlebarRightButton.setText(getString(R.string.filter));

        mTabHost = getTabHost();
        setupIntent();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.title_bar_layout_right_button:
                // The broadcast carries only an action string, so a list that should react must
                // register a receiver for that action.
                Intent intent = new Intent("action_do_filter");
                sendBroadcast(intent);
                break;
            default:
                break;
        }
        // Every click also reaches the parent class after this switch, including the filter click.
        super.onClick(v);
    }

    private void setupIntent()
    {
        mNearbyFansIntent = new Intent(this, NearbyFansActivity.class);
        mMyFollowingFansIntent = new Intent(this, MyFollowingFansActivity.class);
        mRecommendFansIntent = new Intent(this, RecommendFansActivity.class);

        // These tags must match the strings used in onCheckedChanged exactly, or
        // setCurrentTabByTag selects no tab.
        mTabHost.addTab(buildTabSpec("Nearby", mNearbyFansIntent));
        mTabHost.addTab(buildTabSpec("MyFollowing", mMyFollowingFansIntent));
        mTabHost.addTab(buildTabSpec("Recommend", mRecommendFansIntent));

    }

    private TabHost.TabSpec buildTabSpec(String tag, Intent content)
    {
        // The tag doubles as the indicator label.
        return mTabHost.newTabSpec(tag)
                .setIndicator(tag)
                .setContent(content);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // Only the button becoming checked switches the tab; calls with isChecked false, as when a
        // button is unchecked, are ignored.
        if (isChecked)
        {
            switch (buttonView.getId())
            {
                case R.id.fans_layout_nearby_radiobutton:
                    mTabHost.setCurrentTabByTag("Nearby");
                    mTitlebarRightButton.setVisibility(View.VISIBLE);
                    break;
                case R.id.fans_layout_my_following_radiobutton:
                    mTabHost.setCurrentTabByTag("MyFollowing");
                    mTitlebarRightButton.setVisibility(View.GONE);
                    break;
                case R.id.fans_layout_recommend_radiobutton:
                    mTabHost.setCurrentTabByTag("Recommend");
                    mTitlebarRightButton.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }

    }
}
