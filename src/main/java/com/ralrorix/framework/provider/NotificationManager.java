/*
 * Keeps notifications in the provider's notification table: it adds new ones once, lists one
 * user's, rewrites one by id, and deletes one or all. Inserts and updates both go through
 * toValues, so a column added there is written by both paths. Ids are matched as text in the id=?
 * selections but ordered numerically when listing.
 */
package com.ralrorix.framework.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ralrorix.framework.utils.LogUtil;
import com.ralrorix.module.notification.Notification;
import com.ralrorix.niurenku.FansbookApp;

import java.util.ArrayList;

/*
 * 通知manager
 *
 * 负责通知在内容提供器里的存取
 */
public class NotificationManager {

    private final static String TAG = NotificationManager.class.getSimpleName();
    private static NotificationManager mInstance = null;
    private Context mContext;

    private NotificationManager() {
        mContext = FansbookApp.getContext();
    }

    public static synchronized NotificationManager getInstance() {
        if (mInstance == null) {
            mInstance = new NotificationManager();
        }
        return mInstance;
    }

    /**
     * Stores a notification once: one whose id is already stored keeps its stored read state.
     */
    public void addNotification(Notification notification) {
        Cursor cursor = mContext.getContentResolver().query(MetaData.CONTENT_URI_NOTIFICATION, null,
                "id=?", new String[] { notification.getId() }, null);
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        if (!exists) {
            mContext.getContentResolver().insert(MetaData.CONTENT_URI_NOTIFICATION, toValues(notification));
        }
    }

    /**
     * The user's notifications, newest first: all of them, or only those not read yet.
     */
    public ArrayList<Notification> getNotifications(String userId, boolean all) {
        // Without all, a notification is unread when readed is null or not the text "true".
        String selection = "receiver_id=?" + (all ? "" : " AND (readed IS NULL OR readed<>'true')");
        ArrayList<Notification> notifications = new ArrayList<Notification>();
        Cursor cursor = mContext.getContentResolver().query(MetaData.CONTENT_URI_NOTIFICATION, null,
                selection, new String[] { userId }, "CAST(id AS INTEGER) DESC");
        while (cursor.moveToNext()) {
            notifications.add(new Notification(MetaData.toJson(cursor)));
        }
        cursor.close();
        return notifications;
    }

    public void updateNotification(Notification notification) {
        // Overwrites every column of the row with this id from the model, readed included; when no
        // such row exists, nothing is inserted and the logged count is 0.
        int result = mContext.getContentResolver().update(MetaData.CONTENT_URI_NOTIFICATION,
                toValues(notification), "id=?", new String[] { notification.getId() });
        LogUtil.log(TAG, "updated notifications: " + result);
    }

    /**
     * Deletes one notification, or all of them when notification is null.
     */
    public void deleteNotification(Notification notification) {
        if (notification == null) {
            // A null selection removes every row, whatever its receiver.
            mContext.getContentResolver().delete(MetaData.CONTENT_URI_NOTIFICATION, null, null);
        } else {
            mContext.getContentResolver().delete(MetaData.CONTENT_URI_NOTIFICATION, "id=?",
                    new String[] { notification.getId() });
        }
    }

    /**
     * readed is stored as the model gives it; the unread filter treats only the text "true" as
     * read.
     */
    private ContentValues toValues(Notification notification) {
        ContentValues values = new ContentValues();
        values.put("id", notification.getId());
        values.put("app_id", notification.getAppId());
        values.put("receiver_account_id", notification.getReceiverAccountId());
        values.put("receiver_id", notification.getReceiverId());
        values.put("type", notification.getType());
        values.put("text", notification.getText());
        values.put("user_id", notification.getUserId());
        values.put("source_id", notification.getSourceId());
        values.put("source_url", notification.getSourceUrl());
        values.put("readed", notification.getReaded());
        values.put("sended_at", notification.getSendedAt());
        values.put("readed_at", notification.getReadedAt());
        return values;
    }
}
