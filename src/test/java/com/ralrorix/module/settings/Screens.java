package com.ralrorix.module.settings;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListView;

import com.ralrorix.AppDriver;
import com.ralrorix.framework.view.PullToRefreshListView;
import com.ralrorix.module.main.activity.MainActivity;
import com.ralrorix.niurenku.R;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/** Helpers for the settings, news and shows tests. */
final class Screens {

    private Screens() {
    }

    /** Taps a tile of the home screen's first (page 0) or second (page 1) grid page. */
    static <T extends Activity> T tile(MainActivity home, int page, int position, Class<T> type) {
        GridView grid = (GridView) home.findViewById(page == 0 ? R.id.main_layout_first_page : R.id.main_layout_second_page);
        grid.performItemClick(null, position, 0);
        return AppDriver.next(type);
    }

    /** Taps the row at position of a list. */
    static void tap(ListView list, int position) {
        list.performItemClick(null, position, 0);
    }

    /** The data rows a list shows (its footer left out). */
    static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    /** Pulls the list down by 200 px from its top and lets go, as a finger does. */
    static void pull(PullToRefreshListView view) {
        long t = SystemClock.uptimeMillis();
        float[] ys = { 10, 50, 210 };
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, ys[0], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, ys[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, ys[2], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, ys[2], 0));
    }

    /** Whether the API stub has logged a stored row of the table that holds the text. */
    static boolean stored(String table, String text) throws Exception {
        return Files.readString(Path.of("target/stubs/api.log"), StandardCharsets.UTF_8).lines()
                .anyMatch(line -> line.startsWith(table + " ") && line.contains(text));
    }
}
