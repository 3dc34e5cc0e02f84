/*
 * Base for units of network work: run wraps the subclass's doWork in two log lines, and doWork
 * stores its result with setResponse for a listener to read later with getResponse. The HTTP
 * helper and both token singletons are static and shared by every task.
 */
package com.ralrorix.framework.core;

import com.ralrorix.framework.utils.LogUtil;

public abstract class BaseTask implements Runnable {

	protected static HttpClientHelper http = HttpClientHelper.getInstance();
	protected static FansbookAccessToken mFansbookAccessToken = FansbookAccessToken.getInstance();
	protected static SinaAccessToken mSinaAccessToken = SinaAccessToken.getInstance();
	 
	private int mTaskId;
	private Response mResponse;
	
	protected void setTaskId(int taskId) {
		this.mTaskId = taskId;
	}

	public int getTaskId() {
		return mTaskId;
	}
	
	public Response getResponse() {
		return mResponse;
	}

	protected void setResponse(Response response) {
		this.mResponse = response;
	}
	
	@Override
	public void run() {
		LogUtil.log("fansbook", "before");
		doWork();
		LogUtil.log("fansbook", "after");

	}

	abstract protected void doWork();

}
