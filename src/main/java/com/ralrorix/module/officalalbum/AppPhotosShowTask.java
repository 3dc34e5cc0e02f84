/*
 * Fetches a single app photo. A caller sets the photo id, then doWork builds a GET query from the
 * client id, the inherited access token and that id. The Response is stored with setResponse and
 * logged, so callers read the result from the task after it runs rather than from a return value.
 */
package com.ralrorix.module.officalalbum;

import android.text.TextUtils;

import com.ralrorix.framework.core.BaseTask;
import com.ralrorix.framework.core.Response;
import com.ralrorix.framework.core.TaskID;
import com.ralrorix.framework.utils.LogUtil;
import com.ralrorix.niurenku.FansbookApp;

import java.util.HashMap;

public class AppPhotosShowTask extends BaseTask{
	
	private static final String URL = "https://api.sample-host.example/app_photos/show.json";
	private static final String TAG = AppPhotosShowTask.class.getSimpleName();
	
	private String photoId;
	
	public AppPhotosShowTask(){
		setTaskId(TaskID.APP_PHOTOS_SHOW_TASK);
	}
	
	public void setPhotoId(String photoId) {
		this.photoId = photoId;
	}

	@Override
	public void doWork() {
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("client_id", FansbookApp.CLIENT_ID);
		parameters.put("oauth_token", mFansbookAccessToken.getAccessToken());
		// A null or empty id leaves the id key out, so the request carries only the client id and
		// token.
		if(!TextUtils.isEmpty(photoId))
			parameters.put("id", photoId);
		Response resp = http.get(URL, parameters);
		setResponse(resp);
		LogUtil.log(TAG, resp.toString());
	}

}
