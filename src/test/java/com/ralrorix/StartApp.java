/*
 * Walks the whole app once and prints each screen: launch, login, home, then every home tile in
 * turn. Screens are built from the intents the app starts. print lets their requests return before
 * reading their text through AppDriver.describe.
 */
package com.ralrorix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.ralrorix.module.main.activity.LoginActivity;
import com.ralrorix.module.main.activity.MainActivity;
import com.ralrorix.niurenku.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: starts the app from its launcher under Robolectric, signs in on the
 * login screen (-Daccount, -Dpassword; a seeded user by default), opens each tile of the home
 * screen and prints every screen it reaches with its visible text. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        print(AppDriver.launch());
        // Two seconds of looper time let the first screen start the next activity, which next then
        // takes and checks is the login.
        AppDriver.idleFor(Duration.ofSeconds(2));
        LoginActivity login = AppDriver.next(LoginActivity.class);
        print(login);
        AppDriver.type(login, R.id.login_layout_fansbook_account_edittext, System.getProperty("account", "100001"));
        AppDriver.type(login, R.id.login_layout_fansbook_password_edittext, System.getProperty("password", "123456"));
        AppDriver.click(login, R.id.login_layout_login_button);
        // waitFor idles until the login's request leads to the home screen.
        MainActivity home = AppDriver.waitFor(MainActivity.class);
        print(home);
        for (int grid : new int[] { R.id.main_layout_first_page, R.id.main_layout_second_page }) {
            GridView tiles = (GridView) home.findViewById(grid);
            for (int i = 0; i < tiles.getAdapter().getCount(); i++) {
                // Each click must start an activity: the intent is taken at once and read without
                // a null check.
                tiles.performItemClick(null, i, 0);
                Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                @SuppressWarnings("unchecked")
                Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                print(Robolectric.buildActivity(screen, intent).setup().get());
            }
        }
    }

    /** Lets the screen's requests come back, then prints it. */
    private static void print(Activity activity) throws InterruptedException {
        // 40 rounds of idling with 50 ms real sleeps give background requests about 2 s to post
        // their results.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        System.out.println(AppDriver.describe(activity));
    }
}
