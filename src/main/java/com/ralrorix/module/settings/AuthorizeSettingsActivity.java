/*
 * Settings screen with one button that shows and toggles the Sina authorization state. init and
 * each return from the authorization web view call refreshSinaButton, which reads
 * mSinaAccessToken, records the result in isSinaAuthorized and swaps the button background. A
 * click either opens the OAuth web view for a result or, when already authorized, calls
 * setRemindIn("0") and refreshes.
 */
package com.ralrorix.module.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.ralrorix.framework.activity.CommonActivity;
import com.ralrorix.framework.activity.InitData;
import com.ralrorix.framework.utils.URLUtil;
import com.ralrorix.framework.utils.Utility;
import com.ralrorix.module.main.activity.WebViewActivity;
import com.ralrorix.niurenku.R;

/**
 * <p>
 * 功能：授权设置
 */
public class AuthorizeSettingsActivity extends CommonActivity implements
        InitData
{

    private ImageButton mSinaButton;
    /**
     * Result of the last token check in refreshSinaButton. onClick branches on it instead of
     * querying the token again, so it is only as fresh as the last refresh.
     */
    private boolean isSinaAuthorized;
    /**
     * mShowToast is false during init, so the first refresh shows no toast. It becomes true only after
     * a button click, so toasts follow user actions only.
     */
    private boolean mShowToast;
    /**
     * Request code passed to Utility.showWebViewActivity and matched in onActivityResult. Results
     * under any other request code don't trigger a refresh.
     */
    public static final int FROM_AUTHORIZE_SETTINGS_ACTIVITY = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.authorize_settings_layout);
        // Views must be found before setListeners and init run, since both use mSinaButton.
        getViews();
        setListeners();
        init();
    }

    @Override
    public void getViews()
    {
        mSinaButton = (ImageButton) findViewById(R.id.authorize_settings_layout_sina_imagebutton);
    }

    @Override
    public void setListeners()
    {
        mSinaButton.setOnClickListener(this);
    }

    @Override
    public void init()
    {
        initTitlebar(getString(R.string.authorize) + getString(R.string.settings));
        refreshSinaButton();
    }

    private void refreshSinaButton()
    {
        // A valid token gets the cancel-authorization background and the authorize-success toast.
        // Otherwise the button gets the authorize background and the cancel-success toast.
        if (mSinaAccessToken.isAccessTokenValid())
        {
            isSinaAuthorized = true;
            mSinaButton.setBackgroundResource(R.drawable.selector_cancel_authorize_btn);
            if (mShowToast)
            {
                showToast(getString(R.string.authorize) + getString(R.string.success));
            }
        }
        else
        {
            isSinaAuthorized = false;
            mSinaButton.setBackgroundResource(R.drawable.selector_authorize_btn);
            if (mShowToast)
            {
                showToast(getString(R.string.cancel) + getString(R.string.success));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        
        // resultCode is not checked: the button is refreshed from the token whether the web view
        // finished or was cancelled.
        if (requestCode == FROM_AUTHORIZE_SETTINGS_ACTIVITY)
            refreshSinaButton();
    }

    @Override
    public void onTaskFinished(Object object)
    {

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.authorize_settings_layout_sina_imagebutton:
                mShowToast = true;
                if (isSinaAuthorized)
                {
                    // The refresh below switches the button only if isAccessTokenValid now reports
                    // false after the remind-in value is set to "0".
                    mSinaAccessToken.setRemindIn("0");
                    refreshSinaButton();
                }
                else
                {
                	Utility.showWebViewActivity(this, URLUtil.createSinaOauth2Url(), WebViewActivity.AUTHORIZE, FROM_AUTHORIZE_SETTINGS_ACTIVITY);
                }
                break;
        }
        // Clicks on any other view are left to CommonActivity's handler.
        super.onClick(v);
    }

}
