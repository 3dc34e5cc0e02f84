/*
 * Lists the gifts of one category in a grid and sends the tapped gift to another user. init reads
 * the category and receiver from the intent extras, then starts two tasks: one loads the gift list
 * and one loads the current gold-coin balance. Results from all three tasks come back through
 * onTaskFinished, which picks a branch by task id. A tap compares the gift's cost with the stored
 * balance and shows either a confirm dialog or a not-enough-coins dialog. Confirming runs the send
 * task. On success the activity finishes with GIFT_GALLERY_FINISH, so the category list closes as
 * well.
 */
package com.ralrorix.module.zone.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ralrorix.framework.activity.CommonActivity;
import com.ralrorix.framework.activity.InitData;
import com.ralrorix.framework.core.BaseTask;
import com.ralrorix.framework.core.Response;
import com.ralrorix.framework.core.TaskID;
import com.ralrorix.framework.provider.MessageManager;
import com.ralrorix.framework.utils.LogUtil;
import com.ralrorix.framework.utils.Utility;
import com.ralrorix.framework.xmpp.XmppManager;
import com.ralrorix.module.chatting.Message;
import com.ralrorix.module.goldcoin.CountsPointsTask;
import com.ralrorix.module.zone.model.Gift;
import com.ralrorix.module.zone.model.GiftGalleryAdapter;
import com.ralrorix.module.zone.task.GiftsSendTask;
import com.ralrorix.module.zone.task.GiftsTask;
import com.ralrorix.niurenku.FansbookApp;
import com.ralrorix.niurenku.R;

