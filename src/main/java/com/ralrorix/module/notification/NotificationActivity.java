/*
 * Shows the current user's notifications in a list, starting with the unread ones passed in the
 * launching Intent, which are marked read and saved through NotificationManager as soon as the
 * screen opens. The title-bar button switches to all stored notifications, which are loaded once,
 * and back again. A long press or the options menu opens a confirm dialog that runs
 * NotificationsDestroyTask. onTaskFinished then removes the same items locally, but only when the
 * server answers OK. mNotificationInfo and isDestoryAllNotifications carry the chosen item and the
 * delete mode from the dialog to the task and on to the local removal.
 */
package com.ralrorix.module.notification;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralrorix.framework.activity.CommonActivity;
import com.ralrorix.framework.activity.InitData;
import com.ralrorix.framework.core.BaseTask;
import com.ralrorix.framework.core.Response;
import com.ralrorix.framework.core.TaskID;
import com.ralrorix.framework.provider.NotificationManager;
import com.ralrorix.framework.utils.LogUtil;
import com.ralrorix.framework.utils.Utility;
import com.ralrorix.niurenku.R;

import java.util.ArrayList;

/**
 * NotificationActivity shows notification data.
 */
public class NotificationActivity extends CommonActivity implements InitData,
		AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {
	/**
	 * Key under which the launcher puts the ArrayList of unread notifications that init reads.
	 */
	public static final String EXTRA_UNREADED_NOTIFICATIONS = "extra_unreaded_notifications";
	public static final String EXTRA_USER_ID = "extra_user_id";
	public static final String EXTRA_SOURCE_ID = "extra_source_id";
	/**
	 * Numeric values of Notification.type, parsed from its string by doChoose and by the adapter.
	 */
	public static final int GOLD_COIN_NOTIFY = 3;
	public static final int FOLLOWED_NOTIFY = 4;
	public static final int STATUS_NOTIFY = 5;
	public static final int COMMENT_NOTIFY = 6;

	private static final String TAG = NotificationActivity.class
			.getSimpleName();
	private ListView mListView;
	private NotificationAdapter mListViewAdapter;
	private ArrayList<Notification> mNotifications;
	/**
	 * The item last clicked or long-pressed; the delete dialog, the destroy task and the local
	 * removal all act on it.
	 */
	private Notification mNotificationInfo;
	private ImageView mPromptView;
	/**
	 * True while the all-notifications view is shown; each press of the title-bar button flips it.
	 */
	private boolean isAllNotify;
	private boolean mAllNotificationsLoaded; // for obtain all the notification
	/**
	 * Set just before a clean-all request, so the task is sent without an id and the local step
	 * clears the whole list. It is reset once the task reports back.
	 */
	private boolean isDestoryAllNotifications;

	/**
	 * DIALOG_PLEASE_WAIT, the progress dialog, is neither of these ids, so it falls to
	 * super.onCreateDialog.
	 */
	private static final int DIALOG_CLEAN_NOTIFICATIONS = 1;
	private static final int DIALOG_DELETE_NOTIFICATION = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification_layout);
		// getViews must run first, because setListeners and init use the views it stores.
		getViews();
		setListeners();
		init();
	}

	/**
	 * find the views and store them.
	 */
	@Override
	public void getViews() {
		mListView = (ListView) findViewById(R.id.notification_layout_notifications_listview);
		mPromptView = (ImageView) findViewById(R.id.notification_layout_prompt_imageview);
	}

	/**
	 * add the views listeners to handle events.
	 */
	@Override
	public void setListeners() {
		mListView.setOnItemLongClickListener(this);
		mListView.setOnItemClickListener(this);
	}

	/**
	 * init data.
	 */
	@Override
	public void init() {
		initTitlebar(getString(R.string.unreaded)
				+ getString(R.string.notification));
		// The adapter is built on this same list object, so later removals through the adapter
		// also change mNotifications.
		mNotifications = (ArrayList<Notification>) getIntent()
				.getSerializableExtra(EXTRA_UNREADED_NOTIFICATIONS);

		mTitlebarRightButton.setText(getString(R.string.all));
		mTitlebarRightButton.setVisibility(View.VISIBLE);
		mTitlebarRightButton.setOnClickListener(this);
		
		// With no unread items the prompt image is shown. The empty adapter is still attached
		// below, so the clean-all check can read its count.
		if (mNotifications.size() == 0) {
			mPromptView.setVisibility(View.VISIBLE);
		} else { // when view this, all notifications will be set to readed.
			// Each item is marked read in memory and written back through NotificationManager one
			// at a time.
			for (Notification notification : mNotifications) {
				notification.setReaded("true");
				NotificationManager.getInstance().updateNotification(
						notification);
			}
		}
		mListViewAdapter = new NotificationAdapter(mNotifications);
		mListView.setAdapter(mListViewAdapter);
	}
	
	/**
	 * get all the notifications.
	 */
	private void getAllNotifications() {
		// Replacing both the list and the adapter means later deletes and the clean-all count act
		// on this list of all notifications.
		mNotifications = NotificationManager.getInstance().getNotifications(getCurrentUserId(),true);
		mListViewAdapter = new NotificationAdapter(mNotifications);
		mListView.setAdapter(mListViewAdapter);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();

		switch (id) {
		case R.id.title_bar_layout_right_button:
			if (!isAllNotify) { // view all notifications.
				isAllNotify = true;
				mTitlebarRightButton.setText(getString(R.string.unreaded));
				mTitlebarText.setText(getString(R.string.all)
						+ getString(R.string.notification));

				if (!mAllNotificationsLoaded) { // just obtain the data when button clicked the
								// first time.
					getAllNotifications();
					mAllNotificationsLoaded = true;
				}
				
				// Visibility is set after loading, so an empty store shows the no-notification
				// image instead of the list.
				if (mNotifications.size() == 0) {
					mPromptView.setVisibility(View.VISIBLE);
					mPromptView.setBackgroundResource(R.drawable.ic_without_notification);
				} else {
					mPromptView.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
				}				
			} else { // view unreaded notifications only.
				// Switching back does not rebuild the unread list. The list is hidden and the
				// no-unread image is shown, since init already marked every unread item read.
				isAllNotify = false;
				mTitlebarText.setText(getString(R.string.unreaded)
						+ getString(R.string.notification));
				mTitlebarRightButton.setText(getString(R.string.all));
				mListView.setVisibility(View.GONE);
				mPromptView.setVisibility(View.VISIBLE);
				mPromptView.setBackgroundResource(R.drawable.ic_without_unreaded_notification);
			}
			break;
		default:
			super.onClick(view);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 0 is the one onOptionsItemSelected matches to open the clean dialog.
		menu.add(Menu.NONE, 0, Menu.NONE, getString(R.string.clean_notifications));
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case 0:
			showDialog(DIALOG_CLEAN_NOTIFICATIONS);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * showDialog calls this only the first time an id is used and then reuses the dialog. The
	 * listeners therefore read fields such as mNotificationInfo when clicked instead of capturing
	 * them here.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		
		switch (id) {
		
		case DIALOG_CLEAN_NOTIFICATIONS:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.clean_notifications);
			builder.setMessage(R.string.clean_notifications_confirm);
			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Nothing is sent when the shown list is empty; a toast says so instead.
					if (mListViewAdapter.getCount() > 0) {
						isDestoryAllNotifications = true;
						doNotificationDestroyTask();
					} else {
						showToast(getString(R.string.no_notifications_to_clean));
					}
				}
			});
			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			dialog = builder.create();
			break;
		
		case DIALOG_DELETE_NOTIFICATION:
			builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.delete_notification);
			builder.setMessage(R.string.delete_notification_confirm);
			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {	
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Deletes mNotificationInfo, which the long press that opened this dialog set.
					doNotificationDestroyTask();
				}
			});
			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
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
	
	/**
	 * choose the specified activity according to notification info.
	 * 
	 * @param notificationInfo
	 */
	private void doChoose(Notification notificationInfo) {
		// The type string must parse as an integer. Types 5 and 6, and any other value, do nothing
		// and the screen stays open.
		int type = Integer.parseInt(notificationInfo.getType());
		switch (type) {
		case GOLD_COIN_NOTIFY:
			Utility.showGoldCoinActivity(this);
			finish();
			break;
		case FOLLOWED_NOTIFY:
			Utility.showZoneActivity(this, notificationInfo.getUserId());
			finish();
			break;
		case STATUS_NOTIFY:
			break;
		case COMMENT_NOTIFY:
			break;	
		}
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		mNotificationInfo = (Notification) parent.getItemAtPosition(position);
		showDialog(DIALOG_DELETE_NOTIFICATION);
		// Returning true consumes the long press, so onItemClick does not also run.
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		mNotificationInfo = (Notification) adapterView.getItemAtPosition(position);
		doChoose(mNotificationInfo);
	}
	
	private void doNotificationDestroyTask() {
		showDialog(DIALOG_PLEASE_WAIT); // progress dialog
		NotificationsDestroyTask task = new NotificationsDestroyTask();
		// Only a single delete carries an id; in clean-all mode the task is sent without one.
		if (!isDestoryAllNotifications && mNotificationInfo != null) {
			task.setId(mNotificationInfo.getId());
		}
		// The result arrives in onTaskFinished, which also closes the wait dialog.
		executeTask(task, this);
	}
	
	private void doNotificationDestroyFromLocal() {
		if (isDestoryAllNotifications) {
			// The clean-all case passes null to NotificationManager and empties the shared list in
			// place.
			NotificationManager.getInstance().deleteNotification(null);
			mListViewAdapter.getNotifications().clear();
			mListViewAdapter.notifyDataSetChanged();
			isDestoryAllNotifications = false;
		} else {
			if (mNotificationInfo != null) {
				// Notification does not override equals, so remove matches by reference. This
				// works because mNotificationInfo came from getItemAtPosition on this same list.
				mListViewAdapter.getNotifications().remove(mNotificationInfo);
				mListViewAdapter.notifyDataSetChanged();
				NotificationManager.getInstance().deleteNotification(mNotificationInfo);
			}
		}
		
		// Shows the empty prompt after any delete that leaves no items.
		if (mListViewAdapter.getCount()==0) {
			mPromptView.setVisibility(View.VISIBLE);
			mPromptView.setBackgroundResource(R.drawable.ic_without_notification);
		}
	}

	@Override
	public void onTaskFinished(Object object) {
		BaseTask task = (BaseTask) object;
		Response resp = task.getResponse();
		
		// Without a response, the wait dialog is closed and the clean-all flag is reset, with no
		// toast.
		if (resp == null) {
			LogUtil.log(TAG, "response is null");
			removeDialog(DIALOG_PLEASE_WAIT);
			isDestoryAllNotifications = false;
			return;
		}
		
		switch (task.getTaskId()) {
		case TaskID.NOTIFICATIONS_DESTROY_TASK:
			removeDialog(DIALOG_PLEASE_WAIT);
			// Local data changes only after the server reports OK.
			if (resp.getStatusCode() == Response.OK) {
				doNotificationDestroyFromLocal();
				showToast(getString(R.string.delete_notification) + getString(R.string.success));
			} else {
				// A failed clean-all ends here, so a later delete goes to its own notification.
				isDestoryAllNotifications = false;
				showToast(getString(R.string.delete_notification) + getString(R.string.failure));
			}
			break;
		}		
	}
}
