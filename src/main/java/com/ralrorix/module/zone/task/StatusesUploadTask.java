/*
 * Publishes a status with an image as a multipart POST. setText and setImagePath are called first.
 * doWork passes them, Utility.FANSBOOK and the inherited access token to
 * Utility.constructMultipartEntity, sends the entity, and stores and logs the Response.
 */
package com.ralrorix.module.zone.task;

import com.ralrorix.framework.core.BaseTask;
import com.ralrorix.framework.core.Response;
import com.ralrorix.framework.core.TaskID;
import com.ralrorix.framework.utils.LogUtil;
import com.ralrorix.framework.utils.Utility;

import org.apache.http.entity.mime.MultipartEntity;

public class StatusesUploadTask extends BaseTask {

    private static final String TAG = StatusesUploadTask.class.getSimpleName();

    private static final String URL = "https://api.socialhub.example/statuses/upload.json";

    private String text;

    private String imagePath;

    public StatusesUploadTask(){
        super();
        setTaskId(TaskID.STATUSES_UPLOAD_TASK);
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    @Override
    public void doWork() {
        // Neither text nor imagePath is checked before this call, so unset values reach the
        // builder as null. Unlike the map-based tasks, no client id is added at this level.
        MultipartEntity multi = Utility.constructMultipartEntity(Utility.FANSBOOK, mFansbookAccessToken.getAccessToken(), text, imagePath);
        Response resp = http.post(URL, multi);
        setResponse(resp);
        LogUtil.log(TAG, resp.toString());
    }

}
