/*
 * Posts the user's latitude and longitude, both as strings, to the server. Callers set them with
 * setLat and setLng before the task runs; doWork sends them with the client id and current access
 * token, then stores the Response on the task and logs it.
 */
package com.ralrorix.module.main.task;

import com.ralrorix.framework.core.BaseTask;
import com.ralrorix.framework.core.Response;
import com.ralrorix.framework.core.TaskID;
import com.ralrorix.framework.utils.LogUtil;
import com.ralrorix.niurenku.FansbookApp;

import java.util.HashMap;

/**
 * Update location info
 *
 */
public class UsersUpdateLocationTask extends BaseTask{
	private static final String URL = "https://api.host.example/users/update_location.json"; 
	private static final String TAG = UsersUpdateLocationTask.class.getSimpleName();
	
	private String lat;
	private String lng;
	
	public UsersUpdateLocationTask(){
		setTaskId(TaskID.USERS_UPDATE_LOCATION_TASK);
	}
	
	public void setLat(String lat){
		this.lat = lat;
	}
	
	public void setLng(String lng){
		this.lng = lng;
	}
	
	@Override
	public void doWork() {
		 HashMap<String, String> parameters  = new HashMap<String, String>();
		 parameters.put("client_id", FansbookApp.CLIENT_ID);
		 parameters.put("oauth_token", mFansbookAccessToken.getAccessToken());
		 // Both coordinates are always put in the map, even when unset, unlike the optional fields
		 // in UsersUpdateTask.
		 parameters.put("lat", lat);
		 parameters.put("lng", lng);
	     Response resp =
	    	     http.post(URL, parameters);
	     setResponse(resp);
	     LogUtil.log(TAG, resp.toString());
		
	}

}
