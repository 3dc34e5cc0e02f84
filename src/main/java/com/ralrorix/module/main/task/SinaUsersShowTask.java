/*
 * Looks up one user's profile on the Weibo API with a GET request, authenticating with the Sina
 * access token rather than the Fansbook one and sending no client id. setUid must be called before
 * the task runs; the Response is stored on the task and logged.
 */
package com.ralrorix.module.main.task;

import com.ralrorix.framework.core.BaseTask;
import com.ralrorix.framework.core.Response;
import com.ralrorix.framework.core.TaskID;
import com.ralrorix.framework.utils.LogUtil;

import java.util.HashMap;

public class SinaUsersShowTask extends BaseTask {
	private static final String URL = "https://api.weibo.com/2/users/show.json"; 
	private static final String TAG = SinaUsersShowTask.class.getSimpleName();
	private String uid;

	public SinaUsersShowTask(){
		setTaskId(TaskID.SINA_USERS_SHOW_TASK);
	}
	
	public void setUid(String uid) {
		this.uid = uid;
	}
	@Override
	public void doWork() {
		HashMap<String, String> parameters  = new HashMap<String, String>();
		parameters.put("access_token", mSinaAccessToken.getAccessToken());
		parameters.put("uid", uid);	 
	    Response resp =
		http.get(URL,parameters);
	    setResponse(resp);
	    LogUtil.log(TAG, resp.toString());
	}
}
