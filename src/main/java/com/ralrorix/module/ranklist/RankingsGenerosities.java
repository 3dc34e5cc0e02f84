/*
 * Turns a ranking response into CountUser rows, each pairing a generosities count with its User.
 * constructRankingsGenerosities walks the "rankings" array, builds one RankingsGenerosities per
 * element and copies its two fields into a new CountUser.
 */
package com.ralrorix.module.ranklist;

import android.util.Log;

import com.ralrorix.framework.utils.LogUtil;
import com.ralrorix.module.fans.User;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankingsGenerosities {
    private static final String TAG = RankingsGenerosities.class.getSimpleName();        
    private String generositiesCount;
    private User user;
    
    /**
     * Reads "generosities_count" as a string, then the nested "user" object. If a read throws, the
     * error is logged and any field not yet set stays null, so a row can carry a null count or
     * user.
     */
    public RankingsGenerosities(JSONObject jsonObject) {
        try{
            generositiesCount = jsonObject.getString("generosities_count");
            user = new User(jsonObject.getJSONObject("user"));
        } catch (JSONException e) {
            Log.e(TAG, "JSONException", e);
        }
    }
    
    public String getGenerositiesCount() {
        return generositiesCount;
    }

    public User getUser() {
        return user;
    }

    /**
     * 构造粉丝金榜列表
     */
    public static ArrayList<CountUser> constructRankingsGenerosities(JSONObject jsonObject) {
        ArrayList<CountUser> userlist = new ArrayList<CountUser>();
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("rankings");      
            // isNull(0) is true for an empty array as well as for a null first element, so both
            // give an empty list. A JSONException inside the loop ends it, and the rows added so
            // far are still returned.
            if (!jsonArray.isNull(0)) {
                int length = jsonArray.length();
                for(int i = 0; i < length; i++){
                    RankingsGenerosities entry = new RankingsGenerosities(jsonArray.getJSONObject(i));
                    CountUser countUser = new CountUser();
                    countUser.setCount(entry.getGenerositiesCount());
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
