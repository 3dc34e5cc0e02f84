/*
 * Drives the app under Robolectric to check that home-screen tasks started with an expired
 * Fansbook access token first get a new token and only then run. The test signs in a fresh user,
 * marks the shared token as expired and builds the home screen. It then waits for the new-version
 * dialog, which the stub returns only for the refreshed token.
 */
package com.ralrorix.module.main;

import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ralrorix.AppDriver;
import com.ralrorix.framework.core.FansbookAccessToken;
import com.ralrorix.module.main.activity.MainActivity;
import com.ralrorix.niurenku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TokenRefreshTest {

    @Test
    public void aTaskStartedWithAnExpiredTokenRefreshesItThenRuns() throws Exception {
        AppDriver.signInNewUser();
        FansbookAccessToken token = FansbookAccessToken.getInstance();
        // The old value is kept so the token read after the home screen starts can be compared
        // with it.
        String expired = token.getAccessToken();
        // A negative remind-in value leaves the token expired before the home screen starts its
        // tasks.
        token.setRemindIn("-1");

        // The home screen's tasks (the version check among them) start with the expired token;
        // the stub takes only the new one, so a notice means the check ran after the refresh.
        MainActivity home = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        // The refresh has already happened by the time setup returns, so the token differs here
        // without any wait.
        assertNotEquals(expired, token.getAccessToken());
        String notice = home.getString(R.string.new_version_app);
        AppDriver.until(() -> notice.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
    }
}
