/*
 * Runs the comment flow on an official status: it opens the status's comments, sends a new
 * comment, replies to someone else's and deletes its own. send and longPress act for the screens
 * and dialogs the comment list opens. send hands the comment screen's result back to the list by
 * hand. The ShadowBundleDialogs shadow is installed for the whole class.
 */
package com.ralrorix.module.officialweibo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.ralrorix.AppDriver;
import com.ralrorix.ShadowBundleDialogs;
import com.ralrorix.framework.sinamodel.Comment;
import com.ralrorix.niurenku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBundleDialogs.class)
public class SinaWeiboCommentTest {

    /** Sends a comment from the comment screen the list opened, and hands its result back. */
    private static void send(SinaWeiboCommentListActivity list, String text) {
        SinaWeiboCommentActivity comment = AppDriver.next(SinaWeiboCommentActivity.class);
        // The comment screen uses the repost layout; its button reads send and its checkbox offers
        // a repost, which shows it opened in comment mode.
        assertEquals("发送 转发", AppDriver.text(comment, R.id.title_bar_layout_right_button) + " "
                + AppDriver.text(comment, R.id.sina_weibo_repost_layout_whether_comment_checkbox));
        AppDriver.type(comment, R.id.sina_weibo_repost_layout_input_edittext, text);
        AppDriver.click(comment, R.id.title_bar_layout_right_button);
        AppDriver.until(comment::isFinishing);
        // The result code the comment screen set is handed to the list, which then reloads and
        // shows the new comment.
        shadowOf(list).receiveResult(comment.getIntent(), shadowOf(comment).getResultCode(), null);
    }

    /** Long-presses the comment with this text; gives the actions offered. */
    private static CharSequence[] longPress(SinaWeiboCommentListActivity list, ListView view, String text) {
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            if (((Comment) view.getAdapter().getItem(i)).getText().equals(text)) {
                // Calls the list's long-click listener directly, passing the matching position as
                // both position and id; the dialog it shows is the latest alert dialog, and its
                // item labels are returned.
                view.getOnItemLongClickListener().onItemLongClick(view, null, i, i);
                return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
            }
        }
        // When no row has the text, the test fails instead of returning an empty list of actions.
        throw new AssertionError("no comment " + text);
    }

    private static String top(ListView view) {
        // The newest comment is at position 0, so this reads the last comment sent.
        return ((Comment) view.getAdapter().getItem(0)).getText();
    }

    @Test
    public void commentReplyAndDeleteOwnComment() throws Exception {
        SinaWeiboDetailActivity detail = SinaDriver.openStatus("牛人库新版本上线啦，快来体验！");
        AppDriver.click(detail, R.id.sina_weibo_detail_layout_comment_button);
        SinaWeiboCommentListActivity list = AppDriver.next(SinaWeiboCommentListActivity.class);
        ListView view = list.findViewById(R.id.sina_weibo_comment_layout_listview);
        AppDriver.until(() -> view.getAdapter() != null);
        // The status starts with two seeded comments.
        assertEquals(2, view.getAdapter().getCount());

        // The title bar's right button opens the comment screen for a new comment.
        AppDriver.click(list, R.id.title_bar_layout_right_button);
        send(list, "第一条评论");
        AppDriver.until(() -> view.getAdapter().getCount() == 3);
        assertEquals("第一条评论", top(view));

        // someone else's comment can only be replied to
        assertArrayEquals(new CharSequence[] { "回复" }, longPress(list, view, "谢谢支持！"));
        // Item 0 is reply, which opens the comment screen again.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        send(list, "不客气");
        AppDriver.until(() -> view.getAdapter().getCount() == 4);
        // The reply is stored with a prefix naming the account commented on, followed by the text
        // typed.
        assertEquals("回复@牛人库官方微博:不客气", top(view));

        // my own can be deleted too
        assertArrayEquals(new CharSequence[] { "回复", "删除" }, longPress(list, view, "第一条评论"));
        // Item 1 deletes the comment from the stub and from the list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AppDriver.until(() -> view.getAdapter().getCount() == 3);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Sina's count reads 3: the two seeded comments plus the reply, with the deleted first
        // comment no longer counted.
        assertEquals(3, SinaDriver.counts(list.getIntent().getStringExtra("extra_id")).getInt("comments"));
    }
}
