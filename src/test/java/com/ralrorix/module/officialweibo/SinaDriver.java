package com.ralrorix.module.officialweibo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrorix.AppDriver;
import com.ralrorix.framework.sinamodel.Status;
import com.ralrorix.framework.view.PullToRefreshListView;
import com.ralrorix.module.main.activity.MainActivity;
import com.ralrorix.module.main.activity.WebViewActivity;
import com.ralrorix.niurenku.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Steps of the Sina Weibo screens, and the official account's own calls to the Sina stub. */
final class SinaDriver {
    /** The official account's Sina token. */
    private static String token;

    private SinaDriver() {
    }

    /** Taps the home screen's official weibo tile (grid id 0). */
    static void tapWeiboTile(MainActivity home) {
        GridView grid = home.findViewById(R.id.main_layout_first_page);
        grid.performItemClick(null, 0, 0);
    }

    /** Signs in on the Sina page the WebView shows, as the stub's default Sina user. */
    static void authorize(WebViewActivity web, int type) throws Exception {
        assertEquals(type, web.getIntent().getIntExtra(WebViewActivity.EXTRA_TYPE, -1));
        WebView view = web.findViewById(R.id.web_view_layout_core_webview);
        HttpURLConnection c = (HttpURLConnection) new URL(shadowOf(view).getLastLoadedUrl()).openConnection();
        c.setInstanceFollowRedirects(false);
        shadowOf(view).getWebViewClient().onPageFinished(view, c.getHeaderField("Location"));
    }

    /** From the home tile through the Sina sign-in to the timeline, loaded. */
    static ActivityController<SinaWeiboActivity> openTimeline(MainActivity home) throws Exception {
        tapWeiboTile(home);
        authorize(AppDriver.next(WebViewActivity.class), WebViewActivity.AUTHORIZE_INTO);
        ActivityController<SinaWeiboActivity> weibo = start(SinaWeiboActivity.class);
        AppDriver.until(() -> statuses(weibo.get()) > 0);
        return weibo;
    }

    static <T extends android.app.Activity> ActivityController<T> start(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    static ListView list(SinaWeiboActivity weibo) {
        return ((PullToRefreshListView) weibo.findViewById(R.id.pull_to_refresh_view_layout_container)).getList();
    }

    /** Statuses shown (the list less its footer). */
    static int statuses(SinaWeiboActivity weibo) {
        return list(weibo).getAdapter().getCount() - 1;
    }

    static Status status(SinaWeiboActivity weibo, int position) {
        return (Status) list(weibo).getAdapter().getItem(position);
    }

    /** Taps "more" under the list and waits for the older statuses. */
    static void more(SinaWeiboActivity weibo) {
        int shown = statuses(weibo);
        ListView list = list(weibo);
        list.getAdapter().getView(shown, null, list).findViewById(R.id.listitem_footer_layout_more_textview).performClick();
        AppDriver.until(() -> statuses(weibo) > shown);
    }

    /** Opens the detail of the status with this text, paging down to it. */
    static SinaWeiboDetailActivity openStatus(SinaWeiboActivity weibo, String text) {
        for (int i = 0;; i++) {
            if (i == statuses(weibo)) {
                more(weibo);
            }
            if (text.equals(status(weibo, i).getText())) {
                list(weibo).performItemClick(null, i, 0);
                return AppDriver.next(SinaWeiboDetailActivity.class);
            }
        }
    }

    /** A new user's way from the home tile to the detail of the official status with this text. */
    static SinaWeiboDetailActivity openStatus(String text) throws Exception {
        return openStatus(openTimeline(AppDriver.signInNewUser()).get(), text);
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Sina's counts of one status, from the stub. */
    static JSONObject counts(String id) throws Exception {
        return new JSONArray(official("statuses/count.json?ids=" + id, null)).getJSONObject(0);
    }

    /** Scrolls the list to its top, pulls it down and lets go. */
    static void pull(SinaWeiboActivity weibo) {
        list(weibo).setSelection(0);
        AppDriver.idleFor(Duration.ofSeconds(1));
        View view = weibo.findViewById(R.id.pull_to_refresh_view_layout_container);
        long t = SystemClock.uptimeMillis();
        int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
        int[] ys = { 10, 20, 200, 200 };
        for (int i = 0; i < actions.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 50, ys[i], 0));
        }
    }

    /** A call to the Sina stub as the official account (POST when there is a form); gives the body. */
    static String official(String path, String form) throws Exception {
        if (token == null) {
            HttpURLConnection auth = (HttpURLConnection) new URL("https://api.weibo.com/oauth2/authorize?client_id=2000000001"
                    + "&redirect_uri=www.social-app.example&userId=1000000001&passwd=weibo1").openConnection();
            auth.setInstanceFollowRedirects(false);
            token = auth.getHeaderField("Location").replaceAll(".*access_token=([^&]*).*", "$1");
        }
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.weibo.com/2/" + path
                + (form == null ? (path.contains("?") ? "&" : "?") + "access_token=" + token : "")).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(("access_token=" + token + "&" + form).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static String post(String text) throws Exception {
        return official("statuses/update.json", "status=" + URLEncoder.encode(text, "UTF-8"));
    }
}
