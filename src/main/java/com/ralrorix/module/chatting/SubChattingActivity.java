/*
 * Shows a one-to-one chat with the user whose id and name arrive as intent extras. It lists stored
 * messages through SubChattingListAdapter and offers send, gift, history, delete and zone actions.
 * onCreate runs getViews, setListeners and init in that order, because the later steps use the
 * views found first. Sending text and deleting history both go to the server as tasks.
 * onTaskFinished then stores a sent message locally and forwards it over XMPP, or clears local
 * records after a confirmed delete, while onIMChange merges newly stored messages into the list.
 */
package com.ralrorix.module.chatting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.ralrorix.framework.activity.CommonActivity;
import com.ralrorix.framework.activity.InitData;
import com.ralrorix.framework.core.BaseTask;
import com.ralrorix.framework.core.Response;
import com.ralrorix.framework.core.TaskID;
import com.ralrorix.framework.provider.MessageManager;
import com.ralrorix.framework.utils.FormatUtil;
import com.ralrorix.framework.utils.Utility;
import com.ralrorix.framework.xmpp.XmppManager;
import com.ralrorix.module.zone.activity.ZoneActivity;
import com.ralrorix.niurenku.FansbookApp;
import com.ralrorix.niurenku.R;

import java.util.ArrayList;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;

/**
 * 聊天界面
 */
public class SubChattingActivity extends CommonActivity implements InitData {

    /**
     * Id passed to showDialog by the delete button; onCreateDialog builds the confirmation dialog
     * for it.
     */
    protected static final int DIALOG_SHOW_DELETE_CONFIRM = 0;
    private ListView mListView;
    /**
     * Replaced with a new instance whenever the list is reloaded in getMessageFriend or
     * doCheckoutHistoryMessage; deleteMessage and onIMChange act on whichever instance is current.
     */
    private SubChattingListAdapter mAdapter;
    // 送礼物
    private Button mSendGiftButton;
    // 查看消息
    private Button mMessageLogButton;
    // 删除聊天记录
    private Button mDeleteButton;
    private EditText mInputEditText;
    // 发送消息
    private Button mSendMessageButton;
    /**
     * Read from the "extra_user_id" extra in init and used as the conversation key for every local
     * query, every server task and the gift and zone screens.
     */
    private String mFriendId;
    /**
     * May be empty, in which case the title is built from mFriendId instead.
     */
    private String mFriendName;

