/*
 * Asks the server for the latest app version with one GET request. doWork builds the query from
 * the client id, the current access token and a fixed os_type, then stores the Response on the
 * task with setResponse and logs it.
 */
package com.ralrorix.module.main.task;

import com.ralrorix.framework.core.BaseTask;
import com.ralrorix.framework.core.Response;
import com.ralrorix.framework.core.TaskID;
import com.ralrorix.framework.utils.LogUtil;
import com.ralrorix.niurenku.FansbookApp;

import java.util.HashMap;

 /**
  * 获取版本更新信息
  */
public class CheckVersionTask extends BaseTask{
	private static final String URL = "https://api.host.example/app_versions/latest.json";
	private static final String TAG = CheckVersionTask.class.getSimpleName();
	
	
	public CheckVersionTask(){
		setTaskId(TaskID.CHECK_VERSION_TASK);
	}
	
	@Override
	public void doWork() {
		HashMap<String, String> parameters  = new HashMap<String, String>();
		parameters.put("client_id", FansbookApp.CLIENT_ID);
		parameters.put("oauth_token", mFansbookAccessToken.getAccessToken());
		parameters.put("os_type", "1");	
		
	    Response resp = http.get(URL,parameters);
	    setResponse(resp);
	    LogUtil.log(TAG, resp.toString());
	}
}
