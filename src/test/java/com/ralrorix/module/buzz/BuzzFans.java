/*
 * Helpers that reach into Robolectric lists and tab hosts for the buzz tests. tab builds the
 * selected tab's activity by hand, rows reads a list's adapter items, and tap clicks the row
 * holding a given object.
 */
package com.ralrorix.module.buzz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.widget.ListView;

import com.ralrorix.niurenku.R;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Helpers for the buzz, fans and rank list tests. */
public final class BuzzFans {

    private BuzzFans() {
    }

    /**
     * The shown tab's screen, started from the tab's intent as the host's LocalActivityManager
     * would: Robolectric's TabHost records the tabs but starts none. Not yet set up.
     */
    public static <T extends Activity> ActivityController<T> tab(TabActivity host, Class<T> type) {
        // Reads the intent of the currently selected tab, so the caller must select the tab first.
        Intent intent = shadowOf(shadowOf(host.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
        // Fails early if the selected tab opens a different class than the caller expects.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> tab = Robolectric.buildActivity(type, intent);
        // The host is set as the tab's parent, as it would be for a tab the host started itself.
        shadowOf(tab.get()).setParent(host);
        return tab;
    }

    /** The items a list screen shows, without its footer. */
    @SuppressWarnings("unchecked")
    public static <T> List<T> rows(Activity screen, int listId) {
        ListView list = (ListView) screen.findViewById(listId);
        List<T> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // The footer position yields a null item, so a null check is what drops it.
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
            // Compares by identity, so the item must be the very object read from this list; the
            // loop does not stop at the first hit.
            if (list.getItemAtPosition(i) == item) {
                list.performItemClick(null, i, 0);
            }
        }
    }
}
