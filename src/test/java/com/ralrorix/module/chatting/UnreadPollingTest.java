/*
 * Checks both pollers of unread messages in turn. While home is open, its badge counts a friend's
 * text. Once home is destroyed and ChatService is started, the service picks up a second text,
 * shows a notification whose ticker names the newest text, and stores it so MessageManager counts
 * both messages as unread.
 */
package com.ralrorix.module.chatting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.app.NotificationManager;
import android.content.Context;

import com.ralrorix.AppDriver;
import com.ralrorix.framework.provider.MessageManager;
import com.ralrorix.module.main.activity.ChatService;
import com.ralrorix.module.main.activity.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnreadPollingTest {

    @Test
    public void homeThenChatServicePollUnreadMessages() throws Exception {
        String[] mine = AppDriver.newAccount();
        String me = ChatDriver.token(mine).getString("user_id");
        JSONObject friend = ChatDriver.token(AppDriver.newAccount());
        ChatDriver.sendText(friend, me, "在吗");

        MainActivity home = AppDriver.signIn(mine[0], mine[1]);
        AppDriver.until(() -> "1".equals(ChatDriver.badge(home)));

        // once home is gone, ChatService polls: it stores what is new and notifies the newest
        ChatDriver.sendText(friend, me, "回个话");
        // Home is destroyed before the service starts, so the second text can only reach the app
        // through ChatService.
        new Instrumentation().callActivityOnDestroy(home);
        ChatDriver.startedService(ChatService.class);
        NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        AppDriver.until(() -> shadowOf(notifications).getNotification(0) != null);
        assertEquals("新消息:回个话", shadowOf(notifications).getNotification(0).tickerText.toString());
        // The count is 2: the text seen by home plus the one the service fetched.
        assertEquals(2, MessageManager.getInstance().checkoutUnreadCount());
    }
}
