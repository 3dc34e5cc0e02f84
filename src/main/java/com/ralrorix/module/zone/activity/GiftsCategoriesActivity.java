/*
 * Shows the gift categories in a list and opens the gift grid for the tapped one. init fetches the
 * first page of up to 20 categories and passes along the receiver id it was started with. Each tap
 * starts GiftGalleryActivity for a result under request code GIFT_GALLERY. When that screen
 * returns GIFT_GALLERY_FINISH, this activity finishes and reports
 * ZoneActivity.GIFT_CATEGORIES_FINISH to its own caller.
 */
package com.ralrorix.module.zone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralrorix.framework.activity.CommonActivity;
import com.ralrorix.framework.activity.InitData;
import com.ralrorix.framework.core.BaseTask;
import com.ralrorix.framework.core.Response;
import com.ralrorix.framework.core.TaskID;
import com.ralrorix.framework.utils.LogUtil;
import com.ralrorix.framework.utils.Utility;
import com.ralrorix.module.zone.model.GiftsCategories;
import com.ralrorix.module.zone.model.GiftsCategoriesAdapter;
import com.ralrorix.module.zone.task.GiftsCategoriesTask;
import com.ralrorix.niurenku.R;

import java.util.ArrayList;

public class GiftsCategoriesActivity extends CommonActivity implements InitData, AdapterView.OnItemClickListener {
	private static final String TAG = GiftsCategoriesActivity.class.getSimpleName();
	private ListView mListView;
	private ArrayList<GiftsCategories> mArrayList;
	private String mUserId;

	/**
	 * Extra keys under which the tapped category's name and id are handed to GiftGalleryActivity,
	 * which reads them back by these constants.
	 */
	public static final String EXTRA_NAME = "extra_name";
	public static final String EXTRA_ID = "extra_id";
	
	/**
	 * GIFT_GALLERY is the request code for the gallery. GIFT_GALLERY_FINISH is the result code the
	 * gallery sets after a successful send or before opening the gold-coin screen.
	 */
	public static final int GIFT_GALLERY = 1;
	public static final int GIFT_GALLERY_FINISH = 2;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gift_category_layout);
		getViews();
		setListeners();
		init();
	}

	@Override
	public void getViews() {
		mListView = (ListView) findViewById(R.id.gift_category_layout_content_listview);
	}

	@Override
	public void setListeners() {
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void init() {
		initTitlebar(getString(R.string.gift));
		Intent intent = getIntent();
		// Uses the same "extra_user_id" key that GiftGalleryActivity reads, and the value is
		// passed on unchanged with each tap.
		mUserId = intent.getStringExtra("extra_user_id");
		doGiftsCategoriesTask();	
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		switch (requestCode) {
		case GIFT_GALLERY:
			// Gift sent or user left for gold coins: close this screen too
			if (resultCode == GIFT_GALLERY_FINISH) {
				// Passes the close request one level up, so a finished gift flow unwinds through
				// both gift screens.
				setResult(ZoneActivity.GIFT_CATEGORIES_FINISH);
				finish();
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void doGiftsCategoriesTask() {
		GiftsCategoriesTask task = new GiftsCategoriesTask();
		// Only page 1 with 20 entries is requested, and nothing here loads further pages, so at
		// most that many categories appear.
		task.setCount("20");
		task.setPage("1");
		executeTask(task, this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		GiftsCategories category = (GiftsCategories) parent.getItemAtPosition(position);
		Utility.showGiftGalleryActivity(this, category.getId(), category.getName(), mUserId, GIFT_GALLERY);
	}
	
	@Override
	public void onTaskFinished(Object object) {
		BaseTask baseTask = (BaseTask) object;
		Response response = baseTask.getResponse();
		if (response == null) {
			LogUtil.log(TAG, "response is null");
		} else {
			switch (baseTask.getTaskId()) {
			case TaskID.GIFTS_CATEGORIES_TASK:
				if (response.getStatusCode() == Response.OK) {
					mArrayList = GiftsCategories.constructGiftsCategories(response.asJsonObject());
					// A non-OK status leaves the list without an adapter, and only a null response
					// is logged.
					mListView.setAdapter(new GiftsCategoriesAdapter(mArrayList));
				}
				break;
			default:
				break;
			}
		}

	}

	
}
