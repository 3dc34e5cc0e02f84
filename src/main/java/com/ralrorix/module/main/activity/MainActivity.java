/*
 * Home screen with two swipeable pages of feature grids, a notification button and two shortcut
 * buttons. While it lives, init stops the polling ChatService and starts XmppService; onDestroy
 * reverses both. init also starts the location, unread notification, unread message and version
 * check tasks, whose results come back through onTaskFinished by task id. Unread messages are
 * added to the MessageManager singleton, and its unread count is shown on the first grid's
 * adapter, which onIMChange also updates. Screens opened with JUMPING_ACTIVITY make
 * onActivityResult fetch the unread notifications and messages again.
 */
package com.ralrorix.module.main.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ralrorix.framework.activity.BaseActivity;
import com.ralrorix.framework.activity.InitData;
import com.ralrorix.framework.core.BaseTask;
import com.ralrorix.framework.core.Response;
import com.ralrorix.framework.core.TaskID;
import com.ralrorix.framework.provider.MessageManager;
import com.ralrorix.framework.utils.LogUtil;
import com.ralrorix.framework.utils.URLUtil;
import com.ralrorix.framework.utils.Utility;
import com.ralrorix.framework.utils.ViewUtil;
import com.ralrorix.framework.view.PagedView;
import com.ralrorix.framework.xmpp.XmppManager;
import com.ralrorix.framework.xmpp.XmppService;
import com.ralrorix.module.chatting.Message;
import com.ralrorix.module.chatting.MessagesUnreadTask;
import com.ralrorix.module.main.model.AppVersion;
import com.ralrorix.module.main.model.CustomGestureListener;
import com.ralrorix.module.main.model.GridViewAdapter;
import com.ralrorix.module.main.model.GridViewItem;
import com.ralrorix.module.main.task.CheckVersionTask;
import com.ralrorix.module.main.task.GpsTask;
import com.ralrorix.module.main.task.UsersUpdateLocationTask;
import com.ralrorix.module.notification.Notification;
import com.ralrorix.module.notification.NotificationsUnreadTask;
import com.ralrorix.module.zone.activity.ZoneActivity;
import com.ralrorix.niurenku.R;

import java.util.ArrayList;

