/*
 * Turns a server JSON reply into News items: constructNews walks the "news" array and hands each
 * element to the constructor, which copies six string fields. The getters then return those fields
 * unchanged, and nothing is written after construction.
 */
package com.ralrorix.module.news;

import com.ralrorix.framework.utils.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A news item.
 */
public class News {

	private static final String TAG = News.class.getSimpleName();

	private String id;
	private String title;
	private String text;
	private String photoUrl;
	private String commentsCount;
	private String createdAt;

	public News(JSONObject jsonObject) {
		// Keys are read with opt*, so an absent key leaves only its own field empty.
		id = jsonObject.optString("id");
		title = jsonObject.optString("title");
		text = jsonObject.optString("text");
		photoUrl = jsonObject.optString("photo_url");
		commentsCount = jsonObject.optString("comments_count");
		createdAt = jsonObject.optString("created_at");
	}

	/**
	 * Reads the "news" array; a missing array or a null first element gives an empty list.
	 */
	public static ArrayList<News> constructNews(JSONObject jsonObject) {
		ArrayList<News> list = new ArrayList<News>();
		try {
			// getJSONArray throws when the key is missing or holds no array; the catch then
			// returns the still empty list.
			JSONArray array = jsonObject.getJSONArray("news");
			// An empty array also stops here, since isNull reports true for an index past the end.
			if (!array.isNull(0)) {
				for (int i = 0; i < array.length(); i++) {
					list.add(new News(array.getJSONObject(i)));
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

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public String getCommentsCount() {
		return commentsCount;
	}

	public String getCreatedAt() {
		return createdAt;
	}

}
