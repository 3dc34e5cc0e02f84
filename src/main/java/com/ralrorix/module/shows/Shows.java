/*
 * Holds one show parsed from a JSON object, with every field kept as a string, including counts
 * and timestamps. The constructor copies each expected key into its field. constructShows reads
 * the "shows" array of a response into a list of these objects.
 */
package com.ralrorix.module.shows;

import android.util.Log;

import com.ralrorix.framework.utils.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Shows {

	private static final String TAG = Shows.class.getSimpleName();

	private String id;
	private String appId;
	private String title;
	private String text;
	private String photoUrl;
	private String viewsCount;
	private String favoritesCount;
	private String commentsCount;
	private String canApply;
	private String applyEndedAt;
	private String applyForm;
	private String appliesLimit;
	private String appliesCount;
	private String createdAt;
	private String updatedAt;

	/**
	 * Keys are read in order, and the first missing one throws and is logged. Fields read before
	 * it keep their values and the rest stay null, so a missing photo_url leaves id through text
	 * set and photoUrl onward null. Numbers come back as text, so a views_count of 42 becomes
	 * "42".
	 */
	public Shows(JSONObject jsonObject) {
		try {
			id = jsonObject.getString("id");
			appId = jsonObject.getString("app_id");
			title = jsonObject.getString("title");
			text = jsonObject.getString("text");
			photoUrl = jsonObject.getString("photo_url");
			viewsCount = jsonObject.getString("views_count");
			favoritesCount = jsonObject.getString("favorites_count");
			commentsCount = jsonObject.getString("comments_count");
			canApply = jsonObject.getString("can_apply");
			applyEndedAt = jsonObject.getString("apply_ended_at");
			applyForm = jsonObject.getString("apply_form");
			appliesLimit = jsonObject.getString("applies_limit");
			appliesCount = jsonObject.getString("applies_count");
			createdAt = jsonObject.getString("created_at");
			updatedAt = jsonObject.getString("updated_at");
		} catch (JSONException e) {
			Log.e(TAG, "JSONException", e);
		}
	}

	/**
	 * Never returns null: a missing "shows" key, or an element that is not an object, is logged
	 * and yields the list built so far, which is empty in the first case.
	 */
	public static ArrayList<Shows> constructShows(JSONObject jsonObject) {
		ArrayList<Shows> list = new ArrayList<Shows>();
		try {
			JSONArray jsonArray = jsonObject.getJSONArray("shows");
			// isNull is true both for an empty array and for one whose first element is JSON null,
			// and in either case no items are read, so an array starting with null is skipped
			// whole.
			if (!jsonArray.isNull(0)) {
				int size = jsonArray.length();
				for (int i = 0; i < size; i++) {
					list.add(new Shows(jsonArray.getJSONObject(i)));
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

	public void setId(String id) {
		this.id = id;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String getViewsCount() {
		return viewsCount;
	}

	public void setViewsCount(String viewsCount) {
		this.viewsCount = viewsCount;
	}

	public String getFavoritesCount() {
		return favoritesCount;
	}

	public void setFavoritesCount(String favoritesCount) {
		this.favoritesCount = favoritesCount;
	}

	public String getCommentsCount() {
		return commentsCount;
	}

	public void setCommentsCount(String commentsCount) {
		this.commentsCount = commentsCount;
	}

	public String getCanApply() {
		return canApply;
	}

	public void setCanApply(String canApply) {
		this.canApply = canApply;
	}

	public String getApplyEndedAt() {
		return applyEndedAt;
	}

	public void setApplyEndedAt(String applyEndedAt) {
		this.applyEndedAt = applyEndedAt;
	}

	public String getApplyForm() {
		return applyForm;
	}

	public void setApplyForm(String applyForm) {
		this.applyForm = applyForm;
	}

	public String getAppliesLimit() {
		return appliesLimit;
	}

	public void setAppliesLimit(String appliesLimit) {
		this.appliesLimit = appliesLimit;
	}

	public String getAppliesCount() {
		return appliesCount;
	}

	public void setAppliesCount(String appliesCount) {
		this.appliesCount = appliesCount;
	}

	/**
	 * The createdAt and updatedAt fields, filled from created_at and updated_at, are exposed under
	 * the names getCreateAt and getUpdateAt.
	 */
	public String getCreateAt() {
		return createdAt;
	}

	public void setCreateAt(String createAt) {
		this.createdAt = createAt;
	}

	public String getUpdateAt() {
		return updatedAt;
	}

	public void setUpdateAt(String updateAt) {
		this.updatedAt = updateAt;
	}

}
