/*
 * Polls the server for unread chat messages while the service runs. onCreate schedules a timer
 * task that, when the network is up, runs a MessagesUnreadTask through ExecuteAsyncTask with this
 * service as listener. onTaskFinished stores each parsed message in the MessageManager singleton
 * and, if any arrived, updates a notification. onDestroy cancels the timer so polling stops with
 * the service.
 */
package com.ralrorix.module.main.activity;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ralrorix.framework.core.BaseTask;
import com.ralrorix.framework.core.ExecuteAsyncTask;
import com.ralrorix.framework.core.Response;
import com.ralrorix.framework.core.TaskID;
import com.ralrorix.framework.provider.MessageManager;
import com.ralrorix.framework.utils.NetworkUtil;
import com.ralrorix.framework.view.CustomNotification;
import com.ralrorix.module.chatting.Message;
import com.ralrorix.module.chatting.MessagesUnreadTask;
import com.ralrorix.niurenku.FansbookApp;
import com.ralrorix.niurenku.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * the service for flush the new message
 */

public class ChatService extends Service implements ExecuteAsyncTask.TaskListener {
	/**
	 * Timer thread that runs the polling task; onDestroy cancels both the task and the timer.
	 */
	private Timer timer;
	private TimerTask task;

	@Override
	public void onCreate() {
		timer = new Timer();
		task = new TimerTask() {

			public void run() {
				// With no network this tick is skipped, not queued, so the next try waits a full
				// period.
				if (NetworkUtil.isNetworkAvailable(ChatService.this)) {
					MessagesUnreadTask task = new MessagesUnreadTask();
					ExecuteAsyncTask executeAsyncTask = new ExecuteAsyncTask(
							task, ChatService.this);
					executeAsyncTask.execute(new BaseTask[] { null });
				}
			}
		};
		// First poll 1000 ms after creation, then every 1800000 ms, which is every 30 minutes.
		timer.schedule(task, 1000, 1800000);
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		if (task != null) {
			task.cancel();
			timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means callers can start and stop this service but cannot bind to it.
		return null;
	}

	@Override
	public void onTaskStart(Object object) {

	}

	@Override
	public void onTaskFinished(Object object) {
		BaseTask task = (BaseTask) object;
		Response resp = task.getResponse();
		if (resp != null) {

			switch (task.getTaskId()) {

			case TaskID.MESSAGES_UNREAD_TASK:
				if (resp.getStatusCode() == Response.OK) {
					ArrayList<Message> messages = Message
							.constructMessages(resp.asJsonObject());
					for (Message message : messages) {
						MessageManager.getInstance().addMessage(message);
					}
					// Only the first message's text is shown; for example, three new messages show
					// the new_message string, a colon, and the first message's text.
					if (messages.size() > 0) {
						CustomNotification cn = CustomNotification
								.getInstance();
						cn.updateNotification(
								CustomNotification.SHOW_MESSAGE,
								FansbookApp.getContext().getString(
										R.string.notification),
								FansbookApp.getContext().getString(
										R.string.new_message)
										+ ":"
										+ messages.get(0).getText());
					}
				}
				
				break;

			default:
				break;
			}

		}
	}

}
