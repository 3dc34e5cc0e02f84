/*
 * Top-level ranking menu that lists four category names. Tapping one opens RankListItemActivity
 * with the tapped position. The position is used directly as the category id, so the constants
 * must match the order of the list.
 */
package com.ralrorix.module.ranklist;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralrorix.framework.activity.CommonActivity;
import com.ralrorix.framework.activity.InitData;
import com.ralrorix.framework.utils.Utility;
import com.ralrorix.niurenku.R;

import java.util.ArrayList;

/**
 * 类RankListActivity.java的作用：排行榜类别一级界面
 * 
 */
public class RankListActivity extends CommonActivity implements InitData,
		AdapterView.OnItemClickListener {

	/**
	 * These values are both list indices and the ids that RankListItemActivity switches on, so
	 * they must stay 0 to 3 in this order.
	 */
	public static final int FANS_RANK_LIST = 0;
	public static final int POINTS_RANK_LIST = 1;
	public static final int GIFTS_RANK_LIST = 2;
	public static final int GENEROSITIES_RANK_LIST = 3;

	public static final String EXTRA_ID = "extra_id";

	private ListView mListView;

	private ArrayList<String> mArrayList;
	private RankListAdapter mRankListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ranklist_layout);
		getViews();
		setListeners();
		init();
	}

	@Override
	public void getViews() {
		mListView = (ListView) findViewById(R.id.ranklist_layout_category_listview);
	}

	@Override
	public void setListeners() {
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void init() {
		initTitlebar(getString(R.string.ranking_list));

		mArrayList = new ArrayList<String>();
		// add(index, value) works here only because each index equals the list's current size;
		// adding out of ascending order would throw IndexOutOfBoundsException.
		mArrayList.add(FANS_RANK_LIST, getString(R.string.fans_rank_list));
		mArrayList.add(POINTS_RANK_LIST, getString(R.string.points_rank_list));
		mArrayList.add(GIFTS_RANK_LIST, getString(R.string.gifts_rank_list));
		mArrayList.add(GENEROSITIES_RANK_LIST, getString(R.string.generosities_rank_list));
		mRankListAdapter = new RankListAdapter(mArrayList);
		mListView.setAdapter(mRankListAdapter);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row position is passed on as the category id.
		Utility.showRankListItemActivity(this, position);
	}

	/**
	 * No tasks run on this screen.
	 */
	@Override
	public void onTaskFinished(Object object) {

	}
}
