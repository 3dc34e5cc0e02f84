/*
 * Opens news from the home tile for a new user and checks its list: five items on load and one
 * more from the footer's more. A pull goes back to the first five, with the refresh header shown
 * and then hidden, and a failed load leaves the list alone. A tap on the footer then ends in the
 * no-news toast, and the first item's detail is opened and checked.
 */
package com.ralrorix.module.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.ralrorix.AppDriver;
import com.ralrorix.framework.view.PullToRefreshListView;
import com.ralrorix.module.main.activity.MainActivity;
import com.ralrorix.module.news.NewsActivity;
import com.ralrorix.module.news.NewsDetailActivity;
import com.ralrorix.niurenku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    @Test
    public void newsListPagesRefreshesAndOpensTheNews() throws Exception {
        NewsActivity news = AppDriver.tile(AppDriver.signInNewUser(), MainActivity.NEWS, NewsActivity.class);
        assertEquals("资讯", AppDriver.text(news, R.id.title_bar_layout_title_textview));
        PullToRefreshListView container = (PullToRefreshListView) news.findViewById(R.id.pull_to_refresh_view_layout_container);
        ListView list = container.getList();
        AppDriver.until(() -> Screens.rows(list) == 5);
        // Each title starts with an HH:mm time and two spaces before the headline.
        assertTrue(AppDriver.text(list.getAdapter().getView(0, null, list), R.id.listitem_news_layout_title_textview)
                .matches("\\d\\d:\\d\\d  牛人库用户突破十万"));

        // Position 5 is the footer after the five rows; its more text loads the next page.
        list.getAdapter().getView(5, null, list).findViewById(R.id.listitem_footer_layout_more_textview).performClick();
        AppDriver.until(() -> Screens.rows(list) == 6);
        AppDriver.pull(news);
        View header = container.findViewById(R.id.pull_to_refresh_view_layout_refresh_view);
        // Right after the pull the refresh header is visible, and it hides once the refreshed page
        // is shown.
        assertEquals(View.VISIBLE, header.getVisibility());
        // A refresh replaces the list with the first page, so the count goes from 6 back to 5.
        AppDriver.until(() -> Screens.rows(list) == 5);
        assertEquals(View.GONE, header.getVisibility());
        AppDriver.failedLoadsEnd(news, "/news.json");
        assertEquals(5, Screens.rows(list));
        // Position 5 is the footer again.
        Screens.tap(list, 5);
        assertEquals("没有资讯", ShadowToast.getTextOfLatestToast());

        Screens.tap(list, 0);
        NewsDetailActivity detail = AppDriver.next(NewsDetailActivity.class);
        AppDriver.until(() -> AppDriver.text(detail, R.id.news_detail_layout_title_textview).length() > 0);
        assertEquals("牛人库用户突破十万", AppDriver.text(detail, R.id.news_detail_layout_title_textview));
        // The content is shown with an eight-space indent before the body.
        assertEquals("        牛人库用户突破十万的详细报道。", AppDriver.text(detail, R.id.news_detail_layout_content_textview));
        assertEquals("3", AppDriver.text(detail, R.id.news_detail_layout_comments_count_textview));
    }
}
