/*
 * Holds the provider's content URIs and turns a cursor row into JSON, which is how the managers
 * rebuild model objects from stored rows.
 */
package com.ralrorix.framework.provider;

import android.database.Cursor;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Content URIs of the four tables that Provider serves. AUTHORITY is the one the manifest gives the
 * provider.
 */
public class MetaData {

	public static final String AUTHORITY = "com.ralrorix.niurenku.provider";

	public static final Uri CONTENT_URI_NOTIFICATION = Uri.parse("content://" + AUTHORITY + "/notification");
	public static final Uri CONTENT_URI_SINA_WEIBO_STATUS = Uri.parse("content://" + AUTHORITY + "/sina_weibo_status");
	public static final Uri CONTENT_URI_BUZZ = Uri.parse("content://" + AUTHORITY + "/buzz");
	public static final Uri CONTENT_URI_MESSAGE = Uri.parse("content://" + AUTHORITY + "/message");

	/**
	 * The current row as a JSON object keyed by column name, so that a model's JSON constructor
	 * can rebuild it. Null columns are left out.
	 */
	static JSONObject toJson(Cursor cursor) {
		JSONObject json = new JSONObject();
		try {
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				if (!cursor.isNull(i)) {
					// Every value is read with getString, so numbers come back as strings; a
					// repeated column name keeps the last value.
					json.put(cursor.getColumnName(i), cursor.getString(i));
				}
			}
		} catch (JSONException e) {
			// Rethrown unchecked, so toJson needs no throws clause.
			throw new IllegalStateException(e);
		}
		return json;
	}
}
