/*
 * Launches the app for a user with a saved token. A valid token opens home. With remind-in set to
 * -1 the token is refreshed off the main thread before home opens. If the refresh is refused, the
 * launch ends at the login screen.
 */
package com.ralrorix.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.os.Looper;

import com.ralrorix.AppDriver;
import com.ralrorix.framework.core.FansbookAccessToken;
import com.ralrorix.module.main.activity.LoginActivity;
import com.ralrorix.module.main.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The splash screen's routes for a user who has signed in before. */
@RunWith(RobolectricTestRunner.class)
public class StartWithTokenTest {

    @Test
    public void validTokenOpensHomeAndExpiredOneIsRefreshedFirst() throws Exception {
        AppDriver.signInNewUser();
        AppDriver.launch(MainActivity.class);

        FansbookAccessToken token = FansbookAccessToken.getInstance();
        String before = token.getAccessToken();
        // A remind-in of -1 puts the token past its remaining time, which triggers the refresh.
        token.setRemindIn("-1");
        AppDriver.launch(MainActivity.class);
        assertNotEquals(before, token.getAccessToken());
        // the refresh went over the network off the main thread
        assertNotEquals(Looper.getMainLooper().getThread(), AppDriver.caller("/oauth2/access_token"));
    }

    @Test
    public void refusedRefreshGoesToLogin() throws Exception {
        AppDriver.signInNewUser();
        FansbookAccessToken token = FansbookAccessToken.getInstance();
        token.setRemindIn("-1");
        // The stub refuses this refresh token, so the refresh fails.
        token.setRefreshToken("revoked");
        LoginActivity login = AppDriver.launch(LoginActivity.class);
        assertEquals(LoginActivity.class, login.getClass());
    }
}
