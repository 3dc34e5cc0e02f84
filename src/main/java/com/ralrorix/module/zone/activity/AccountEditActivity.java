/*
 * Lets the user edit the name, gender, birthday and introduction of the User passed in as
 * "extra_user". Tapping a row opens that row's dialog. Confirming a dialog updates a pending
 * string field and the row's text, and nothing is sent until the done button runs an update task.
 * On an OK response the pending values are copied into the User, which goes back to the caller
 * with result code ZoneActivity.ACCOUNT_EDIT_FINISH before the screen closes.
 */
package com.ralrorix.module.zone.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrorix.framework.activity.CommonActivity;
import com.ralrorix.framework.activity.InitData;
import com.ralrorix.framework.core.BaseTask;
import com.ralrorix.framework.core.Response;
import com.ralrorix.framework.core.TaskID;
import com.ralrorix.framework.utils.FormatUtil;
import com.ralrorix.module.fans.User;
import com.ralrorix.module.main.task.UsersUpdateTask;
import com.ralrorix.niurenku.R;

import java.util.Calendar;

/**
 * 个人信息设置
 * 
 */
public class AccountEditActivity extends CommonActivity implements InitData {

	/**
	 * Comes from the intent and is sent back with the edits applied once the update succeeds.
	 */
	private User mUser;

	private TextView mUserNameTextView;
	private TextView mUserGenderTextView;
	private TextView mUserBirthdayTextView;
	private TextView mUserIntroductionTextView;

	private Button mDoneButton;

	/**
	 * Pending edits. They start as the User's values, the dialogs change them, and
	 * doUserUpdateTask sends them.
	 */
	private String mUserName;
	private String mUserGender;
	private String mUserBirthday;
	private String mUserIntroduction;

