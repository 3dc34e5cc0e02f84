/*
 * Runs a BaseTask on an AsyncTask background thread and tells an optional TaskListener about it:
 * onTaskStart on the UI thread before the work, then onTaskFinished with the task itself, from
 * which getResponse and getTaskId can be read.
 */
package com.ralrorix.framework.core;

import android.os.AsyncTask;

public class ExecuteAsyncTask extends AsyncTask<BaseTask, Integer, Object> {

	private TaskListener mListener;
	private BaseTask mBaseTask;

	public ExecuteAsyncTask(BaseTask task, TaskListener listener) {
		this.mListener = listener;
		this.mBaseTask = task;
	}

	@Override
	protected void onPreExecute() {
		if (mListener != null) {
			mListener.onTaskStart(mBaseTask);
		}
		super.onPreExecute();

	}

	@Override
	protected Object doInBackground(BaseTask... params) {

		// execute must be given at least one argument, even null. A non-null one replaces the
		// constructor's task, though onTaskStart has already received the constructor's task.
		if (params[0] != null) {
			mBaseTask = params[0];
		}
		if (mBaseTask != null) {
			mBaseTask.run();
		}
		return mBaseTask;

	}

	@Override
	protected void onPostExecute(Object result) {
		if (mListener != null) {
			mListener.onTaskFinished(result);
		}
		super.onPostExecute(result);
	}

	public interface TaskListener {
		void onTaskStart(Object task);

		void onTaskFinished(Object task);
	}

}
