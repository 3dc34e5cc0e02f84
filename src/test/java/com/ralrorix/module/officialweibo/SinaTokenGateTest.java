/*
 * Checks that the comment list, opened while the Sina token has run out, sends the user to Sina's
 * sign-in page instead of loading comments, and that signing in there makes the token valid again.
 */
package com.ralrorix.module.officialweibo;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.ralrorix.AppDriver;
import com.ralrorix.framework.core.SinaAccessToken;
import com.ralrorix.module.main.activity.WebViewActivity;
import com.ralrorix.niurenku.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SinaTokenGateTest {

    /** With the Sina token run out, opening the comments asks for Sina's sign-in instead of loading. */
    @Test
    public void expiredSinaTokenOpensSignInInsteadOfTheTask() throws Exception {
        SinaWeiboDetailActivity detail = SinaDriver.openStatus("牛人库新版本上线啦，快来体验！");
        // A remind-in of zero leaves the token expired just before the comments are opened.
        SinaAccessToken.getInstance().setRemindIn("0");
        AppDriver.click(detail, R.id.sina_weibo_detail_layout_comment_button);
        SinaWeiboCommentListActivity list = AppDriver.next(SinaWeiboCommentListActivity.class);
        // The sign-in web page starts right after the comment list, on top of it.
        WebViewActivity web = AppDriver.next(WebViewActivity.class);
        // Two idle seconds give any load time to finish, so a null adapter afterwards shows that
        // none ran.
        AppDriver.idleFor(Duration.ofSeconds(2));
        assertNull(((ListView) list.findViewById(R.id.sina_weibo_comment_layout_listview)).getAdapter());
        AppDriver.authorizeSina(web, WebViewActivity.AUTHORIZE);
        assertTrue(SinaAccessToken.getInstance().isAccessTokenValid());
    }
}
