/*
 * Models a Sina Weibo status read from the API's JSON, with its author and, for a repost, the
 * original status nested the same way. constructStatuses feeds each element of a timeline's
 * "statuses" array to the JSON constructor, which fills every field with a lenient opt read.
 * Source, User and Date are all Serializable, so a whole status, nested repost included, can be
 * serialized as one object graph.
 */
package com.ralrorix.framework.sinamodel;

import com.ralrorix.framework.utils.FormatUtil;
import com.ralrorix.framework.utils.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Sina Weibo status, with its user and, for a repost, the retweeted status.
 */
public class Status implements Serializable {

    private static final long serialVersionUID = 1L;
    private final static String TAG = Status.class.getSimpleName();
    /** Sina's time format, e.g. "Tue May 31 17:46:55 +0800 2011". */
    static final String DATE_FORMAT = "EEE MMM dd HH:mm:ss Z yyyy";

    private String id;
    private String text;
    private String thumbnailPic;
    private String bmiddlePic;
    private String originalPic;
    private Source source;
    private int repostsCount;
    private int commentsCount;
    private Date createdAt;
    private User user;
    private Status retweetedStatus;

    /**
     * For building a status by hand through the setters; every field starts null or 0.
     */
    public Status() {
    }

    public Status(JSONObject jsonObject) {
        id = jsonObject.optString("id");
        text = jsonObject.optString("text");
        // Picture URLs come in three sizes; a status without a picture gets empty strings, not
        // null.
        thumbnailPic = jsonObject.optString("thumbnail_pic");
        bmiddlePic = jsonObject.optString("bmiddle_pic");
        originalPic = jsonObject.optString("original_pic");
        // A missing source still builds a Source, so getSource is never null after this
        // constructor.
        source = new Source(jsonObject.optString("source"));
        // Missing counts read as 0.
        repostsCount = jsonObject.optInt("reposts_count");
        commentsCount = jsonObject.optInt("comments_count");
        createdAt = FormatUtil.parseDate(jsonObject.optString("created_at"), DATE_FORMAT);
        JSONObject userObject = jsonObject.optJSONObject("user");
        // Null when the JSON has no "user" object.
        user = userObject == null ? null : new User(userObject);
        JSONObject retweetedObject = jsonObject.optJSONObject("retweeted_status");
        // Recurses into the original status of a repost; each nested level is parsed the same way,
        // so its user and counts are filled too.
        retweetedStatus = retweetedObject == null ? null : new Status(retweetedObject);
    }

    /**
     * Reads the "statuses" array; on malformed JSON the statuses read so far are returned.
     */
    public static ArrayList<Status> constructStatuses(JSONObject jsonObject) {
        ArrayList<Status> statuses = new ArrayList<Status>();
        try {
            // A missing "statuses" key throws here and yields an empty list; an element that is
            // not an object stops the loop and keeps the ones before it.
            JSONArray array = jsonObject.getJSONArray("statuses");
            for (int i = 0; i < array.length(); i++) {
                statuses.add(new Status(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            LogUtil.log(TAG, e.toString());
        }
        return statuses;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getThumbnailPic() {
        return thumbnailPic;
    }

    public void setThumbnailPic(String thumbnailPic) {
        this.thumbnailPic = thumbnailPic;
    }

    public String getBmiddlePic() {
        return bmiddlePic;
    }

    public void setBmiddlePic(String bmiddlePic) {
        this.bmiddlePic = bmiddlePic;
    }

    public String getOriginalPic() {
        return originalPic;
    }

    public void setOriginalPic(String originalPic) {
        this.originalPic = originalPic;
    }

    public Source getSource() {
        return source;
    }

    public void setSource(Source source) {
        this.source = source;
    }

    public int getRepostsCount() {
        return repostsCount;
    }

    public void setRepostsCount(int repostsCount) {
        this.repostsCount = repostsCount;
    }

    public int getCommentsCount() {
        return commentsCount;
    }

    public void setCommentsCount(int commentsCount) {
        this.commentsCount = commentsCount;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Status getRetweetedStatus() {
        return retweetedStatus;
    }

    public void setRetweetedStatus(Status retweetedStatus) {
        this.retweetedStatus = retweetedStatus;
    }
}
