/*
 * Signs in with a Sina Weibo token by posting it, together with the client id and secret, to the
 * sign-in endpoint. The caller sets the token with setSinaWeibo before the task runs; doWork then
 * sends the form, keeps the Response with setResponse and logs it.
 */
package com.ralrorix.module.main.task;

import com.ralrorix.framework.core.BaseTask;
import com.ralrorix.framework.core.Response;
import com.ralrorix.framework.core.TaskID;
import com.ralrorix.framework.utils.LogUtil;
import com.ralrorix.niurenku.FansbookApp;

import java.util.HashMap;

public class Oauth2SinaWeiboSignInTask extends BaseTask {
	private static final String URL = "https://api.host.example/oauth2/sina_weibo_sign_in"; 
	private static final String TAG = Oauth2SinaWeiboSignInTask.class.getSimpleName();
	private String sinaWeibo;

	public Oauth2SinaWeiboSignInTask(){
		setTaskId(TaskID.OAUTH2_SINA_WEIBO_SIGNIN_TASK);
	}
	

	public void setSinaWeibo(String sinaWeibo) {
		this.sinaWeibo = sinaWeibo;
	}
	
	@Override
	public void doWork() {
	 HashMap<String, String> parameters  = new HashMap<String, String>();
	 parameters.put("client_id", FansbookApp.CLIENT_ID);
	 parameters.put("client_secret", FansbookApp.CLIENT_SECRET);
	 // If setSinaWeibo was never called, the token is null here and goes into the map as a null
	 // value.
	 parameters.put("sina_weibo", sinaWeibo);
     Response resp =
    	     http.post(URL, parameters);
     setResponse(resp);
     LogUtil.log(TAG, resp.toString());
	}
}
