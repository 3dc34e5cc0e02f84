package com.ralrorix.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.ralrorix.AppDriver;
import com.ralrorix.framework.core.AppPreference;
import com.ralrorix.module.main.activity.LoginActivity;
import com.ralrorix.module.main.activity.MainActivity;
import com.ralrorix.module.main.activity.WebViewActivity;
import com.ralrorix.module.zone.task.UsersShowTask;
import com.ralrorix.niurenku.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SinaLoginTest {

    /** Does the browser's part: the URL the Sina sign-in page finishes on. */
    static String authorize(WebViewActivity web) throws Exception {
        String url = web.getIntent().getStringExtra("extra_url");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setInstanceFollowRedirects(false);
        assertEquals(302, connection.getResponseCode());
        return connection.getHeaderField("Location");
    }

    @Test
    public void newSinaUserIsSignedUpWithTheSinaProfile() throws Exception {
        AppDriver.launch();
        AppDriver.idleFor(Duration.ofSeconds(2));
        LoginActivity login = AppDriver.next(LoginActivity.class);
        AppDriver.click(login, R.id.login_layout_sina_weibo_login_button);
        WebViewActivity web = AppDriver.next(WebViewActivity.class);
        WebView webView = (WebView) web.findViewById(R.id.web_view_layout_core_webview);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, authorize(web));
        AppDriver.waitFor(MainActivity.class);

        assertEquals("2000000002", AppPreference.getInstance().getString("sina_uid"));
        UsersShowTask show = new UsersShowTask();
        show.setUserId(AppPreference.getInstance().getString("user_id"));
        show.run();
        JSONObject user = show.getResponse().asJsonObject();
        assertEquals("微博用户小李", user.getString("name"));
        assertEquals("广州", user.getString("city"));
        assertTrue(user.getString("avatar").startsWith("http://"));
    }
}
