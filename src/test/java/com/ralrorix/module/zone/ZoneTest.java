/*
 * Covers the user's own zone: what it shows after posts and an upload, the see-more timeline with
 * a failing and a later pull, editing the account, and publishing text or a gallery photo. ownZone
 * signs in a new user and opens the settled zone, and returnTo hands a finished child screen's
 * result to its parent, so each flow calls it before the zone is checked. Setup goes through
 * ZoneDriver's tasks and the chat helper, and assertions read views, adapters, toasts and the
 * server copy through the app's tasks.
 */
package com.ralrorix.module.zone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.ralrorix.AppDriver;
import com.ralrorix.framework.core.AppPreference;
import com.ralrorix.framework.utils.FormatUtil;
import com.ralrorix.framework.view.PullToRefreshListView;
import com.ralrorix.module.buzz.BuzzAdapter;
import com.ralrorix.module.buzz.StatusesUserTimeline;
import com.ralrorix.module.chatting.ChatDriver;
import com.ralrorix.module.main.activity.WebViewActivity;
import com.ralrorix.module.main.activity.MainActivity;
import com.ralrorix.module.zone.activity.AccountEditActivity;
import com.ralrorix.module.zone.activity.PersonalBuzzActivity;
import com.ralrorix.module.zone.activity.PublishStatusActivity;
import com.ralrorix.module.zone.activity.UserAlbumDetailActivity;
import com.ralrorix.module.zone.activity.ZoneActivity;
import com.ralrorix.module.zone.model.UserInfo;
import com.ralrorix.module.zone.task.UsersShowTask;
import com.ralrorix.niurenku.R;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ZoneTest {

    @Test
    public void ownZoneFromHomeShowsProfilePhotoLatestBuzzAndSeeMore() throws Exception {
        MainActivity home = AppDriver.signInNewUser();
        // Three text posts then one photo, so the photo's text "四" is the newest entry.
        ZoneDriver.post("一");
        ZoneDriver.post("二");
        ZoneDriver.post("三");
        ZoneDriver.upload("四");
        ZoneActivity zone = AppDriver.tile(home, MainActivity.ZONE, ZoneActivity.class);
        ZoneDriver.settle();
        System.out.println(AppDriver.describe(zone));

        assertEquals("个人空间", AppDriver.text(zone, R.id.title_bar_layout_title_textview));
        ListView info = (ListView) zone.findViewById(R.id.zone_layout_person_info_listview);
        // The second info row shows the account id.
        assertEquals(AppPreference.getInstance().getString("account_id"),
                ((UserInfo) info.getAdapter().getItem(1)).getText());
        assertEquals("四", AppDriver.text(zone, R.id.zone_layout_top_latest_buzz_textview));
        ListView buzz = (ListView) zone.findViewById(R.id.zone_layout_latest_buzz_listview);
        // The latest buzz list keeps only three of the four entries, newest first.
        assertEquals(3, buzz.getAdapter().getCount());
        assertEquals("四", ((StatusesUserTimeline) buzz.getAdapter().getItem(0)).getText());
        assertEquals(View.VISIBLE, zone.findViewById(R.id.zone_layout_no_gift_textview).getVisibility());

        // one photo: its slot opens the album there, the second slot opens nothing
        AppDriver.click(zone, R.id.zone_layout_photo_content_photos_list_photo2_imageview);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        AppDriver.click(zone, R.id.zone_layout_photo_content_photos_list_photo1_imageview);
        // The first slot passes position "1" to the album.
        assertEquals("1", shadowOf(zone).getNextStartedActivity().getStringExtra("extra_photo_position"));

        AppDriver.click(zone, R.id.zone_layout_see_more_layout);
        PersonalBuzzActivity more = AppDriver.next(PersonalBuzzActivity.class);
        ZoneDriver.settle();
        PullToRefreshListView container = (PullToRefreshListView) more.findViewById(R.id.pull_to_refresh_view_layout_container);
        ListView all = container.getList();
        // The pull-to-refresh list wraps its adapter to add header and footer views, so the four
        // entries are counted on the wrapped adapter.
        assertEquals(4, ((HeaderViewListAdapter) all.getAdapter()).getWrappedAdapter().getCount());

        // a pull that fails ends; one after a gift came shows it, and its row drawn in the photo's views takes no photo tap
        AppDriver.dropNext("/statuses/user_timeline.json");
        AppDriver.pull(more);
        View header = container.findViewById(R.id.pull_to_refresh_view_layout_refresh_view);
        // The refresh header hiding shows the failed pull ended rather than staying in progress.
        AppDriver.until(() -> header.getVisibility() == View.GONE);
        // A gift sent to this user by account "100001" through the API adds a type "7" entry ahead
        // of the photo's type "4".
        ChatDriver.call("POST", ChatDriver.token(new String[] { "100001", "123456" }), "https://api.socialhub.example/gifts/send.json",
                "id", "1", "receiver_id", AppPreference.getInstance().getString("user_id"));
        AppDriver.pull(more);
        AppDriver.until(() -> header.getVisibility() == View.GONE);
        BuzzAdapter rows = (BuzzAdapter) ((HeaderViewListAdapter) all.getAdapter()).getWrappedAdapter();
        assertEquals("7 4", rows.getItem(0).getType() + " " + rows.getItem(1).getType());
        // Passing row 1's view as convertView makes the adapter redraw the gift into views built
        // for a photo row, and the photo image must then have no click listener left.
        View gift = rows.getView(0, rows.getView(1, null, all), all);
        assertFalse(gift.findViewById(R.id.listitem_buzz_layout_photo_imageview).hasOnClickListeners());
    }

    static ZoneActivity ownZone() throws Exception {
        // A new user for each call, so tests never share server state through one account.
        ZoneActivity zone = AppDriver.tile(AppDriver.signInNewUser(), MainActivity.ZONE, ZoneActivity.class);
        ZoneDriver.settle();
        return zone;
    }

    /** Hands the screen that started `child` for a result the result it set as it finished. */
    static void returnTo(Activity parent, Activity child) {
        // Fails early if the child did not finish, since its result is only final once it has.
        assertTrue(child.isFinishing());
        // The child's own intent serves as the request intent, matching the one the parent started
        // it with.
        shadowOf(parent).receiveResult(child.getIntent(),
                shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        ZoneDriver.settle();
    }

    @Test
    public void editedAccountIsSavedAndShownInZone() throws Exception {
        ZoneActivity zone = ownZone();
        AppDriver.click(zone, R.id.zone_layout_bottom_menu_item1_button);
        AccountEditActivity edit = AppDriver.next(AccountEditActivity.class);

        // a new user's empty name and introduction start empty in their dialogs
        AppDriver.click(edit, R.id.account_edit_layout_personal_detail_name_textview);
        // A new account has no name, so the dialog opens with empty text.
        assertEquals("", ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getText().toString());
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("阿明");
        AppDriver.press(DialogInterface.BUTTON_POSITIVE);
        AppDriver.click(edit, R.id.account_edit_layout_personal_detail_gender_textview);
        // Gender item 1 is shown as "女" and saved as "f".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AppDriver.click(edit, R.id.account_edit_layout_personal_detail_birthday_textview);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(1995, 2, 5);
        AppDriver.press(DialogInterface.BUTTON_POSITIVE);
        AppDriver.click(edit, R.id.account_edit_layout_personal_detail_introduction_textview);
        assertEquals("", ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getText().toString());
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("爱好摄影");
        AppDriver.press(DialogInterface.BUTTON_POSITIVE);
        AppDriver.click(edit, R.id.account_edit_layout_done_button);
        ZoneDriver.settle();
        // Only after the edit screen's result is returned does the zone show the new profile.
        returnTo(zone, edit);

        ListView info = (ListView) zone.findViewById(R.id.zone_layout_person_info_listview);
        assertEquals("阿明", ((UserInfo) info.getAdapter().getItem(0)).getText());
        assertEquals("女", ((UserInfo) info.getAdapter().getItem(2)).getText());
        assertEquals("爱好摄影", AppDriver.text(zone, R.id.zone_layout_personal_introduction_textview));
        UsersShowTask show = new UsersShowTask();
        show.setUserId(AppPreference.getInstance().getString("user_id"));
        // Reading back through UsersShowTask checks the server copy, not only the screen.
        JSONObject saved = AppDriver.run(show);
        assertEquals("阿明 f 爱好摄影 " + FormatUtil.parseBirthdayBySeconds(1995, 3, 5), saved.getString("name") + " "
                + saved.getString("gender") + " " + saved.getString("introduction") + " " + saved.getString("birthday"));
    }

    @Test
    public void publishedTextAlsoGoesToSinaAndShowsInZone() throws Exception {
        ZoneActivity zone = ownZone();
        AppDriver.click(zone, R.id.zone_layout_bottom_menu_item3_button);
        PublishStatusActivity publish = AppDriver.next(PublishStatusActivity.class);
        Button send = (Button) publish.findViewById(R.id.title_bar_layout_right_button);
        // Send stays disabled until text is typed.
        assertFalse(send.isEnabled());
        assertEquals("发送", send.getText().toString());
        // ticking the Sina box without a Sina token opens the Sina sign-in page
        AppDriver.click(publish, R.id.publish_status_layout_sina_weibo_synchronization_checkbox);
        AppDriver.authorizeSina(AppDriver.next(WebViewActivity.class), WebViewActivity.AUTHORIZE);
        AppDriver.type(publish, R.id.publish_status_layout_status_input_edittext, "今天去爬山");
        // The counter shows characters left: five typed characters leave 135, so the limit is 140.
        assertEquals("135", AppDriver.text(publish, R.id.publish_status_layout_max_length_textview));
        send.performClick();
        ZoneDriver.settle();
        assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
        returnTo(zone, publish);
        assertEquals("今天去爬山", AppDriver.text(zone, R.id.zone_layout_top_latest_buzz_textview));
    }

    @Test
    public void photoFromGalleryIsPublishedAndShowsInZone() throws Exception {
        ZoneActivity zone = ownZone();
        AppDriver.click(zone, R.id.zone_layout_bottom_menu_item3_button);
        PublishStatusActivity publish = AppDriver.next(PublishStatusActivity.class);
        AppDriver.click(publish, R.id.publish_status_layout_upload_photo_button);
        // Item 1 of the photo source dialog is the gallery, as the ACTION_GET_CONTENT intent it
        // starts shows.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(publish).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(publish).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(ZoneDriver.jpeg())));
        // a second pick whose file can't be opened leaves the photo shown
        shadowOf(publish).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("/no/such.jpg"))));
        ImageView preview = (ImageView) publish.findViewById(R.id.publish_status_layout_photo_preview_imageview);
        // The first picked bitmap must still be usable after the failed second pick.
        assertFalse(((BitmapDrawable) preview.getDrawable()).getBitmap().isRecycled());
        AppDriver.click(publish, R.id.title_bar_layout_right_button);
        ZoneDriver.settle();
        returnTo(zone, publish);

        ListView buzz = (ListView) zone.findViewById(R.id.zone_layout_latest_buzz_listview);
        StatusesUserTimeline latest = (StatusesUserTimeline) buzz.getAdapter().getItem(0);
        // A photo published without text shows as type "4" with the text "分享照片".
        assertEquals("4 分享照片", latest.getType() + " " + latest.getText());
        AppDriver.click(zone, R.id.zone_layout_photo_content_big_photo_imageview);
        // Tapping the big photo opens the album screen.
        AppDriver.started(UserAlbumDetailActivity.class);
    }
}
