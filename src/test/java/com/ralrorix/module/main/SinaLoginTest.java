/*
 * Runs a first Sina Weibo login. The login button opens the web view, the test feeds its client
 * the Sina redirect with an extra empty state parameter, and home opens. The stored Sina uid and
 * the profile read back through UsersShowTask then show that the new account took the Sina name,
 * city and an http avatar.
 */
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

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SinaLoginTest {

    @Test
    public void newSinaUserIsSignedUpWithTheSinaProfile() throws Exception {
        LoginActivity login = AppDriver.launch(LoginActivity.class);
        AppDriver.click(login, R.id.login_layout_sina_weibo_login_button);
        // the redirect may carry a parameter with an empty value
        WebView web = (WebView) AppDriver.next(WebViewActivity.class).findViewById(R.id.web_view_layout_core_webview);
        // onPageFinished is called directly with the redirect, as the web view would after the
        // sign-in page. The appended "&state=" checks that a parameter with an empty value does
        // not stop the login.
        shadowOf(web).getWebViewClient().onPageFinished(web, AppDriver.sinaRedirect(web) + "&state=");
        AppDriver.waitFor(MainActivity.class);

        // The stored uid is the one the stub's Sina profile carries.
        assertEquals("2000000002", AppPreference.getInstance().getString("sina_uid"));
        UsersShowTask show = new UsersShowTask();
        show.setUserId(AppPreference.getInstance().getString("user_id"));
        JSONObject user = AppDriver.run(show);
        assertEquals("微博用户小李", user.getString("name"));
        assertEquals("广州", user.getString("city"));
        assertTrue(user.getString("avatar").startsWith("http://"));
    }
}
