/*
 * Parses gift categories from a JSON reply: constructGiftsCategories walks the "categories" array,
 * and the constructor keeps each element's id and name as strings, which the getters read back.
 */
package com.ralrorix.module.zone.model;

import com.ralrorix.framework.utils.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A gift category; id "0" stands for all gifts.
 */
public class GiftsCategories {

	private static final String TAG = GiftsCategories.class.getSimpleName();

	private String id;
	private String name;

	public GiftsCategories(JSONObject jsonObject) {
		// Keys are read with opt*, so an absent key leaves only its own field empty.
		id = jsonObject.optString("id");
		name = jsonObject.optString("name");
	}

	/**
	 * Reads the "categories" array; a missing array or a null first element gives an empty list.
	 */
	public static ArrayList<GiftsCategories> constructGiftsCategories(JSONObject jsonObject) {
		ArrayList<GiftsCategories> list = new ArrayList<GiftsCategories>();
		try {
			// A missing or non-array "categories" value throws, and the catch returns the empty
			// list.
			JSONArray array = jsonObject.getJSONArray("categories");
			if (!array.isNull(0)) {
				for (int i = 0; i < array.length(); i++) {
					// A non-object element throws; categories read before it are still returned.
					list.add(new GiftsCategories(array.getJSONObject(i)));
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

	public String getName() {
		return name;
	}

}
