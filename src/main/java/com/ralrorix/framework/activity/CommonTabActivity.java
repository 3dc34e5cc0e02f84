/*
 * Gives a TabActivity the same custom title bar as BaseActivity, since it cannot also extend that
 * class. onCreate asks for the feature, and initTitlebar, called after setContentView, fills it
 * and wires both buttons to onClick.
 */
package com.ralrorix.framework.activity;

import android.app.TabActivity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ralrorix.framework.utils.FormatUtil;
import com.ralrorix.niurenku.R;

public class CommonTabActivity extends TabActivity implements View.OnClickListener {
    protected Button mTitlebarLeftButton;
    protected Button mTitlebarRightButton;

    protected TextView mTitlebarText;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, so subclasses set their content after calling super.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
    }

    protected void initTitlebar(String title) {
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.title_bar_layout);

        mTitlebarLeftButton = (Button) findViewById(R.id.title_bar_layout_left_button);
        mTitlebarRightButton = (Button) findViewById(R.id.title_bar_layout_right_button);
        mTitlebarText = (TextView) findViewById(R.id.title_bar_layout_title_textview);

        mTitlebarLeftButton.setOnClickListener(this);
        // The right button is wired here, unlike in BaseActivity, but onClick handles only the
        // left one; subclasses override onClick to act on it.
        mTitlebarRightButton.setOnClickListener(this);

        mTitlebarText.setText(FormatUtil.parseTitle(title));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_bar_layout_left_button:
            finish();
            break;
        default:
            break;
        }

    }
}
