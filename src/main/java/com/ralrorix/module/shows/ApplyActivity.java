/*
 * Shows an application form for one show, titled from a string resource, and reads the show id
 * from the launching intent. Clicks and task results are handed straight to the base activity.
 */
package com.ralrorix.module.shows;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ralrorix.framework.activity.CommonActivity;
import com.ralrorix.framework.activity.InitData;
import com.ralrorix.framework.utils.LogUtil;
import com.ralrorix.niurenku.R;

public class ApplyActivity extends CommonActivity implements InitData {

	private EditText mEditText;
	private Button applyBtn;

	private String showsId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_layout);

		init();
		getViews();
		setListeners();
	}

	@Override
	public void getViews() {
		mEditText = (EditText) findViewById(R.id.apply_layout_content_edittext);
		applyBtn = (Button) findViewById(R.id.apply_layout_apply_button);
	}

	@Override
	public void setListeners() {
		// Both views route their clicks to onClick, which passes them to the base activity.
		mEditText.setOnClickListener(this);
		applyBtn.setOnClickListener(this);
	}

	@Override
	public void init() {
		initTitlebar(getString(R.string.apply));
		// The extra key matches ShowsActivity.SHOWS_ID, and showsId is null when the intent lacks
		// that extra.
		showsId = getIntent().getStringExtra("showsId");
		LogUtil.log("void", showsId);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	public void onTaskFinished(Object object) {
		super.onTaskFinished(object);
	}

}
