package com.ralrorix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrorix.framework.core.AppPreference;
import com.ralrorix.framework.core.FansbookAccessToken;
import com.ralrorix.framework.core.Response;
import com.ralrorix.framework.core.SinaAccessToken;
import com.ralrorix.module.main.activity.FansBookActivity;
import com.ralrorix.module.main.activity.LoginActivity;
import com.ralrorix.module.main.activity.MainActivity;
import com.ralrorix.module.main.task.Oauth2SignUpTask;
import com.ralrorix.niurenku.R;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Drives the app in tests as a user would: from the launcher, through the real screens, against the
 * stubs that stubs/start.sh runs.
 */
public final class AppDriver {

    private AppDriver() {
    }

    /** Starts the app from its launcher intent. */
    public static FansBookActivity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return (FansBookActivity) Robolectric.buildActivity(FansBookActivity.class, intent).setup().get();
    }

    /** Runs the main thread's queue until the condition holds, waiting for background tasks. */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 30 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void idleFor(Duration duration) {
        ShadowLooper.idleMainLooper(duration.toMillis(), java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** The activity the app started last, if it is of the given class, set up and shown. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits until the app starts an activity of the given class, then shows it. */
    public static <T extends Activity> T waitFor(Class<T> type) {
        final Intent[] started = new Intent[1];
        until(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()) != null);
        return next(type);
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + id, view);
        view.performClick();
    }

    /** A new account on the API stub, made by the app's own sign-up task: {account_id, password}. */
    public static String[] newAccount() throws Exception {
        Oauth2SignUpTask task = new Oauth2SignUpTask();
        task.setName("");
        task.setPassword(String.valueOf(100000 + (int) (Math.random() * 900000)));
        task.run();
        Response response = task.getResponse();
        assertEquals(response.toString(), 200, response.getStatusCode());
        JSONObject json = response.asJsonObject();
        return new String[] { json.getString("account_id"), json.getString("password") };
    }

    /**
     * Launches the app as on first use and signs in on the login screen; gives the home screen.
     * Earlier tests of the same class leave the app's stored state behind: it is dropped first.
     */
    public static MainActivity signIn(String account, String password) {
        AppPreference.getInstance().clear();
        FansbookAccessToken.getInstance().setRemindIn("0");
        FansbookAccessToken.getInstance().setRefreshToken("");
        SinaAccessToken.getInstance().setAccessTokenInvalid();
        launch();
        idleFor(Duration.ofSeconds(2));
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.login_layout_fansbook_account_edittext, account);
        type(login, R.id.login_layout_fansbook_password_edittext, password);
        click(login, R.id.login_layout_login_button);
        return waitFor(MainActivity.class);
    }

    /** A new account, signed in at the home screen. */
    public static MainActivity signInNewUser() throws Exception {
        String[] account = newAccount();
        return signIn(account[0], account[1]);
    }

    /** The text a screen shows: its activity name, then each visible text, one per line. */
    public static String describe(Activity activity) {
        StringBuilder out = new StringBuilder("== " + activity.getClass().getSimpleName() + "\n");
        describe(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void describe(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.append("  ").append(text).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), out);
            }
        }
    }
}
