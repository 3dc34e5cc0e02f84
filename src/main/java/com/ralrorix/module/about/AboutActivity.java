/*
 * Shows the about screen: about_layout as content, under the common title bar titled with the
 * about string.
 */
package com.ralrorix.module.about;

import android.os.Bundle;

import com.ralrorix.framework.activity.CommonActivity;
import com.ralrorix.niurenku.R;

/**
 * 关于
 */
public class AboutActivity extends CommonActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_layout);
		initTitlebar(getString(R.string.about));
	}
}
