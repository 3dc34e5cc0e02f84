/*
 * Shows one ranking, chosen by a category id that RankListActivity puts in the intent extras. init
 * shows a wait dialog, then changeTitleById sets the title and introduction text and starts the
 * matching ranking task. onTaskFinished removes the dialog, parses the JSON with the parser chosen
 * by task id, and installs a new CountUserAdapter. Tapping a row opens that user's zone.
 */
package com.ralrorix.module.ranklist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrorix.framework.activity.CommonActivity;
import com.ralrorix.framework.activity.InitData;
import com.ralrorix.framework.core.BaseTask;
import com.ralrorix.framework.core.Response;
import com.ralrorix.framework.core.TaskID;
import com.ralrorix.framework.utils.LogUtil;
import com.ralrorix.framework.utils.Utility;
import com.ralrorix.niurenku.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class RankListItemActivity extends CommonActivity implements InitData, AdapterView.OnItemClickListener {

	private static final String TAG = RankListItemActivity.class.getSimpleName();

	private TextView mIntroductionTextView;
	private ListView mListView;

	/**
	 * Bundle.getInt returns 0 when the key is absent, so a missing id falls into the fans ranking.
	 */
	private int mRankCatagoryId;

	/**
	 * Assigned only when an OK response is parsed in onTaskFinished.
	 */
	private ArrayList<CountUser> mArrayList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ranklist_item_layout);
		getViews();
		setListeners();
		init();
	}

	@Override
	public void getViews() {
		mIntroductionTextView = (TextView) findViewById(R.id.ranklist_item_layout_introduction_textview);
		mListView = (ListView) findViewById(R.id.ranklist_item_layout_content_listview);
	}

	@Override
	public void setListeners() {
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void init() {
		// The wait dialog is shown before the request and removed in onTaskFinished once a
		// response arrives.
		showDialog(DIALOG_PLEASE_WAIT);
		changeTitleById();
	}

	private void changeTitleById() {
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// With no extras no task is started, so onTaskFinished never runs.
		if (extras != null) {
			mRankCatagoryId = extras.getInt(RankListActivity.EXTRA_ID);

			// An id outside 0 to 3 matches no case, and likewise nothing is requested.
			switch (mRankCatagoryId) {
			case RankListActivity.FANS_RANK_LIST:
				initTitlebar(getString(R.string.fans_rank_list));
				mIntroductionTextView.setText(getString(R.string.fans_rank_list_title_msg));
				doRankingsFollowersTask();
				break;
			case RankListActivity.POINTS_RANK_LIST:
				initTitlebar(getString(R.string.points_rank_list));
				mIntroductionTextView.setText(getString(R.string.points_rank_list_title_msg));
				doRankingsPointsTask();
				break;
			case RankListActivity.GIFTS_RANK_LIST:
				initTitlebar(getString(R.string.gifts_rank_list));
				mIntroductionTextView.setText(getString(R.string.gifts_rank_list_title_msg));
				doRankingsGiftsTask();
				break;
			case RankListActivity.GENEROSITIES_RANK_LIST:
				initTitlebar(getString(R.string.generosities_rank_list));
				mIntroductionTextView.setText(getString(R.string.generosities_rank_list_title_msg));
				doRankingsGenerositiesTask();
				break;
			}
		}
	}

	/**
	 * Each helper only builds its task and registers this activity as callback. The task id set in
	 * the task's constructor tells onTaskFinished which parser to use.
	 */
	private void doRankingsFollowersTask() {
		RankingsFollowersTask task = new RankingsFollowersTask();
		executeTask(task, this);
	}

	private void doRankingsGiftsTask() {
		RankingsGiftsTask task = new RankingsGiftsTask();
		executeTask(task, this);
	}

	private void doRankingsPointsTask() {
		RankingsPointsTask task = new RankingsPointsTask();
		executeTask(task, this);
	}

	private void doRankingsGenerositiesTask() {
		RankingsGenerositiesTask task = new RankingsGenerositiesTask();
		executeTask(task, this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (!mArrayList.isEmpty()) {
			// The tapped position indexes the same list the current adapter was built from.
			Utility.showZoneActivity(this, mArrayList.get(position).getUser().getId());
		}
	}

	@Override
	public void onTaskFinished(Object object) {
		BaseTask task = (BaseTask) object;
		Response resp = task.getResponse();
		// With no response the dialog is removed and the list is left as it was.
		if (resp == null) {
			LogUtil.log(TAG, "response is null");
			removeDialog(DIALOG_PLEASE_WAIT);
			return;
		}
		// The dialog is removed for any response; a non-OK status changes nothing else.
		removeDialog(DIALOG_PLEASE_WAIT);
		if (resp.getStatusCode() == Response.OK) {
			JSONObject json = resp.asJsonObject();
			// Each ranking task's response goes to its own parser. Each case replaces both the
			// list and the adapter.
			switch (task.getTaskId()) {
			case TaskID.RANKINGS_FOLLOWERS_TASK:
				mArrayList = RankingsFollowers.constructRankingsFollowers(json);
				mListView.setAdapter(new CountUserAdapter(mArrayList));

				break;
			case TaskID.RANKINGS_GIFTS_TASK:
				mArrayList = RankingsGifts.constructRankingsGifts(json);
				mListView.setAdapter(new CountUserAdapter(mArrayList));

				break;
			case TaskID.RANKINGS_POINTS_TASK:
				mArrayList = RankingsPoints.constructRankingsPoints(json);
				mListView.setAdapter(new CountUserAdapter(mArrayList));

				break;
			case TaskID.RANKINGS_GENEROSITIES_TASK:
				mArrayList = RankingsGenerosities.constructRankingsGenerosities(json);
				mListView.setAdapter(new CountUserAdapter(mArrayList));

				break;
			}
		}
	}

}
