/*
 * Shows the settings menu as a list of icon-and-label rows and sends each tap to its screen. init
 * pairs a string array with a fixed icon table to build Setting items for SettingsAdapter.
 * onItemClick maps the tapped row's position to an action. The change-password row opens a managed
 * dialog built in onCreateDialog.
 */
package com.ralrorix.module.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.ralrorix.framework.activity.CommonActivity;
import com.ralrorix.framework.activity.InitData;
import com.ralrorix.framework.utils.Utility;
import com.ralrorix.module.main.activity.LoginActivity;
import com.ralrorix.niurenku.R;

import java.util.ArrayList;

public class SettingsActivity extends CommonActivity implements
		AdapterView.OnItemClickListener, InitData {

	/**
	 * Dialog ids and row positions are separate number spaces, so DIALOG_CHANGE_PASSWORD sharing
	 * the value 0 with CHANGE_PASSWORD causes no clash. The row constants must follow the order of
	 * R.array.settings_list.
	 */
	private static final int DIALOG_CHANGE_PASSWORD = 0;
	private static final int CHANGE_PASSWORD = 0;
	private static final int CHANGE_ACCOUNT = 1;
	private static final int AUTHORIZE_SETTINGS = 2;
	private static final int FAQS = 3;
	private static final int COOPERATION = 4;
	private static final int SUGGESTION_FEEDBACK = 5;
	private static final int ABOUT = 6;
	private static final int SUPPORT = 7;

	private ListView mListView;
	private ArrayList<Setting> mArrayList;
	private SettingsAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_layout);

		getViews();
		setListeners();
		init();
	}

	@Override
	public void getViews() {
		mListView = (ListView) findViewById(R.id.settings_layout_settings_listview);
	}

	@Override
	public void setListeners() {
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void init() {
		initTitlebar(getString(R.string.settings));
		String[] list = getResources().getStringArray(R.array.settings_list);
		// Icons are matched to labels by index, so this table must stay in the same order as the
		// string array and have at least as many entries. A ninth label would throw
		// ArrayIndexOutOfBoundsException at resIds[8].
		int[] resIds = { R.drawable.ic_change_password,
				R.drawable.ic_change_account,
				R.drawable.ic_authorize_settings, R.drawable.ic_faqs,
				R.drawable.ic_cooperation, R.drawable.ic_suggestion,
				R.drawable.ic_about, R.drawable.ic_support };
		mArrayList = new ArrayList<Setting>();
		for (int i = 0; i < list.length; i++) {
			Setting item = new Setting();
			item.setResId(resIds[i]);
			item.setName(list[i]);
			mArrayList.add(item);
		}
		mAdapter = new SettingsAdapter(mArrayList);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_CHANGE_PASSWORD:

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			View view = LayoutInflater.from(this).inflate(
					R.layout.dialogitem_settings_layout, null);
			final EditText newPasswordEditText = (EditText) view
					.findViewById(R.id.dialogitem_settings_layout_new_password_edittext);
			final EditText newPasswordAgainEditText = (EditText) view
					.findViewById(R.id.dialogitem_settings_layout_new_password_again_edittext);
			builder.setView(view);
			builder.setTitle(getString(R.string.change_password));
			builder.setPositiveButton(getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							String newPassword = newPasswordEditText.getText()
									.toString();
							String newPasswordAgain = newPasswordAgainEditText
									.getText().toString();
							// A mismatch only raises a toast, and the dialog still closes, because
							// AlertDialog buttons dismiss it after the listener runs.
							if (!newPassword.equals(newPasswordAgain)) {
								showToast(getString(R.string.password_inconsistent));
							}

						}
					});
			builder.setNegativeButton(getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			dialog = builder.create();
			break;
		}
		return dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Taps are dispatched by list position, so position 5 opens suggestion feedback only while
		// that entry is the sixth in the array. Positions past 7 do nothing.
		switch (position) {
		case CHANGE_PASSWORD:
			showDialog(DIALOG_CHANGE_PASSWORD);
			break;
		case CHANGE_ACCOUNT:
			Utility.showLoginActivity(this, LoginActivity.CHANGE_ACCOUNT);
			break;
		case AUTHORIZE_SETTINGS:
			Utility.showAuthorizeSettingsActivity(this);
			break;
		case FAQS:
			Utility.showFaqActivity(this);
			break;
		case COOPERATION:
			Utility.showCooperationActivity(this);
			break;
		case SUGGESTION_FEEDBACK:
			Utility.showSuggestionFeedbacksActivity(this);
			break;
		case ABOUT:
			Utility.showAboutActivity(this);
			break;
		case SUPPORT:
			Utility.showSupport(this);
			break;
		}

	}

	@Override
	public void onTaskFinished(Object object) {

	}

}
