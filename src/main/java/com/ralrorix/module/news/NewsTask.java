/*
 * Fetches one page of the news list with a GET request. Besides the client id and access token,
 * each of since_id, max_id, count and page is sent only when its setter was given a non-empty
 * string, so unset filters are left out of the query. NewsActivity uses only setPage; the Response
 * is stored on the task and logged.
 */
package com.ralrorix.module.news;

import android.text.TextUtils;

import com.ralrorix.framework.core.BaseTask;
import com.ralrorix.framework.core.Response;
import com.ralrorix.framework.core.TaskID;
import com.ralrorix.framework.utils.LogUtil;
import com.ralrorix.niurenku.FansbookApp;

import java.util.HashMap;

public class NewsTask extends BaseTask{
	private static final String URL = "https://api.host.example/news.json";
	private static final String TAG = NewsTask.class.getSimpleName();
	/**
	 * All four are kept as the strings that are sent; for example, setPage(String.valueOf(3)) puts
	 * page=3 in the query.
	 */
	private String sinceId,maxId,count,page;

	public void setSinceId(String sinceId){
		this.sinceId = sinceId;
	}

	public void setMaxId(String maxId){
		this.maxId = maxId;
	}

	public void setCount(String count){
		this.count = count;
	}

	public void setPage(String page){
		this.page = page;
	}
	
	public NewsTask(){
		setTaskId(TaskID.NEWS_TASK);
	}
	
	@Override
	protected void doWork() {
		HashMap<String, String> parameters  = new HashMap<String, String>();
		parameters.put("client_id", FansbookApp.CLIENT_ID);
		parameters.put("oauth_token", mFansbookAccessToken.getAccessToken());
		if (!TextUtils.isEmpty(sinceId)) {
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
		
	    Response resp = http.get(URL,parameters);
	    
	    setResponse(resp);
	    LogUtil.log(TAG, resp.toString());
	}
	
	
}
