/*
 * Turns a gift ranking response into CountUser rows, each pairing a gifts count with its User.
 * constructRankingsGifts builds one RankingsGifts per element of "rankings" and copies its fields
 * into a new CountUser.
 */
package com.ralrorix.module.ranklist;

import android.util.Log;

import com.ralrorix.framework.utils.LogUtil;
import com.ralrorix.module.fans.User;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：排行金榜-礼物金榜
 * 
 */
public class RankingsGifts {

	private static final String TAG = RankingsFollowers.class.getSimpleName();

	private String giftsCount;
	private User user;

	/**
	 * Reads "gifts_count" as a string, then the nested "user" object. On a JSONException the error
	 * is logged and any field not yet set stays null.
	 */
	public RankingsGifts(JSONObject jsonObject) {
		try {
			giftsCount = jsonObject.getString("gifts_count");
			user = new User(jsonObject.getJSONObject("user"));
		} catch (JSONException e) {
			Log.e(TAG, "JSONException", e);
		}
	}

	public String getGiftsCount() {
		return giftsCount;
	}

	public User getUser() {
		return user;
	}
	
	/**
	 * 构造礼物金榜列表
	 */
	public static ArrayList<CountUser> constructRankingsGifts(JSONObject jsonObject) {
		ArrayList<CountUser> userlist = new ArrayList<CountUser>();
		try {
			JSONArray jsonArray = jsonObject.getJSONArray("rankings");
			// An empty array or a null first element yields an empty list. A JSONException part
			// way through stops the loop, and the rows built before it are still returned.
			if (!jsonArray.isNull(0)) {
				int length = jsonArray.length();
				for (int i = 0; i < length; i++) {
					RankingsGifts entry = new RankingsGifts(jsonArray.getJSONObject(i));
					CountUser countUser = new CountUser();
					countUser.setCount(entry.getGiftsCount());
					countUser.setUser(entry.getUser());
					userlist.add(countUser);
				}
			}
		} catch (JSONException e) {
			LogUtil.log(TAG, e.toString());
		}
		return userlist;
	}

}
