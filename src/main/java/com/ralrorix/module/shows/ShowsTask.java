/*
 * Fetches a list of shows with a GET. The four setters store optional paging values as strings.
 * doWork adds each value to the query only when it is non-empty, next to client_id and the
 * oauth_token, and then stores the response for the caller's onTaskFinished.
 */
package com.ralrorix.module.shows;

import android.text.TextUtils;

import com.ralrorix.framework.core.BaseTask;
import com.ralrorix.framework.core.Response;
import com.ralrorix.framework.core.TaskID;
import com.ralrorix.framework.utils.LogUtil;
import com.ralrorix.niurenku.FansbookApp;

import java.util.HashMap;

/**
 * <b>功能描述：</b>演出信息 <b>参数说明：</b> 可选参数：since_id|max_id|count|page
 * 
 */
public class ShowsTask extends BaseTask {

	private static final String URL = "https://api.showsapp.example/shows.json";

	private static final String TAG = ShowsTask.class.getSimpleName();

	/**
	 * Each value is sent as given, with no parsing or range check on the client.
	 */
	private String sinceId;
	private String maxId;
	private String count;
	private String page;

	public ShowsTask() {
		// Sets the id that a result handler uses to recognise this task.
		setTaskId(TaskID.SHOWS_TASK);
	}

	public void setSinceId(String sinceId) {
		this.sinceId = sinceId;
	}

	public void setMaxId(String maxId) {
		this.maxId = maxId;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public void setPage(String page) {
		this.page = page;
	}

	@Override
	protected void doWork() {
		// The map is built fresh in each doWork, so only setters called before execution take
		// effect.
		HashMap<String, String> parameters = new HashMap<String, String>();

		parameters.put("client_id", FansbookApp.CLIENT_ID);
		parameters
				.put("oauth_token", mFansbookAccessToken.getAccessToken());// 必有

		// 可选参数
		if (!TextUtils.isEmpty(sinceId)) {
			// Unset or empty values produce no parameter, e.g. setting only count="20" sends
			// client_id, oauth_token and count.
			parameters.put("since_id", sinceId);
		}
		if (!TextUtils.isEmpty(maxId)) {
			parameters.put("max_id", maxId);
		}
		if (!TextUtils.isEmpty(count)) {
			parameters.put("count", count);
		}
		if (!TextUtils.isEmpty(page)) {
			parameters.put("page", page);
		}

		Response response = http.get(URL, parameters);
		setResponse(response);
		LogUtil.log(TAG, response.toString());
	}

}
