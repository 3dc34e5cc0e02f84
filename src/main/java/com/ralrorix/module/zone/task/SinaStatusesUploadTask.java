/*
 * Posts a status with an attached file to the second provider as a multipart request. The text and
 * file path are set first. doWork passes them, Utility.SINA and mSinaAccessToken to
 * Utility.constructMultipartEntity, POSTs the resulting entity and stores the Response.
 */
package com.ralrorix.module.zone.task;

import com.ralrorix.framework.core.BaseTask;
import com.ralrorix.framework.core.Response;
import com.ralrorix.framework.core.TaskID;
import com.ralrorix.framework.utils.LogUtil;
import com.ralrorix.framework.utils.Utility;

import org.apache.http.entity.mime.MultipartEntity;

public class SinaStatusesUploadTask extends BaseTask {

    private static final String TAG = SinaStatusesUploadTask.class.getSimpleName();

    private static final String URL = "https://api.weibo.com/2/statuses/upload.json";

    private String text;

    private String filePath;

    public SinaStatusesUploadTask(){
        super();
        setTaskId(TaskID.SINA_STATUSES_UPLOAD_TASK);
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public void doWork() {
        // The same builder serves StatusesUploadTask with Utility.FANSBOOK, so the two uploads
        // differ only in this first argument, the token and the endpoint. Neither text nor
        // filePath is checked before this call.
        MultipartEntity multi = Utility.constructMultipartEntity(Utility.SINA, mSinaAccessToken.getAccessToken(), text, filePath);
        Response resp = http.post(URL, multi);
        setResponse(resp);
        LogUtil.log(TAG, resp.toString());
    }



}
