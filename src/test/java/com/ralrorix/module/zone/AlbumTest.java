/*
 * Builds a fresh user with a given number of uploaded photos, opens that user's zone and taps one
 * of its two thumbnail slots to reach the album detail screen; the tests then page through the
 * album, delete photos and comment on them. album fills the static ids list and zone field that
 * open reuses, so open only works after album has run in the same test. photos reads the
 * activity's private adapter by reflection, which lets the tests check which photo id sits at each
 * position.
 */
package com.ralrorix.module.zone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrorix.AppDriver;
import com.ralrorix.framework.core.AppPreference;
import com.ralrorix.framework.view.PagedView;
import com.ralrorix.module.buzz.StatusesUserTimeline;
import com.ralrorix.module.main.activity.MainActivity;
import com.ralrorix.module.officalalbum.Comments;
import com.ralrorix.module.officalalbum.PhotoCommentActivity;
import com.ralrorix.module.officalalbum.PhotosAdapter;
import com.ralrorix.module.zone.activity.UserAlbumDetailActivity;
import com.ralrorix.module.zone.activity.ZoneActivity;
import com.ralrorix.module.zone.task.CountsPhotosTask;
import com.ralrorix.module.zone.task.StatusesUserTimelineTask;
import com.ralrorix.niurenku.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

    /** Ids of the photos uploaded, oldest first. */
    static List<String> ids = new ArrayList<>();
    /**
     * Set by album and reused by open, so a second open returns to the same zone screen.
     */
    static ZoneActivity zone;

    /** A new user with this many photos, in the album opened from the zone's thumbnail slot. */
    static UserAlbumDetailActivity album(int photos, int slot) throws Exception {
        MainActivity home = AppDriver.signInNewUser();
        // The list is static and outlives each test, so it is cleared to keep its indices equal to
        // this user's upload order.
        ids.clear();
        for (int i = 1; i <= photos; i++) {
            ids.add(ZoneDriver.upload("照片" + i));
        }
        zone = AppDriver.tile(home, MainActivity.ZONE, ZoneActivity.class);
        // Letting the zone's loading tasks finish first means the tapped slot already holds a
        // photo.
        ZoneDriver.settle();
        return open(slot);
    }

    static UserAlbumDetailActivity open(int slot) {
        // slot is 1-based: 1 picks the first thumbnail view and 2 the second; any other value
        // throws ArrayIndexOutOfBoundsException.
        AppDriver.click(zone, new int[] { R.id.zone_layout_photo_content_photos_list_photo1_imageview,
                R.id.zone_layout_photo_content_photos_list_photo2_imageview }[slot - 1]);
        UserAlbumDetailActivity album = AppDriver.next(UserAlbumDetailActivity.class);
        ZoneDriver.settle();
        return album;
    }

    static String title(UserAlbumDetailActivity album) {
        return AppDriver.text(album, R.id.title_bar_layout_title_textview);
    }

    static PhotosAdapter photos(UserAlbumDetailActivity album) {
        // The name must match the activity's private field; if it does not, this fails at runtime
        // rather than at compile time.
        return ReflectionHelpers.getField(album, "mPhotoAdapter");
    }

    @Test
    public void pagingLoadsTheNextBatchAndDeletingTheFirstPhotoShowsTheNext() throws Exception {
        UserAlbumDetailActivity album = album(22, 2);
        PagedView pager = (PagedView) album.findViewById(R.id.offical_album_detail_layout_gallery_pagedview);
        // The album lists newest first, so with 22 uploads slot 2 holds ids.get(20) at position 1
        // and the title reads "2/22"; only a first batch of 20 is loaded.
        assertEquals("2/22", title(album));
        assertEquals(ids.get(20), photos(album).getItem(1).getId());
        assertEquals(20, photos(album).getCount());

        // Reaching page 19, the twentieth photo, loads the remaining two: the count becomes 22 and
        // the oldest, ids.get(0), sits at position 21.
        pager.scrollToPage(19);
        ZoneDriver.settle();
        assertEquals("20/22", title(album));
        assertEquals(22, photos(album).getCount());
        assertEquals(ids.get(0), photos(album).getItem(21).getId());

        pager.scrollToPage(0);
        // The delete acts on the page shown, page 0, which is the newest photo ids.get(21);
        // afterwards ids.get(20) moves to position 0, the title becomes "1/21" and the pager holds
        // 21 children.
        AppDriver.click(album, R.id.offical_album_detail_layout_personal_zone_imageview);
        AppDriver.press(DialogInterface.BUTTON_POSITIVE);
        ZoneDriver.settle();
        assertEquals("照片已删除", ShadowToast.getTextOfLatestToast());
        assertEquals(10, shadowOf(album).getResultCode());
        assertEquals("1/21", title(album));
        assertEquals(ids.get(20), photos(album).getItem(0).getId());
        assertEquals(21, pager.getChildCount());
        // The count is read back through the app's task so the deletion is known to have reached
        // the server, not only the screen.
        CountsPhotosTask count = new CountsPhotosTask();
        assertEquals(21, AppDriver.run(count).getInt("photos_count"));
    }

    @Test
    public void photoCommentIsListedAlsoPostedAsBuzzAndCounted() throws Exception {
        // With two photos, slot 1 opens the newest one, ids.get(1).
        UserAlbumDetailActivity album = album(2, 1);
        AppDriver.click(album, R.id.offical_album_detail_layout_picture_comments_imageview);
        PhotoCommentActivity comments = AppDriver.next(PhotoCommentActivity.class);
        ZoneDriver.settle();
        // The prompt image stands for an empty comment list and must be hidden once a comment is
        // listed.
        assertEquals(View.VISIBLE, comments.findViewById(R.id.photo_comment_layout_prompt_imageview).getVisibility());

        AppDriver.type(comments, R.id.photo_comment_layout_input_edittext, "好看");
        AppDriver.click(comments, R.id.photo_comment_layout_comment_button);
        ZoneDriver.settle();
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        ListView list = (ListView) comments.findViewById(R.id.photo_comment_layout_comment_listview);
        assertEquals("好看", ((Comments) list.getItemAtPosition(0)).getText());
        assertEquals(View.GONE, comments.findViewById(R.id.photo_comment_layout_prompt_imageview).getVisibility());

        StatusesUserTimelineTask timeline = new StatusesUserTimelineTask();
        timeline.setUserId(AppPreference.getInstance().getString("user_id"));
        // The timeline comes newest first, so index 0 is the buzz the comment created; its type is
        // expected to be "3".
        StatusesUserTimeline latest = StatusesUserTimeline.constructStatuses(AppDriver.run(timeline)).get(0);
        assertEquals("3 评论了" + album.getIntent().getStringExtra("extra_user_name") + "的图片：好看",
                latest.getType() + " " + latest.getText());

        // opened again, the album counts the comment; deleting that photo shows the next one's count
        album = open(1);
        TextView count = (TextView) album.findViewById(R.id.offical_album_detail_layout_picture_comments_count_textview);
        assertEquals("1", count.getText().toString());
        AppDriver.click(album, R.id.offical_album_detail_layout_personal_zone_imageview);
        AppDriver.press(DialogInterface.BUTTON_POSITIVE);
        ZoneDriver.settle();
        // After ids.get(1) is deleted, the remaining ids.get(0) has no comments, so the count view
        // is hidden rather than showing "0".
        assertEquals(ids.get(0), photos(album).getItem(0).getId());
        assertEquals(View.GONE, count.getVisibility());
    }
}