    /**
     * Reassigned after each successful send, when a new Chat is created for that message.
     */
    private ChatManager chatManager;
    private Chat chat;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sub_chatting_layout);
        // setListeners dereferences the buttons found here, and init reaches mListView through
        // getMessageFriend, so this order must hold.
        getViews();
        setListeners();
        init();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void getViews() {
        mListView = (ListView) findViewById(R.id.sub_chatting_layout_listview);
        mSendGiftButton = (Button) findViewById(R.id.sub_chatting_layout_send_gift_button);
        mMessageLogButton = (Button) findViewById(R.id.sub_chatting_layout_message_log_button);
        mDeleteButton = (Button) findViewById(R.id.sub_chatting_layout_delete_button);
        mInputEditText = (EditText) findViewById(R.id.sub_chatting_layout_input_edittext);
        mSendMessageButton = (Button) findViewById(R.id.sub_chatting_layout_send_message_button);

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setListeners() {
        mSendGiftButton.setOnClickListener(SubChattingActivity.this);
        mMessageLogButton.setOnClickListener(SubChattingActivity.this);
        mDeleteButton.setOnClickListener(SubChattingActivity.this);
        mSendMessageButton.setOnClickListener(SubChattingActivity.this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void init() {

        Intent intent = getIntent();
        mFriendId = intent.getStringExtra("extra_user_id");
        mFriendName = intent.getStringExtra("extra_user_name");

        // The title prefers the display name; without an "extra_user_name" extra it is built from
        // the id.
        if (TextUtils.isEmpty(mFriendName)) {
            initTitlebar(FormatUtil.parseTitle(mFriendId));
        } else {
            initTitlebar(FormatUtil.parseTitle(mFriendName));
        }

        // The title bar's right button opens the friend's zone; onClick matches it by
        // title_bar_layout_right_button.
        mTitlebarRightButton.setVisibility(View.VISIBLE);
        mTitlebarRightButton.setText(getString(R.string.zone));
        mTitlebarRightButton.setOnClickListener(SubChattingActivity.this);

        getMessageFriend();
    }

    /**
     * Loads the friend's messages with the "10" argument and wraps them in a new adapter, which
     * sorts them ascending, then scrolls to the last row.
     */
    private void getMessageFriend() {

        ArrayList<Message> messages = MessageManager.getInstance()
                .getFriendMessages(mFriendId, "10");
        mAdapter = new SubChattingListAdapter(messages);
        mListView.setAdapter(mAdapter);
        // After the ascending sort the last position is the newest message; with no messages the
        // position passed is -1.
        mListView.setSelection(mAdapter.getCount() - 1);
    }

    /**
     * delete records object
     */
    private void deleteMessage() {
        // Empties the adapter's live list so the screen clears at once, while the database
        // deletion runs on a separate thread off the UI thread.
        mAdapter.getList().clear();
        mAdapter.notifyDataSetChanged();
        new Thread() {
            @Override
            public void run() {
                MessageManager.getInstance().deleteFriendALLMessages(mFriendId);
            }
        }.start();
    }

    /**
     * Only asks the server to delete; local records are cleared in onTaskFinished once
     * MESSAGES_DESTROY_TASK answers OK.
     */
    private void doMessagesDestroyTask() {
        MessagesDestroyTask task = new MessagesDestroyTask();
        task.setWithUserId(mFriendId);
        executeTask(task, this);

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
        // 送礼物
        case R.id.sub_chatting_layout_send_gift_button:
            Utility.showGiftCategoryActivity(SubChattingActivity.this,
                    mFriendId, ZoneActivity.GIFT_CATEGORIES);
            break;
        // 查看消息
        case R.id.sub_chatting_layout_message_log_button:
            doCheckoutHistoryMessage();
            break;
        // 删除聊天记录
        case R.id.sub_chatting_layout_delete_button:
            showDialog(DIALOG_SHOW_DELETE_CONFIRM);
            break;
        // 发送消息
        case R.id.sub_chatting_layout_send_message_button:
            sendMessage();
            break;
        case R.id.title_bar_layout_right_button:
            Utility.showZoneActivity(SubChattingActivity.this, mFriendId);
            break;
        default:
            break;
        }
        // Every click, whether handled above or not, is also passed to CommonActivity's onClick.
        super.onClick(v);
    }

    private void sendMessage() {
        String msg = mInputEditText.getText().toString();
        // Whitespace-only text is not empty for TextUtils.isEmpty, so it is sent like any other
        // text.
        if (!TextUtils.isEmpty(msg)) {
            doMessagesSendTextTask(msg);
            // The field is cleared when the task is queued, not when the server confirms the send.
            mInputEditText.setText("");
            hideSoftKeyboard();
        } else {
            showToast(getString(R.string.input_is_empty));
        }
    }

    /**
     * The text is stored locally only later, in onTaskFinished, after the server answers OK.
     */
    private void doMessagesSendTextTask(String text) {
        MessagesSendTextTask messagesSendTextTask = new MessagesSendTextTask();
        messagesSendTextTask.setReceiverId(mFriendId);
        messagesSendTextTask.setText(text);

        executeTask(messagesSendTextTask, this);
    }

    /**
     * checkout the record.
     */
    private void doCheckoutHistoryMessage() {
        // Passes null instead of "10" and swaps in a new adapter with the result, without moving
        // the selection.
        ArrayList<Message> messages = MessageManager.getInstance()
                .getFriendMessages(mFriendId, null);
        mAdapter = new SubChattingListAdapter(messages);
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onIMChange(final String msgId) {
        // Re-reads with the same "10" argument and merges by id, so rows already shown are not
        // duplicated; new ones are appended at the end and the list scrolls to the last row.
        ArrayList<Message> messages = MessageManager.getInstance()
                .getFriendMessages(mFriendId, "10");
        mAdapter.addMessage(messages);
        mAdapter.notifyDataSetChanged();
        mListView.setSelection(mAdapter.getCount() - 1);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Dialog onCreateDialog(final int id) {
        // The framework calls this once per id and reuses the built dialog on later showDialog
        // calls with the same id.
        Dialog dialog;
        switch (id) {
        case DIALOG_SHOW_DELETE_CONFIRM:
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.delete_friend_messages);
            builder.setMessage(R.string.delete_friend_messages_confirm);
            builder.setPositiveButton(R.string.ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog1,
                                final int whichButton) {
                            // 请求服务器删除，成功后再清除本地记录
                            doMessagesDestroyTask();
                        }
                    });
            // The negative button does nothing beyond the dialog's default dismissal.
            builder.setNegativeButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog1,
                                final int whichButton) {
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
     * {@inheritDoc}
     */
    @Override
    public void onTaskFinished(final Object task) {
        // Results of both tasks started with this listener arrive here; a null response is ignored
        // for both.
        BaseTask result = (BaseTask) task;
        Response resp = result.getResponse();

        if (resp != null) {
            switch (result.getTaskId()) {
            // 发送文字消息
            case TaskID.MESSAGES_SEND_TEXT_TASK:
                // A non-OK send produces no feedback here and stores nothing.
                if (resp.getStatusCode() == Response.OK) {
                      // The message is built from the server's JSON reply and saved, so later
                      // reloads and onIMChange include it.
                      Message message = new Message(resp.asJsonObject());
                      MessageManager.getInstance().addMessage(message);
                      
                        try {
                            // getBytes() uses the platform default charset.
                            byte[] responseBytes = resp.getResponseStr().getBytes();
                            
                            // Base64.DEFAULT inserts line breaks into long output; the whole raw
                            // response string is sent as the body.
                            String body = Base64.encodeToString(responseBytes, Base64.DEFAULT);
                            // The JID has the form "<appId>_<receiverId>@" followed by
                            // CHAT_SERVER; for app id "a" and receiver "42" it starts with
                            // "a_42@".
                            String receiverJid = message.getAppId() + "_"+ message.getReceiverId() + "@" + FansbookApp.CHAT_SERVER;
                            // Any exception while encoding or sending is caught and its message
                            // shown as a toast, and the local copy saved above stays.
                            chatManager = XmppManager.getConnection()
                                    .getChatManager();
                            chat = chatManager.createChat(receiverJid, null);
                            chat.sendMessage(body);
                        } catch (Exception e1) {
                            showToast(e1.getMessage());
                        }
                }
                break;
            // 删除聊天记录
            case TaskID.MESSAGES_DESTROY_TASK:
                // Local history is cleared only after the server confirms. Otherwise a failure
                // toast is shown and the list is left unchanged.
                if (resp.getStatusCode() == Response.OK) {
                    deleteMessage();
                    showToast(getString(R.string.delete)
                            + getString(R.string.success));
                } else {
                    showToast(getString(R.string.delete)
                            + getString(R.string.failure));
                }
                break;

            default:
                break;
            }
        }

    }

}
