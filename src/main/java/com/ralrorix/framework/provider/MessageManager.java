/*
 * Stores chat messages in the provider's message table and answers the queries the chat screens
 * need: one conversation, the conversation list with unread counts, and the total unread count.
 * Every query is relative to the current user's id, read from AppPreference on each call, so a
 * change of login takes effect at once. Ids are kept as text but ordered with CAST(id AS INTEGER),
 * which puts id 10 after id 9, where text order would put "10" first.
 */
package com.ralrorix.framework.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ralrorix.framework.core.AppPreference;
import com.ralrorix.framework.utils.LogUtil;
import com.ralrorix.module.chatting.Message;
import com.ralrorix.niurenku.FansbookApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

/*
 * 聊天消息manager
 *
 * 负责消息在内容提供器里的存取；"我"是 AppPreference 里的 user_id
 */
public class MessageManager {

    private final static String TAG = MessageManager.class.getSimpleName();
    /**
     * Matches both directions between two users; its four arguments are always given as friend,
     * me, me, friend.
     */
    private static final String CONVERSATION = "((sender_id=? AND receiver_id=?) OR (sender_id=? AND receiver_id=?))";
    /**
     * A message counts as unread when its readed column is null or anything other than the text
     * "true"; the one argument is the receiver.
     */
    private static final String UNREAD = "receiver_id=? AND (readed IS NULL OR readed<>'true')";
    private static MessageManager mInstance = null;
    private Context mContext;

    private MessageManager() {
        mContext = FansbookApp.getContext();
    }

    public static synchronized MessageManager getInstance() {
        if (mInstance == null) {
            mInstance = new MessageManager();
        }
        return mInstance;
    }

    private String me() {
        return AppPreference.getInstance().getString("user_id");
    }

    /**
     * Stores a message once: a message whose id is already stored (it may come both from the poll
     * and over XMPP) is left as it is, read state included.
     */
    public void addMessage(Message message) {
        ContentResolver resolver = mContext.getContentResolver();
        Cursor cursor = resolver.query(MetaData.CONTENT_URI_MESSAGE, null, "id=?",
                new String[] { message.getId() }, null);
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        if (exists) {
            LogUtil.log(TAG, "message " + message.getId() + " is already stored");
            return;
        }
        ContentValues values = new ContentValues();
        values.put("id", message.getId());
        values.put("app_id", message.getAppId());
        values.put("sender_account_id", message.getSenderAccountId());
        values.put("sender_id", message.getSenderId());
        values.put("sender_name", message.getSenderName());
        values.put("sender_avatar", message.getSenderAvatar());
        values.put("sender_gender", message.getSenderGender());
        values.put("receiver_account_id", message.getReceiverAccountId());
        values.put("receiver_id", message.getReceiverId());
        values.put("receiver_name", message.getReceiverName());
        values.put("receiver_avatar", message.getReceiverAvatar());
        values.put("receiver_gender", message.getReceiverGender());
        values.put("type", message.getType());
        values.put("text", message.getText());
        values.put("source_id", message.getSourceId());
        values.put("source_url", message.getSourceUrl());
        values.put("readed", message.getReaded());
        values.put("sended_at", message.getSendedAt());
        values.put("readed_at", message.getReadedAt());
        resolver.insert(MetaData.CONTENT_URI_MESSAGE, values);
    }

    /**
     * The conversation with a friend, oldest first: its latest {@code limit} messages, or all of
     * them when limit is null. The friend's messages to me count as read from now on.
     */
    public ArrayList<Message> getFriendMessages(String friendId, String limit) {
        String me = me();
        // Newest-first with LIMIT picks the latest messages. For example, with ids 1 to 50 and
        // limit "20", the query gives 50 down to 31, which are reversed below to 31 up to 50.
        // parseInt lets only a number reach the sort clause and throws NumberFormatException
        // otherwise.
        String order = "CAST(id AS INTEGER) DESC" + (limit == null ? "" : " LIMIT " + Integer.parseInt(limit));
        ArrayList<Message> messages = query(CONVERSATION, new String[] { friendId, me, me, friendId }, order);
        Collections.reverse(messages);

        // The update runs after the query, so the returned messages still show their earlier read
        // state.
        ContentValues values = new ContentValues();
        values.put("readed", "true");
        mContext.getContentResolver().update(MetaData.CONTENT_URI_MESSAGE, values,
                UNREAD + " AND sender_id=?", new String[] { me, friendId });
        return messages;
    }

    /**
     * The latest message with each person I have talked with, newest first, each with the count
     * of their messages I have not read (empty when none, so no badge shows).
     */
    public ArrayList<Message> getFriendListMessage() {
        String me = me();
        LinkedHashMap<String, Message> latest = new LinkedHashMap<String, Message>();
        // All of my messages come newest first, so the first one met for each friend is the
        // latest, and the LinkedHashMap keeps that first-seen order.
        for (Message message : query("sender_id=? OR receiver_id=?", new String[] { me, me },
                "CAST(id AS INTEGER) DESC")) {
            String friendId = me.equals(message.getSenderId()) ? message.getReceiverId() : message.getSenderId();
            if (!latest.containsKey(friendId)) {
                // One extra count query per friend, and only the friend's unread messages to me
                // count; for example, 3 unread gives the text "3".
                int unread = count(UNREAD + " AND sender_id=?", new String[] { me, friendId });
                message.setUnreadedCount(unread == 0 ? "" : String.valueOf(unread));
                latest.put(friendId, message);
            }
        }
        return new ArrayList<Message>(latest.values());
    }

    /**
     * Removes the whole conversation with a friend.
     */
    public void deleteFriendALLMessages(String friendId) {
        String me = me();
        int result = mContext.getContentResolver().delete(MetaData.CONTENT_URI_MESSAGE, CONVERSATION,
                new String[] { friendId, me, me, friendId });
        LogUtil.log(TAG, "deleted messages with " + friendId + ": " + result);
    }

    /**
     * How many messages to me are unread.
     */
    public int checkoutUnreadCount() {
        return count(UNREAD, new String[] { me() });
    }

    private int count(String selection, String[] args) {
        Cursor cursor = mContext.getContentResolver().query(MetaData.CONTENT_URI_MESSAGE, null,
                selection, args, null);
        // Counting opens a cursor over the matching rows and reads its size.
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    private ArrayList<Message> query(String selection, String[] args, String order) {
        ArrayList<Message> messages = new ArrayList<Message>();
        Cursor cursor = mContext.getContentResolver().query(MetaData.CONTENT_URI_MESSAGE, null,
                selection, args, order);
        while (cursor.moveToNext()) {
            // Each row goes through MetaData.toJson, so the Message constructor gets every
            // non-null column as a string.
            messages.add(new Message(MetaData.toJson(cursor)));
        }
        cursor.close();
        return messages;
    }
}
