package com.ralrorix.module.main.task;

import com.ralrorix.framework.core.BaseTask;
import com.ralrorix.framework.core.Response;
import com.ralrorix.framework.core.TaskID;
import com.ralrorix.framework.utils.LogUtil;
import com.ralrorix.framework.utils.Utility;
import com.ralrorix.niurenku.FansbookApp;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * Simply sign up a new account
 *
 */
public class Oauth2SignUpTask extends BaseTask {
	private static final String URL = "https://api.host.example/oauth2/sign_up";
	private static final String TAG = Oauth2SignUpTask.class.getSimpleName();
	
	private String name = "";
	/**
	 * Each instance generates a random password, used unless setPassword replaces it.
	 */
	private String password = Utility.createRandomPassword();

	public Oauth2SignUpTask(){
		setTaskId(TaskID.OAUTH2_SIGN_UP_TASK);
	}
	
	public void setName(String name){
		this.name = name;
	}
	
	public void setPassword(String password){
		this.password = password;
	}
	
	@Override
	public void doWork() {
	 HashMap<String, String> parameters  = new HashMap<String, String>();
	 parameters.put("client_id", FansbookApp.CLIENT_ID);
	 parameters.put("client_secret", FansbookApp.CLIENT_SECRET);
	 parameters.put("name", name);
	 parameters.put("password", password);
     Response resp =
    	     http.post(URL, parameters);
     /** 给JsonObj传入password **/
     String responseStr = resp.getResponseStr();
     // Adds the password used, including a generated one, so the parsed response carries it:
     // {"x":1} becomes {"x":1,"password":"p"}. A body that is no JSON object stays as it is.
     try {
         responseStr = new JSONObject(responseStr).put("password", password).toString();
     } catch (JSONException e) {
         LogUtil.log(TAG, e.toString());
     }
     resp.setResponseStr(responseStr);
     setResponse(resp);
     LogUtil.log(TAG, resp.toString());
	}
}
