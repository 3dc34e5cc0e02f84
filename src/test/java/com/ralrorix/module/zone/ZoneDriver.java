package com.ralrorix.module.zone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.webkit.WebView;
import android.widget.GridView;

import com.ralrorix.AppDriver;
import com.ralrorix.framework.core.AccessToken;
import com.ralrorix.framework.core.BaseTask;
import com.ralrorix.framework.core.FansbookAccessToken;
import com.ralrorix.framework.core.SinaAccessToken;
import com.ralrorix.module.main.activity.MainActivity;
import com.ralrorix.module.main.activity.WebViewActivity;
import com.ralrorix.module.main.model.GridViewItem;
import com.ralrorix.module.zone.task.StatusesUpdateTask;
import com.ralrorix.module.zone.task.StatusesUploadTask;
import com.ralrorix.niurenku.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.imageio.ImageIO;

import org.json.JSONObject;

/** Zone helpers for tests: home tiles, the app's own tasks as setup, waiting for queued tasks. */
public final class ZoneDriver {

    private ZoneDriver() {
    }

    /** Taps the home screen's first-page tile with the given item id. */
    public static void tapHome(MainActivity home, int itemId) {
        GridView grid = (GridView) home.findViewById(R.id.main_layout_first_page);
        for (int i = 0; i < grid.getCount(); i++) {
            if (((GridViewItem) grid.getItemAtPosition(i)).getItemId() == itemId) {
                grid.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no home tile " + itemId);
    }

    /**
     * A new account signed in at the home screen, also after an earlier test method's sign-in
     * (whose tokens the app keeps in memory), with a GPS fix for the home screen's location task.
     */
    public static MainActivity signInNewUser() throws Exception {
        for (AccessToken token : new AccessToken[] { FansbookAccessToken.getInstance(), SinaAccessToken.getInstance() }) {
            token.setAccessToken("");
            token.setRefreshToken("");
            token.setRemindIn("-1");
        }
        MainActivity home = AppDriver.signInNewUser();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.91);
        fix.setLongitude(116.39);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        return home;
    }

    /** Presses a dialog's button; its listener runs from the main thread's queue. */
    public static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        AppDriver.until(() -> true);
    }

    /**
     * Does the browser's part of the Sina sign-in page the app has just opened: fetches the
     * authorize URL from the Sina stub and hands its redirect to the page's client.
     */
    public static void authorizeSina() throws Exception {
        WebViewActivity page = AppDriver.next(WebViewActivity.class);
        HttpURLConnection http = (HttpURLConnection) new URL(page.getIntent().getStringExtra(WebViewActivity.EXTRA_URL))
                .openConnection();
        http.setInstanceFollowRedirects(false);
        String location = http.getHeaderField("Location");
        WebView web = (WebView) page.findViewById(R.id.web_view_layout_core_webview);
        shadowOf(web).getWebViewClient().onPageFinished(web, location);
        assertTrue(page.isFinishing());
    }

    /** Runs one of the app's tasks as the signed-in user; it must answer 200. */
    public static JSONObject run(BaseTask task) {
        task.run();
        assertEquals(task.getResponse().toString(), 200, task.getResponse().getStatusCode());
        return task.getResponse().asJsonObject();
    }

    public static void post(String text) {
        StatusesUpdateTask task = new StatusesUpdateTask();
        task.setText(text);
        run(task);
    }

    /** Publishes a photo with text; gives the photo's id. */
    public static String upload(String text) throws Exception {
        StatusesUploadTask task = new StatusesUploadTask();
        task.setText(text);
        task.setImagePath(jpeg().getPath());
        return run(task).getString("source_id");
    }

    /** A small JPEG file, as a gallery or camera would give. */
    public static File jpeg() throws Exception {
        File file = File.createTempFile("photo", ".jpg");
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    /**
     * Waits until the tasks queued so far, and those their results queue in turn, have run and
     * their results have reached the screen.
     */
    public static void settle() {
        for (int round = 0; round < 3; round++) {
            AtomicBoolean done = new AtomicBoolean();
            AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
            AppDriver.until(done::get);
            AppDriver.until(() -> true);
        }
    }
}
