/*
 * Caches the latest buzz in the provider's buzz table and reads it back as StatusesUserTimeline
 * models. Writing flattens each status and its author into a single row. Reading reverses that,
 * moving the author columns into a nested "user" object so the model's JSON constructor gets the
 * shape it was built from. The singleton holds the application Context, so it outlives any
 * activity.
 */
package com.ralrorix.framework.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ralrorix.framework.utils.LogUtil;
import com.ralrorix.module.buzz.StatusesUserTimeline;
import com.ralrorix.module.fans.User;
import com.ralrorix.niurenku.FansbookApp;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 动态manager
 *
 * 负责最新动态在内容提供器里的缓存
 */
public class BuzzManager {

    private final static String TAG = BuzzManager.class.getSimpleName();
    /** Columns of buzz_table that hold the author's fields. */
    private static final String[] USER_COLUMNS = { "name", "avatar", "is_online", "signature", "introduction", "city" };
    private static BuzzManager mInstance = null;
    private Context mContext;

    private BuzzManager() {
        mContext = FansbookApp.getContext();
    }

    public static synchronized BuzzManager getInstance() {
        if (mInstance == null) {
            mInstance = new BuzzManager();
        }
        return mInstance;
    }

    /**
     * The cached buzz in the order they were stored, each with its author.
     */
    public ArrayList<StatusesUserTimeline> getStatuses() {
        ArrayList<StatusesUserTimeline> statuses = new ArrayList<StatusesUserTimeline>();
        // Sorting by _id returns the rows in insertion order.
        Cursor cursor = mContext.getContentResolver().query(MetaData.CONTENT_URI_BUZZ, null, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                JSONObject status = MetaData.toJson(cursor);
                JSONObject user = new JSONObject();
                // user_id becomes the author's id, and distance is copied rather than moved, so
                // the status keeps its own distance as well.
                user.put("id", status.opt("user_id"));
                user.put("distance", status.opt("distance"));
                for (String column : USER_COLUMNS) {
                    // remove takes the column out of the status; an absent column gives null, and
                    // org.json's put with a null value leaves the key out.
                    user.put(column, status.remove(column));
                }
                status.put("user", user);
                statuses.add(new StatusesUserTimeline(status));
            }
        } catch (JSONException e) {
            LogUtil.log(TAG, e.toString());
        }
        cursor.close();
        return statuses;
    }

    public void deleteAllBuzzs() {
        int result = mContext.getContentResolver().delete(MetaData.CONTENT_URI_BUZZ, null, null);
        LogUtil.log(TAG, "deleted buzz: " + result);
    }

    public void addBuzz(StatusesUserTimeline status) {
        ContentValues values = new ContentValues();
        values.put("id", status.getId());
        values.put("app_id", status.getAppId());
        values.put("account_id", status.getAccountId());
        values.put("type", status.getType());
        values.put("text", status.getText());
        values.put("source_id", status.getSourceId());
        values.put("source_url", status.getSourceUrl());
        values.put("favorites_count", status.getFavoritesCount());
        values.put("reposts_count", status.getRepostsCount());
        values.put("comments_count", status.getCommentsCount());
        values.put("created_at", status.getCreatedAt());
        values.put("distance", status.getDistance());
        values.put("user_id", status.getUserId());
        // The status must carry a user, because its fields are flattened into the same row.
        User user = status.getUser();
        values.put("name", user.getName());
        values.put("avatar", user.getAvatar());
        // Stored as the text "true" or "false", since every column comes back as a string through
        // MetaData.toJson.
        values.put("is_online", String.valueOf(user.isOnline()));
        values.put("signature", user.getSignature());
        values.put("introduction", user.getIntroduction());
        values.put("city", user.getCity());
        mContext.getContentResolver().insert(MetaData.CONTENT_URI_BUZZ, values);
    }
}
