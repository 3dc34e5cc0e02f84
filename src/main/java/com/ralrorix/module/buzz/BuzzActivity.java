/*
 * Hosts the buzz screen as a tab activity with two embedded activities, one for followed users'
 * buzz and one for the latest buzz, switched by radio buttons. onCreate finds the views, wires the
 * buttons, then sets up the title bar and the tabs, in that order because the listeners need the
 * views and tab switching needs the tabs. The title bar's right button acts as a filter and is
 * shown only on the latest tab. Pressing it broadcasts "action_do_filter" for whatever receiver
 * listens for it.
 */
package com.ralrorix.module.buzz;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.ralrorix.framework.activity.CommonTabActivity;
import com.ralrorix.framework.activity.InitData;
import com.ralrorix.niurenku.R;

public class BuzzActivity extends CommonTabActivity implements InitData, CompoundButton.OnCheckedChangeListener {
    public static final String TAG = BuzzActivity.class.getSimpleName();
    private RadioButton mNearbyRadioButton, mMyFollowingRadioButton, mRecommendRadioButton;
    private TabHost mTabHost; 
    private Intent mLatestBuzzIntent, mMyFollowingBuzzIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fans_layout);
        getViews();
        setListeners();
        init();
    }

    @Override
    public void getViews() {
        mNearbyRadioButton = (RadioButton) findViewById(R.id.fans_layout_nearby_radiobutton);
        mMyFollowingRadioButton = (RadioButton) findViewById(R.id.fans_layout_my_following_radiobutton);
        mRecommendRadioButton = (RadioButton) findViewById(R.id.fans_layout_recommend_radiobutton);
    }

    @Override
    public void setListeners() {
        mNearbyRadioButton.setOnCheckedChangeListener(this);
        mMyFollowingRadioButton.setOnCheckedChangeListener(this);
        mRecommendRadioButton.setOnCheckedChangeListener(this);
    }

    @Override
    public void init() {
        initTitlebar(getString(R.string.buzz));
        mTitlebarRightButton.setText(getString(R.string.filter));
        // The buttons are relabeled here: the one with the nearby ID shows "my following" and the
        // one with the my-following ID shows "latest". onCheckedChanged maps them to tabs in the
        // same relabeled order.
        mNearbyRadioButton.setBackgroundResource(R.drawable.selector_my_following_btn);
        mNearbyRadioButton.setText(R.string.my_following_of);
        mMyFollowingRadioButton.setBackgroundResource(R.drawable.selector_latest_btn);
        mMyFollowingRadioButton.setText(R.string.latest_of);
        // Hiding the third button leaves two visible choices.
        mRecommendRadioButton.setVisibility(View.GONE);
        mTabHost = getTabHost();
        setupIntent();
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_bar_layout_right_button:
            Intent intent = new Intent("action_do_filter");
            sendBroadcast(intent);
            break;

        default:
            break;
        }
        // The parent's onClick runs for every click, including after the filter broadcast.
        super.onClick(v);
    }

    /** adds the tabs of the buzz modules */
    private void setupIntent() {
        mLatestBuzzIntent = new Intent(BuzzActivity.this, LatestBuzzActivity.class);
        mMyFollowingBuzzIntent = new Intent(BuzzActivity.this, MyFollowingBuzzActivity.class);

        // Added first, so MyFollowing is the tab the host shows when the screen opens.
        mTabHost.addTab(buildTabSpec("MyFollowing", mMyFollowingBuzzIntent));
        mTabHost.addTab(buildTabSpec("Latest", mLatestBuzzIntent));

    }

    /**
     * builds a tab spec that uses the tag as its indicator
     */
    private TabHost.TabSpec buildTabSpec(String tag, Intent content) {
        // The tag is both the indicator text and the key setCurrentTabByTag looks up, so it has to
        // match the strings used in onCheckedChanged.
        return mTabHost.newTabSpec(tag).setIndicator(tag).setContent(content);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both checked and unchecked changes reach here; only the newly checked button switches
        // tabs.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.fans_layout_nearby_radiobutton:
                    mTabHost.setCurrentTabByTag("MyFollowing");
                    mTitlebarRightButton.setVisibility(View.GONE);
                    break;
                case R.id.fans_layout_my_following_radiobutton:
                    mTabHost.setCurrentTabByTag("Latest");
                    // The filter button appears only on Latest and is hidden for the other
                    // choices.
                    mTitlebarRightButton.setVisibility(View.VISIBLE);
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
