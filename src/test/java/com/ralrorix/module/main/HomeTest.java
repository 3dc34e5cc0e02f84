/*
 * Checks the home screen. Each tile opens its activity across two pages, and swipes turn the
 * ViewFlipper without opening a tile. An older installed version brings up the update dialog and
 * then an install intent. A location fix reaches the server. Back asks before leaving, and the
 * helper buttons start publishing. The fling helper builds a down, move and up gesture lasting 20
 * ms: from x 300 to 20 turns to the second page, and from 20 to 300 turns back.
 */
package com.ralrorix.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ViewFlipper;

import com.ralrorix.AppDriver;
import com.ralrorix.ShadowBundleDialogs;
import com.ralrorix.module.buzz.BuzzActivity;
import com.ralrorix.module.chatting.MainChattingActivity;
import com.ralrorix.module.fans.FansActivity;
import com.ralrorix.module.goldcoin.GoldCoinActivity;
import com.ralrorix.module.main.activity.MainActivity;
import com.ralrorix.module.main.activity.WebViewActivity;
import com.ralrorix.module.news.NewsActivity;
import com.ralrorix.module.ranklist.RankListActivity;
import com.ralrorix.module.settings.SettingsActivity;
import com.ralrorix.module.shows.ShowsActivity;
import com.ralrorix.module.zone.activity.PublishStatusActivity;
import com.ralrorix.module.zone.activity.ZoneActivity;
import com.ralrorix.module.zone.task.UsersShowTask;
import com.ralrorix.niurenku.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBundleDialogs.class)
public class HomeTest {

    @Test
    public void eachTileOpensItsArea() throws Exception {
        MainActivity home = AppDriver.signInNewUser();
        // tiles and areas are parallel arrays, so tile i must open areas[i]. SETTINGS appears
        // twice, at index 7 on the first page and at index 10 on the second.
        int[] tiles = { MainActivity.OFFICIAL_WEIBO, MainActivity.FANS, MainActivity.BUZZ, MainActivity.CHATTING,
                MainActivity.ZONE, MainActivity.RANK_LIST, MainActivity.GOLD_COIN, MainActivity.SETTINGS,
                MainActivity.SHOWS, MainActivity.NEWS, MainActivity.SETTINGS };
        Class<?>[] areas = { WebViewActivity.class, FansActivity.class, BuzzActivity.class, MainChattingActivity.class,
                ZoneActivity.class, RankListActivity.class, GoldCoinActivity.class, SettingsActivity.class,
                ShowsActivity.class, NewsActivity.class, SettingsActivity.class };
        for (int i = 0; i < tiles.length; i++) {
            // Index 8 is the first tile of the second page, so the page is turned once here and
            // stays turned for the tiles after it.
            if (i == 8) { // the second page's tiles
                fling(home.findViewById(R.id.main_layout_first_page), 300, 20);
            }
            AppDriver.tile(home, tiles[i], areas[i].asSubclass(Activity.class));
        }
    }

    @Test
    public void swipingMovesBetweenTheTwoPages() throws Exception {
        MainActivity home = AppDriver.signInNewUser();
        ViewFlipper pages = (ViewFlipper) home.findViewById(R.id.main_layout_details);
        fling(home.findViewById(R.id.main_layout_first_page), 300, 20);
        // After the left fling the flipper shows child 1, and after the right fling it shows child
        // 0 again.
        assertEquals(1, pages.getDisplayedChild());
        fling(home.findViewById(R.id.main_layout_second_page), 20, 300);
        assertEquals(0, pages.getDisplayedChild());
        // the swipes began over tiles, and only turned the page
        AppDriver.idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * Three events 10 ms apart, all at y 100 and sharing downTime t, with the move halfway between
     * the two x values.
     */
    private static void fling(android.view.View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        // installed 0.9.12: the server's 1.0.1 is newer, part by part
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "0.9.12";
        MainActivity home = AppDriver.signInNewUser();
        String title = home.getString(R.string.new_version_app);
        // The latest dialog is polled until its title is the new-version string.
        AppDriver.until(() -> title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("修复了一些问题", shadowOf(notice).getMessage().toString());
        AppDriver.press(DialogInterface.BUTTON_POSITIVE);
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below can
        // still read it.
        AppDriver.until(() -> {
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return started != null && Intent.ACTION_VIEW.equals(started.getAction());
        });
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // This is the MIME type of an APK, which is how the download is handed to the installer.
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void aLocationFixIsSentToTheServer() throws Exception {
        MainActivity home = AppDriver.signInNewUser();
        LocationManager manager = (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
        Location shanghai = new Location(LocationManager.GPS_PROVIDER);
        shanghai.setLatitude(31.2304);
        shanghai.setLongitude(121.4737);
        shanghai.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(shanghai);
        // Seeded user 4 lives in Shanghai: once the fix is stored, the stub puts them close by.
        AppDriver.until(() -> "0.0".equals(distanceTo("4")));
    }

    /**
     * Asks the stub through UsersShowTask for a user's distance. optString returns an empty string
     * when the field is missing, so the wait keeps polling until it reads "0.0".
     */
    private static String distanceTo(String userId) {
        UsersShowTask show = new UsersShowTask();
        show.setUserId(userId);
        return AppDriver.run(show).optString("distance");
    }

    @Test
    public void backAsksBeforeLeavingAndTheHelpersOpenPublishing() throws Exception {
        MainActivity home = AppDriver.signInNewUser();
        AppDriver.click(home, R.id.main_layout_write_helper_button);
        // The write helper starts PublishStatusActivity for a result.
        Intent write = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(PublishStatusActivity.class.getName(), write.getComponent().getClassName());
        AppDriver.click(home, R.id.main_layout_upload_helper_button);
        Intent upload = shadowOf(home).getNextStartedActivityForResult().intent;
        // The upload helper's intent carries the extra "test" with the value "test".
        assertEquals("test", upload.getStringExtra("test"));

        // Back goes through onKeyDown, and home answers with the exit-tips dialog instead of
        // finishing at once.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.exit_app_tips), shadowOf(exit).getMessage().toString());
        AppDriver.press(DialogInterface.BUTTON_POSITIVE);
        // Only the positive press in that dialog finishes home.
        AppDriver.until(home::isFinishing);
    }
}
