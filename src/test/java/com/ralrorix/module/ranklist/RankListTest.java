/*
 * Signs in seeded account 100031 and walks each of the four rankings from the rank list screen.
 * For each ranking it waits for the rows, checks the title and checks that counts never rise down
 * the list. It also checks that a known seeded user appears with its count, then taps the top row
 * and checks that the zone started belongs to that user.
 */
package com.ralrorix.module.ranklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.ralrorix.AppDriver;
import com.ralrorix.module.buzz.BuzzFans;
import com.ralrorix.module.main.activity.MainActivity;
import com.ralrorix.module.zone.activity.ZoneActivity;
import com.ralrorix.niurenku.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 7: the four rankings, each ranking's users, and a user's zone from there. */
@RunWith(RobolectricTestRunner.class)
public class RankListTest {

    @Test
    public void eachRankingListsUsersByItsCountAndOpensTheirZone() throws Exception {
        MainActivity home = AppDriver.signIn("100031", "123456");
        RankListActivity rankings = AppDriver.tile(home, MainActivity.RANK_LIST, RankListActivity.class);
        // Here the rows come back as the ranking names, in the order shown.
        List<String> names = BuzzFans.rows(rankings, R.id.ranklist_layout_category_listview);
        assertEquals(List.of("粉丝榜", "积分榜", "礼物榜", "慷慨榜"), names);
        // a seeded user each ranking must show with its count: followers, points, gifts got, gifts given
        String[][] expected = { { "小雪", "2" }, { "丽丽", "1200" }, { "小雪", "1" }, { "大伟", "1" } };

        for (int i = 0; i < 4; i++) {
            BuzzFans.tap(rankings, R.id.ranklist_layout_category_listview, names.get(i));
            RankListItemActivity ranking = AppDriver.next(RankListItemActivity.class);
            // Ranking rows load after the screen opens, so the test waits until the list is not
            // empty.
            AppDriver.until(() -> !BuzzFans.rows(ranking, R.id.ranklist_item_layout_content_listview).isEmpty());
            assertEquals(names.get(i), AppDriver.text(ranking, R.id.title_bar_layout_title_textview));
            List<CountUser> rows = BuzzFans.rows(ranking, R.id.ranklist_item_layout_content_listview);
            String shown = "";
            for (int r = 0; r < rows.size(); r++) {
                // Counts are strings parsed as longs, so 1200 ranks above 2 by value, not by text.
                assertTrue(r == 0 || Long.parseLong(rows.get(r).getCount()) <= Long.parseLong(rows.get(r - 1).getCount()));
                // Each row is added as name=count with a trailing space, so the check after the
                // loop cannot match 小雪=2 inside 小雪=20.
                shown += rows.get(r).getUser().getName() + "=" + rows.get(r).getCount() + " ";
            }
            // The shown string doubles as the failure message and lists every row that was there.
            assertTrue(shown, shown.contains(expected[i][0] + "=" + expected[i][1] + " "));

            ListView list = (ListView) ranking.findViewById(R.id.ranklist_item_layout_content_listview);
            // Tapping the first row must open that user's zone, with the id passed as
            // extra_user_id.
            list.performItemClick(null, 0, 0);
            assertEquals(rows.get(0).getUser().getId(), AppDriver.started(ZoneActivity.class).getStringExtra("extra_user_id"));
        }
    }
}
