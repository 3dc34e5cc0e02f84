/*
 * Maps one JSON user object to a User, with the user's latest status as a nested Status when
 * present. constructUsers reads a response's users array into a list. Most values stay strings;
 * only is_online becomes a boolean. A few fields have setters so a loaded user can be changed in
 * place. User and Status are both Serializable, so a User can be serialized whole.
 */
package com.ralrorix.module.fans;

import com.ralrorix.framework.utils.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user of the app, as the users, fans and rank lists and users/show give it.
 */
public class User implements Serializable {

	private static final long serialVersionUID = 1L;
	private static final String TAG = User.class.getSimpleName();

	private String id;
	private String accountId;
	private String name;
	private String avatar;
	private String gender;
	private String birthday;
	private String introduction;
	private String signature;
	private String city;
	private boolean isOnline;
	private String distance;
	private String followersCount;
	private String giftsCount;
	private Status status;

	public User(JSONObject jsonObject) {
		// Keys are read with opt*, so an absent key leaves only its own field empty.
		id = jsonObject.optString("id");
		accountId = jsonObject.optString("account_id");
		name = jsonObject.optString("name");
		avatar = jsonObject.optString("avatar");
		gender = jsonObject.optString("gender");
		birthday = jsonObject.optString("birthday");
		introduction = jsonObject.optString("introduction");
		signature = jsonObject.optString("signature");
		city = jsonObject.optString("city");
		// optBoolean gives false when is_online is absent or can't be read as a boolean.
		isOnline = jsonObject.optBoolean("is_online");
		distance = jsonObject.optString("distance");
		followersCount = jsonObject.optString("followers_count");
		giftsCount = jsonObject.optString("gifts_count");
		JSONObject statusObject = jsonObject.optJSONObject("status");
		// Null when the JSON has no status object.
		status = statusObject == null ? null : new Status(statusObject);
	}

	/**
	 * Reads the "users" array; a missing array or a null first element gives an empty list.
	 */
	public static ArrayList<User> constructUsers(JSONObject jsonObject) {
		ArrayList<User> list = new ArrayList<User>();
		try {
			JSONArray array = jsonObject.getJSONArray("users");
			// isNull is also true past the end, so an empty array gives an empty list; a null
			// first element skips the whole array.
			if (!array.isNull(0)) {
				for (int i = 0; i < array.length(); i++) {
					// An element that isn't an object throws; the users added before it are kept.
					list.add(new User(array.getJSONObject(i)));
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

	public String getAccountId() {
		return accountId;
	}

	public String getName() {
		return name;
	}

	/**
	 * Only name, gender, birthday and introduction can be set; the other fields come only from the
	 * JSON.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getSignature() {
		return signature;
	}

	public String getCity() {
		return city;
	}

	public boolean isOnline() {
		return isOnline;
	}

	public String getDistance() {
		return distance;
	}

	public String getFollowersCount() {
		return followersCount;
	}

	public String getGiftsCount() {
		return giftsCount;
	}

	public Status getStatus() {
		return status;
	}

	/**
	 * The user's latest status, as far as the zone shows it.
	 */
	public static class Status implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * Only the text is read; other keys of the status object are ignored.
		 */
		private String text;

		public Status(JSONObject jsonObject) {
			text = jsonObject.optString("text");
		}

		public String getText() {
			return text;
		}
	}

}
