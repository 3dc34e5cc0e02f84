/*
 * Shows one row per conversation partner, read from the local MessageManager store and rebuilt
 * with a fresh adapter whenever a message changes or a child activity returns. Tapping a row opens
 * the chat with the other party. A long press or the title bar clear button asks for confirmation,
 * then runs MessagesDestroyTask against the server. Only when that task reports OK does
 * onTaskFinished remove rows from the adapter's list and delete local records on a background
 * thread. mFriendId and mClearingAll carry the chosen target from the dialog to the task result,
 * so they must be set before doMessagesDestroyTask runs.
 */
package com.ralrorix.module.chatting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralrorix.framework.activity.CommonActivity;
import com.ralrorix.framework.activity.InitData;
import com.ralrorix.framework.core.BaseTask;
import com.ralrorix.framework.core.Response;
import com.ralrorix.framework.core.TaskID;
import com.ralrorix.framework.provider.MessageManager;
import com.ralrorix.framework.utils.Utility;
import com.ralrorix.niurenku.R;

import java.util.ArrayList;

/**
 * @comment 聊天主界面
 **/
public class MainChattingActivity extends CommonActivity implements
		InitData, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	/**
	 * Dialog IDs passed to showDialog and handled in onCreateDialog.
	 */
	private static final int DIALOG_DELETE_FRIEND_MESSAGES = 0;
	private static final int DIALOG_CLEAR_MESSAGES = 1;

	private ListView mChattingListView;
	private ImageView mPromptImageView;
	private MainChattingListAdapter mAdapter;
	
	/**
	 * Target of the pending destroy task: the other party's ID for a single delete, or an empty
	 * string when clearing all, so the task sends no with_user_id.
	 */
	private String mFriendId ;//好友ID
	/**
	 * Adapter index saved at long press; deleteFriendMessage removes exactly this index from the
	 * adapter's list.
	 */
	private int mPosition;//好友位置
	/**
	 * Snapshot of the rows being cleared, read by the background delete thread after the adapter's
	 * list has been emptied.
	 */
	private ArrayList<Message> list ;
	/**
	 * True only between confirming "clear" and the task result; every result path resets it so a
	 * later single delete is not treated as a clear.
	 */
	private boolean mClearingAll = false;//判断是是否是清除消息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_chatting_layout);
		getViews();
		setListeners();
		init();
	}
	
	@Override
	public void getViews() {
		mChattingListView = (ListView) findViewById(R.id.main_chatting_layout_listview);
		mPromptImageView = (ImageView) findViewById(R.id.main_chatting_layout_prompt_imageview);
	}

	@Override
	public void setListeners() {
		mChattingListView.setOnItemClickListener(this);
		mChattingListView.setOnItemLongClickListener(this);
	}

	@Override
	public void init() {

		initTitlebar(getString(R.string.chatting));
		mTitlebarRightButton.setVisibility(View.VISIBLE);
		mTitlebarRightButton.setText(R.string.clear);
		mTitlebarRightButton.setOnClickListener(this);

		getMessageFriendList();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_layout_right_button:
			showDialog(DIALOG_CLEAR_MESSAGES);
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Message message = (Message)parent.getItemAtPosition(position);
		String userId = message.getSenderId();
		String userName = message.getSenderName();
		// If the current user sent the row's message, the other party is the receiver, so the chat
		// opens with the receiver instead.
		if (isCurrentUser(userId)) {
			userId = message.getReceiverId();
			userName = message.getReceiverName();
		}
		Utility.showSubChattingActivity(this,userId,userName);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		Message message = (Message)parent.getItemAtPosition(position);
		mFriendId = message.getSenderId();
		mPosition = position;
		// Same sender/receiver swap as onItemClick, so mFriendId always names the other party.
		if (isCurrentUser(mFriendId)) {
			mFriendId = message.getReceiverId();
		}
		showDialog(DIALOG_DELETE_FRIEND_MESSAGES);
		// Returning true consumes the long press, so onItemClick does not also fire.
		return true;
	}

	@Override
	protected void onIMChange(String msgId) {
		getMessageFriendList();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads for every request and result code, so any return from a child screen refreshes
		// the list.
		getMessageFriendList();
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 数据库取出数据并排序
	 */
	private void getMessageFriendList() {

		ArrayList<Message> list = MessageManager.getInstance()
				.getFriendListMessage();
		// A new adapter is built on every reload; its constructor sorts this list newest first in
		// place.
		mAdapter = new  MainChattingListAdapter(list);
		mChattingListView.setAdapter(mAdapter);//注意不要setAdapter=null
		
		// An empty store shows the prompt image instead of an empty list.
		if (list.size() == 0) {
			mPromptImageView.setVisibility(View.VISIBLE);
		} else {
			mPromptImageView.setVisibility(View.GONE);
		}
	}

	/**
	 * 删除与该用户的对话
	 */
	private void deleteFriendMessage(){
		// Updates the UI first on the main thread, then deletes the local records off the UI
		// thread using the saved mFriendId.
		mAdapter.getList().remove(mPosition);
		mAdapter.notifyDataSetChanged();
		new Thread(){
			@Override
			public void run() {
				MessageManager.getInstance().deleteFriendALLMessages(mFriendId);
			}
		}.start();
	}
	
	/**
	 * 清除与所有用户的聊天记录
	 */
	private void clearMessage(){
		// The copy is needed because the adapter's list is cleared on the next line, while the
		// thread below still needs every row to know whom to delete.
		list = new ArrayList<Message>(mAdapter.getList());
		mAdapter.getList().clear();
		mAdapter.notifyDataSetChanged();
		new Thread() {
			@Override
			public void run() {
				for (Message message : list) {
					// For each row, the other party is the sender when the current user received
					// the message, otherwise the receiver.
					if (Utility.isCurrentUser(message.getReceiverId())) {
						MessageManager.getInstance().deleteFriendALLMessages(message.getSenderId());
					}else{
						MessageManager.getInstance().deleteFriendALLMessages(message.getReceiverId());
					}
				}
			}
		}.start();
	}
	
	/**
	 * 封装删除所有消息的Task
	 */
	private void doMessagesDestroyTask()
	{
		MessagesDestroyTask messagesDestroyTask = new MessagesDestroyTask();
		// When clearing all, mFriendId is empty, so the request carries no with_user_id.
		messagesDestroyTask.setWithUserId(mFriendId);
		// The result comes back through onTaskFinished, which decides between single delete and
		// clear by mClearingAll.
		executeTask(messagesDestroyTask,this);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// onCreateDialog runs once per ID and the dialog is reused by later showDialog calls, so
		// its listeners must read the current fields rather than capture values.
		switch (id) {
		case DIALOG_DELETE_FRIEND_MESSAGES:
			AlertDialog.Builder deleteBuilder = new AlertDialog.Builder(this);
			deleteBuilder.setTitle(R.string.delete_friend_messages);
			deleteBuilder.setMessage(R.string.delete_friend_messages_confirm);
			deleteBuilder.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							doMessagesDestroyTask();
						}
					});
			deleteBuilder.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			dialog = deleteBuilder.create();
			break;
		case DIALOG_CLEAR_MESSAGES:
			AlertDialog.Builder clearBuilder = new AlertDialog.Builder(this);
			clearBuilder.setTitle(R.string.clear);
			clearBuilder.setMessage(R.string.clear_messages_confirm);
			clearBuilder.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Both fields are set before the task starts, because onTaskFinished
							// reads mClearingAll to choose the success and failure handling.
							mFriendId = "";
							mClearingAll = true;
							doMessagesDestroyTask();
						}
					});
			clearBuilder.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			dialog = clearBuilder.create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
	
	@Override
	public void onTaskFinished(Object o) {

		BaseTask task = (BaseTask) o;
		Response resp = task.getResponse();
		// A missing response gives no toast; it only resets the clear flag so the next result
		// starts clean.
		if (resp == null) {
			mClearingAll = false;
			return;
		}
		switch (task.getTaskId()) {
		case TaskID.MESSAGES_DESTROY_TASK:
			// Local rows and records are removed only after the server confirms; on failure the
			// list is left unchanged.
			if (resp.getStatusCode() == Response.OK) {
				if(mClearingAll){
					mClearingAll = false;
					clearMessage();
					showToast(getString(R.string.clear) + getString(R.string.success));
				}else{
					deleteFriendMessage();
					showToast(getString(R.string.delete) + getString(R.string.success));
				}//end if(mClearingAll)
			} else {
				//失败
				if(mClearingAll){
					mClearingAll = false;
					showToast(getString(R.string.clear) + getString(R.string.failure));
				}else{
					showToast(getString(R.string.delete) + getString(R.string.failure));
				}
			}
			break;
		default:
			break;
		}
	}
}
