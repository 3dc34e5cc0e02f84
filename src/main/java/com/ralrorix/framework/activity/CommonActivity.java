/*
 * Asks for the custom title feature that initTitlebar fills, before any subclass sets its content
 * view.
 */
package com.ralrorix.framework.activity;

import android.os.Bundle;
import android.view.Window;

public abstract class CommonActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
    }

}
