/*
 * Shared steps for the official-weibo tests: they go from the home tile through Sina sign-in to
 * the timeline, read and page the timeline list, and open a status's detail. They also call the
 * Sina stub directly as the official account, so seeding posts and reading counts bypass the app.
 * Those direct calls share one token in a static field, fetched on the first call and reused by
 * every later call.
 */
package com.ralrorix.module.officialweibo;

import android.widget.ListView;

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
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Steps of the Sina Weibo screens, and the official account's own calls to the Sina stub. */
final class SinaDriver {
    /** The official account's Sina token. */
    private static String token;

    private SinaDriver() {
    }

    /** From the home tile through the Sina sign-in to the timeline, loaded. */
    static ActivityController<SinaWeiboActivity> openTimeline(MainActivity home) throws Exception {
        // startTimeline only begins the load; this method also waits until at least one status is
        // shown.
        ActivityController<SinaWeiboActivity> weibo = startTimeline(home);
        AppDriver.until(() -> statuses(weibo.get()) > 0);
        return weibo;
    }

    /** From the home tile through the Sina sign-in to the timeline, which starts loading. */
    static ActivityController<SinaWeiboActivity> startTimeline(MainActivity home) throws Exception {
        // The home tile opens a WebViewActivity for Sina's authorization, and authorizeSina
        // completes it in AUTHORIZE_INTO mode, after which the app starts the timeline.
        AppDriver.authorizeSina(AppDriver.tile(home, MainActivity.OFFICIAL_WEIBO, WebViewActivity.class),
                WebViewActivity.AUTHORIZE_INTO);
        // The started intent is built into a real activity and taken through setup, so its
        // lifecycle runs and loading begins; the controller is returned so callers can later
        // pause, stop and destroy it.
        return Robolectric.buildActivity(SinaWeiboActivity.class, AppDriver.started(SinaWeiboActivity.class)).setup();
    }

    static ListView list(SinaWeiboActivity weibo) {
        return ((PullToRefreshListView) weibo.findViewById(R.id.pull_to_refresh_view_layout_container)).getList();
    }

    /** Statuses shown (the list less its footer). */
    static int statuses(SinaWeiboActivity weibo) {
        // The adapter counts the footer row holding "more" as its last item, so one is subtracted:
        // 21 adapter items mean 20 statuses.
        return list(weibo).getAdapter().getCount() - 1;
    }

    static Status status(SinaWeiboActivity weibo, int position) {
        return (Status) list(weibo).getAdapter().getItem(position);
    }

    /** Taps "more" under the list and waits for the older statuses. */
    static void more(SinaWeiboActivity weibo) {
        int shown = statuses(weibo);
        ListView list = list(weibo);
        // The footer sits at position shown, right after the last status; its view is built fresh
        // from the adapter and the "more" text in it is tapped.
        list.getAdapter().getView(shown, null, list).findViewById(R.id.listitem_footer_layout_more_textview).performClick();
        // The method returns only after at least one older status has been added to the list.
        AppDriver.until(() -> statuses(weibo) > shown);
    }

    /** Opens the detail of the status with this text, paging down to it. */
    static SinaWeiboDetailActivity openStatus(SinaWeiboActivity weibo, String text) {
        // Walks the list from the top with no upper bound and loads the next page on reaching the
        // end of what is shown, so a text not in the timeline keeps paging.
        for (int i = 0;; i++) {
            if (i == statuses(weibo)) {
                more(weibo);
            }
            if (text.equals(status(weibo, i).getText())) {
                // Going through the list's own item click runs the activity's listener as a tap
                // would; the detail is the next activity started.
                list(weibo).performItemClick(null, i, 0);
                return AppDriver.next(SinaWeiboDetailActivity.class);
            }
        }
    }

    /** A new user's way from the home tile to the detail of the official status with this text. */
    static SinaWeiboDetailActivity openStatus(String text) throws Exception {
        // A fresh user waits for the first page of the timeline, then the list pages down to the
        // status.
        return openStatus(openTimeline(AppDriver.signInNewUser()).get(), text);
    }

    /** Sina's counts of one status, from the stub. */
    static JSONObject counts(String id) throws Exception {
        // The count endpoint answers with an array holding one object per id; for this single id
        // only the first object is returned.
        return new JSONArray(official("statuses/count.json?ids=" + id, null)).getJSONObject(0);
    }

    /** A call to the Sina stub as the official account (POST when there is a form); gives the body. */
    static String official(String path, String form) throws Exception {
        if (token == null) {
            // The first call signs in at the stub's OAuth authorize URL with fixed credentials;
            // redirects are not followed so the token can be read from the Location header.
            HttpURLConnection auth = (HttpURLConnection) new URL("https://api.weibo.com/oauth2/authorize?client_id=2000000001"
                    + "&redirect_uri=www.social-app.example&userId=1000000001&passwd=weibo1").openConnection();
            auth.setInstanceFollowRedirects(false);
            // The regex keeps only the value of the access_token parameter from the redirect
            // target.
            token = auth.getHeaderField("Location").replaceAll(".*access_token=([^&]*).*", "$1");
        }
        // Without a form, the token goes in the query string, joined with "&" when the path
        // already has a query and with "?" otherwise; with a form, it goes in the body instead.
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.weibo.com/2/" + path
                + (form == null ? (path.contains("?") ? "&" : "?") + "access_token=" + token : "")).openConnection();
        if (form != null) {
            // Turning on output and writing the body makes HttpURLConnection send a POST.
            c.setDoOutput(true);
            c.getOutputStream().write(("access_token=" + token + "&" + form).getBytes(StandardCharsets.UTF_8));
        }
        // Reading the input stream sends the request; the whole response body comes back as UTF-8
        // text.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static String post(String text) throws Exception {
        // Posts a new status as the official account with the text URL-encoded; the stub's JSON
        // reply for the new status is returned.
        return official("statuses/update.json", "status=" + URLEncoder.encode(text, "UTF-8"));
    }
}
