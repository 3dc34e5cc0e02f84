/*
 * Background task that posts a text message to one receiver together with the client ID and OAuth
 * token. receiverId and text must be set before it runs, since both are always put in the
 * parameters. The server response is stored through setResponse for the result handler, and
 * getText lets that handler see what was sent.
 */
package com.ralrorix.module.chatting;

import com.ralrorix.framework.core.BaseTask;
import com.ralrorix.framework.core.Response;
import com.ralrorix.framework.core.TaskID;
import com.ralrorix.framework.utils.LogUtil;
import com.ralrorix.niurenku.FansbookApp;

import java.util.HashMap;

public class MessagesSendTextTask extends BaseTask {

	private static final String TAG = MessagesSendTextTask.class.getSimpleName();

	private static final String URL = "https://api.chatservice.example/messages/send_text.json";
	/**
	 * 接受者ID
	 */
	private String receiverId;
	/**
	 * 文本
	 */
	private String text;

	public MessagesSendTextTask() {
		setTaskId(TaskID.MESSAGES_SEND_TEXT_TASK);
	}

	public void setReceiverId(String receiverId) {
		this.receiverId = receiverId;
	}

	public void setText(String text) {
		this.text = text;
	}
	public String getText() {
		return text;
	}

	@Override
	public void doWork() {
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("client_id", FansbookApp.CLIENT_ID);
		parameters.put("oauth_token", mFansbookAccessToken.getAccessToken());
		parameters.put("receiver_id", receiverId);
		parameters.put("text", text);
		Response resp = http.post(URL, parameters);
		setResponse(resp);
		LogUtil.log(TAG, resp.toString());
	}

}
