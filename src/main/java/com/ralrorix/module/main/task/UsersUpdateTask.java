/*
 * Posts changes to the signed-in user's profile. Callers set any subset of name, city, gender,
 * birthday and introduction; doWork always sends the client id and access token and adds only the
 * fields that are non-null and non-empty, so a field left unset is omitted rather than sent blank.
 * The Response is stored on the task and logged.
 */
package com.ralrorix.module.main.task;

import android.text.TextUtils;

import com.ralrorix.framework.core.BaseTask;
import com.ralrorix.framework.core.Response;
import com.ralrorix.framework.core.TaskID;
import com.ralrorix.framework.utils.LogUtil;
import com.ralrorix.niurenku.FansbookApp;

import java.util.HashMap;

/***
 * Refresh user information
 *
 */
public class UsersUpdateTask extends BaseTask {
	private static final String URL = "https://api.host.example/users/update.json";
	private static final String TAG = UsersUpdateTask.class.getSimpleName();
	
	private String name;
	private String city;
	private String gender;
	private String birthday;
	private String introduction;
	
	public UsersUpdateTask(){
		setTaskId(TaskID.USERS_UPDATE_TASK);
	}
	
	public void setName(String name){
		this.name = name;
	}
	public void setCity(String city){
		this.city = city;
	}
	public void setGender(String gender){
		this.gender = gender;
	}
	public void setBirthday(String birthday){
		this.birthday = birthday;
	}
	
	public void setIntroduction(String introduction){
		this.introduction = introduction;
	}
	
	@Override
	public void doWork() {
		HashMap<String, String> parameters  = new HashMap<String, String>();
		parameters.put("client_id", FansbookApp.CLIENT_ID);
		parameters.put("oauth_token", mFansbookAccessToken.getAccessToken());
		// TextUtils.isEmpty is true for both null and "", so setName("") has the same effect as
		// never calling setName; for example, calling only setCity("X") yields a form of
		// client_id, oauth_token and city.
		if (!TextUtils.isEmpty(name)) {
			parameters.put("name", name);
		}
		if (!TextUtils.isEmpty(city)) {
			parameters.put("city", city);
		}
		if (!TextUtils.isEmpty(gender)) {
			parameters.put("gender", gender);
		}
		if (!TextUtils.isEmpty(birthday)) {
			parameters.put("birthday", birthday);
		}
		if (!TextUtils.isEmpty(introduction)) {
			parameters.put("introduction", introduction);
		}
	 
	    Response resp = http.post(URL,parameters);
	    setResponse(resp);
	    LogUtil.log(TAG, resp.toString());
	}
	
}
