/*
 * Exercises another user's zone as seen by a signed-in account: following and unfollowing, the
 * fans list, the wink and chat buttons, and sending a gift paid in points. newUserId creates a
 * second account and derives its user id, zoneOf opens that user's zone and waits for its tasks,
 * and tap clicks a list row and waits the same way. Both tests create the other account before
 * signing in the viewer, then check results on screen, through the app's own tasks and in the
 * local message store.
 */
package com.ralrorix.module.zone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ListView;

import com.ralrorix.AppDriver;
import com.ralrorix.framework.provider.MessageManager;
import com.ralrorix.framework.utils.Utility;
import com.ralrorix.module.chatting.Message;
import com.ralrorix.module.chatting.SubChattingActivity;
import com.ralrorix.module.fans.MyFansActivity;
import com.ralrorix.module.goldcoin.CountsPointsTask;
import com.ralrorix.module.goldcoin.GoldCoinActivity;
import com.ralrorix.module.goldcoin.UpdateUserPointsTask;
import com.ralrorix.module.main.activity.MainActivity;
import com.ralrorix.module.zone.activity.GiftGalleryActivity;
import com.ralrorix.module.zone.activity.GiftsCategoriesActivity;
import com.ralrorix.module.zone.activity.ZoneActivity;
import com.ralrorix.niurenku.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OtherZoneTest {

    /** The user id of a new account, which the stub numbers after its account id. */
    static String newUserId() throws Exception {
        // Example: an account id of "100042" gives the user id "42"; a non-numeric account id
        // makes Long.parseLong throw.
        return String.valueOf(Long.parseLong(AppDriver.newAccount()[0]) - 100000);
    }

    static ZoneActivity zoneOf(MainActivity home, String userId) {
        // Each call starts a new ZoneActivity, so reopening shows state reloaded from the server
        // rather than the previous screen's state.
        Utility.showZoneActivity(home, userId);
        ZoneActivity zone = AppDriver.next(ZoneActivity.class);
        ZoneDriver.settle();
        return zone;
    }

    static void tap(ListView list, int position) {
        // Passes a null view with the id equal to the position, which suits a listener that reads
        // only position or id; one that reads the view would get null.
        list.performItemClick(null, position, position);
        ZoneDriver.settle();
    }

    @Test
    public void followUnfollowWinkChatAndTheirFans() throws Exception {
        // Created before the sign-in so that the viewer signed in next is the current user when
        // the zone opens.
        String other = newUserId();
        MainActivity home = AppDriver.signInNewUser();
        // before their profile has come (here it doesn't), a tap on the fan count does nothing
        AppDriver.dropNext("/users/show.json");
        AppDriver.click(zoneOf(home, other), R.id.zone_layout_fans_count_textview);
        // No started activity shows the tap was ignored while the profile was missing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        ZoneActivity zone = zoneOf(home, other);
        assertEquals(other, AppDriver.text(zone, R.id.title_bar_layout_title_textview));
        AppDriver.click(zone, R.id.zone_layout_fans_count_textview);
        // With the profile loaded but no fans, the tap only shows a toast instead of opening the
        // list.
        assertEquals("还没有粉丝", ShadowToast.getTextOfLatestToast());

        AppDriver.click(zone, R.id.zone_layout_bottom_menu_item3_button);
        ZoneDriver.settle();
        // Following switches the item3 label to unfollow and raises the shown fan count from 0 to
        // 1.
        assertEquals("取消关注 1", AppDriver.text(zone, R.id.zone_layout_bottom_menu_item3_button) + " "
                + AppDriver.text(zone, R.id.zone_layout_fans_count_textview));
        // unfollowed and followed again on the same visit, the count goes from the one shown
        AppDriver.click(zone, R.id.zone_layout_bottom_menu_item3_button);
        ZoneDriver.settle();
        // The count drops from the 1 shown to 0.
        assertEquals("0", AppDriver.text(zone, R.id.zone_layout_fans_count_textview));
        AppDriver.click(zone, R.id.zone_layout_bottom_menu_item3_button);
        ZoneDriver.settle();
        // opened again, the zone knows it is followed and opens the fans list
        zone = zoneOf(home, other);
        // Both the label and the count of 1 come back from the server, since this is a new screen.
        assertEquals("取消关注 1", AppDriver.text(zone, R.id.zone_layout_bottom_menu_item3_button) + " "
                + AppDriver.text(zone, R.id.zone_layout_fans_count_textview));
        AppDriver.click(zone, R.id.zone_layout_fans_count_textview);
        // The fans list is opened for the other user's id, not the viewer's.
        assertEquals(other, AppDriver.started(MyFansActivity.class).getStringExtra("extra_user_id"));
        AppDriver.click(zone, R.id.zone_layout_bottom_menu_item3_button);
        ZoneDriver.settle();
        assertEquals("关注 0", AppDriver.text(zone, R.id.zone_layout_bottom_menu_item3_button) + " "
                + AppDriver.text(zone, R.id.zone_layout_fans_count_textview));

        AppDriver.click(zone, R.id.zone_layout_bottom_menu_item1_button);
        ZoneDriver.settle();
        ArrayList<Message> messages = MessageManager.getInstance().getFriendMessages(other, null);
        // Item1 stores a message of type "2" as the latest in the local conversation with that
        // user, and the zone stays open.
        assertEquals("2", messages.get(messages.size() - 1).getType());
        assertFalse(zone.isFinishing());

        AppDriver.click(zone, R.id.zone_layout_bottom_menu_item2_button);
        // Item2 opens the chat screen for the other user's id.
        assertEquals(other, AppDriver.started(SubChattingActivity.class).getStringExtra("extra_user_id"));
    }

    @Test
    public void giftGoesToTheirZoneForCoinsAndTooFewCoinsLeadToGoldCoins() throws Exception {
        String other = newUserId();
        MainActivity home = AppDriver.signInNewUser();
        UpdateUserPointsTask earn = new UpdateUserPointsTask();
        // Earns 50 points with type "7" so the first gift can be paid for; the balance checked
        // later depends on this amount.
        earn.setType("7");
        earn.setPoints("50");
        AppDriver.run(earn);
        ZoneActivity zone = zoneOf(home, other);
        // The zone shows its no-gift text before any gift is sent.
        assertEquals(View.VISIBLE, zone.findViewById(R.id.zone_layout_no_gift_textview).getVisibility());

        AppDriver.click(zone, R.id.zone_layout_bottom_menu_item4_button);
        GiftsCategoriesActivity categories = AppDriver.next(GiftsCategoriesActivity.class);
        ZoneDriver.settle();
        tap((ListView) categories.findViewById(R.id.gift_category_layout_content_listview), 0);
        GiftGalleryActivity gifts = AppDriver.next(GiftGalleryActivity.class);
        ZoneDriver.settle();
        GridView grid = (GridView) gifts.findViewById(R.id.gift_gallery_layout_gridview);
        // The first category offers three gifts.
        assertEquals(3, grid.getCount());
        grid.performItemClick(null, 0, 0);
        AppDriver.press(DialogInterface.BUTTON_POSITIVE);
        ZoneDriver.settle();
        // Confirming the gift makes the gallery finish.
        assertTrue(gifts.isFinishing());
        // Results go back by hand in stack order, gallery to categories and then categories to
        // zone; the zone shows the gift only once its result arrives.
        ZoneTest.returnTo(categories, gifts);
        ZoneTest.returnTo(zone, categories);
        assertEquals(1, ((Gallery) zone.findViewById(R.id.zone_layout_user_gifts_gallery)).getCount());
        assertEquals(View.VISIBLE, zone.findViewById(R.id.zone_layout_user_gifts_gallery).getVisibility());
        assertEquals(View.GONE, zone.findViewById(R.id.zone_layout_no_gift_textview).getVisibility());
        // 50 earned less a gift price of 10 leaves 40.
        assertEquals("40", AppDriver.run(new CountsPointsTask()).getString("points"));
        ArrayList<Message> messages = MessageManager.getInstance().getFriendMessages(other, null);
        // Sending the gift also stores a type "3" message as the latest in the conversation with
        // the receiver.
        assertEquals("3", messages.get(messages.size() - 1).getType());

        AppDriver.click(zone, R.id.zone_layout_bottom_menu_item4_button);
        categories = AppDriver.next(GiftsCategoriesActivity.class);
        ZoneDriver.settle();
        // With 40 points left, the first gift of the third category ends with the gallery setting
        // GIFT_GALLERY_FINISH and the gold coin screen opening next, instead of a sent gift.
        tap((ListView) categories.findViewById(R.id.gift_category_layout_content_listview), 2);
        gifts = AppDriver.next(GiftGalleryActivity.class);
        ZoneDriver.settle();
        ((GridView) gifts.findViewById(R.id.gift_gallery_layout_gridview)).performItemClick(null, 0, 0);
        AppDriver.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(GiftsCategoriesActivity.GIFT_GALLERY_FINISH, shadowOf(gifts).getResultCode());
        AppDriver.next(GoldCoinActivity.class);
    }
}
