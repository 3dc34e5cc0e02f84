/*
 * Test helpers that run the app under Robolectric like a user: launch and sign in, find and tap
 * views, type text, press dialog buttons, pull lists and read screens. Network traffic is steered
 * by a process-wide ProxySelector set in the static block, which records the calling thread per
 * URL path and can make the next request to a path fail; dropNext and caller write and read that
 * shared state. Waiting is done by until, which idles the main looper while background tasks
 * finish. Helpers that open screens go through it, and next then consumes the started intent and
 * builds the activity.
 */
package com.ralrorix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ralrorix.framework.core.AppPreference;
import com.ralrorix.framework.core.BaseTask;
import com.ralrorix.framework.core.FansbookAccessToken;
import com.ralrorix.framework.core.SinaAccessToken;
import com.ralrorix.framework.view.PullToRefreshListView;
import com.ralrorix.module.main.activity.FansBookActivity;
import com.ralrorix.module.main.activity.LoginActivity;
import com.ralrorix.module.main.activity.MainActivity;
import com.ralrorix.module.main.activity.WebViewActivity;
import com.ralrorix.module.main.model.GridViewItem;
import com.ralrorix.module.main.task.Oauth2SignUpTask;
import com.ralrorix.niurenku.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Drives the app in tests as a user would: from the launcher, through the real screens, against the
 * stubs that stubs/start.sh runs.
 */
public final class AppDriver {

    private AppDriver() {
    }

    /** API paths whose next request fails as on a dropped network, so the app gets no answer. */
    private static final Set<String> DROPPED = ConcurrentHashMap.newKeySet();
    /** The thread that made the latest request to each path. */
    private static final Map<String, Thread> CALLERS = new ConcurrentHashMap<>();

    static {
        // Every HTTP request of the app passes here. API calls carry the user's token, so one
        // made in cleartext fails the test.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // A URI with no path is let through directly and left unrecorded.
                String path = uri.getPath();
                if (path == null) {
                    return List.of(Proxy.NO_PROXY);
                }
                // Recorded before the cleartext check, so caller still reports the thread of a
                // request that failed the test.
                CALLERS.put(path, Thread.currentThread());
                if ("http".equals(uri.getScheme()) && (path.endsWith(".json") || path.startsWith("/oauth2/"))) {
                    throw new AssertionError("API call in cleartext: " + uri);
                }
                // remove returns true only when the path was marked, so each dropNext fails
                // exactly one request.
                if (DROPPED.remove(path)) {
                    // The request is sent to a proxy on a local port instead of the stub, so
                    // connecting fails and the app sees a network error.
                    return List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
                }
                return List.of(Proxy.NO_PROXY);
            }

            // Left empty: with a single proxy in the list there is nothing to retry, so the
            // connect error reaches the app.
            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    /** The next request to this API path (e.g. "/news.json") fails as on a dropped network. */
    public static void dropNext(String path) {
        DROPPED.add(path);
    }

    /** The thread that made the latest request to this API path. */
    public static Thread caller(String path) {
        return CALLERS.get(path);
    }

