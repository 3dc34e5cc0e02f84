package com.ralrorix.module.chatting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;

import com.ralrorix.AppDriver;
import com.ralrorix.framework.core.AppPreference;
import com.ralrorix.framework.xmpp.XmppManager;
import com.ralrorix.framework.xmpp.XmppService;
import com.ralrorix.module.main.activity.ChatService;
import com.ralrorix.module.main.activity.MainActivity;

import java.lang.reflect.Field;
import java.net.Socket;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.util.StringUtils;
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
        String username = "1001_" + AppPreference.getInstance().getString("user_id");
        ChatDriver.startedService(XmppService.class);
        XMPPConnection connection = XmppManager.getConnection();
        AppDriver.until(() -> !connection.getChatManager().getChatListeners().isEmpty());
        assertEquals(username + "@chat.sample-social.example", StringUtils.parseBareAddress(connection.getUser()));
        assertEquals(username, AppPreference.getInstance().getString("xmpp_username"));

        // the network drops: the reconnection thread brings the session back
        Field socket = XMPPConnection.class.getDeclaredField("socket");
        socket.setAccessible(true);
        ((Socket) socket.get(connection)).close();
        AppDriver.until(() -> !connection.isConnected());
        AppDriver.until(connection::isAuthenticated);

        new Instrumentation().callActivityOnDestroy(home);
        assertFalse(connection.isConnected());
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        assertEquals(ChatService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        assertEquals(XmppService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        assertEquals(ChatService.class.getName(), app.getNextStartedService().getComponent().getClassName());
    }
}
