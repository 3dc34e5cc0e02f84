/*
 * Fetches a single show. The constructor tags the task with SHOWS_SHOW_TASK so onTaskFinished can
 * route it. doWork sends a GET carrying client_id, the current oauth_token and the id from setId,
 * then stores the response on the task.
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
 * <b>功能描述：</b>演出信息 <b>参数说明：</b> 必选参数：id
 * 
 */
public class ShowsShowTask extends BaseTask {

	private static final String URL = "https://api.showsapp.example/shows/show.json";

	private static final String TAG = ShowsShowTask.class.getSimpleName();

	private String id;

	public ShowsShowTask() {
		// This id is what ShowsDetailActivity matches in its switch to pick this result.
		setTaskId(TaskID.SHOWS_SHOW_TASK);
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	protected void doWork() {
		HashMap<String, String> parameters = new HashMap<String, String>();

		parameters.put("client_id", FansbookApp.CLIENT_ID);
		parameters
				.put("oauth_token", mFansbookAccessToken.getAccessToken());// 必有

		//必选参数
		if (!TextUtils.isEmpty(id)) {
			// A null or empty id is left out of the query rather than sent blank.
			parameters.put("id", id);
		}

		Response response = http.get(URL, parameters);
		// The response is stored before logging, so the caller reads it through getResponse.
		setResponse(response);
		LogUtil.log(TAG, response.toString());
	}

}
