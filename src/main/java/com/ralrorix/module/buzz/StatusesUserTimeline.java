/*
 * Builds a status from a JSON object. Every value is kept as a string, the author becomes a User,
 * and a reposted status becomes another StatusesUserTimeline read by the same constructor.
 * constructStatuses turns a response's statuses array into a list. User is Serializable too, so a
 * status can be serialized together with its author and repost.
 */
package com.ralrorix.module.buzz;

import com.ralrorix.framework.utils.LogUtil;
import com.ralrorix.module.fans.User;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A buzz (status) with its author and, for a repost, the reposted buzz.
 */
public class StatusesUserTimeline implements Serializable {

	/**
	 * Fixed version for Java serialization, so a change to the fields alone does not change it.
	 */
	private static final long serialVersionUID = 1L;
	private static final String TAG = StatusesUserTimeline.class.getSimpleName();

	private String id;
	private String appId;
	private String accountId;
	private String userId;
	private String type;
	private String text;
	private String sourceId;
	private String sourceUrl;
	/**
	 * Counts and distance stay as the strings in the JSON; callers parse them if they need
	 * numbers.
	 */
	private String favoritesCount;
	private String repostsCount;
	private String commentsCount;
	private String distance;
	private String createdAt;
	private User user;
	private StatusesUserTimeline repostedStatus;

	public StatusesUserTimeline(JSONObject jsonObject) {
		// Keys are read with opt*, so an absent key leaves only its own field empty.
		id = jsonObject.optString("id");
		appId = jsonObject.optString("app_id");
		accountId = jsonObject.optString("account_id");
		userId = jsonObject.optString("user_id");
		type = jsonObject.optString("type");
		text = jsonObject.optString("text");
		sourceId = jsonObject.optString("source_id");
		sourceUrl = jsonObject.optString("source_url");
		favoritesCount = jsonObject.optString("favorites_count");
		repostsCount = jsonObject.optString("reposts_count");
		commentsCount = jsonObject.optString("comments_count");
		distance = jsonObject.optString("distance");
		createdAt = jsonObject.optString("created_at");
		JSONObject userObject = jsonObject.optJSONObject("user");
		// An absent user object gives null, so getUser can return null.
		user = userObject == null ? null : new User(userObject);
		JSONObject repostedObject = jsonObject.optJSONObject("reposted_status");
		// Recursive, so a repost of a repost is read as deep as the JSON nests; null for a status
		// that reposts nothing.
		repostedStatus = repostedObject == null ? null : new StatusesUserTimeline(repostedObject);
	}

	/**
	 * Reads the "statuses" array; a missing array or a null first element gives an empty list.
	 */
	public static ArrayList<StatusesUserTimeline> constructStatuses(JSONObject jsonObject) {
		ArrayList<StatusesUserTimeline> list = new ArrayList<StatusesUserTimeline>();
		try {
			JSONArray array = jsonObject.getJSONArray("statuses");
			// isNull is also true past the end, so an empty array gives an empty list; a null
			// first element skips the later elements too.
			if (!array.isNull(0)) {
				for (int i = 0; i < array.length(); i++) {
					// getJSONObject throws on an element that is not an object; the statuses read
					// before it stay in the returned list, since the exception is caught outside
					// the loop.
					list.add(new StatusesUserTimeline(array.getJSONObject(i)));
				}
			}
		} catch (JSONException e) {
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

	public String getAccountId() {
		return accountId;
	}

	public String getUserId() {
		return userId;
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

	public String getFavoritesCount() {
		return favoritesCount;
	}

	public String getRepostsCount() {
		return repostsCount;
	}

	public String getCommentsCount() {
		return commentsCount;
	}

	public String getDistance() {
		return distance;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public User getUser() {
		return user;
	}

	public StatusesUserTimeline getRepostedStatus() {
		return repostedStatus;
	}

}