    /** Starts the app from its launcher intent. */
    public static FansBookActivity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() runs create, start and resume, so the first activity is on screen when this
        // returns.
        return (FansBookActivity) Robolectric.buildActivity(FansBookActivity.class, intent).setup().get();
    }

    /** Starts the app from its launcher; gives the screen its splash screen goes on to, set up. */
    public static <T extends Activity> T launch(Class<T> type) {
        launch();
        // Advances the main looper clock by two seconds, so messages posted with up to that delay
        // run before waiting for the next screen.
        idleFor(Duration.ofSeconds(2));
        return waitFor(type);
    }

    /** Runs the main thread's queue until the condition holds, waiting for background tasks. */
    public static void until(BooleanSupplier condition) {
        // The 30 s limit is in wall-clock time, since background tasks run on real threads; the
        // condition is tested after each idle, so even a condition already true runs the queue
        // once.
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
                // Short sleeps give background threads time to post their results to the main
                // queue.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void idleFor(Duration duration) {
        // Unlike until, this moves the looper's clock, running delayed messages due within the
        // duration without waiting in real time.
        ShadowLooper.idleMainLooper(duration.toMillis(), java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** The intent of the activity the app started last, which must be of the given class. */
    public static Intent started(Class<? extends Activity> type) {
        // getNextStartedActivity takes the intent off the queue, so each started intent is checked
        // once.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The activity the app started last, if it is of the given class, set up and shown. */
    public static <T extends Activity> T next(Class<T> type) {
        return Robolectric.buildActivity(type, started(type)).setup().get();
    }

    /** Waits until the app starts an activity of the given class, then shows it. */
    public static <T extends Activity> T waitFor(Class<T> type) {
        final Intent[] started = new Intent[1];
        // peekNextStartedActivity leaves the intent queued, so next can still take it.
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

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Presses a button (DialogInterface.BUTTON_...) of the dialog shown last; its listener runs from the queue. */
    public static void press(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        // A condition already true idles the main queue once, which runs the listener the click
        // posted.
        until(() -> true);
    }

    /** Taps the home tile with this GridViewItem id (MainActivity.BUZZ...), on the page shown or else the other. */
    public static <T extends Activity> T tile(MainActivity home, int itemId, Class<T> type) {
        ViewFlipper pages = (ViewFlipper) home.findViewById(R.id.main_layout_details);
        // Assumes two pages, 0 and 1: with page 1 shown, it looks at page 1 and then page 0.
        for (int page : new int[] { pages.getDisplayedChild(), 1 - pages.getDisplayedChild() }) {
            GridView grid = (GridView) pages.getChildAt(page);
            int position = tilePosition(grid, itemId);
            if (position >= 0) {
                // Clicks with a null view and id 0.
                grid.performItemClick(null, position, 0);
                return next(type);
            }
        }
        throw new AssertionError("no home tile " + itemId);
    }

    /** Where the tile with this GridViewItem id stands on a home grid page; -1 when not there. */
    public static int tilePosition(GridView grid, int itemId) {
        for (int i = 0; i < grid.getCount(); i++) {
            // Every item of the grid must be a GridViewItem, as each is cast without a check.
            if (((GridViewItem) grid.getItemAtPosition(i)).getItemId() == itemId) {
                return i;
            }
        }
        return -1;
    }

    /** Holds a finger on a list's row past the long-press timeout, then lifts it; the queue runs on. */
    public static void longPress(AbsListView list, int position) {
        idleFor(Duration.ofMillis(100));
        // getChildAt counts from the first visible row, so the position must be on screen; for
        // example, position 5 with row 3 first visible is child 2.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Waits past the tap timeout plus the long-press timeout, with 100 ms to spare, so the
        // long-press fires before the finger lifts.
        idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
        // The up event keeps the down time t, so the list treats both events as one gesture.
        list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idleFor(Duration.ofSeconds(1));
    }

    /** Scrolls a screen's pull-to-refresh list to its top, pulls it down by 200 px and lets go. */
    public static void pull(Activity screen) {
        PullToRefreshListView view = screen.findViewById(R.id.pull_to_refresh_view_layout_container);
        view.getList().setSelection(0);
        idleFor(Duration.ofSeconds(1));
        long t = SystemClock.uptimeMillis();
        int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
        // Down at y 10, move to 50, then to 210, and lift there: a pull of 200 px, with every
        // event carrying the same time t.
        int[] ys = { 10, 50, 210, 210 };
        for (int i = 0; i < actions.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 10, ys[i], 0));
        }
    }

    /**
     * On a paged list screen, with the requests to this API path failing once each: a pull ends
     * its loading, and a tap on "more" brings "more" back; then a pull that works ends too.
     */
    public static void failedLoadsEnd(Activity screen, String path) {
        PullToRefreshListView container = screen.findViewById(R.id.pull_to_refresh_view_layout_container);
        View header = container.findViewById(R.id.pull_to_refresh_view_layout_refresh_view);
        ListView list = container.getList();
        // The last row is taken as the footer holding "more"; it is fetched before any reload.
        View more = list.getAdapter().getView(list.getCount() - 1, null, list)
                .findViewById(R.id.listitem_footer_layout_more_textview);
        // Each load gets its own dropNext, because a drop is spent by the one request it fails.
        dropNext(path);
        pull(screen);
        until(() -> header.getVisibility() == View.GONE);
        dropNext(path);
        more.performClick();
        until(() -> more.getVisibility() == View.VISIBLE);
        // No drop this time, so this pull reaches the stub and must still hide the header.
        pull(screen);
        until(() -> header.getVisibility() == View.GONE);
    }

    /**
     * Does the browser's part of the Sina sign-in page the app opened for this purpose
     * (WebViewActivity.LOGIN, AUTHORIZE, AUTHORIZE_INTO): fetches the URL the page loads from the
     * Sina stub, which redirects, and hands the redirect to the page's client. A page that only
     * authorizes closes.
     */
    public static void authorizeSina(WebViewActivity page, int type) throws Exception {
        assertEquals(type, page.getIntent().getIntExtra(WebViewActivity.EXTRA_TYPE, -1));
        WebView web = (WebView) page.findViewById(R.id.web_view_layout_core_webview);
        // Feeds the stub's redirect target to the page's client as the finished page.
        shadowOf(web).getWebViewClient().onPageFinished(web, sinaRedirect(web));
        // Only a LOGIN page may stay open after the redirect.
        assertTrue(type == WebViewActivity.LOGIN || page.isFinishing());
    }

    /** Where the Sina stub redirects the sign-in page this web view loaded. */
    public static String sinaRedirect(WebView web) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        // Redirects are not followed, so the 302 and its Location header can be read.
        http.setInstanceFollowRedirects(false);
        assertEquals(302, http.getResponseCode());
        return http.getHeaderField("Location");
    }

    /** Runs one of the app's tasks (as the signed-in user); it must answer 200. Gives its JSON. */
    public static JSONObject run(BaseTask task) {
        // run is called directly on the test thread, so the response is ready when it returns.
        task.run();
        // The response's text is the failure message, so a non-200 answer shows the response.
        assertEquals(task.getResponse().toString(), 200, task.getResponse().getStatusCode());
        return task.getResponse().asJsonObject();
    }

    /** A new account on the API stub, made by the app's own sign-up task: {account_id, password}. */
    public static String[] newAccount() throws Exception {
        Oauth2SignUpTask task = new Oauth2SignUpTask();
        task.setName("");
        // A random six-digit password: Math.random() below 1 gives 0 to 899999, and adding 100000
        // gives 100000 to 999999.
        task.setPassword(String.valueOf(100000 + (int) (Math.random() * 900000)));
        JSONObject json = run(task);
        // The stub's reply must hold account_id and password; getString throws otherwise.
        return new String[] { json.getString("account_id"), json.getString("password") };
    }

    /**
     * Launches the app as on first use and signs in on the login screen; gives the home screen.
     * Earlier tests of the same class leave the app's stored state behind: it is dropped first.
     */
    public static MainActivity signIn(String account, String password) {
        // Stored preferences and tokens are reset before launch, so the app starts from the state
        // of first use and reaches the login screen.
        AppPreference.getInstance().clear();
        FansbookAccessToken.getInstance().setRemindIn("0");
        FansbookAccessToken.getInstance().setRefreshToken("");
        SinaAccessToken.getInstance().setAccessTokenInvalid();
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.login_layout_fansbook_account_edittext, account);
        type(login, R.id.login_layout_fansbook_password_edittext, password);
        click(login, R.id.login_layout_login_button);
        // waitFor keeps running the queue until the login leads to the home screen, failing after
        // 30 s.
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
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                // Empty texts are left out; each text goes on its own line, indented two spaces.
                out.append("  ").append(text).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children are visited in order, depth first, so the lines follow the view tree.
                describe(group.getChildAt(i), out);
            }
        }
    }
}
