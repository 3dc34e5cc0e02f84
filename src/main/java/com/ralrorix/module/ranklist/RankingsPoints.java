/*
 * Turns a points ranking response into CountUser rows, each pairing a points value with its User.
 * constructRankingsPoints builds one RankingsPoints per element of "rankings" and copies its two
 * fields into a new CountUser.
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
 * 功能：排行列表-积分金榜
 * 
 */
public class RankingsPoints {

    private static final String TAG = RankingsPoints.class.getSimpleName();
    private String points;
    private User user;

    /**
     * Reads "points" as a string, then the nested "user" object. If a read throws, the error is
     * logged and any field not yet set stays null.
     */
    public RankingsPoints(JSONObject jsonObject) 
    {
        try 
        {
            points = jsonObject.getString("points");
            user = new User(jsonObject.getJSONObject("user"));
        }
        catch (JSONException e) 
        {
            Log.e(TAG, "JSONException", e);
        }
    }

	public String getPoints() {
		return points;
	}

	public User getUser() {
		return user;
	}

	/**
	 * 构造积分列表
	 */
	public static ArrayList<CountUser> constructRankingsPoints(JSONObject jsonObject) {
		ArrayList<CountUser> userlist = new ArrayList<CountUser>();
		try {
			JSONArray jsonArray = jsonObject.getJSONArray("rankings");
			// isNull(0) is also true for an empty array, so both an empty array and a null first
			// element return an empty list. A JSONException inside the loop ends it, keeping the
			// rows already added.
			if (!jsonArray.isNull(0)) {
				int length = jsonArray.length();
				for (int i = 0; i < length; i++) {
					RankingsPoints entry = new RankingsPoints(jsonArray.getJSONObject(i));
					CountUser countUser = new CountUser();
					countUser.setCount(entry.getPoints());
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
