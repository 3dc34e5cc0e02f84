/*
 * Fetches the FAQ list by GET with the client id and access token, plus any paging values set
 * beforehand. The reply is stored with setResponse under FAQS_TASK for FaqActivity.
 */
package com.ralrorix.module.settings;

import android.text.TextUtils;

import com.ralrorix.framework.core.BaseTask;
import com.ralrorix.framework.core.Response;
import com.ralrorix.framework.core.TaskID;
import com.ralrorix.framework.utils.LogUtil;
import com.ralrorix.niurenku.FansbookApp;

import java.util.HashMap;

//常见问题列表
public class FaqsTask extends BaseTask
{
	private static final String TAG = FaqsTask.class.getSimpleName();
	private static final String URL = "https://api.service.example/faqs.json";
	
	/**
	 * All four paging values are strings and stay null until their setter is called, which must
	 * happen before the task runs.
	 */
	private String sinceId;//起始id
	private String maxId;//结束id
	private String count;//每页记录数
	private String page;//页码
	
	public FaqsTask()
	{
		setTaskId(TaskID.FAQS_TASK);
	}
	
	public void setSinceId(String sinceId)
	{
		this.sinceId = sinceId;
	}
	
	public void setMaxId(String maxId)
	{
		this.maxId = maxId;
	}

	public void setCount(String count)
	{
		this.count = count;
	}
	
	public void setPage(String page)
	{
		this.page = page;
	}

	@Override
	protected void doWork()
	{
		HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("client_id", FansbookApp.CLIENT_ID);
        parameters.put("oauth_token", mFansbookAccessToken.getAccessToken());
        // Each paging parameter is sent only when it is non-empty, so unset fields are omitted.
        // For example, setCount("20") and setPage("2") give client_id, oauth_token, count=20 and
        // page=2.
        if (!TextUtils.isEmpty(sinceId))
        	parameters.put("since_id", sinceId);
        if (!TextUtils.isEmpty(maxId))
        	parameters.put("max_id", maxId);
        if (!TextUtils.isEmpty(count))
        	parameters.put("count", count);
        if (!TextUtils.isEmpty(page))
        	parameters.put("page", page);
        
        Response resp = http.get(URL, parameters);
        setResponse(resp);
        LogUtil.log(TAG, resp.toString());
	}

}
