/*
 * Shows the nearby buzz timeline, filtered by sex, distance, age range, online status and avatar.
 * The filter lives in six string fields. They are loaded from mAppPreference at start and
 * rewritten by the dialog's radios as the user taps. OK saves them to preferences, and cancel
 * reloads them. A broadcast with ACTION_DO_FILTER opens the dialog; the receiver is registered in
 * init and unregistered in onDestroy. When the screen is destroyed, a background thread replaces
 * the cached buzz with up to the first 20 shown.
 */
package com.ralrorix.module.buzz;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralrorix.framework.activity.BuzzPullToRefreshActivity;
import com.ralrorix.framework.provider.BuzzManager;
import com.ralrorix.niurenku.R;

import java.util.ArrayList;

/**
 * 最新微博Activity
*
 */
public class LatestBuzzActivity extends BuzzPullToRefreshActivity implements
		RadioGroup.OnCheckedChangeListener {

	/**
	 * Id of the filter dialog, kept apart from DIALOG_PLEASE_WAIT.
	 */
	public static final int DIALOG_DO_FILTER = 0;
	/**
	 * Any broadcast with this action opens the filter dialog while the receiver is registered.
	 */
	public static final String ACTION_DO_FILTER="action_do_filter";
	/**
	 * Holds values in the form the request sends. Empty or null means no limit, and the task omits
	 * that parameter. Sex is "m" or "f" and distance is "3" or "10".
	 */
	private String mSex;
	private String mDistance;
	/**
	 * The age pair is always set together by onCheckedChanged: 16–22, 22–30, or both empty.
	 */
	private String mAgeFrom;
	private String mAgeTo;
	private String mStatus;
	private String mPortrait;
	/**
	 * These belong to the dialog view and are reassigned each time onCreateDialog builds it.
	 */
	private RadioGroup mSexRadioGroup;
	private RadioGroup mDistanceRadioGroup;
	private RadioGroup mAgeRadioGroup;
	private RadioGroup mStatusRadioGroup;
	private RadioGroup mPortraitRadioGroup;

	@Override
	public void init() {
		// The buzz cached when this screen last closed show until the first page arrives.
		isLocalExistStatuses();
		mAdapter = new BuzzAdapter(mList);
		mListview.setAdapter(mAdapter);

		refreshLastTime();
		
		showDialog(DIALOG_PLEASE_WAIT);
		// Page one is requested with the stored filter, which is loaded before doTask reads the
		// fields.
		mPage = 1;
		doGetFilterCondition();
		doTask();
		
		IntentFilter filter=new IntentFilter(ACTION_DO_FILTER);
		// Paired with the unregister in onDestroy.
		registerReceiver(mFilterReceiver, filter);
	}

	@Override
	protected void doTask() {
		// Combines the current filter fields with the paging state mPage, mMaxId and mSinceId kept
		// by the base class.
		StatusesNearbyTimelineTask task = new StatusesNearbyTimelineTask();
		task.setDistance(mDistance);
		task.setGender(mSex);
		task.setAgeFrom(mAgeFrom);
		task.setAgeTo(mAgeTo);
		task.setIsOnline(mStatus);
		task.setHasAvatar(mPortrait);
		task.setPage(String.valueOf(mPage));
		task.setMaxId(mMaxId);
		task.setSinceId(mSinceId);
		executeTask(task, this);
	}

	// 判断本地数据库中是否存储微博数据
	private boolean isLocalExistStatuses() {
		// Replaces mList with the cached statuses as a side effect, and init relies on that to
		// fill the adapter.
		mList = BuzzManager.getInstance().getStatuses();
		return mList.size() == 0 ? false : true;
	}

	@Override
	protected void onDestroy() {
		// Unregistered before the base teardown so the receiver cannot outlive the registration
		// made in init.
		unregisterReceiver(mFilterReceiver);
		
		// The cache is rewritten off the main thread: it deletes everything, then adds items from
		// the adapter in list order.
		new Thread() {
			@Override
			public void run() {
				BuzzManager.getInstance().deleteAllBuzzs();
				ArrayList<StatusesUserTimeline> statuses = mAdapter.getBuzzs();
				// The smaller of the list size and 20: 35 shown buzz store 20, and 7 store all 7.
				int size=20>statuses.size()?statuses.size():20;
				for (int i = 0; i < size; i++) {
					BuzzManager.getInstance().addBuzz(statuses.get(i));
				}
			}
		}.start();
		super.onDestroy();
	}
	
	private BroadcastReceiver mFilterReceiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The dialog is built by onCreateDialog once and again after a cancel, so later
			// broadcasts show the same instance with its last confirmed radio selections.
			showDialog(DIALOG_DO_FILTER);
		}
	};
	
	/**
	 * Called only from OK, so a cancelled choice never reaches preferences and the next start
	 * restores the last confirmed filter.
	 */
	private void doStoreFilterCondition(){
		mAppPreference.putString("filter_sex", mSex);
		mAppPreference.putString("filter_distance", mDistance);
		mAppPreference.putString("filter_age_from", mAgeFrom);
		mAppPreference.putString("filter_age_to", mAgeTo);
		mAppPreference.putString("filter_status", mStatus);
		mAppPreference.putString("filter_portrait", mPortrait);
	}
	
	/**
	 * Each field takes whatever the preference store holds under its key, and doTask sends it as
	 * is.
	 */
	private void doGetFilterCondition(){
		mSex=mAppPreference.getString("filter_sex");
		mDistance=mAppPreference.getString("filter_distance");
		mAgeFrom=mAppPreference.getString("filter_age_from");
		mAgeTo=mAppPreference.getString("filter_age_to");
		mStatus=mAppPreference.getString("filter_status");
		mPortrait=mAppPreference.getString("filter_portrait");
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// DIALOG_DO_FILTER is built here; every other id, including the wait dialog, goes to the
		// base class.
		Dialog dialog = null;
		switch (id) {
		case DIALOG_DO_FILTER:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.filter_condition);
			// Each build inflates a new view, so the radio group fields always point at the
			// current dialog's views.
			View view = mLayoutInflater.inflate(
					R.layout.dialogitem_view_do_filter_layout, null);
			mSexRadioGroup = (RadioGroup) view
					.findViewById(R.id.dialogitem_view_do_filter_layout_sex_radiogroup);
			mDistanceRadioGroup = (RadioGroup) view
					.findViewById(R.id.dialogitem_view_do_filter_layout_distance_radiogroup);
			mAgeRadioGroup = (RadioGroup) view
					.findViewById(R.id.dialogitem_view_do_filter_layout_age_radiogroup);
			mStatusRadioGroup = (RadioGroup) view
					.findViewById(R.id.dialogitem_view_do_filter_layout_status_radiogroup);
			mPortraitRadioGroup = (RadioGroup) view
					.findViewById(R.id.dialogitem_view_do_filter_layout_portrait_radiogroup);

			// 性别
			if (TextUtils.isEmpty(mSex)) {
				RadioButton noLimitSexRadioButton = (RadioButton) view
						.findViewById(R.id.dialogitem_view_do_filter_layout_sex_radiogroup_item1);
				noLimitSexRadioButton.setChecked(true);
			} else {
				if ("m".equals(mSex)) {
					RadioButton maleRadioButton = (RadioButton) view
							.findViewById(R.id.dialogitem_view_do_filter_layout_sex_radiogroup_item2);
					maleRadioButton.setChecked(true);
				} else {
					if ("f".equals(mSex)) {
						RadioButton femaleRadioButton = (RadioButton) view
								.findViewById(R.id.dialogitem_view_do_filter_layout_sex_radiogroup_item3);
						femaleRadioButton.setChecked(true);
					}
				}
			}

			// 距离
			if (TextUtils.isEmpty(mDistance)) {
				RadioButton noLimitDistanceRadioButton = (RadioButton) view
						.findViewById(R.id.dialogitem_view_do_filter_layout_distance_radiogroup_item1);
				noLimitDistanceRadioButton.setChecked(true);
			} else {
				if ("3".equals(mDistance)) {
					RadioButton near3RadioButton = (RadioButton) view
							.findViewById(R.id.dialogitem_view_do_filter_layout_distance_radiogroup_item2);
					near3RadioButton.setChecked(true);
				} else {
					if ("10".equals(mDistance)) {
						RadioButton near10RadioButton = (RadioButton) view
								.findViewById(R.id.dialogitem_view_do_filter_layout_distance_radiogroup_item3);
						near10RadioButton.setChecked(true);
					}
				}
			}

			// 年龄
			if (TextUtils.isEmpty(mAgeFrom)) {
				RadioButton noLimitAgeRadioButton = (RadioButton) view
						.findViewById(R.id.dialogitem_view_do_filter_layout_age_radiogroup_item1);
				noLimitAgeRadioButton.setChecked(true);
			} else {
				if ("16".equals(mAgeFrom)) {
					RadioButton age16To22RadioButton = (RadioButton) view
							.findViewById(R.id.dialogitem_view_do_filter_layout_age_radiogroup_item2);
					age16To22RadioButton.setChecked(true);
				} else {
					if ("22".equals(mAgeFrom)) {
						RadioButton age22To30RadioButton = (RadioButton) view
								.findViewById(R.id.dialogitem_view_do_filter_layout_age_radiogroup_item3);
						age22To30RadioButton.setChecked(true);
					}
				}
			}

			// state
			if (TextUtils.isEmpty(mStatus)) {
				RadioButton noLimitStatusRadioButton = (RadioButton) view
						.findViewById(R.id.dialogitem_view_do_filter_layout_status_radiogroup_item1);
				noLimitStatusRadioButton.setChecked(true);
			} else {
				if ("true".equals(mStatus)) {
					RadioButton onlineRadioButton = (RadioButton) view
							.findViewById(R.id.dialogitem_view_do_filter_layout_status_radiogroup_item2);
					onlineRadioButton.setChecked(true);
				}
			}

			// 头像性
			if (TextUtils.isEmpty(mPortrait)) {
				RadioButton noLimitPortraitRadioButton = (RadioButton) view
						.findViewById(R.id.dialogitem_view_do_filter_layout_portrait_radiogroup_item1);
				noLimitPortraitRadioButton.setChecked(true);
			} else {
				if ("true".equals(mPortrait)) {
					RadioButton photoRadioButton = (RadioButton) view
							.findViewById(R.id.dialogitem_view_do_filter_layout_portrait_radiogroup_item2);
					photoRadioButton.setChecked(true);
				}
			}

			// Listeners are attached after the preselection, so the setChecked calls above do not
			// fire onCheckedChanged or rewrite the fields.
			mSexRadioGroup.setOnCheckedChangeListener(this);
			mDistanceRadioGroup.setOnCheckedChangeListener(this);
			mAgeRadioGroup.setOnCheckedChangeListener(this);
			mStatusRadioGroup.setOnCheckedChangeListener(this);
			mPortraitRadioGroup.setOnCheckedChangeListener(this);
			builder.setView(view);
			builder.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The fields already hold the choice because the radios write it at
							// once. OK clears paging and the list, saves the filter and requests
							// page one. The built dialog is kept, not removed.
							mPage = 1;
							mMaxId = null;
							mSinceId = null;
							mAdapter.clear();
							mAdapter.notifyDataSetChanged();
							doStoreFilterCondition();
							doTask();
						}
					});
			builder.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The radios already wrote the cancelled choice: the saved filter
							// comes back, and the dialog is built from it next time.
							doGetFilterCondition();
							removeDialog(DIALOG_DO_FILTER);
						}
					});
			dialog = builder.create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Switches on the checked id alone, since the ids are distinct across groups; any other
		// id, such as a cleared group, changes nothing.
		switch (checkedId) {
		case R.id.dialogitem_view_do_filter_layout_sex_radiogroup_item1:
			mSex = "";
			break;
		case R.id.dialogitem_view_do_filter_layout_sex_radiogroup_item2:
			mSex = "m";
			break;
		case R.id.dialogitem_view_do_filter_layout_sex_radiogroup_item3:
			mSex = "f";
			break;

		case R.id.dialogitem_view_do_filter_layout_distance_radiogroup_item1:
			mDistance = "";
			break;
		case R.id.dialogitem_view_do_filter_layout_distance_radiogroup_item2:
			mDistance = "3";
			break;
		case R.id.dialogitem_view_do_filter_layout_distance_radiogroup_item3:
			mDistance = "10";
			break;

		case R.id.dialogitem_view_do_filter_layout_age_radiogroup_item1:
			mAgeFrom = "";
			mAgeTo = "";
			break;
		case R.id.dialogitem_view_do_filter_layout_age_radiogroup_item2:
			mAgeFrom = "16";
			mAgeTo = "22";
			break;
		case R.id.dialogitem_view_do_filter_layout_age_radiogroup_item3:
			mAgeFrom = "22";
			mAgeTo = "30";
			break;

		case R.id.dialogitem_view_do_filter_layout_status_radiogroup_item1:
			mStatus = "";
			break;
		case R.id.dialogitem_view_do_filter_layout_status_radiogroup_item2:
			mStatus = "true";
			break;

		case R.id.dialogitem_view_do_filter_layout_portrait_radiogroup_item1:
			mPortrait = "";
			break;
		case R.id.dialogitem_view_do_filter_layout_portrait_radiogroup_item2:
			mPortrait = "true";
			break;
		}
	}
}
