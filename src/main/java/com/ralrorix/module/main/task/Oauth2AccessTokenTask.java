package com.ralrorix.module.main.task;

import com.ralrorix.framework.core.BaseTask;
import com.ralrorix.framework.core.Response;
import com.ralrorix.framework.core.TaskID;
import com.ralrorix.framework.utils.LogUtil;
import com.ralrorix.niurenku.FansbookApp;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * Simply sign in to get the access_token
 */
public class Oauth2AccessTokenTask extends BaseTask {
	private static final String URL = "https://api.host.example/oauth2/access_token"; 
	private static final String TAG = Oauth2AccessTokenTask.class.getSimpleName();
	private String grantType;
	private String accountId;
	/** just a sina access token,only if grantType = sina_weibo **/
	private String sinaWeibo;
	/** just a Fansbook refersh token,only if grantType = refersh_token **/
	private String refreshToken;
	/** just a password associated with the user's, only if grantType = password **/
	private String password;
	
	public Oauth2AccessTokenTask(){
		setTaskId(TaskID.OAUTH2_ACCESS_TOKEN_TASK);
	}

	public void setGrantType(String grantType){
		this.grantType = grantType;
	}

	public void setAccountId(String accountId){
		this.accountId = accountId;
	}
	
	public void setPassword(String password) {
		this.password = password;
	}
	
	public void setSinaWeibo(String sinaWeibo) {
		this.sinaWeibo = sinaWeibo;
	}
	
	public void setRefreshToken(String refresh_token){
		this.refreshToken = refresh_token;
	}
	
	@Override
	public void doWork() {
	 HashMap<String, String> parameters  = new HashMap<String, String>();
	 parameters.put("client_id", FansbookApp.CLIENT_ID);
	 parameters.put("client_secret", FansbookApp.CLIENT_SECRET);
	 parameters.put("account_id", accountId);
	 parameters.put("grant_type", grantType);
	 // grantType must be set before doWork, or equalsIgnoreCase throws. Only the credential that
	 // matches the grant type is sent; any other grant type sends none.
	 if (grantType.equalsIgnoreCase("password")) {
		 parameters.put("password", password);
		 LogUtil.log(TAG, "grantType:" + grantType);
	 }else if (grantType.equalsIgnoreCase("sina_weibo")) {
		 parameters.put("sina_weibo", sinaWeibo);
		 LogUtil.log(TAG, "grantType:" + grantType);
	 }else if (grantType.equalsIgnoreCase("refresh_token")) {
		 parameters.put("refresh_token", refreshToken);
		 LogUtil.log(TAG, "grantType:" + grantType);
	 }
	 
     Response resp =
    	     http.post(URL, parameters);
     
     String responseStr = resp.getResponseStr();
	 // Adds account_id to the response JSON, e.g. {"a":"b"} becomes {"a":"b","account_id":"42"}.
	 // A body that is no JSON object stays as it is.
	 try {
		 responseStr = new JSONObject(responseStr).put("account_id", accountId).toString();
	 } catch (JSONException e) {
		 LogUtil.log(TAG, e.toString());
	 }
     resp.setResponseStr(responseStr); //fill in the accountId
     setResponse(resp);
     LogUtil.log(TAG, resp.toString());
	}
}
