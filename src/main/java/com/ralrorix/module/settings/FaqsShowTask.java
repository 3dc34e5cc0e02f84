/*
 * Requests one FAQ entry by GET, sending the client id, the access token and the id if one is set.
 * The reply is stored with setResponse under FAQS_SHOW_TASK.
 */
package com.ralrorix.module.settings;

import android.text.TextUtils;

import com.ralrorix.framework.core.BaseTask;
import com.ralrorix.framework.core.Response;
import com.ralrorix.framework.core.TaskID;
import com.ralrorix.framework.utils.LogUtil;
import com.ralrorix.niurenku.FansbookApp;

import java.util.HashMap;

//常见问题详情
public class FaqsShowTask extends BaseTask
{
	private static final String TAG = FaqsShowTask.class.getSimpleName();
	private static final String URL = "https://api.service.example/faqs/show.json";
	
	private String id;
	
	public FaqsShowTask()
	{
		setTaskId(TaskID.FAQS_SHOW_TASK);
	}
	
	/**
	 * Must be called before the task runs, since doWork reads id at that point.
	 */
	public void setId(String id)
	{
		this.id = id;
	}


	@Override
	protected void doWork()
	{
		HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("client_id", FansbookApp.CLIENT_ID);
        parameters.put("oauth_token", mFansbookAccessToken.getAccessToken());
        // A null or empty id is left out of the request entirely rather than sent blank.
        if (!TextUtils.isEmpty(id))
        	parameters.put("id", id);
        
        Response resp = http.get(URL, parameters);
        setResponse(resp);
        LogUtil.log(TAG, resp.toString());
	}

}
