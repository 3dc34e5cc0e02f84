package com.ralrorix.module.chatting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.app.NotificationManager;
import android.content.Context;

import com.ralrorix.AppDriver;
import com.ralrorix.framework.core.AppPreference;
import com.ralrorix.framework.provider.MessageManager;
import com.ralrorix.framework.xmpp.XmppManager;
import com.ralrorix.framework.xmpp.XmppService;
import com.ralrorix.module.main.activity.ChatService;
import com.ralrorix.module.main.activity.MainActivity;

import java.lang.reflect.Field;
import java.net.Socket;
import java.util.concurrent.locks.LockSupport;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.StringUtils;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class XmppSessionTest {

    @Test
    public void homeKeepsTheChatSessionUpUntilItCloses() throws Exception {
        MainActivity home = AppDriver.signInNewUser();
        String me = AppPreference.getInstance().getString("user_id");
        // The chat account name is my user id with the "1001_" prefix, and the login and
        // stored-name checks below compare against it.
        String username = "1001_" + me;
        // a friend texts me while I am offline, my chat account made
        JSONObject friendToken = ChatDriver.token(AppDriver.newAccount());
        String friendId = friendToken.getString("user_id");
        Chat toMe = ChatDriver.xmpp(friendId).getChatManager().createChat(username + "@chat.sample-social.example", null);
        // My own driver connection is closed, so the friend's text has to wait on the server until
        // the app logs in.
        ChatDriver.xmpp(me).disconnect();
        String hello = "你好 " + System.nanoTime();
        ChatDriver.chatText(toMe, friendToken, me, hello);
        // the presence the app sends after logging in goes out only once the server has handed the text over
        XMPPConnection connection = XmppManager.getConnection();
        // A one-element array lets the interceptor lambda keep a running count of presences.
        int[] presences = { 0 };
        connection.addPacketInterceptor(presence -> {
            // Only the second presence waits. The loop parks in 20 ms steps until the friend's
            // thread shows up in the chat manager or 10 seconds pass, so it never blocks past that
            // limit.
            if (++presences[0] == 2) {
                long end = System.currentTimeMillis() + 10000;
                while (connection.getChatManager().getThreadChat(toMe.getThreadID()) == null
                        && System.currentTimeMillis() < end) {
                    LockSupport.parkNanos(20000000);
                }
            }
        }, new PacketTypeFilter(Presence.class));

        ChatDriver.startedService(XmppService.class);
        AppDriver.until(connection::isAuthenticated);
        // parseBareAddress drops the resource part of the full address, leaving just the account
        // and domain.
        assertEquals(username + "@chat.sample-social.example", StringUtils.parseBareAddress(connection.getUser()));
        // The app stores the chat user name after logging in, so this waits for the store rather
        // than reading it at once.
        AppDriver.until(() -> username.equals(AppPreference.getInstance().getString("xmpp_username")));
        // the text arrives at login and is notified; the friend's later texts arrive too
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        AppDriver.until(() -> shadowOf(notifications).getNotification(0) != null);
        assertEquals("新消息:" + hello, shadowOf(notifications).getNotification(0).tickerText.toString());
        ChatDriver.chatText(toMe, friendToken, me, "还在吗");
        // Two stored messages from the friend: the offline text and the one just sent.
        AppDriver.until(() -> MessageManager.getInstance().getFriendMessages(friendId, null).size() == 2);

        // the network drops: the reconnection thread brings the session back
        Field socket = XMPPConnection.class.getDeclaredField("socket");
        socket.setAccessible(true);
        ((Socket) socket.get(connection)).close();
        // The test waits until the drop is seen before it waits for re-authentication; otherwise
        // that second wait could pass on the old session.
        AppDriver.until(() -> !connection.isConnected());
        AppDriver.until(connection::isAuthenticated);

        new Instrumentation().callActivityOnDestroy(home);
        // The disconnect is checked right after destroy, with no wait, so it happens as part of
        // that call.
        assertFalse(connection.isConnected());
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // The order is checked too: ChatService stops first, then XmppService, and then
        // ChatService is started again.
        assertEquals(ChatService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        assertEquals(XmppService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        assertEquals(ChatService.class.getName(), app.getNextStartedService().getComponent().getClassName());
    }
}
