/*
 * Holds an app version record read as six strings from a JSON object. The keys are read in order,
 * so when one is missing or not convertible the JSONException is logged, and that field and every
 * field read after it stay null. For example, a missing "revision" leaves revision, downloadUrl,
 * changeLogs and forceUpdate null. forceUpdate is kept as the raw string, not a boolean.
 */
package com.ralrorix.module.main.model;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class AppVersion {

	private static final String TAG = AppVersion.class.getSimpleName();

	private String appId;

	private String osType;

	private String revision;

	private String downloadUrl;

	private String changeLogs;

	private String forceUpdate;

	public AppVersion(JSONObject jsonObject) {
		try {
			appId = jsonObject.getString("app_id");
			osType = jsonObject.getString("os_type");
			revision = jsonObject.getString("revision");
			downloadUrl = jsonObject.getString("download_url");
			changeLogs = jsonObject.getString("change_logs");
			forceUpdate = jsonObject.getString("force_update");
		} catch (JSONException e) {
			Log.e(TAG, "JSONException", e);
		}
	}

	public static String getTag() {
		return TAG;
	}

	public String getAppId() {
		return appId;
	}

	public String getOsType() {
		return osType;
	}

	public String getRevision() {
		return revision;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getChangeLogs() {
		return changeLogs;
	}

	public String getForceUpdate() {
		return forceUpdate;
	}
}