public class MainActivity extends BaseActivity implements InitData,
		View.OnTouchListener, AdapterView.OnItemClickListener {
	/**
	 * Request code for screens opened from here; onActivityResult reloads the unread lists when
	 * one of them returns.
	 */
	public static final int JUMPING_ACTIVITY = 0;

	private static final String TAG = MainActivity.class.getSimpleName();

	/**
	 * Page indexes passed to ViewUtil.initPageGridView to fill each of the two grids.
	 */
	public static final int FIRST_PAGE = 0;
	public static final int SECOND_PAGE = 1;

	/**
	 * Item ids compared with GridViewItem.getItemId in doItemClick; an item with any other id does
	 * nothing.
	 */
	public static final int OFFICIAL_WEIBO = 0;
	public static final int ALBUM = 1;
	public static final int FANS = 2;
	public static final int BUZZ = 3;
	public static final int CHATTING = 4;
	public static final int ZONE = 5;
	public static final int RANK_LIST = 6;
	public static final int GOLD_COIN = 7;
	public static final int SHOWS = 8;
	public static final int NEWS = 9;
	public static final int SETTINGS = 10;

	private ViewFlipper mViewFlipper;
	private PagedView mPagedView;
	private GridView mFirstPageGridView;
	private GridView mSecondPageGridView;
	private TextView mPageIndicator;
	private Button mNotifyButton;
	private GestureDetector mGestureDetector;
	/**
	 * Latest unread notifications, replaced on each successful NOTIFICATIONS_UNREAD_TASK and
	 * passed to the notification screen by the notify button.
	 */
	private ArrayList<Notification> mUnreadedNotification;
	private Button mWriteHelperButton;
	private Button mUploadHelperButton;
	/**
	 * The location manager and listener are set by the GPS task's gpsInit callback and stay null
	 * until then, which onDestroy checks before removing updates.
	 */
	private LocationListener mLocationListener;
	private LocationManager mLocationManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_layout);
		getViews();
		setListeners();
		init();
	}

	@Override
	public void getViews() {
		mViewFlipper = (ViewFlipper) findViewById(R.id.main_layout_details);
		mPagedView = (PagedView) findViewById(R.id.main_layout_paged_view);
		mFirstPageGridView = (GridView) findViewById(R.id.main_layout_first_page);
		mSecondPageGridView = (GridView) findViewById(R.id.main_layout_second_page);
		mPageIndicator = (TextView) findViewById(R.id.main_layout_page_indicator);
		mNotifyButton = (Button) findViewById(R.id.main_layout_notify_btn);
		mWriteHelperButton = (Button) findViewById(R.id.main_layout_write_helper_button);
		mUploadHelperButton = (Button) findViewById(R.id.main_layout_upload_helper_button);

	}

	@Override
	public void setListeners() {
		// The indicator starts hidden; init hands it to the gesture listener along with the
		// flipper.
		mPageIndicator.setVisibility(View.INVISIBLE);
		mFirstPageGridView.setOnItemClickListener(this);
		// Both page grids feed touches to the gesture detector, so either page can be swiped.
		mFirstPageGridView.setOnTouchListener(this);
		mSecondPageGridView.setOnTouchListener(this);
		mSecondPageGridView.setOnItemClickListener(this);

		mNotifyButton.setOnClickListener(this);
		mWriteHelperButton.setOnClickListener(this);
		mUploadHelperButton.setOnClickListener(this);
	}

	@Override
	public void init() {
		// While this screen lives, XmppService runs instead of ChatService's timer; onDestroy
		// swaps them back.
		stopChatService();
		startXmppService();
		CustomGestureListener cgl = new CustomGestureListener(mViewFlipper,
				mPageIndicator);
		// Gestures detected here go to CustomGestureListener, which was given the flipper and the
		// page indicator; onTouch feeds it every grid touch.
		mGestureDetector = new GestureDetector(cgl);
		mUnreadedNotification = new ArrayList<Notification>();
		// The count text starts at 0 before the unread notifications task returns.
		mNotifyButton.setText("0" + getString(R.string.new_notification_num));

		ViewUtil.initPageView(mPagedView);
		ViewUtil.initPageGridView(FIRST_PAGE, mFirstPageGridView);
		ViewUtil.initPageGridView(SECOND_PAGE, mSecondPageGridView);
		// Each task reports back through onTaskFinished, matched by task id rather than by start
		// order.
		doLocationTask();
		doNotificationsUnreadTask();
		doMessagesUnreadTask();
		doCheckVersionTask();
	}

	/**
	 * 获取未读通知
	 */
	private void doNotificationsUnreadTask() {
		NotificationsUnreadTask task = new NotificationsUnreadTask();
		executeTask(task, this);
	}

	/**
	 * update the location of opened user
	 * 
	 * @param lat
	 * @param lon
	 */
	private void doUsersUpdateLocationTask(String lat, String lon) {
		UsersUpdateLocationTask task = new UsersUpdateLocationTask();
		task.setLat(lat);
		task.setLng(lon);
		executeTask(task, this);
	}

	/**
	 * get unread messages
	 */
	private void doMessagesUnreadTask() {
		MessagesUnreadTask task = new MessagesUnreadTask();
		executeTask(task, this);
	}

	/**
	 * check update
	 */
	private void doCheckVersionTask() {
		CheckVersionTask task = new CheckVersionTask();
		executeTask(task, this);
	}

	private void startChatService() {
		Intent intent = new Intent(this, ChatService.class);
		startService(intent);
	}

	private void stopChatService() {
		Intent intent = new Intent(this, ChatService.class);
		stopService(intent);
	}

	private void startXmppService() {
		Intent intent = new Intent(this, XmppService.class);
		startService(intent);
	}

	private void stopXmppService() {
		Intent intent = new Intent(this, XmppService.class);
		stopService(intent);
		// Besides stopping the service, the connection from XmppManager is closed directly.
		XmppManager.getConnection().disconnect();
	}

	private void doLocationTask() {
		new GpsTask(new GpsTask.GpsTaskCallBack() {

			public void gpsTimeOut() {
				LogUtil.log(TAG, "GPS time out");
			}

			public void gpsSuccess(GpsTask.GpsData gpsData) {
				String lat;
				String lon;
				// New and earlier fixes take the same path: latitude and longitude are turned into
				// strings and sent to the server.
				if (gpsData.isNewData()) {
					lat = String.valueOf(gpsData.getLat());
					lon = String.valueOf(gpsData.getLon());
					doUsersUpdateLocationTask(lat, lon);
				} else {
					lat = String.valueOf(gpsData.getLat());
					lon = String.valueOf(gpsData.getLon());
					doUsersUpdateLocationTask(lat, lon);
				}
				LogUtil.log(TAG, "GpsSuccess--latitude:" + lat + ",longitude:"
						+ lon);
			}

			public void gpsInit(LocationManager locationManager,
					LocationListener locationListener) {
				// Keeping these lets onDestroy remove the location listener later.
				mLocationManager = locationManager;
				mLocationListener = locationListener;
			}
		}).execute();
	}

	/**
	 * activity被再看看时调用方法
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

	}

	@Override
	protected void onDestroy() {
		// Both stay null if gpsInit never ran, in which case there is nothing to remove.
		if (mLocationListener != null) {
			mLocationManager.removeUpdates(mLocationListener);
		}
		// Leaving the home screen hands message polling back to ChatService and shuts down XMPP.
		startChatService();
		stopXmppService();
		super.onDestroy();

	}

	@Override
	public void onClick(View v) {
		// The superclass handles the click first, then the local cases run.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.main_layout_write_helper_button:
			Utility.showPublishStatusActivity(this, ZoneActivity.SAY_SAY);
			break;

		case R.id.main_layout_upload_helper_button:
			Utility.showPublishStatusActivity(this, ZoneActivity.UPLOAD_PHOTO);
			break;

		case R.id.main_layout_notify_btn:
			Utility.showNotificationActivity(this, mUnreadedNotification, JUMPING_ACTIVITY);
			break;

		default:
			break;
		}
	}

	/**
	 * 跳转不同的界面入口
	 * 
	 * @param item
	 */
	private void doItemClick(GridViewItem item) {

		switch (item.getItemId()) {
		case OFFICIAL_WEIBO:

			// A valid token opens the timeline screen directly; otherwise the OAuth2 authorization
			// page opens in the web view with AUTHORIZE_INTO as its mode.
			if (mSinaAccessToken.isAccessTokenValid()) {
				Utility.showSinaWeiboActivity(this);
			} else {
				Utility.showWebViewActivity(this,
						URLUtil.createSinaOauth2Url(), WebViewActivity.AUTHORIZE_INTO);
			}
			break;

		case ALBUM:
			Utility.showOfficalAlbumActivity(this);
			break;

		case FANS:
			Utility.showFansActivity(this);
			break;

		case BUZZ:
			Utility.showBuzzActivity(this);
			break;

		case CHATTING:
			// Opened with JUMPING_ACTIVITY so the unread counts are fetched again on return.
			Utility.showMainChattingActivity(this, JUMPING_ACTIVITY);
			break;

		case ZONE:
			Utility.showZoneActivity(this, getCurrentUserId());
			break;

		case RANK_LIST:
			Utility.showRankListActivity(this);
			break;

		case GOLD_COIN:
			Utility.showGoldCoinActivity(this);
			break;

		case SHOWS:
			Utility.showShowsActivity(this);
			break;

		case NEWS:
			Utility.showNewsActivity(this);
			break;

		case SETTINGS:
			Utility.showSettingsActivity(this);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The cast holds as long as the grid adapters return GridViewItem objects.
		GridViewItem item = (GridViewItem) parent.getItemAtPosition(position);
		doItemClick(item);
	}

	/**
	 * 广播推送消息
	 */
	@Override
	protected void onIMChange(String msgId) {

		// The badge is recomputed from MessageManager's total unread count, the same way as after
		// MESSAGES_UNREAD_TASK, rather than from msgId.
		int num = MessageManager.getInstance().checkoutUnreadCount();

		GridViewAdapter adapter = (GridViewAdapter) mFirstPageGridView
				.getAdapter();

		// Only the first page's adapter carries the unread message count.
		adapter.setmUnreadMessageCount(num);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {

		case JUMPING_ACTIVITY:

			// For example, after the user returns from the notification screen, both unread lists
			// are fetched again and the button text is updated. The resultCode is not checked.
			doNotificationsUnreadTask();
			doMessagesUnreadTask();
			break;

		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// When the detector recognizes a gesture, the touch is consumed; otherwise the grid still
		// receives it and handles item clicks.
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	public void onTaskFinished(Object object) {
		BaseTask task = (BaseTask) object;
		Response resp = task.getResponse();
		// Any task that ends with no response lands here.
		if (resp == null) {
			LogUtil.log(TAG, "response is null");
			removeDialog(DIALOG_PLEASE_WAIT);
		} else {
			switch (task.getTaskId()) {

			case TaskID.NOTIFICATIONS_UNREAD_TASK:
				if (resp.getStatusCode() == Response.OK) {
					ArrayList<Notification> noti = Notification
							.constructNotifications(resp.asJsonObject());
					// refreshNotifyButton updates the button, and the list it returns is what the
					// notify button later opens.
					mUnreadedNotification = ViewUtil.refreshNotifyButton(
							mNotifyButton, getCurrentUserId(), noti);
				}
				break;

			case TaskID.USERS_UPDATE_LOCATION_TASK:
				if (resp.getStatusCode() == Response.OK) {

				}
				break;

			case TaskID.MESSAGES_UNREAD_TASK:
				if (resp.getStatusCode() == Response.OK) {
					ArrayList<Message> messages = Message
							.constructMessages(resp.asJsonObject());
					// Messages are added before the recount, so the badge shows the manager's
					// whole unread total, not just this batch.
					for (Message message : messages) {
						MessageManager.getInstance().addMessage(message);
					}
					int num = MessageManager.getInstance()
							.checkoutUnreadCount();

					GridViewAdapter adapter = (GridViewAdapter) mFirstPageGridView
							.getAdapter();

					adapter.setmUnreadMessageCount(num);
					adapter.notifyDataSetChanged();
				}
				break;

			case TaskID.CHECK_VERSION_TASK:
				if (resp.getStatusCode() == Response.OK) {
					AppVersion appVersion = new AppVersion(resp.asJsonObject());
					// Versions compare part by part, a missing part counting as 0. For example,
					// "1.1" is newer than "1.0.9", and "1.10" is newer than "1.9".
					String[] latestVersion = appVersion.getRevision().split("\\.");
					// If the package info cannot be read, "1.0.0" is used.
					String[] currentVersion = { "1", "0", "0" };
					try {
						PackageManager manager = this.getPackageManager();
						PackageInfo info = manager.getPackageInfo(
								this.getPackageName(), 0);
						currentVersion = info.versionName.split("\\.");
					} catch (PackageManager.NameNotFoundException e) {
						Log.e(TAG, "NameNotFoundException", e);
					}
					// Holds the first part-by-part difference that is not zero; a positive value
					// means the server's version is ahead.
					int newer = 0;
					// The loop stops at the first difference. For example, latest "2.0" against
					// current "2.0.0" gives 0, 0, then 0 for the missing part, so newer stays 0
					// and no dialog shows. A part that is not a number makes Integer.parseInt
					// throw NumberFormatException, which is not caught here.
					for (int i = 0; newer == 0 && i < Math.max(latestVersion.length, currentVersion.length); i++) {
						newer = (i < latestVersion.length ? Integer.parseInt(latestVersion[i]) : 0)
								- (i < currentVersion.length ? Integer.parseInt(currentVersion[i]) : 0);
					}
					// The update dialog shows only when the server's version is strictly newer.
					if (newer > 0) {
						UpdateManager mUpdateManager = new UpdateManager(this);
						mUpdateManager.showNoticeDialog(appVersion);
					}
				}
				break;

			default:
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// True tells the framework the key was handled here.
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back is consumed and shows the exit confirm instead of leaving. Every other key goes to
			// the default handling.
			showDialog(DIALOG_SHOW_EXIST_CONFIRM);
			break;

		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

}
