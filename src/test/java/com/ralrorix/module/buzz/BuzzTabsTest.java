/*
 * Exercises the buzz screen's two tabs against the API stub. Each test signs in, opens the buzz
 * tile and builds the selected tab through BuzzFans.tab, then polls with AppDriver.until while the
 * lists load. repost seeds content through the app's own task, and texts flattens rows into
 * '|'-ended entries that these assertions and other test classes search. The last test destroys a
 * tab and opens it again to check that BuzzManager keeps the last page shown.
 */
package com.ralrorix.module.buzz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.RadioButton;

import com.ralrorix.AppDriver;
import com.ralrorix.framework.provider.BuzzManager;
import com.ralrorix.module.main.activity.MainActivity;
import com.ralrorix.niurenku.R;

import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 1: the buzz tabs, their paging, the filter and the cache of the latest buzz. */
@RunWith(RobolectricTestRunner.class)
public class BuzzTabsTest {

    /**
     * Each text is followed by '|', so searching for a text plus '|' matches a whole entry; e.g.
     * rows "a" and "b" give "a|b|".
     */
    static String texts(List<StatusesUserTimeline> rows) {
        StringBuilder out = new StringBuilder();
        for (StatusesUserTimeline row : rows) {
            out.append(row.getText()).append('|');
        }
        return out.toString();
    }

    /** A buzz of the signed-in user, reposting buzz 33, made through the app's own task. */
    static void repost(String text) {
        // Runs on the test thread under the signed-in session, so it must follow a sign-in.
        StatusesRepostTask task = new StatusesRepostTask();
        task.setType("2");
        task.setSourceId("33");
        task.setText(text);
        task.run();
        assertEquals(200, task.getResponse().getStatusCode());
    }

    @Test
    public void followingTabListsTheFollowedAndOwnBuzzAndPullingShowsNewOnes() throws Exception {
        MainActivity home = AppDriver.signIn("100031", "123456");
        BuzzActivity buzz = AppDriver.tile(home, MainActivity.BUZZ, BuzzActivity.class);
        // each radio reads as the tab it opens
        assertEquals("我关注的", AppDriver.text(buzz, R.id.fans_layout_nearby_radiobutton));
        assertEquals("最新", AppDriver.text(buzz, R.id.fans_layout_my_following_radiobutton));
        MyFollowingBuzzActivity following = BuzzFans.tab(buzz, MyFollowingBuzzActivity.class).setup().get();
        AppDriver.until(() -> !BuzzFans.rows(following).isEmpty());
        String shown = texts(BuzzFans.rows(following));
        assertTrue(shown, shown.contains("今天去爬山了|") && shown.contains("拍得真好|"));
        // A buzz by an account that is not followed must not appear in this tab.
        assertFalse(shown, shown.contains("周末打球"));

        String said = "刚刚发的" + System.nanoTime();
        // Posted after the list has loaded, so it can only appear through the pull.
        repost(said);
        AppDriver.pull(following);
        AppDriver.until(() -> texts(BuzzFans.rows(following)).contains(said));
        // The pull must not add a row twice: by the items' equality, the set is as large as the
        // list only when nothing repeats.
        assertEquals(BuzzFans.rows(following).size(), new HashSet<>(BuzzFans.rows(following)).size());
    }

