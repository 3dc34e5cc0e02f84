/*
 * Drives the buzz screens through Robolectric as a seeded account. Each test signs in, opens the
 * followed-buzz tab once, and taps a row by its text to reach the detail screen. It then checks
 * the detail, the repost screen or the comment list. The following field is set by openDetail on
 * first use, and row and refresh read it, so openDetail must run before either. refresh pulls the
 * list and polls until a given text appears, so a test can confirm a server-side change by reading
 * the updated row. The static helpers at the end find comments by text, send through the comment
 * screen and return a row's long-press choices.
 */
package com.ralrorix.module.buzz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrorix.AppDriver;
import com.ralrorix.ShadowBundleDialogs;
import com.ralrorix.module.main.activity.MainActivity;
import com.ralrorix.module.officalalbum.Comments;
import com.ralrorix.module.zone.activity.ZoneActivity;
import com.ralrorix.niurenku.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2-4: a buzz's detail, reposting it and its comments, as seeded user 阿杰 (31). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBundleDialogs.class)
public class BuzzDetailTest {
    /**
     * List id of the comment screen, shared by comment, longTap and the row counts so they all
     * read the same ListView.
     */
    private static final int COMMENTS = R.id.sina_weibo_comment_layout_listview;

    /**
     * Null until the first openDetail; row and refresh assume it is set. JUnit makes a new
     * instance for each test, so the loaded tab is never carried from one test to the next.
     */
    private MyFollowingBuzzActivity following;

    /** Home -> buzz -> the followed buzz; gives the row with the text. */
    private StatusesUserTimeline row(String text) {
        // Matches by exact text equality and returns the first hit, so with duplicate texts the
        // earliest row always wins.
        for (StatusesUserTimeline row : BuzzFans.<StatusesUserTimeline>rows(following)) {
            if (row.getText().equals(text)) {
                return row;
            }
        }
        // The failure message lists every shown text, each ended by '|', so the mismatch is
        // visible in the report.
        throw new AssertionError("no buzz " + text + " in " + BuzzTabsTest.texts(BuzzFans.rows(following)));
    }

    private BuzzDetailActivity openDetail(String text) throws Exception {
        // Only the first call signs in and builds the tab; later calls in the same test reuse the
        // loaded list.
        if (following == null) {
            MainActivity home = AppDriver.signIn("100031", "123456");
            BuzzActivity buzz = AppDriver.tile(home, MainActivity.BUZZ, BuzzActivity.class);
            following = BuzzFans.tab(buzz, MyFollowingBuzzActivity.class).setup().get();
            // Waits for the first page, since row would otherwise throw on an empty list.
            AppDriver.until(() -> !BuzzFans.rows(following).isEmpty());
        }
        // tap compares by identity, so the object handed to it must be the one row took from this
        // same list.
        BuzzFans.tap(following, R.id.pull_to_refresh_view_layout_list, row(text));
        return AppDriver.next(BuzzDetailActivity.class);
    }

    private StatusesUserTimeline refresh(String text) {
        AppDriver.pull(following);
        // texts ends each entry with '|', so appending '|' checks for a whole entry; e.g. "x|" is
        // not found in a list showing only "xy|".
        AppDriver.until(() -> BuzzTabsTest.texts(BuzzFans.rows(following)).contains(text + "|"));
        return row(text);
    }