	/**
	 * Dialog ids for showDialog, which calls onCreateDialog once per id and then reuses the dialog
	 * it built.
	 */
	private final int DIALOG_SETTING_NAME = 0;
	private final int DIALOG_SETTING_GENDER = 1;
	private final int DIALOG_SETTING_BIRTHDAY = 2;
	private final int DIALOG_SETTING_INTRODUCTION = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_edit_layout);
		getViews();
		setListeners();
		// init runs last because initTextViews writes into the views found by getViews.
		init();
	}

	@Override
	public void init() {
		initTitlebar(getString(R.string.account_setting));
		initTextViews();
	}

	@Override
	public void getViews() {
		mUserNameTextView = (TextView) findViewById(R.id.account_edit_layout_personal_detail_name_textview);
		mUserGenderTextView = (TextView) findViewById(R.id.account_edit_layout_personal_detail_gender_textview);
		mUserBirthdayTextView = (TextView) findViewById(R.id.account_edit_layout_personal_detail_birthday_textview);
		mUserIntroductionTextView = (TextView) findViewById(R.id.account_edit_layout_personal_detail_introduction_textview);

		mDoneButton = (Button) findViewById(R.id.account_edit_layout_done_button);
	}

	@Override
	public void setListeners() {
		mUserNameTextView.setOnClickListener(this);
		mUserGenderTextView.setOnClickListener(this);
		mUserBirthdayTextView.setOnClickListener(this);
		mUserIntroductionTextView.setOnClickListener(this);

		mDoneButton.setOnClickListener(this);
	}

	private void initTextViews() {
		// The extra must be present, or the getName call below throws.
		mUser = (User) getIntent().getSerializableExtra("extra_user");

		mUserName = mUser.getName();
		mUserGender = mUser.getGender();
		mUserBirthday = mUser.getBirthday();
		mUserIntroduction = mUser.getIntroduction();

		if (!TextUtils.isEmpty(mUserName)) {
			mUserNameTextView.setText(mUserName);
		} else {
			mUserNameTextView.setText(getString(R.string.no_content));
		}

		// Gender always goes through parseGender, with no "no content" fallback as the other rows
		// have.
		mUserGenderTextView.setText(FormatUtil.parseGender(mUserGender));

		if (!TextUtils.isEmpty(mUserBirthday)) {
			mUserBirthdayTextView
					.setText(FormatUtil.parseBirthday(mUserBirthday));
		} else {
			mUserBirthdayTextView.setText(getString(R.string.no_content));
		}

		if (!TextUtils.isEmpty(mUserIntroduction)) {
			mUserIntroductionTextView.setText(mUserIntroduction);
		} else {
			mUserIntroductionTextView.setText(getString(R.string.no_content));
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();

		switch (id) {
		case R.id.account_edit_layout_personal_detail_name_textview:
			showDialog(DIALOG_SETTING_NAME);
			break;
		case R.id.account_edit_layout_personal_detail_gender_textview:
			showDialog(DIALOG_SETTING_GENDER);
			break;
		case R.id.account_edit_layout_personal_detail_birthday_textview:
			showDialog(DIALOG_SETTING_BIRTHDAY);
			break;
		case R.id.account_edit_layout_personal_detail_introduction_textview:
			showDialog(DIALOG_SETTING_INTRODUCTION);
			break;

		case R.id.account_edit_layout_done_button:
			doUserUpdateTask();
			break;

		default:
			break;
		}
	}

	/**
	 * Sends only non-empty fields. An introduction cleared to empty is therefore left out of the
	 * request, yet it is still copied into mUser on success.
	 */
	private void doUserUpdateTask() {

		UsersUpdateTask task = new UsersUpdateTask();

		if (!TextUtils.isEmpty(mUserName)) {
			task.setName(mUserName);
		}
		if (!TextUtils.isEmpty(mUserBirthday)) {
			task.setBirthday(mUserBirthday);
		}
		if (!TextUtils.isEmpty(mUserGender)) {
			task.setGender(mUserGender);
		}
		if (!TextUtils.isEmpty(mUserIntroduction)) {
			task.setIntroduction(mUserIntroduction);
		}

		executeTask(task, AccountEditActivity.this);
	}

	/**
	 * Each dialog is built once per id and reused. Values captured here, such as the gender's
	 * checked item and the picker's start date, reflect the state at first show only.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog alertDialog = null;
		switch (id) {

		case DIALOG_SETTING_NAME:
			alertDialog = new AlertDialog.Builder(AccountEditActivity.this)
					.create();

			// Because the dialog is reused, this prefill happens only on first show. Later
			// openings keep whatever text the EditText already holds. The name itself is the
			// prefill, so an empty name starts empty rather than with the placeholder shown.
			final EditText editText = new EditText(AccountEditActivity.this);
			editText.setText(mUserName);
			alertDialog.setView(editText);

			alertDialog.setTitle(getString(R.string.settings) + " "
					+ getString(R.string.name_label));
			alertDialog.setButton(getString(R.string.ok),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							mUserName = editText.getText().toString();

							mUserNameTextView.setText(mUserName);
						}
					});
			// The cancel handler is empty because an AlertDialog button dismisses its dialog on
			// its own.
			alertDialog.setButton2(getString(R.string.cancel),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			break;

		case DIALOG_SETTING_GENDER:
			AlertDialog.Builder builder = new AlertDialog.Builder(
					AccountEditActivity.this);
			final String[] items = { getString(R.string.male),
					getString(R.string.female) };
			// The checked item comes from the row's text, not mUserGender: it is 1 only when the
			// row reads exactly the female string, and 0 otherwise.
			int seleteItem = 0;
			if (mUserGenderTextView.getText().equals(getString(R.string.female))) {
				seleteItem = 1;
			}

			builder.setSingleChoiceItems(items, seleteItem,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Index 0 is male, so it maps to "m"; any other index maps to "f".
							if (which == 0) {
								mUserGender = "m";
							} else {
								mUserGender = "f";
							}

							mUserGenderTextView.setText(items[which]);
							dialog.dismiss();
						}
					});

			alertDialog = builder.create();
			alertDialog.setTitle(getString(R.string.settings) + " "
					+ getString(R.string.gender));
			break;

		case DIALOG_SETTING_BIRTHDAY:
			int year;
			int month;
			int day;
			// With no birthday on record the picker opens at today's date.
			if (TextUtils.isEmpty(mUserBirthday)) {
				Calendar cal = Calendar.getInstance();
				year = cal.get(Calendar.YEAR);
				// Calendar.MONTH is 0-based, which is what DatePickerDialog expects, so no
				// adjustment is needed here.
				month = cal.get(Calendar.MONTH);
				day = cal.get(Calendar.DAY_OF_MONTH);
			} else {
				Calendar cal = FormatUtil.parseCalendar(mUserBirthday);
				year = cal.get(Calendar.YEAR);
				month = cal.get(Calendar.MONTH);
				day = cal.get(Calendar.DAY_OF_MONTH);
			}
			alertDialog = new DatePickerDialog(AccountEditActivity.this,
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							// The picker's month is 0-based. Choosing March gives monthOfYear 2,
							// and parseBirthdayBySeconds receives 3.
							mUserBirthday = FormatUtil.parseBirthdayBySeconds(
									year, monthOfYear + 1, dayOfMonth);
							mUserBirthdayTextView.setText(FormatUtil
									.parseBirthday(mUserBirthday));
						}
					}, year, month, day);
			break;

		case DIALOG_SETTING_INTRODUCTION:
			alertDialog = new AlertDialog.Builder(AccountEditActivity.this)
					.create();

			final EditText editText2 = new EditText(AccountEditActivity.this);
			editText2.setText(mUserIntroduction);
			alertDialog.setView(editText2);

			alertDialog.setTitle(getString(R.string.settings) + " "
					+ getString(R.string.personal_introduction_label));
			alertDialog.setButton(getString(R.string.ok),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							mUserIntroduction = editText2.getText().toString();

							// Unlike the name dialog, an empty introduction shows the "no content"
							// placeholder.
							if (TextUtils.isEmpty(mUserIntroduction)) {
								mUserIntroductionTextView
										.setText(getString(R.string.no_content));
							} else {
								mUserIntroductionTextView
										.setText(mUserIntroduction);
							}

						}
					});

			alertDialog.setButton2(getString(R.string.cancel),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			break;

		default:
			break;
		}

		// An unknown id returns null, so showDialog creates no dialog.
		return alertDialog;
	}

	@Override
	public void onTaskFinished(Object result) {
		BaseTask task = (BaseTask) result;

		Response response = task.getResponse();

		// A null response is ignored with no toast, and the screen stays open.
		if (response != null) {
			switch (task.getTaskId()) {
			case TaskID.USERS_UPDATE_TASK:

				if (response.getStatusCode() == Response.OK) {
					// On success the pending values, empty ones included, are copied into mUser.
					// mUser is returned under "extra_user" with ACCOUNT_EDIT_FINISH, and the screen
					// closes.
					showToast(getString(R.string.update_success));

					// 更新用户信息
					mUser.setName(mUserName);
					mUser.setGender(mUserGender);
					mUser.setBirthday(mUserBirthday);
					mUser.setIntroduction(mUserIntroduction);

					// 通知上级页面变更
					Intent intent = new Intent();
					intent.putExtra("extra_user", mUser);
					// The custom result code tells the caller that the returned User carries the
					// saved edits.
					setResult(ZoneActivity.ACCOUNT_EDIT_FINISH, intent);

					finish();

				} else {
					showToast(getString(R.string.update_failure));
				}
				break;
			}
		}
	}
}
