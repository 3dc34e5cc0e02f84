/*
 * Turns each incoming chat message into an app Message. Every chat created on the connection gets
 * a listener that Base64-decodes the body, parses the result as JSON and stores it through
 * MessageManager. When the message's receiver ID equals the stored "user_id", it also updates the
 * message notification. The body and message fields are shared by the listeners of all chats on
 * one instance and hold whatever was decoded last.
 */
package com.ralrorix.framework.xmpp;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.ralrorix.framework.core.AppPreference;
import com.ralrorix.framework.provider.MessageManager;
import com.ralrorix.framework.view.CustomNotification;
import com.ralrorix.module.chatting.Message;
import com.ralrorix.niurenku.FansbookApp;
import com.ralrorix.niurenku.R;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.MessageListener;
import org.json.JSONException;
import org.json.JSONObject;

public class XmppChatListener implements ChatManagerListener {
    private static Context           mContext;
    private static final String      TAG = XmppChatListener.class.getSimpleName();
    private String                   body;
    private com.ralrorix.module.chatting.Message mMessage;

    public void chatCreated(final Chat chat, final boolean createdLocally) {
        // Static and set again on each new chat, so every instance reads the same application
        // context.
        mContext = FansbookApp.getContext();
        chat.addMessageListener(new MessageListener() {
            public void processMessage(final Chat newchat, final org.jivesoftware.smack.packet.Message message) {
                // A message without a body, such as a chat-state notice, carries no text to store.
                if (message.getBody() == null) {
                    return;
                }
                try {
                    // The bytes are turned into text with the platform default charset, which is
                    // UTF-8 on Android.
                    body = new String(Base64.decode(message.getBody(), Base64.DEFAULT));
                    Log.d(TAG, "receive:" + body);
                    mMessage = new com.ralrorix.module.chatting.Message(new JSONObject(body));
                    MessageManager.getInstance().addMessage(mMessage);
                    if (mMessage.getReceiverId().equals(AppPreference.getInstance()
                                                               .getString("user_id"))) {
                        CustomNotification.getInstance().updateNotification(CustomNotification.SHOW_MESSAGE,
                            mContext.getString(R.string.notification), mContext
                            .getString(R.string.new_message) + ":" + mMessage.getText());

                    }
                } catch (JSONException e) {
                    // A body that decodes but is not valid JSON is logged and dropped: nothing is
                    // stored and no notification appears.
                    Log.e(TAG, "JSONException", e);
                }
            }
        });
    }
}
