/*
 * Maps one JSON object to a message with its sender and receiver details, every value kept as a
 * string. constructMessages reads a response's messages array into a list. unreadedCount is the
 * only field not read from the JSON; it is set afterwards through setUnreadedCount. Unlike User
 * and StatusesUserTimeline, the class is not Serializable.
 */
package com.ralrorix.module.chatting;

import com.ralrorix.framework.utils.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A chat message (text, wink or gift) as the messages API and the XMPP body give it.
 */
public class Message {

	private static final String TAG = Message.class.getSimpleName();

	private String id;
	private String appId;
	private String senderAccountId;
	private String senderId;
	private String senderName;
	private String senderAvatar;
	private String senderGender;
	private String receiverAccountId;
	private String receiverId;
	private String receiverName;
	private String receiverAvatar;
	private String receiverGender;
	private String type;
	private String text;
	private String sourceId;
	private String sourceUrl;
	/**
	 * readed and the two times are kept as the JSON strings, not parsed.
	 */
	private String readed;
	private String sendedAt;
	private String readedAt;
	/**
	 * Null until setUnreadedCount is called; the constructor never fills it.
	 */
	private String unreadedCount;

	public Message(JSONObject jsonObject) {
		// Keys are read with opt*, so an absent key leaves only its own field empty.
		id = jsonObject.optString("id");
		appId = jsonObject.optString("app_id");
		senderAccountId = jsonObject.optString("sender_account_id");
		senderId = jsonObject.optString("sender_id");
		senderName = jsonObject.optString("sender_name");
		senderAvatar = jsonObject.optString("sender_avatar");
		senderGender = jsonObject.optString("sender_gender");
		// The receiver keys mirror the sender ones, with the prefix receiver_ in place of sender_.
		receiverAccountId = jsonObject.optString("receiver_account_id");
		receiverId = jsonObject.optString("receiver_id");
		receiverName = jsonObject.optString("receiver_name");
		receiverAvatar = jsonObject.optString("receiver_avatar");
		receiverGender = jsonObject.optString("receiver_gender");
		type = jsonObject.optString("type");
		text = jsonObject.optString("text");
		sourceId = jsonObject.optString("source_id");
		sourceUrl = jsonObject.optString("source_url");
		readed = jsonObject.optString("readed");
		sendedAt = jsonObject.optString("sended_at");
		readedAt = jsonObject.optString("readed_at");
	}

	/**
	 * Reads the "messages" array; a missing array or a null first element gives an empty list.
	 */
	public static ArrayList<Message> constructMessages(JSONObject jsonObject) {
		ArrayList<Message> list = new ArrayList<Message>();
		try {
			JSONArray array = jsonObject.getJSONArray("messages");
			// isNull is also true for an index past the end, so an empty array returns an empty
			// list; a null first element drops the whole array, later elements included.
			if (!array.isNull(0)) {
				for (int i = 0; i < array.length(); i++) {
					// An element that is not an object throws; the messages parsed before it are
					// still returned, since the exception is caught outside the loop.
					list.add(new Message(array.getJSONObject(i)));
				}
			}
		} catch (JSONException e) {
			// Only logged, so callers get the same empty list for a failed read as for an empty
			// one.
			LogUtil.log(TAG, e.toString());
		}
		return list;
	}

	public String getId() {
		return id;
	}

	public String getAppId() {
		return appId;
	}

	public String getSenderAccountId() {
		return senderAccountId;
	}

	public String getSenderId() {
		return senderId;
	}

	public String getSenderName() {
		return senderName;
	}

	public String getSenderAvatar() {
		return senderAvatar;
	}

	public String getSenderGender() {
		return senderGender;
	}

	public String getReceiverAccountId() {
		return receiverAccountId;
	}

	public String getReceiverId() {
		return receiverId;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public String getReceiverAvatar() {
		return receiverAvatar;
	}

	public String getReceiverGender() {
		return receiverGender;
	}

	public String getType() {
		return type;
	}

	public String getText() {
		return text;
	}

	public String getSourceId() {
		return sourceId;
	}

	public String getSourceUrl() {
		return sourceUrl;
	}

	public String getReaded() {
		return readed;
	}

	public String getSendedAt() {
		return sendedAt;
	}

	public String getReadedAt() {
		return readedAt;
	}

	public String getUnreadedCount() {
		return unreadedCount;
	}

	/**
	 * The only way unreadedCount gets a value.
	 */
	public void setUnreadedCount(String unreadedCount) {
		this.unreadedCount = unreadedCount;
	}

}
