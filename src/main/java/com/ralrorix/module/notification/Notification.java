/*
 * Holds one notification as plain string fields and builds it from the server's JSON.
 * constructNotifications reads the "notifications" array of a response and turns each element into
 * an instance through the JSON constructor. The getters and setters let other code, such as the
 * list screen, read a notification and mark it read. Because it is Serializable, a list of these
 * can travel in an Intent extra, which is how NotificationActivity receives its unread list.
 */
package com.ralrorix.module.notification;

import android.util.Log;

import com.ralrorix.framework.utils.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * to store notification data.
 */
public class Notification implements Serializable {
	/**
	 * Fixed so the serialized form does not depend on the computed default UID.
	 */
	private static final long serialVersionUID = -6869524263816607871L;
	private static final String TAG = Notification.class.getSimpleName();
	private String id;
	private String appId;
	private String receiverAccountId; // account id which the receiver account
										// bonded with.
	private String receiverId; // the notification's receiver
	private String type; // the notification's type
	private String text; // the notification's text
	private String userId; // the notification's owner
	private String sourceId;
	private String sourceUrl;
	/**
	 * Kept as a string; NotificationActivity sets it to "true" when it marks a notification read.
	 */
	private String readed; // whether the notification is read
	private String sendedAt;
	private String readedAt;

	public Notification() {

	}

	/**
	 * Generate Notification instance by Json object.
	 * 
	 * @param notification
	 *            json object
	 */
	public Notification(JSONObject notification) {
		// getString throws JSONException on a missing key, so parsing stops at the first absent
		// key. That field and every field after it in this order stay null, earlier ones keep
		// their values, and the partly filled object is still returned after the log line.
		try {
			this.id = notification.getString("id");
			this.appId = notification.getString("app_id");
			this.receiverAccountId = notification
					.getString("receiver_account_id");
			this.receiverId = notification.getString("receiver_id");
			this.type = notification.getString("type");
			this.text = notification.getString("text");
			this.userId = notification.getString("user_id");
			this.sourceId = notification.getString("source_id");
			this.sourceUrl = notification.getString("source_url");
			this.readed = notification.getString("readed");
			this.sendedAt = notification.getString("sended_at");
			this.readedAt = notification.getString("readed_at");
		} catch (JSONException e) {
			Log.e(TAG, "JSONException", e);
		}
	}

	/**
	 * Construct a ArrayList of Notification object by Json object.
	 * 
	 * @param object
	 *            json object holding a "notifications" array
	 * @return the notifications, empty if none could be read
	 */
	public static ArrayList<Notification> constructNotifications(
			JSONObject object) {
		// Starts empty and is returned as it is on any JSON error, so callers never get null.
		ArrayList<Notification> notifications = new ArrayList<Notification>();

		try {
			// A missing "notifications" key throws here and yields the empty list.
			JSONArray array = object.getJSONArray("notifications");
			// isNull(0) is true for an empty array, because index 0 is out of range, and also when
			// the first element is JSON null. In both cases no element is read.
			if (!array.isNull(0)) {
				int length = array.length();
				// If element i is not an object, getJSONObject throws and the loop ends, but the
				// elements added before it are still returned. For example, a bad third element
				// returns the first two.
				for (int i = 0; i < length; i++) {
					notifications.add(new Notification(array.getJSONObject(i)));
				}
			}
		} catch (JSONException e) {
			LogUtil.log(TAG, e.toString());
		}

		return notifications;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getReceiverId() {
		return receiverId;
	}

	public void setReceiverId(String receiverId) {
		this.receiverId = receiverId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getReaded() {
		return readed;
	}

	public void setReaded(String readed) {
		this.readed = readed;
	}

	public String getSendedAt() {
		return sendedAt;
	}

	public void setSendedAt(String sendedAt) {
		this.sendedAt = sendedAt;
	}

	public String getReadedAt() {
		return readedAt;
	}

	public void setReadedAt(String readedAt) {
		this.readedAt = readedAt;
	}

	public String getSourceId() {
		return sourceId;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public String getSourceUrl() {
		return sourceUrl;
	}

	public void setSourceUrl(String sourceUrl) {
		this.sourceUrl = sourceUrl;
	}

	public String getReceiverAccountId() {
		return receiverAccountId;
	}

	public void setReceiverAccountId(String receiverAccountId) {
		this.receiverAccountId = receiverAccountId;
	}

	@Override
	public String toString() {
		return "Notification [id=" + id + ", appId=" + appId
				+ ", receiverAccountId=" + receiverAccountId + ", receiverId="
				+ receiverId + ", type=" + type + ", text=" + text
				+ ", userId=" + userId + ", sourceId=" + sourceId
				+ ", sourceUrl=" + sourceUrl + ", readed=" + readed
				+ ", sendedAt=" + sendedAt + ", readedAt=" + readedAt + "]";
	}

}
