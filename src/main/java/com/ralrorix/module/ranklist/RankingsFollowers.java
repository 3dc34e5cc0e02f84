/*
 * Parses the followers ranking response. The "rankings" array holds objects with "followers_count"
 * and "user", and each one becomes a CountUser. The constructor reads a single entry, and the
 * static method loops over the array to build the list.
 */
package com.ralrorix.module.ranklist;

import android.util.Log;

import com.ralrorix.framework.utils.LogUtil;
import com.ralrorix.module.fans.User;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankingsFollowers {

	private static final String TAG = RankingsFollowers.class.getSimpleName();

	private String followersCount;
	private User user;

	/**
	 * The count is read before the user. A missing count leaves both fields null, and a missing
	 * user leaves only the user null; either way the error is logged, not thrown.
	 */
	public RankingsFollowers(JSONObject jsonObject) {
		try {
			followersCount = jsonObject.getString("followers_count");
			user = new User(jsonObject.getJSONObject("user"));
		} catch (JSONException e) {
			Log.e(TAG, "JSONException", e);
		}
	}

	public static ArrayList<CountUser> constructRankingsFollowers(JSONObject jsonObject) {

		ArrayList<CountUser> list = new ArrayList<CountUser>();
		try {
			JSONArray jsonArray = jsonObject.getJSONArray("rankings");
			// JSONArray.isNull(0) is true for an empty array or a JSON null first element, and in
			// both cases an empty list is returned.
			if (!jsonArray.isNull(0)) {
				int size = jsonArray.length();
				for (int i = 0; i < size; i++) {
					RankingsFollowers entry = new RankingsFollowers(jsonArray.getJSONObject(i));
					CountUser countUser = new CountUser();
					countUser.setCount(entry.getFollowersCount());
					countUser.setUser(entry.getUser());
					list.add(countUser);
				}
			}
		} catch (JSONException e) {
			LogUtil.log(TAG, e.toString());
		}
		return list;
	}

	public String getFollowersCount() {
		return followersCount;
	}

	public User getUser() {
		return user;
	}
}
