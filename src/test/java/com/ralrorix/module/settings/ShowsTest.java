package com.ralrorix.module.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrorix.AppDriver;
import com.ralrorix.framework.view.PullToRefreshListView;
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

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static ShowsDetailActivity open(ListView list, int position) {
        Screens.tap(list, position);
        ShowsDetailActivity detail = AppDriver.next(ShowsDetailActivity.class);
        AppDriver.until(() -> text(detail.getWindow().getDecorView(), R.id.shows_detail_layout_title_textview).length() > 0);
        return detail;
    }

    @Test
    public void showsListPagesRefreshesAndOpensTheShowToApply() throws Exception {
        ShowsActivity shows = Screens.tile(AppDriver.signInNewUser(), 1, 0, ShowsActivity.class);
        PullToRefreshListView container = (PullToRefreshListView) shows.findViewById(R.id.pull_to_refresh_view_layout_container);
        ListView list = container.getList();
        AppDriver.until(() -> Screens.rows(list) == 5);
        assertEquals("魔术表演", text(list.getAdapter().getView(0, null, list), R.id.listitem_shows_layout_name_textview));
        list.getAdapter().getView(5, null, list).findViewById(R.id.listitem_footer_layout_more_textview).performClick();
        AppDriver.until(() -> Screens.rows(list) == 6);
        Screens.pull(container);
        AppDriver.until(() -> Screens.rows(list) == 5);

        ShowsDetailActivity detail = open(list, 0);
        View screen = detail.getWindow().getDecorView();
        assertEquals("魔术表演", text(screen, R.id.shows_detail_layout_title_textview));
        assertTrue(text(screen, R.id.shows_detail_layout_time_textview).startsWith("报名截止：20"));
        ListView content = (ListView) detail.findViewById(R.id.shows_detail_layout_content_listview);
        assertEquals("欢迎报名参加魔术表演。", ((UserInfo) content.getAdapter().getItem(2)).getText());
        assertEquals("51", ((UserInfo) content.getAdapter().getItem(3)).getText());
        assertEquals("10", text(screen, R.id.shows_detail_layout_comments_count_textview));
        AppDriver.click(detail, R.id.shows_detail_layout_sing_up_button);
        assertEquals("6", AppDriver.next(ApplyActivity.class).getIntent().getStringExtra("showsId"));

        assertEquals("", text(open(list, 1).getWindow().getDecorView(), R.id.shows_detail_layout_comments_count_textview));
    }
}
