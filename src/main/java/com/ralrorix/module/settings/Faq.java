/*
 * Reads FAQ entries from a JSON reply: constructFaqs walks the "faqs" array and builds one Faq per
 * element, whose constructor copies the id, title and text. Only title and text have getters.
 */
package com.ralrorix.module.settings;

import com.ralrorix.framework.utils.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A question and its answer from the FAQ list.
 */
public class Faq implements Serializable {

	private static final long serialVersionUID = 1L;
	private static final String TAG = Faq.class.getSimpleName();

	private String id;
	private String title;
	private String text;

	public Faq(JSONObject jsonObject) {
		// Keys are read with opt*, so an absent key leaves only its own field empty.
		id = jsonObject.optString("id");
		title = jsonObject.optString("title");
		text = jsonObject.optString("text");
	}

	/**
	 * Reads the "faqs" array; a missing array or a null first element gives an empty list.
	 */
	public static ArrayList<Faq> constructFaqs(JSONObject jsonObject) {
		ArrayList<Faq> list = new ArrayList<Faq>();
		try {
			// A missing "faqs" key or a non-array value throws; the catch logs it and returns the
			// empty list.
			JSONArray array = jsonObject.getJSONArray("faqs");
			if (!array.isNull(0)) {
				for (int i = 0; i < array.length(); i++) {
					// A non-object element throws here, so the list keeps the entries before it.
					list.add(new Faq(array.getJSONObject(i)));
				}
			}
		} catch (JSONException e) {
			LogUtil.log(TAG, e.toString());
		}
		return list;
	}

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}

}
