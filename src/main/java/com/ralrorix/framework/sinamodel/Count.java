/*
 * Holds the comment and repost counts reported for one status id, all read as strings from JSON;
 * constructCounts turns a JSON array of such objects into a map keyed by id.
 */
package com.ralrorix.framework.sinamodel;

import com.ralrorix.framework.utils.LogUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Count {

    private final static String TAG = Count.class.getSimpleName();
    
    private String id;
    private String comments;
    private String reposts;
    
    /**
     * Fields are read in the order id, comments, reposts. A missing key stops the reads after it
     * and leaves those fields null, and the error is only logged.
     */
    public Count(JSONObject jsonObject){
        try {
            id = jsonObject.getString("id");
            comments = jsonObject.getString("comments");
            reposts = jsonObject.getString("reposts");
        } catch (JSONException e) {
            LogUtil.log(TAG, e.toString());
        }
    }

    /**
     * A later entry with a repeated id replaces the earlier one. If an element fails to parse, the
     * loop stops and the map keeps the entries read so far; text that is not a JSON array gives an
     * empty map.
     */
    public static HashMap<String, Count> constructCounts(String json) {
        HashMap<String, Count> counts = new HashMap<String, Count>();
        try {
            JSONArray list = new JSONArray(json);
            int size = list.length();
            for (int i = 0; i < size; i++) {
                Count count = new Count(list.getJSONObject(i));
                counts.put(count.getId(), count);
            }
        } catch (JSONException e) {
            LogUtil.log(TAG,e.toString());
        }
        return counts;
    }

    public String getId() {
        return id;
    }

    public String getComments() {
        return comments;
    }

    public String getReposts() {
        return reposts;
    }
    
    @Override
    public String toString() {
        return "Count [id=" + id + ", comments=" + comments + ", reposts=" + reposts
                + "]";
    }

}
