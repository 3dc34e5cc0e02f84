/*
 * Reposts an official status with the comment box checked and checks that the stub counts one
 * repost and one comment. Along the way it tests the repost screen's 140-character limit, shown in
 * the counter and in whether sending is enabled.
 */
package com.ralrorix.module.officialweibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.ralrorix.AppDriver;
import com.ralrorix.niurenku.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SinaWeiboRepostTest {

    @Test
    public void repostAsCommentCountsBoth() throws Exception {
        SinaWeiboDetailActivity detail = SinaDriver.openStatus("欢迎关注牛人库官方微博，这里有最新的活动和资讯。");
        AppDriver.click(detail, R.id.sina_weibo_detail_layout_repost_button);
        SinaWeiboRepostActivity repost = AppDriver.next(SinaWeiboRepostActivity.class);
        // In repost mode the title button reads send and the checkbox offers to comment as well.
        assertEquals("发送 评论", AppDriver.text(repost, R.id.title_bar_layout_right_button) + " "
                + AppDriver.text(repost, R.id.sina_weibo_repost_layout_whether_comment_checkbox));
        // over 140 characters the counter shows the excess and sending is off
        AppDriver.type(repost, R.id.sina_weibo_repost_layout_input_edittext, new String(new char[141]).replace('\0', '好'));
        // Past the limit the counter shows the overrun: 141 − 140 = 1.
        assertEquals("1", AppDriver.text(repost, R.id.sina_weibo_repost_layout_max_length_textview));
        assertFalse(repost.findViewById(R.id.title_bar_layout_right_button).isEnabled());
        AppDriver.type(repost, R.id.sina_weibo_repost_layout_input_edittext, "说得好");
        ((CheckBox) repost.findViewById(R.id.sina_weibo_repost_layout_whether_comment_checkbox)).setChecked(true);
        // Three characters leave 140 − 3 = 137 in the counter, and sending is enabled again.
        assertEquals("137", AppDriver.text(repost, R.id.sina_weibo_repost_layout_max_length_textview));
        assertTrue(repost.findViewById(R.id.title_bar_layout_right_button).isEnabled());
        AppDriver.click(repost, R.id.title_bar_layout_right_button);
        AppDriver.until(repost::isFinishing);
        assertEquals("转发成功", ShadowToast.getTextOfLatestToast());
        JSONObject counts = SinaDriver.counts(repost.getIntent().getStringExtra("extra_id"));
        // With the box checked, one send counts on Sina as both a repost and a comment.
        assertEquals(1, counts.getInt("reposts"));
        assertEquals(1, counts.getInt("comments"));
    }
}
