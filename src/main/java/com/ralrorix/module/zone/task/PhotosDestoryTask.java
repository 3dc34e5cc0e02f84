/*
 * Deletes one photo by POSTing its id together with the client id and access token, then stores
 * and logs the Response.
 */
package com.ralrorix.module.zone.task;

import com.ralrorix.framework.core.BaseTask;
import com.ralrorix.framework.core.Response;
import com.ralrorix.framework.core.TaskID;
import com.ralrorix.framework.utils.LogUtil;
import com.ralrorix.niurenku.FansbookApp;

import java.util.HashMap;

public class PhotosDestoryTask extends BaseTask {

    private static final String TAG = PhotosDestoryTask.class.getSimpleName();

    private static final String URL = "https://api.socialhub.example/photos/destroy.json";

    private String photoId;

    public PhotosDestoryTask(){
        super();
        setTaskId(TaskID.PHOTOS_DESTORY_TASK);
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    @Override
    public void doWork() {
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("client_id",FansbookApp.CLIENT_ID);
        parameters.put("oauth_token", mFansbookAccessToken.getAccessToken());
        // The photo id goes under the key id with no isEmpty check. If setPhotoId was never
        // called, the map holds id with a null value, so setPhotoId has to run before doWork for
        // the request to name a photo.
        parameters.put("id", photoId);
        Response resp = http.post(URL, parameters);
        setResponse(resp);
        LogUtil.log(TAG, resp.toString());
    }

}
