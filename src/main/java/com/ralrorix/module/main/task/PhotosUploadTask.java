/*
 * Uploads one image file as a multipart POST. setFilePath must be called first; doWork hands the
 * file path and the current access token to Utility.constructMultipartEntity, posts the entity it
 * builds, then stores and logs the Response.
 */
package com.ralrorix.module.main.task;

import com.ralrorix.framework.core.BaseTask;
import com.ralrorix.framework.core.Response;
import com.ralrorix.framework.core.TaskID;
import com.ralrorix.framework.utils.LogUtil;
import com.ralrorix.framework.utils.Utility;

import org.apache.http.entity.mime.MultipartEntity;

/***
 * image upload
 *
 */
public class PhotosUploadTask extends BaseTask {
	private static final String URL = "https://api.host.example/photos/upload.json";
	private static final String TAG = PhotosUploadTask.class.getSimpleName();
	private String filePath;
	
	public PhotosUploadTask(){
		setTaskId(TaskID.PHOTOS_UPLOAD_TASK);
	}
	
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	
	@Override
	public void doWork() {
	 // The third argument is passed as null, so only the token and the file path feed the entity
	 // here.
	 MultipartEntity entity 
	            = Utility.constructMultipartEntity(Utility.FANSBOOK,mFansbookAccessToken.getAccessToken(),
	            		null,filePath);
	 Response resp = 
	            http.post(URL,entity);
     setResponse(resp);
     LogUtil.log(TAG, resp.toString());
	}
	
}
