/*
 * Drives the fans screens as seeded user 31 against the stub. The nearby tab loads in pages of
 * twenty, with load more, pull to refresh, failed loads and a filter by gender and distance. The
 * followed and recommended tabs come next. The second test opens a user's fans list through
 * Utility and checks its title and the taps that lead into each fan's zone. The names helper turns
 * BuzzFans rows into the strings the assertions compare, keeping the row order.
 */
package com.ralrorix.module.fans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.RadioButton;

import com.ralrorix.AppDriver;
import com.ralrorix.framework.utils.Utility;
import com.ralrorix.module.buzz.BuzzFans;
import com.ralrorix.module.main.activity.MainActivity;
import com.ralrorix.module.zone.activity.ZoneActivity;
import com.ralrorix.niurenku.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 5 and 6: the fans tabs and a user's fans, as seeded user 阿杰 (31). */
@RunWith(RobolectricTestRunner.class)
public class FansTest {

    /**
     * A user with an empty name contributes their id instead, so unnamed accounts still give
     * distinct entries for the duplicate check.
     */
    static List<String> names(android.app.Activity screen) {
        List<String> names = new ArrayList<>();
        for (User user : BuzzFans.<User>rows(screen)) {
            names.add(user.getName().isEmpty() ? user.getId() : user.getName());
        }
        return names;
    }

    @Test
    public void fansTabsListNearbyByPagesAndFilterThenFollowedAndRecommended() throws Exception {
        // Twenty fresh accounts are created so the nearby list has enough users to fill a first
        // page of 20.
        for (int i = 0; i < 20; i++) {
            AppDriver.newAccount();
        }
        MainActivity home = AppDriver.signIn("100031", "123456");
        FansActivity fans = AppDriver.tile(home, MainActivity.FANS, FansActivity.class);
        NearbyFansActivity nearby = BuzzFans.tab(fans, NearbyFansActivity.class).setup().get();
        AppDriver.until(() -> BuzzFans.rows(nearby).size() == 20);
        List<String> first = names(nearby);
        assertEquals("小明", first.get(0));
        // The signed-in user never appears among their own nearby fans.
        assertFalse(first.contains("阿杰"));

        AppDriver.click(nearby, R.id.listitem_footer_layout_more_textview);
        AppDriver.until(() -> BuzzFans.rows(nearby).size() > 20);
        List<String> more = names(nearby);
        // Load more appends: the first 20 names stay first and in order, and the HashSet check
        // shows that no name is repeated.
        assertEquals(first, more.subList(0, 20));
        assertEquals(more.size(), new HashSet<>(more).size());
        AppDriver.pull(nearby);
        // Pull to refresh resets the list to a single page of 20.
        AppDriver.until(() -> BuzzFans.rows(nearby).size() == 20);
        AppDriver.failedLoadsEnd(nearby, "/search/users.json");
        // After failed loads of the search endpoint, the rows already shown stay in place.
        assertEquals(20, BuzzFans.rows(nearby).size());

        // title button "filter": men, cancelled, are forgotten; then women within 3 km
        AppDriver.click(fans, R.id.title_bar_layout_right_button);
        AppDriver.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialogitem_view_do_filter_layout_sex_radiogroup_item2).performClick();
        // Cancelling the dialog drops the men choice, so when it reopens, the first sex option is
        // checked again.
        AppDriver.press(AlertDialog.BUTTON_NEGATIVE);
        AppDriver.click(fans, R.id.title_bar_layout_right_button);
        AppDriver.until(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog filter = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(((RadioButton) filter.findViewById(R.id.dialogitem_view_do_filter_layout_sex_radiogroup_item1)).isChecked());
        filter.findViewById(R.id.dialogitem_view_do_filter_layout_sex_radiogroup_item3).performClick();
        filter.findViewById(R.id.dialogitem_view_do_filter_layout_distance_radiogroup_item2).performClick();
        AppDriver.press(AlertDialog.BUTTON_POSITIVE);
        AppDriver.until(() -> BuzzFans.rows(nearby).size() < 20);
        // With women and 3 km chosen, the list shrinks below a page to two names.
        assertEquals(List.of("小雪", "小红"), names(nearby));

        AppDriver.click(fans, R.id.fans_layout_my_following_radiobutton);
        MyFollowingFansActivity following = BuzzFans.tab(fans, MyFollowingFansActivity.class).setup().get();
        AppDriver.until(() -> !BuzzFans.rows(following).isEmpty());
        assertEquals(List.of("小雪"), names(following));
        // Tapping the only followed row opens that user's zone with id 32.
        BuzzFans.tap(following, R.id.pull_to_refresh_view_layout_list, BuzzFans.rows(following).get(0));
        assertEquals("32", AppDriver.started(ZoneActivity.class).getStringExtra("extra_user_id"));

        AppDriver.click(fans, R.id.fans_layout_recommend_radiobutton);
        RecommendFansActivity recommended = BuzzFans.tab(fans, RecommendFansActivity.class).setup().get();
        AppDriver.until(() -> !BuzzFans.rows(recommended).isEmpty());
        List<String> shown = names(recommended);
        // The recommended list must contain a user who is not followed and leave out both the
        // followed one and the user themself. The list itself is the failure message, so a failure
        // shows what appeared.
        assertTrue(shown.toString(), shown.contains("大伟") && !shown.contains("小雪") && !shown.contains("阿杰"));
    }

    @Test
    public void aUsersFansOpenFromTheirZoneAndLeadToEachFansZone() throws Exception {
        MainActivity home = AppDriver.signIn("100031", "123456");
        // Opening another user's fans list: its title is built from the name passed in here.
        Utility.showMyFansActivity(home, "32", "小雪");
        MyFansActivity hers = AppDriver.next(MyFansActivity.class);
        AppDriver.until(() -> !BuzzFans.rows(hers).isEmpty());
        assertEquals("小雪的粉丝", AppDriver.text(hers, R.id.title_bar_layout_title_textview));
        assertEquals(List.of("大伟", "阿杰"), names(hers));
        // Failed reloads of the followers endpoint leave the two rows unchanged.
        AppDriver.failedLoadsEnd(hers, "/friendships/followers.json");
        assertEquals(List.of("大伟", "阿杰"), names(hers));
        BuzzFans.tap(hers, R.id.pull_to_refresh_view_layout_list, BuzzFans.rows(hers).get(1));
        // The second row is the signed-in user 31, and tapping it still opens a zone with that id.
        assertEquals("31", AppDriver.started(ZoneActivity.class).getStringExtra("extra_user_id"));

        Utility.showMyFansActivity(home, "31", "阿杰");
        MyFansActivity mine = AppDriver.next(MyFansActivity.class);
        AppDriver.until(() -> !BuzzFans.rows(mine).isEmpty());
        // When the id passed in is the signed-in user's own, the title is the "my fans" string
        // instead of one built from the name.
        assertEquals("我的粉丝", AppDriver.text(mine, R.id.title_bar_layout_title_textview));
        assertEquals(List.of("小雪"), names(mine));
    }
}
