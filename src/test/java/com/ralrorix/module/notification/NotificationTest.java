/*
 * Walks the notification screen from start to end for a seeded account that begins with three
 * unread notifications. It opens them, routes taps to the right screens, switches between the
 * unread and all views, deletes one by long press and clears the rest. Each return to home goes
 * through reopen, and unread asks the stub directly, so the server's state is checked beside the
 * list's.
 */
package com.ralrorix.module.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.ralrorix.AppDriver;
import com.ralrorix.module.chatting.ChatDriver;
import com.ralrorix.module.goldcoin.GoldCoinActivity;
import com.ralrorix.module.main.activity.MainActivity;
import com.ralrorix.module.zone.activity.ZoneActivity;
import com.ralrorix.niurenku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    @Test
    public void unreadAreMarkedReadToggledRoutedAndDeleted() throws Exception {
        MainActivity home = AppDriver.signIn("100050", "123456");
        Button notify = (Button) home.findViewById(R.id.main_layout_notify_btn);
        // The notify button's text begins with the unread count, so a leading 3 means home has
        // fetched the three seeded notifications before the tap.
        AppDriver.until(() -> notify.getText().toString().startsWith("3"));
        AppDriver.click(home, R.id.main_layout_notify_btn);
        NotificationActivity screen = AppDriver.next(NotificationActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.notification_layout_notifications_listview);
        assertEquals(3, list.getCount());
        // a new follower opens the follower's zone
        shadowOf(list).performItemClick(1);
        assertEquals("1", AppDriver.started(ZoneActivity.class).getStringExtra("extra_user_id"));
        // Routing a notification also closes the notification screen, which is why the test then
        // reopens it from home.
        assertTrue(screen.isFinishing());

        // seen once, they are read: home counts none and the unread list is empty; "all" has them
        screen = reopen(home, screen, "0");
        ListView all = (ListView) screen.findViewById(R.id.notification_layout_notifications_listview);
        // The list opens on the unread view, which is empty now because viewing the notifications
        // marked all three read.
        assertEquals(0, all.getCount());
        // Each press of the title bar's right button moves to the next state: all three shown,
        // then the list hidden, then shown again.
        AppDriver.click(screen, R.id.title_bar_layout_right_button);
        assertEquals(3, all.getCount());
        AppDriver.click(screen, R.id.title_bar_layout_right_button);
        assertEquals(View.GONE, all.getVisibility());
        AppDriver.click(screen, R.id.title_bar_layout_right_button);
        assertEquals(View.VISIBLE, all.getVisibility());

        // delete the follower's by a long press, which doesn't route, here and on the stub; gold coins open the gold coin screen
        AppDriver.longPress(all, 1);
        // A long press offers deletion and does not route, so the screen stays open.
        assertFalse(screen.isFinishing());
        AppDriver.press(DialogInterface.BUTTON_POSITIVE);
        AppDriver.until(() -> all.getCount() == 2);
        // The stub's own count drops to two, so the delete reached the server as well as the list.
        assertEquals(2, unread());
        shadowOf(all).performItemClick(1);
        // With the follower's row gone, position 1 is now the gold coin notification.
        AppDriver.started(GoldCoinActivity.class);

        // clean all, here and on the stub
        screen = reopen(home, screen, "0");
        // One press switches back to all notifications, where the two that are left are counted.
        AppDriver.click(screen, R.id.title_bar_layout_right_button);
        ListView left = (ListView) screen.findViewById(R.id.notification_layout_notifications_listview);
        assertEquals(2, left.getCount());
        // a clean-all that fails leaves a later delete to the one pressed
        shadowOf(screen).clickMenuItem(0);
        // dropNext makes the next request to the destroy path fail, so this clean-all ends in the
        // failure toast and both rows remain.
        AppDriver.dropNext("/notifications/destroy.json");
        AppDriver.press(DialogInterface.BUTTON_POSITIVE);
        AppDriver.until(() -> "删除通知失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the failed clean-all, a long-press delete removes only the row pressed, leaving
        // one row.
        AppDriver.longPress(left, 0);
        AppDriver.press(DialogInterface.BUTTON_POSITIVE);
        AppDriver.until(() -> left.getCount() == 1);
        assertEquals(1, unread());
        // A clean-all that succeeds empties both the list and the stub's unread list.
        shadowOf(screen).clickMenuItem(0);
        AppDriver.press(DialogInterface.BUTTON_POSITIVE);
        AppDriver.until(() -> left.getCount() == 0);
        assertEquals(0, unread());
    }

    /** Back home, which asks for the unread ones again, then the notify button once more. */
    private static NotificationActivity reopen(MainActivity home, NotificationActivity screen, String count) {
        // The notification screen's intent comes back to home as a cancelled result; count is the
        // prefix the notify button must show before it is tapped again.
        shadowOf(home).receiveResult(screen.getIntent(), Activity.RESULT_CANCELED, null);
        Button notify = (Button) home.findViewById(R.id.main_layout_notify_btn);
        AppDriver.until(() -> notify.getText().toString().startsWith(count));
        AppDriver.click(home, R.id.main_layout_notify_btn);
        return AppDriver.next(NotificationActivity.class);
    }

    private static int unread() throws Exception {
        // Counts the unread notifications the stub holds for account 100050, using a token that
        // ChatDriver gets for it, without going through any screen.
        return ChatDriver.call("GET", ChatDriver.token(new String[] { "100050", "123456" }),
                "https://api.notify-service.example/notifications/unread.json").getJSONArray("notifications").length();
    }
}
