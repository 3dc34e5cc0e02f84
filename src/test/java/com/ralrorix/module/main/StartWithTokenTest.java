package com.ralrorix.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.ralrorix.AppDriver;
import com.ralrorix.framework.core.FansbookAccessToken;
import com.ralrorix.module.main.activity.LoginActivity;
import com.ralrorix.module.main.activity.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The splash screen's routes for a user who has signed in before. */
@RunWith(RobolectricTestRunner.class)
public class StartWithTokenTest {

    @Test
    public void validTokenOpensHomeAndExpiredOneIsRefreshedFirst() throws Exception {
        AppDriver.signInNewUser();
        AppDriver.launch();
        AppDriver.idleFor(Duration.ofSeconds(2));
        AppDriver.next(MainActivity.class);

        FansbookAccessToken token = FansbookAccessToken.getInstance();
        String before = token.getAccessToken();
        token.setRemindIn("-1");
        AppDriver.launch();
        AppDriver.idleFor(Duration.ofSeconds(2));
        AppDriver.next(MainActivity.class);
        assertNotEquals(before, token.getAccessToken());
    }

    @Test
    public void refusedRefreshGoesToLogin() throws Exception {
        AppDriver.signInNewUser();
        FansbookAccessToken token = FansbookAccessToken.getInstance();
        token.setRemindIn("-1");
        token.setRefreshToken("revoked");
        AppDriver.launch();
        AppDriver.idleFor(Duration.ofSeconds(2));
        LoginActivity login = AppDriver.next(LoginActivity.class);
        assertEquals(LoginActivity.class, login.getClass());
    }
}
