/*
 * Reads a Sina comment list into Comment objects, each with its text, parsed time and author.
 */
package com.ralrorix.framework.sinamodel;

import com.ralrorix.framework.utils.FormatUtil;
import com.ralrorix.framework.utils.LogUtil;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A comment on a Sina Weibo status, from comments/show.json.
 */
public class Comment {

    private final static String TAG = Comment.class.getSimpleName();

    private String id;
    private String text;
    private Date createdAt;
    private User user;

    public Comment(JSONObject jsonObject) {
        // optString gives an empty string for a missing key, so id and text are never null.
        id = jsonObject.optString("id");
        text = jsonObject.optString("text");
        // Parsed with Status.DATE_FORMAT, which is package-private and shared with statuses.
        createdAt = FormatUtil.parseDate(jsonObject.optString("created_at"), Status.DATE_FORMAT);
        JSONObject userObject = jsonObject.optJSONObject("user");
        // A comment without a "user" object gets a null user, so callers must check before reading
        // the author.
        user = userObject == null ? null : new User(userObject);
    }

    /**
     * Reads the "comments" array; on malformed JSON the comments read so far are returned.
     */
    public static ArrayList<Comment> constructComments(JSONObject jsonObject) {
        ArrayList<Comment> comments = new ArrayList<Comment>();
        try {
            // A missing "comments" key throws here, which gives an empty list.
            JSONArray array = jsonObject.getJSONArray("comments");
            for (int i = 0; i < array.length(); i++) {
                comments.add(new Comment(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            LogUtil.log(TAG, e.toString());
        }
        return comments;
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public User getUser() {
        return user;
    }
}
