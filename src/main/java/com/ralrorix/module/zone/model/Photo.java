/*
 * Turns the "photos" array of a JSON response into Photo objects in input order, each holding an
 * id, URL and comment count as strings.
 */
package com.ralrorix.module.zone.model;

import com.ralrorix.framework.utils.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Photo {

    private static final String TAG = Photo.class.getSimpleName();

    private String id;
    private String url;
    private String commentsCount;

    /**
     * A missing key stops reading there, leaving that field and any later ones null; the error is
     * only logged.
     */
    public Photo(JSONObject jsonObject){
       try {
            id = jsonObject.getString("id");
            url = jsonObject.getString("url");
            commentsCount = jsonObject.getString("comments_count");
        } catch (JSONException e) {
            LogUtil.log(TAG,e.toString());
        }
    }


    public static ArrayList<Photo> constructPhotos(JSONObject jsonObject) {
		ArrayList<Photo> photos = new ArrayList<Photo>();
		try {
			JSONArray pArray = jsonObject.getJSONArray("photos");
			int count = pArray.length();
			// A non-object element throws out of the loop, so the photos parsed before it are
			// returned rather than none.
			for (int i = 0; i < count; i++) {
				photos.add(new Photo(pArray.getJSONObject(i)));
			}
		} catch (JSONException e) {
			LogUtil.log(TAG, e.toString());
		}
		return photos;
	}

    public String getId() { return id; }

    public String getUrl() { return url; }

    public String getCommentsCount() { return commentsCount; }
}
