/*
 * Tests a chat in both directions between a newly signed-in user and a friend on a separate XMPP
 * connection. A chat listener collects the friend's incoming message bodies in a blocking queue,
 * so the test can wait for what the app relays. The friend sends through ChatDriver.chatText. The
 * test then checks the chat list row, the notification and the open conversation. Last, it checks
 * that the app's reply reaches the friend as Base64 JSON carrying the text and the sender id.
 */
package com.ralrorix.module.chatting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.util.Base64;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrorix.AppDriver;
import com.ralrorix.framework.core.AppPreference;
import com.ralrorix.framework.xmpp.XmppManager;
import com.ralrorix.framework.xmpp.XmppService;
import com.ralrorix.module.main.activity.MainActivity;
import com.ralrorix.niurenku.R;

import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.XMPPConnection;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatOverXmppTest {

    @Test
    public void textsGoBothWaysOverXmppAndShowOnce() throws Exception {
        String[] friend = AppDriver.newAccount();
        JSONObject friendToken = ChatDriver.token(friend);
        String friendId = friendToken.getString("user_id");
        XMPPConnection friendXmpp = ChatDriver.xmpp(friendId);
        // A LinkedBlockingQueue, because the listener thread fills it and the test thread polls it
        // with a timeout.
        BlockingQueue<String> friendInbox = new LinkedBlockingQueue<String>();
        friendXmpp.getChatManager().addChatListener(
                (chat, local) -> chat.addMessageListener((c, message) -> friendInbox.add(message.getBody())));

        MainActivity home = AppDriver.signInNewUser();
        String me = AppPreference.getInstance().getString("user_id");
        ChatDriver.startedService(XmppService.class);
        // Waits until the app's connection has a chat listener; otherwise the friend's first text
        // could arrive before anything listens.
        AppDriver.until(() -> !XmppManager.getConnection().getChatManager().getChatListeners().isEmpty());
        MainChattingActivity chats = AppDriver.tile(home, MainActivity.CHATTING, MainChattingActivity.class);
        ListView rows = (ListView) chats.findViewById(R.id.main_chatting_layout_listview);

        // the friend's text arrives over XMPP: stored, listed with one unread, notified
        Chat toMe = friendXmpp.getChatManager().createChat("1001_" + me + "@chat.sample-social.example", null);
        String hello = "你好 " + System.nanoTime();
        ChatDriver.chatText(toMe, friendToken, me, hello);
        // One sender gives one row; the text helper always reads row 0.
        AppDriver.until(() -> rows.getCount() == 1);
        assertEquals(hello, text(rows, R.id.listitem_main_chatting_layout_details_textview));
        assertEquals("1", text(rows, R.id.listitem_main_chatting_layout_count_textview));
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("新消息:" + hello, shadowOf(notifications).getNotification(0).tickerText.toString());

        // the open conversation shows a second text once more, and no notification is posted
        shadowOf(rows).performItemClick(0);
        SubChattingActivity talk = AppDriver.next(SubChattingActivity.class);
        ListView lines = (ListView) talk.findViewById(R.id.sub_chatting_layout_listview);
        assertEquals(1, lines.getCount());
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(talk, SubChattingActivity.class);
        // Robolectric's ActivityManager reports no tasks on its own, so the conversation is set as
        // the top task; the assertions below rely on this to see the text added to the open list
        // with no notification.
        shadowOf((ActivityManager) talk.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        ChatDriver.chatText(toMe, friendToken, me, "还在吗");
        AppDriver.until(() -> lines.getCount() > 1);
        // Waits for more than one line, then demands exactly two, so a text shown twice fails the
        // test.
        assertEquals(2, lines.getCount());

        // my reply: empty input is refused; a text is stored, shown and relayed to the friend's JID
        AppDriver.click(talk, R.id.sub_chatting_layout_send_message_button);
        assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast());
        AppDriver.type(talk, R.id.sub_chatting_layout_input_edittext, "在的");
        AppDriver.click(talk, R.id.sub_chatting_layout_send_message_button);
        AppDriver.until(() -> lines.getCount() == 3);
        // Waits up to 30 seconds for the relayed body; poll gives null on timeout, which then
        // fails the decode.
        JSONObject relayed = new JSONObject(new String(Base64.decode(friendInbox.poll(30, TimeUnit.SECONDS), 0)));
        assertEquals("在的", relayed.getString("text"));
        assertEquals(me, relayed.getString("sender_id"));
        // No notification is left under id 0 at this point.
        assertNull(shadowOf(notifications).getNotification(0));
        assertEquals("在的", text(rows, R.id.listitem_main_chatting_layout_details_textview));
        // The row's unread count is hidden now that the conversation has been read.
        assertEquals(View.GONE, rows.getAdapter().getView(0, null, rows)
                .findViewById(R.id.listitem_main_chatting_layout_count_textview).getVisibility());
    }

    /**
     * Builds row 0's view from the adapter and reads one text view, so it only ever looks at the
     * first row.
     */
    private static String text(ListView list, int id) {
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(id)).getText().toString();
    }
}