    @Test
    public void detailShowsTheRepostedPhotoPopsItUpAndOpensTheAuthorsZone() throws Exception {
        // The tapped buzz is itself a repost, so the detail shows the nested reposted-status block
        // checked below.
        BuzzDetailActivity detail = openDetail("拍得真好");
        assertEquals("阿杰", AppDriver.text(detail, R.id.buzz_detail_layout_nickname_textview));
        assertEquals("转发动态", AppDriver.text(detail, R.id.buzz_detail_layout_type_textview));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.buzz_detail_layout_reposted_status_layout).getVisibility());
        assertEquals("小雪", AppDriver.text(detail, R.id.buzz_detail_layout_reposted_status_nickname_textview));
        // The expected content starts with a tab and two spaces, so this assertion depends on the
        // screen's exact formatting.
        assertEquals("\t  新拍的照片", AppDriver.text(detail, R.id.buzz_detail_layout_reposted_status_content_textview));

        AppDriver.click(detail, R.id.buzz_detail_layout_reposted_status_photo_imageview);
        // Tapping the reposted photo pops up a window rather than starting an activity, so the
        // check reads the application's latest popup.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        AppDriver.click(detail, R.id.title_bar_layout_right_button);
        // The right title button opens the author's zone; the user id travels as a string extra.
        assertEquals("31", AppDriver.started(ZoneActivity.class).getStringExtra("extra_user_id"));
    }

    @Test
    public void repostCountsTo140CharactersAndAlsoComments() throws Exception {
        BuzzDetailActivity detail = openDetail("今天去爬山了");
        // The two buttons show bare counts, read before reposting so the end of the test can check
        // each rose by exactly one.
        int reposts = Integer.parseInt(AppDriver.text(detail, R.id.buzz_detail_layout_repost_button));
        int comments = Integer.parseInt(AppDriver.text(detail, R.id.buzz_detail_layout_comment_button));
        AppDriver.click(detail, R.id.buzz_detail_layout_repost_button);
        BuzzRepostActivity repost = AppDriver.next(BuzzRepostActivity.class);
        View send = repost.findViewById(R.id.title_bar_layout_right_button);
        TextView counter = (TextView) repost.findViewById(R.id.sina_weibo_repost_layout_max_length_textview);
        // Send starts disabled because the input is empty.
        assertFalse(send.isEnabled());
        assertEquals("发送 评论", ((TextView) send).getText() + " "
                + AppDriver.text(repost, R.id.sina_weibo_repost_layout_whether_comment_checkbox));

        // 141 characters is one over the limit. The counter then shows the excess, 141 - 140 = 1,
        // in red, and send stays disabled.
        AppDriver.type(repost, R.id.sina_weibo_repost_layout_input_edittext, "好".repeat(141));
        assertEquals("1", counter.getText().toString());
        assertEquals(Color.RED, counter.getCurrentTextColor());
        assertFalse(send.isEnabled());
        // nanoTime makes the text unique, so refresh finds this run's repost and not one left by
        // an earlier run.
        String said = "一起去" + System.nanoTime();
        AppDriver.type(repost, R.id.sina_weibo_repost_layout_input_edittext, said);
        // Under the limit the counter shows the characters left; e.g. a 16-character text leaves
        // 140 - 16 = 124.
        assertEquals(String.valueOf(140 - said.length()), counter.getText().toString());
        assertTrue(send.isEnabled());

        ((CheckBox) repost.findViewById(R.id.sina_weibo_repost_layout_whether_comment_checkbox)).setChecked(true);
        // The checked box makes the repost count as a comment too, which the last assertion
        // checks.
        send.performClick();
        // The repost screen finishes only after sending, and only then is the toast read.
        AppDriver.until(repost::isFinishing);
        assertEquals("转发成功", ShadowToast.getTextOfLatestToast());

        StatusesUserTimeline mine = refresh(said);
        // The new row is of type "2" and points back at the reposted buzz by id.
        assertEquals("2", mine.getType());
        assertEquals("31", mine.getRepostedStatus().getId());
        // row is looked up again after refresh because the pull replaced the list's items; the
        // counts are kept as strings.
        assertEquals(String.valueOf(reposts + 1), row("今天去爬山了").getRepostsCount());
        assertEquals(String.valueOf(comments + 1), row("今天去爬山了").getCommentsCount());
    }

    @Test
    public void commentsListThenCommentReplyAndDeleteOwn() throws Exception {
        BuzzDetailActivity detail = openDetail("今天去爬山了");
        AppDriver.click(detail, R.id.buzz_detail_layout_comment_button);
        BuzzCommentListActivity list = AppDriver.next(BuzzCommentListActivity.class);
        // The list loads asynchronously; waiting for a known seeded comment shows the first load
        // has arrived.
        AppDriver.until(() -> comment(list, "欢迎评论") != null);

        // comment, also reposting it
        String said = "评论" + System.nanoTime();
        // The right title button opens a new comment; on this screen the checkbox means also
        // repost it.
        AppDriver.click(list, R.id.title_bar_layout_right_button);
        BuzzCommentActivity write = AppDriver.next(BuzzCommentActivity.class);
        assertEquals("转发", AppDriver.text(write, R.id.sina_weibo_repost_layout_whether_comment_checkbox));
        ((CheckBox) write.findViewById(R.id.sina_weibo_repost_layout_whether_comment_checkbox)).setChecked(true);
        send(list, write, said);
        // With the box checked, the comment also shows up in the followed tab as a repost pointing
        // at the commented buzz.
        assertEquals("31", refresh(said).getRepostedStatus().getId());

        // others' comments can be replied to, own ones replied to or deleted
        assertArrayEquals(new CharSequence[] { "回复" }, longTap(list, comment(list, "欢迎评论")));
        // Own comments get a second choice. Item 0 is reply and item 1 is delete, which the
        // clickOnItem indexes below rely on.
        assertArrayEquals(new CharSequence[] { "回复", "删除" }, longTap(list, comment(list, said)));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        BuzzCommentActivity reply = AppDriver.next(BuzzCommentActivity.class);
        // A reply screen hides the repost checkbox.
        assertEquals(View.GONE, reply.findViewById(R.id.sina_weibo_repost_layout_whether_comment_checkbox).getVisibility());
        assertEquals("发送", AppDriver.text(reply, R.id.title_bar_layout_right_button));
        send(list, reply, "谢谢");
        // A reply is stored with a prefix naming the replied-to user, so it is found by the
        // composed text.
        assertEquals("阿杰", comment(list, "回复 阿杰: 谢谢").getUser().getName());

        // Counted before deleting, so the last assertion checks that exactly one row went away.
        int count = BuzzFans.rows(list, COMMENTS).size();
        longTap(list, comment(list, said));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Waits until the deleted comment is gone from the reloaded list.
        AppDriver.until(() -> comment(list, said) == null);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(count - 1, BuzzFans.rows(list, COMMENTS).size());
    }

    /**
     * Returns null when no comment has this text; the waits read that as not yet loaded, or as
     * already deleted.
     */
    private static Comments comment(BuzzCommentListActivity list, String text) {
        for (Comments comment : BuzzFans.<Comments>rows(list, COMMENTS)) {
            if (comment.getText().equals(text)) {
                return comment;
            }
        }
        return null;
    }

    /** Sends the text from the comment screen and hands its result back to the list, which reloads. */
    private static void send(BuzzCommentListActivity list, BuzzCommentActivity write, String text) {
        AppDriver.type(write, R.id.sina_weibo_repost_layout_input_edittext, text);
        AppDriver.click(write, R.id.title_bar_layout_right_button);
        // The comment screen finishes only once sending is done, so its result code is final by
        // the next line.
        AppDriver.until(write::isFinishing);
        // Hands the comment screen's intent and result code to the list explicitly, which makes
        // the list reload.
        shadowOf(list).receiveResult(write.getIntent(), shadowOf(write).getResultCode(), null);
        // A reply comes back with its prefix, so either form of the text ends the wait.
        AppDriver.until(() -> comment(list, text) != null || comment(list, "回复 阿杰: " + text) != null);
    }

    /** Long-presses a comment's row; gives the choices offered. */
    private static CharSequence[] longTap(BuzzCommentListActivity list, Comments comment) {
        // Calls the list's long-click listener directly with the comment's position among the
        // items.
        ListView view = (ListView) list.findViewById(COMMENTS);
        List<Comments> rows = BuzzFans.rows(list, COMMENTS);
        AdapterView.OnItemLongClickListener listener = view.getOnItemLongClickListener();
        // rows drops the null footer, so its indexes match the ListView's positions only while the
        // footer comes after the items; indexOf gives -1 for a comment not in the current rows.
        listener.onItemLongClick(view, null, rows.indexOf(comment), 0);
        // The choices are read from the dialog that the listener just opened.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
    }
}
