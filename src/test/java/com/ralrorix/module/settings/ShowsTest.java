/*
 * Drives the shows list on a signed-in new user: it waits for the first five rows, taps the
 * footer's more link to page in a sixth, pulls to refresh back to five, and checks that a failed
 * load keeps those rows. It then opens rows to check the detail screen and the sign-up hand-off.
 * The helper open taps a row and waits for the detail title, so the assertions never read a
 * half-filled detail screen.
 */
package com.ralrorix.module.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.ralrorix.AppDriver;
import com.ralrorix.framework.view.PullToRefreshListView;
import com.ralrorix.module.main.activity.MainActivity;
import com.ralrorix.module.shows.ApplyActivity;
import com.ralrorix.module.shows.ShowsActivity;
import com.ralrorix.module.shows.ShowsDetailActivity;
import com.ralrorix.module.zone.model.UserInfo;
import com.ralrorix.niurenku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShowsTest {

    /**
     * The wait on a non-empty title is what lets the caller read the other detail fields at once,
     * since they arrive in the same response.
     */
    private static ShowsDetailActivity open(ListView list, int position) {
        Screens.tap(list, position);
        ShowsDetailActivity detail = AppDriver.next(ShowsDetailActivity.class);
        AppDriver.until(() -> AppDriver.text(detail, R.id.shows_detail_layout_title_textview).length() > 0);
        return detail;
    }

    @Test
    public void showsListPagesRefreshesAndOpensTheShowToApply() throws Exception {
        ShowsActivity shows = AppDriver.tile(AppDriver.signInNewUser(), MainActivity.SHOWS, ShowsActivity.class);
        PullToRefreshListView container = (PullToRefreshListView) shows.findViewById(R.id.pull_to_refresh_view_layout_container);
        ListView list = container.getList();
        // The first page brings five data rows, and the adapter then puts its footer at index 5,
        // which is why the more link is fetched from getView(5) below.
        AppDriver.until(() -> Screens.rows(list) == 5);
        assertEquals("魔术表演", AppDriver.text(list.getAdapter().getView(0, null, list), R.id.listitem_shows_layout_name_textview));
        list.getAdapter().getView(5, null, list).findViewById(R.id.listitem_footer_layout_more_textview).performClick();
        AppDriver.until(() -> Screens.rows(list) == 6);
        AppDriver.pull(shows);
        AppDriver.until(() -> Screens.rows(list) == 5);
        // The count must still be 5 after the failed load, so a failure neither clears nor appends
        // rows.
        AppDriver.failedLoadsEnd(shows, "/shows.json");
        assertEquals(5, Screens.rows(list));

        ShowsDetailActivity detail = open(list, 0);
        assertEquals("魔术表演", AppDriver.text(detail, R.id.shows_detail_layout_title_textview));
        assertTrue(AppDriver.text(detail, R.id.shows_detail_layout_time_textview).startsWith("报名截止：20"));
        ListView content = (ListView) detail.findViewById(R.id.shows_detail_layout_content_listview);
        assertEquals("欢迎报名参加魔术表演。", ((UserInfo) content.getAdapter().getItem(2)).getText());
        assertEquals("51", ((UserInfo) content.getAdapter().getItem(3)).getText());
        assertEquals("10", AppDriver.text(detail, R.id.shows_detail_layout_comments_count_textview));
        AppDriver.click(detail, R.id.shows_detail_layout_sing_up_button);
        // The sign-up button hands the show's id to the apply screen as the "showsId" extra; the
        // first listed show has id 6.
        assertEquals("6", AppDriver.next(ApplyActivity.class).getIntent().getStringExtra("showsId"));

        // The second show has no comments, so its count view is empty rather than "0".
        assertEquals("", AppDriver.text(open(list, 1), R.id.shows_detail_layout_comments_count_textview));
    }
}
