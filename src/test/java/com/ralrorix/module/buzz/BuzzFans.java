package com.ralrorix.module.buzz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.ralrorix.framework.core.FansbookAccessToken;
import com.ralrorix.module.main.activity.MainActivity;
import com.ralrorix.module.main.model.GridViewItem;
import com.ralrorix.niurenku.R;
import com.ralrorix.AppDriver;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Helpers for the buzz, fans and rank list tests. */
public final class BuzzFans {

    private BuzzFans() {
    }

    /**
     * Signs in on the login screen. The JVM keeps the tokens of the class's previous test, which
     * would take the app past the login screen, so they are dropped first.
     */
    public static MainActivity signIn(String account, String password) {
        FansbookAccessToken token = FansbookAccessToken.getInstance();
        token.setAccessToken("");
        token.setRefreshToken("");
        token.setRemindIn("0");
        return AppDriver.signIn(account, password);
    }

    public static MainActivity signInNewUser() throws Exception {
        String[] account = AppDriver.newAccount();
        return signIn(account[0], account[1]);
    }

    /** Taps the home grid item with the given id and gives the screen it opens. */
    public static <T extends Activity> T open(MainActivity home, int itemId, Class<T> type) {
        GridView grid = (GridView) home.findViewById(R.id.main_layout_first_page);
        for (int i = 0; i < grid.getCount(); i++) {
            if (((GridViewItem) grid.getItemAtPosition(i)).getItemId() == itemId) {
                grid.performItemClick(null, i, 0);
            }
        }
        return AppDriver.next(type);
    }

    /**
     * The shown tab's screen, started from the tab's intent as the host's LocalActivityManager
     * would: Robolectric's TabHost records the tabs but starts none. Not yet set up.
     */
    public static <T extends Activity> ActivityController<T> tab(TabActivity host, Class<T> type) {
        Intent intent = shadowOf(shadowOf(host.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> tab = Robolectric.buildActivity(type, intent);
        shadowOf(tab.get()).setParent(host);
        return tab;
    }

    /** The items a list screen shows, without its footer. */
    @SuppressWarnings("unchecked")
    public static <T> List<T> rows(Activity screen, int listId) {
        ListView list = (ListView) screen.findViewById(listId);
        List<T> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) != null) {
                rows.add((T) list.getItemAtPosition(i));
            }
        }
        return rows;
    }

    public static <T> List<T> rows(Activity screen) {
        return rows(screen, R.id.pull_to_refresh_view_layout_list);
    }

    /** Taps the row of a list screen that shows the given item. */
    public static void tap(Activity screen, int listId, Object item) {
        ListView list = (ListView) screen.findViewById(listId);
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) == item) {
                list.performItemClick(null, i, 0);
            }
        }
    }

    /** Scrolls the list to its top, pulls it down and lets go. */
    public static void pull(Activity screen) {
        ((ListView) screen.findViewById(R.id.pull_to_refresh_view_layout_list)).setSelection(0);
        AppDriver.idleFor(Duration.ofMillis(100));
        View view = screen.findViewById(R.id.pull_to_refresh_view_layout_container);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int y = 50; y <= 200; y += 50) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, y, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 300, MotionEvent.ACTION_UP, 10, 200, 0));
    }

    /** The intent of the screen the app started last, which must be of the given class. */
    public static Intent started(Class<? extends Activity> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Robolectric's showDialog asks only onCreateDialog(int); Android asks onCreateDialog(int,
     * Bundle), which some screens override instead.
     */
    @Implements(Activity.class)
    public static class ManagedDialogs extends ShadowActivity {
        @RealObject
        private Activity activity;

        @Implementation
        @Override
        protected boolean showDialog(int id, Bundle args) {
            if (super.showDialog(id, args)) {
                return true;
            }
            Dialog dialog = ReflectionHelpers.callInstanceMethod(activity, "onCreateDialog",
                    ClassParameter.from(int.class, id), ClassParameter.from(Bundle.class, args));
            if (dialog == null) {
                return false;
            }
            dialog.show();
            return true;
        }
    }
}
