/*
 * Seeds twenty posts through the official account on top of three older seeded statuses, then
 * drives the timeline screen. It covers a failed first load, paging with more, and a pull that
 * brings a newer status and fresh counts. It also checks the cache kept after the screen is left.
 * Direct stub calls through SinaDriver change Sina's data between steps, so each change on screen
 * can be tied to a change on the server.
 */
package com.ralrorix.module.officialweibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralrorix.AppDriver;
import com.ralrorix.ShadowBundleDialogs;
import com.ralrorix.framework.provider.SinaWeiboStatusManager;
import com.ralrorix.module.main.activity.MainActivity;
import com.ralrorix.niurenku.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBundleDialogs.class)
public class SinaWeiboTimelineTest {

    /**
     * Home tile -> Sina sign-in -> the official timeline: the newest 20, "more" for older,
     * pull-to-refresh for newer with fresh counts, and the cached 20 on the next open.
     */
    @Test
    public void timelineLoadsPagesRefreshesAndIsCached() throws Exception {
        MainActivity home = AppDriver.signInNewUser();
        for (int i = 1; i <= 20; i++) {
            // Twenty posts fill exactly one page, and the three seeded statuses are older than all
            // of them.
            SinaDriver.post("官方微博" + i);
        }
        // the first load fails: its wait ends, and "more" on the empty list loads the newest as a first load does
        AppDriver.dropNext("/2/statuses/user_timeline.json");
        ActivityController<SinaWeiboActivity> controller = SinaDriver.startTimeline(home);
        // The loading dialog closing shows that the failed load has ended.
        AppDriver.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        SinaWeiboActivity weibo = controller.get();
        // With no statuses shown, more loads from the top and gives the newest page.
        SinaDriver.more(weibo);
        assertEquals(20, SinaDriver.statuses(weibo));
        assertEquals("官方微博20", SinaDriver.status(weibo, 0).getText());
        assertEquals("官方微博1", SinaDriver.status(weibo, 19).getText());

        // more: the three seeded statuses follow, without repeating the last one shown
        SinaDriver.more(weibo);
        // 20 + 3 = 23: the older page brings only the three seeded statuses.
        assertEquals(23, SinaDriver.statuses(weibo));
        // The oldest seeded status ends the list at position 22.
        assertEquals("欢迎关注牛人库官方微博，这里有最新的活动和资讯。", SinaDriver.status(weibo, 22).getText());

        // pull: a newer status on top, and the comment made meanwhile is counted
        String top = new JSONObject(SinaDriver.post("新的官方微博")).getString("idstr");
        // A comment made through the stub on the status now at the top must show in its count
        // after the pull, when that status has moved down to position 1.
        SinaDriver.official("comments/create.json", "id=" + SinaDriver.status(weibo, 0).getId() + "&comment=ok");
        AppDriver.pull(weibo);
        AppDriver.until(() -> SinaDriver.status(weibo, 1).getCommentsCount() == 1);
        assertEquals(top, SinaDriver.status(weibo, 0).getId());
        // The refresh reports how many newer statuses it brought, which is one here.
        assertTrue(AppDriver.describe(weibo).contains("为您加载了1条新微博"));
        // After failedLoadsEnd on the timeline path, the top status must be unchanged.
        AppDriver.failedLoadsEnd(weibo, "/2/statuses/user_timeline.json");
        assertEquals(top, SinaDriver.status(weibo, 0).getId());

        // leaving keeps the newest 20; the next open shows them without asking Sina
        AppDriver.click(weibo, R.id.title_bar_layout_left_button);
        controller.pause().stop().destroy();
        // The wait polls SinaWeiboStatusManager until it holds exactly 20 statuses after the
        // screen is torn down.
        AppDriver.until(() -> SinaWeiboStatusManager.getInstance().getStatuses().size() == 20);
        // A post made after leaving must not appear, which shows that the next open reads the
        // cache and not Sina.
        SinaDriver.post("离开后的微博");
        SinaWeiboActivity again = AppDriver.tile(home, MainActivity.OFFICIAL_WEIBO, SinaWeiboActivity.class);
        // A second of idling gives any load time to finish before the list is checked.
        AppDriver.idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(20, SinaDriver.statuses(again));
        assertEquals(top, SinaDriver.status(again, 0).getId());
        // The cached copy keeps the comment count that the pull brought.
        assertEquals(1, SinaDriver.status(again, 1).getCommentsCount());
    }
}
