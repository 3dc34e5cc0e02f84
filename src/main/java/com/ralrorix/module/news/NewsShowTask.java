/*
 * Fetches one news item by id with a GET request carrying the client id and current access token.
 * setId is called before the task runs; a null or empty id is left out of the query rather than
 * sent blank. The Response is stored on the task for NewsDetailActivity and logged.
 */
package com.ralrorix.module.news;

import android.text.TextUtils;

import com.ralrorix.framework.core.BaseTask;
import com.ralrorix.framework.core.Response;
import com.ralrorix.framework.core.TaskID;
import com.ralrorix.framework.utils.LogUtil;
import com.ralrorix.niurenku.FansbookApp;

import java.util.HashMap;

public class NewsShowTask extends BaseTask{
	private static final String URL = "https://api.host.example/news/show.json";
	private static final String TAG = NewsShowTask.class.getSimpleName();

	private String id;
	
	public NewsShowTask(){
		setTaskId(TaskID.NEWS_SHOW_TASK);
	}
	
	public void setId(String id){
		this.id = id;
	}
	
	@Override
	protected void doWork() {
		HashMap<String, String> parameters  = new HashMap<String, String>();
		parameters.put("client_id", FansbookApp.CLIENT_ID);
		parameters.put("oauth_token", mFansbookAccessToken.getAccessToken());
		if (!TextUtils.isEmpty(id)) {
			parameters.put("id", id);
		}
		
		Response resp = http.get(URL,parameters);
		setResponse(resp);
		LogUtil.log(TAG, resp.toString());
	}	
}
