/*
 * Builds Comments from a JSON reply: constructComments walks the "comments" array, and the
 * constructor reads each element's fields once, plus an optional nested "user" object turned into
 * a User. The class is Serializable, so a non-null User must also be serializable for a comment to
 * serialize.
 */
package com.ralrorix.module.officalalbum;

import com.ralrorix.framework.utils.LogUtil;
import com.ralrorix.module.fans.User;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A comment on a buzz or a photo, with its author.
 */
public class Comments implements Serializable {

	private static final long serialVersionUID = 1L;
	private static final String TAG = Comments.class.getSimpleName();

	private String id;
	private String text;
	private String createdAt;
	private User user;

	public Comments(JSONObject jsonObject) {
		// Keys are read with opt*, so an absent key leaves only its own field empty.
		id = jsonObject.optString("id");
		text = jsonObject.optString("text");
		createdAt = jsonObject.optString("created_at");
		JSONObject userObject = jsonObject.optJSONObject("user");
		// A missing or non-object "user" leaves user null, so callers of getUser must handle null.
		user = userObject == null ? null : new User(userObject);
	}

	/**
	 * Reads the "comments" array; a missing array or a null first element gives an empty list.
	 */
	public static ArrayList<Comments> constructComments(JSONObject jsonObject) {
		ArrayList<Comments> list = new ArrayList<Comments>();
		try {
			JSONArray array = jsonObject.getJSONArray("comments");
			if (!array.isNull(0)) {
				for (int i = 0; i < array.length(); i++) {
					// An element that is not an object throws here; the catch keeps the comments
					// added before it.
					list.add(new Comments(array.getJSONObject(i)));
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

	public String getText() {
		return text;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public User getUser() {
		return user;
	}

}
