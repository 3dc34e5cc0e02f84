/*
 * Checks that the XMPP chat session is rebuilt for whichever account is signed in. A new user
 * signs in and the app's recorded XmppService start is run by hand. The test then signs a second
 * account in through settings, hands the service's next start to the same service instance, and
 * polls until the connection's bare address is that account's JID. A third account sends texts
 * over its own XMPP connection, and the notification ticker shows them both before and after home
 * and the service are torn down and the app is launched again.
 */
package com.ralrorix.module.chatting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.ralrorix.AppDriver;
import com.ralrorix.framework.xmpp.XmppManager;
import com.ralrorix.framework.xmpp.XmppService;
import com.ralrorix.module.main.activity.LoginActivity;
import com.ralrorix.module.main.activity.MainActivity;
import com.ralrorix.module.settings.SettingsActivity;
import com.ralrorix.niurenku.R;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.util.StringUtils;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountChangeChatTest {

    @Test
    public void theChatSessionFollowsTheSignedInUser() throws Exception {
        MainActivity home = AppDriver.signInNewUser();
        // Robolectric records service starts without running them, so ChatDriver runs the one the
        // home screen asked for.
        XmppService xmpp = ChatDriver.startedService(XmppService.class);
        AppDriver.until(() -> XmppManager.getConnection().isAuthenticated());

        // settings → change account: the new home starts the running XmppService once more
        String[] other = AppDriver.newAccount();
        JSONObject otherToken = ChatDriver.token(other);
        // The other account's JID, built from its user id; the later waits compare the
        // connection's bare address against it.
        String session = "1001_" + otherToken.getString("user_id") + "@chat.sample-social.example";
        SettingsActivity settings = AppDriver.tile(home, MainActivity.SETTINGS, SettingsActivity.class);
        ((ListView) settings.findViewById(R.id.settings_layout_settings_listview)).performItemClick(null, 1, 0);
        // Picking item 1 in the settings list leads to the login screen.
        LoginActivity login = AppDriver.next(LoginActivity.class);
        AppDriver.type(login, R.id.login_layout_fansbook_account_edittext, other[0]);
        AppDriver.type(login, R.id.login_layout_fansbook_password_edittext, other[1]);
        AppDriver.click(login, R.id.login_layout_login_button);
        home = AppDriver.waitFor(MainActivity.class);
        // The new home asks to start the service again; this reads that recorded start.
        Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(XmppService.class.getName(), again.getComponent().getClassName());
        // The intent goes to the instance that is already running, as the system would route a
        // start to a live service; start id 2 follows the 1 used by startedService.
        xmpp.onStartCommand(again, 0, 2);
        // parseBareAddress drops the resource, so only the user and domain part is compared.
        AppDriver.until(() -> session.equals(StringUtils.parseBareAddress(XmppManager.getConnection().getUser())));

        // a friend's text reaches the new user over XMPP and is notified
        JSONObject friendToken = ChatDriver.token(AppDriver.newAccount());
        // The chat is made once and reused after the restart, so both texts travel over the
        // friend's same connection.
        Chat toOther = ChatDriver.xmpp(friendToken.getString("user_id")).getChatManager().createChat(session, null);
        ChatDriver.chatText(toOther, friendToken, otherToken.getString("user_id"), "换号了吗");
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The text is expected under notification id 0, with a ticker of a fixed prefix followed
        // by the text.
        AppDriver.until(() -> shadowOf(notifications).getNotification(0) != null);
        assertEquals("新消息:换号了吗", shadowOf(notifications).getNotification(0).tickerText.toString());

        // home is left (its service stops) and the app opened again: the next text arrives too
        new Instrumentation().callActivityOnDestroy(home);
        xmpp.onDestroy();
        AppDriver.launch(MainActivity.class);
        // A new service instance is built for the new start; its session must come back as the
        // same JID.
        ChatDriver.startedService(XmppService.class);
        AppDriver.until(() -> session.equals(StringUtils.parseBareAddress(XmppManager.getConnection().getUser())));
        ChatDriver.chatText(toOther, friendToken, otherToken.getString("user_id"), "又回来了");
        // Polls the same notification id until its ticker has been replaced by the second text.
        AppDriver.until(() -> "新消息:又回来了".equals(shadowOf(notifications).getNotification(0).tickerText.toString()));
    }
}