    @Test
    public void latestTabPagesOnWithMoreAndTheFilterReloadsIt() throws Exception {
        MainActivity home = AppDriver.signInNewUser();
        // i from 0 to 20 makes 21 buzz, one more than a page of 20, so the more link has something
        // to load.
        for (int i = 0; i <= 20; i++) {
            repost("第" + i + "条");
        }
        BuzzActivity buzz = AppDriver.tile(home, MainActivity.BUZZ, BuzzActivity.class);
        // This radio selects the latest tab before it is built.
        AppDriver.click(buzz, R.id.fans_layout_my_following_radiobutton);
        LatestBuzzActivity latest = BuzzFans.tab(buzz, LatestBuzzActivity.class).setup().get();
        // The first page holds 20 rows.
        AppDriver.until(() -> BuzzFans.rows(latest).size() == 20);

        AppDriver.click(latest, R.id.listitem_footer_layout_more_textview);
        AppDriver.until(() -> BuzzFans.rows(latest).size() > 20);
        // all 21 in order, whatever other tests post meanwhile
        List<StatusesUserTimeline> rows = BuzzFans.rows(latest);
        String shown = texts(rows);
        for (int i = 20; i > 0; i--) {
            // A text that is missing gives -1 from indexOf, so each pair asserts that the later
            // post sits above the one posted just before it.
            assertTrue(shown, shown.indexOf("第" + i + "条|") < shown.indexOf("第" + (i - 1) + "条|"));
        }
        // The pair loop would pass if the newest entry were absent (-1 is below any index), so its
        // presence is checked here.
        assertTrue(shown, shown.indexOf("第20条|") >= 0);
        for (int i = 1; i < rows.size(); i++) {
            // Ids fall strictly down the list, so the appended page neither repeats nor reorders
            // items.
            assertTrue(Long.parseLong(rows.get(i).getId()) < Long.parseLong(rows.get(i - 1).getId()));
        }
        AppDriver.failedLoadsEnd(latest, "/statuses/nearby_timeline.json");
        // After this helper the list is expected to hold exactly one page again.
        assertEquals(20, BuzzFans.rows(latest).size());

        // Title button "filter" -> the latest tab's filter dialog, drawn in this screen: men, cancelled, are forgotten
        assertEquals(View.VISIBLE, buzz.findViewById(R.id.title_bar_layout_right_button).getVisibility());
        AppDriver.click(buzz, R.id.title_bar_layout_right_button);
        AppDriver.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog cancelled = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog is opened from the host's title button, yet its views belong to the latest
        // tab's activity.
        assertSame(latest, cancelled.findViewById(R.id.dialogitem_view_do_filter_layout_sex_radiogroup).getContext());
        // item2 is picked and then cancelled.
        cancelled.findViewById(R.id.dialogitem_view_do_filter_layout_sex_radiogroup_item2).performClick();
        AppDriver.press(AlertDialog.BUTTON_NEGATIVE);
        // then women only
        AppDriver.click(buzz, R.id.title_bar_layout_right_button);
        AppDriver.until(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog filter = ShadowAlertDialog.getLatestAlertDialog();
        // Reopened after the cancel, the dialog shows item1 checked, so the cancelled pick was not
        // kept.
        assertTrue(((RadioButton) filter.findViewById(R.id.dialogitem_view_do_filter_layout_sex_radiogroup_item1)).isChecked());
        filter.findViewById(R.id.dialogitem_view_do_filter_layout_sex_radiogroup_item3).performClick();
        // Confirming item3 reloads the list; afterwards every row's user must have gender "f",
        // with the row text as the failure message.
        AppDriver.press(AlertDialog.BUTTON_POSITIVE);
        AppDriver.until(() -> !BuzzFans.rows(latest).isEmpty());
        for (StatusesUserTimeline row : BuzzFans.<StatusesUserTimeline>rows(latest)) {
            assertEquals(row.getText(), "f", row.getUser().getGender());
        }
    }

    @Test
    public void latestBuzzShownLastTimeShowBeforeTheNewPageArrives() throws Exception {
        MainActivity home = AppDriver.signIn("100031", "123456");
        BuzzActivity buzz = AppDriver.tile(home, MainActivity.BUZZ, BuzzActivity.class);
        AppDriver.click(buzz, R.id.fans_layout_my_following_radiobutton);
        ActivityController<LatestBuzzActivity> first = BuzzFans.tab(buzz, LatestBuzzActivity.class).setup();
        AppDriver.until(() -> !BuzzFans.rows(first.get()).isEmpty());
        List<StatusesUserTimeline> shown = BuzzFans.rows(first.get());
        // Taking the first tab through to destroy is what lets BuzzManager cache its statuses.
        first.pause().stop().destroy();
        // At most 20 are cached, so the wait uses Math.min in case fewer rows had loaded.
        AppDriver.until(() -> BuzzManager.getInstance().getStatuses().size() == Math.min(20, shown.size()));

        // Opened again: the cached buzz are there at once, before the request answers
        LatestBuzzActivity again = BuzzFans.tab(buzz, LatestBuzzActivity.class).create().get();
        List<StatusesUserTimeline> cached = BuzzFans.rows(again);
        assertEquals(Math.min(20, shown.size()), cached.size());
        // The same first id and text show that the cache keeps the list's order.
        assertEquals(shown.get(0).getId(), cached.get(0).getId());
        assertEquals(shown.get(0).getText(), cached.get(0).getText());
    }
}
