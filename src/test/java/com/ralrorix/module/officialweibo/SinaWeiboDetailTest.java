/*
 * Opens a new user's detail of the official status that retweets another user's photo. It checks
 * the retweet's text with its author and the source line. It then checks that tapping the
 * retweet's picture opens the image screen with the large picture's URL and shows the picture once
 * it has loaded.
 */
package com.ralrorix.module.officialweibo;

import static org.junit.Assert.assertEquals;

import android.widget.ImageView;

import com.ralrorix.AppDriver;
import com.ralrorix.niurenku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SinaWeiboDetailTest {

    @Test
    public void detailShowsTheRetweetAndOpensItsPicture() throws Exception {
        SinaWeiboDetailActivity detail = SinaDriver.openStatus("转发一张网友的好照片");
        assertEquals("微博用户小李:今天在公园拍到的晚霞，太美了！",
                AppDriver.text(detail, R.id.sina_weibo_detail_layout_subcontent_textview));
        assertEquals("来自牛人库", AppDriver.text(detail, R.id.sina_weibo_detail_layout_source_textview));
        AppDriver.click(detail, R.id.sina_weibo_detail_layout_subpic_imageview);
        SinaImageViewActivity image = AppDriver.next(SinaImageViewActivity.class);
        assertEquals("http://api.weibo.com/images/large/seed-weibo1.jpg", image.getIntent().getStringExtra("extra_url"));
        ImageView picture = image.findViewById(R.id.sina_image_view_layout_imageview);
        // The picture arrives later than the screen, so the test waits for a drawable instead of
        // checking at once.
        AppDriver.until(() -> picture.getDrawable() != null);
    }
}