import java.util.ArrayList;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftGalleryActivity extends CommonActivity implements AdapterView.OnItemClickListener, InitData{
	private static final String TAG = GiftGalleryActivity.class.getSimpleName();
	private GridView gridView;
	private ArrayList<Gift> mArrayList;
	private String mCategotyId, mCategotyName;
	private String mGiftId;
	private String mUserId;

	/**
	 * Stays 0 until the points task succeeds, so a tap made earlier on any gift with a positive
	 * cost shows the not-enough-coins dialog.
	 */
	private int mCurrentPoints;
	private ChatManager chatManager;
	private Chat chat;
	
	
	protected static final int DIALOG_SEND_GIFTS = 0;
	protected static final int DIALOG_NO_ENOUGH_GOLD_COIN = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gift_gallery_layout);
		getViews();
		setListeners();
		init();
	}

	@Override
	public void getViews() {
		gridView = (GridView) findViewById(R.id.gift_gallery_layout_gridview);
	}


	@Override
	public void setListeners() {
		gridView.setOnItemClickListener(this);

	}

	/**
	 * The intent must carry extras that include GiftsCategoriesActivity.EXTRA_ID. Otherwise extra
	 * or mCategotyId is null and doGiftsTask throws on equals.
	 */
	@Override
	public void init() {
		Intent intent = getIntent();
		Bundle extra = intent.getExtras();
		mCategotyId = extra.getString(GiftsCategoriesActivity.EXTRA_ID);
		mCategotyName = extra.getString(GiftsCategoriesActivity.EXTRA_NAME);
		mUserId = extra.getString("extra_user_id");
		initTitlebar(mCategotyName);
		doGiftsTask();
		doCountsPoints();
	}

	private void doGiftsTask() {
		GiftsTask task = new GiftsTask();
		// Category "0" means all gifts
		if (mCategotyId.equals("0")) {
			// Overwrites the field itself, so from here on mCategotyId never holds "0", and an
			// empty id is sent to the task.
			mCategotyId = "";
		}
		task.setCategoryId(mCategotyId);
		executeTask(task, this);
	}
	
	/**
	 * Reads mGiftId at the time of the call, which is the gift from the latest tap, and sends it
	 * to mUserId.
	 */
	private void doGiftsSendTask() {
		GiftsSendTask task = new GiftsSendTask();
		task.setId(mGiftId);
		task.setReceiverId(mUserId);
		executeTask(task, this);
	}

	
	private void doCountsPoints() {
		CountsPointsTask task = new CountsPointsTask();
		executeTask(task, this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Gift gift = (Gift) parent.getItemAtPosition(position);
		// Cost arrives as a string. A non-numeric value throws NumberFormatException, which
		// nothing here catches. Example: cost "30" with mCurrentPoints 20 shows the not-enough
		// dialog, while a cost equal to the balance counts as affordable.
		int goldCoin = Integer.parseInt(gift.getCost());
		// Stored before the dialog opens because the managed dialogs are built once and cached, so
		// the confirm button reads the field rather than a captured gift.
		mGiftId = gift.getId();
		if (goldCoin > mCurrentPoints) {
			showDialog(DIALOG_NO_ENOUGH_GOLD_COIN);
		} else {
			showDialog(DIALOG_SEND_GIFTS);
		}

	}

	/**
	 * Called by showDialog only the first time each id is shown. Later shows reuse the same
	 * dialog, so the listeners must not hold per-tap state.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		AlertDialog.Builder builder = null;
		switch (id) {
		case DIALOG_SEND_GIFTS:
			builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.send_gift_to_friend);
			builder.setTitle(R.string.prompt);
			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					doGiftsSendTask();
				}
			});
			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {	
				}
			});
			dialog = builder.create();
			break;
		case DIALOG_NO_ENOUGH_GOLD_COIN:
			builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.no_enough_gold_coin);
			builder.setTitle(R.string.prompt);
			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The result code tells GiftsCategoriesActivity to close too, so leaving the
					// gold-coin screen skips past both gift screens.
					setResult(GiftsCategoriesActivity.GIFT_GALLERY_FINISH);
					finish();
					Utility.showGoldCoinActivity(GiftGalleryActivity.this);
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

	@Override
	public void onTaskFinished(Object object) {
		BaseTask baseTask = (BaseTask) object;
		Response response = baseTask.getResponse();
		// A null response is dropped without feedback for all three tasks.
		if (response != null) {
			switch (baseTask.getTaskId()) {
			case TaskID.COUNTS_POINTS_TASK:
				if (response.getStatusCode() == Response.OK) {
					try {
						JSONObject json = response.asJsonObject();
						String points = json.getString("points");
						if (!TextUtils.isEmpty(points)) {
							// An empty or missing value keeps the previous balance. A JSON error
							// is only logged, so the balance also keeps its old value.
							mCurrentPoints = Integer.parseInt(points);
						}
					} catch (JSONException e) {
						LogUtil.log(TAG, e.toString());
					}
				} else {
					showToast(getString(R.string.loading_failure));
					LogUtil.log(TAG, getString(R.string.loading_failure));
				}
				break;
			case TaskID.GIFTS_TASK:
				if (response.getStatusCode() == Response.OK) {
					// The adapter is built only on OK. A failed load leaves the grid empty with no
					// message.
					mArrayList = Gift.constructGift(response.asJsonObject());
					gridView.setAdapter(new GiftGalleryAdapter(mArrayList));
				}
				break;
	
			case TaskID.GIFTS_SEND_TASK:
				if (response.getStatusCode() == Response.OK) {
					showToast(getString(R.string.send_gift_success));
					setResult(GiftsCategoriesActivity.GIFT_GALLERY_FINISH);
					// The message is built from the same response body and stored locally before
					// it is forwarded, so the sender's own history has it even if the XMPP send
					// fails.
					Message message = new Message(response.asJsonObject());
					MessageManager.getInstance().addMessage(message);
					// Forward the encoded response to the receiver over XMPP
					try {
						// Base64.DEFAULT inserts line breaks into long output.
						// getBytes uses the platform default charset.
						String body =  Base64.encodeToString(response.getResponseStr().getBytes(), Base64.DEFAULT);
						// The receiver address has the form appId_receiverId@CHAT_SERVER. For
						// example, app 5 and receiver 42 give 5_42@ followed by the server name.
						String buddyJID  = message.getAppId() + "_" + message.getReceiverId() + "@" + FansbookApp.CHAT_SERVER;
						chatManager = XmppManager.getConnection().getChatManager();
						chat = chatManager.createChat(buddyJID, null);
						chat.sendMessage(body);
					} catch(Exception e) {
						// Any connection or send error only shows a toast. The gift has already
						// been sent on the server, so the screen still finishes below.
						showToast(e.getMessage());
					}
					finish();
				} else {
					showToast(getString(R.string.send_gift_failure));
				}
				break;
			default:
				break;
			}
		}

	}

}
