/*
 * Static helpers for the tests in this package: tapping a list row, counting a list's data rows
 * and searching the API stub's log for a stored row.
 */
package com.ralrorix.module.settings;

import android.widget.ListView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/** Helpers for the settings, news and shows tests. */
final class Screens {

    private Screens() {
    }

    /** Taps the row at position of a list. */
    static void tap(ListView list, int position) {
        list.performItemClick(null, position, 0);
    }

    /** The data rows a list shows (its footer left out). */
    static int rows(ListView list) {
        // A list with no adapter yet counts as zero, so a wait can poll it before loading; footers
        // are subtracted, so 6 items with a more footer give 5.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    /** Whether the API stub has logged a stored row of the table that holds the text. */
    static boolean stored(String table, String text) throws Exception {
        // Each log line starts with the table name and a space; the space keeps a table name from
        // matching a longer name that starts the same way.
        return Files.readString(Path.of("target/stubs/api.log"), StandardCharsets.UTF_8).lines()
                .anyMatch(line -> line.startsWith(table + " ") && line.contains(text));
    }
}
