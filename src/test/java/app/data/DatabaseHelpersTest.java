/*
 * Checks the config store and the watched-history store against Robolectric's application context.
 * Each test writes rows built by the row helper and reads them back only through the helpers'
 * getters, so column names are checked together with the getters that read them.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;


import com.data.model.ContentItem;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelpersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Takes alternating column and value arguments. An odd count throws
     * ArrayIndexOutOfBoundsException on the last key.
     */
    private static ContentValues row(String... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put(pairs[i], pairs[i + 1]);
        }
        return values;
    }

    /**
     * Two rows of the same Tipe are inserted, so the lookup must return the later one ("2"). A
     * type with no row, and any type after clearTypes, reads as "".
     */
    @Test
    public void typesGiveTheLastRowsValueAndTabsReadBackThroughMainActivitysGetters() {
        TabDatabaseHelper db = new TabDatabaseHelper(context);
        db.insertRow("kriesuz", row("Tipe", "STATUS", "IDIkeh", "0"), null);
        db.insertRow("kriesuz", row("Tipe", "STATUS", "IDIkeh", "2"), null);
        assertEquals("2", db.getIdByType("STATUS"));
        assertEquals("", db.getIdByType("FBINTER"));

        // The wtdiutdod column is read back as the tab order (3) and ststab as the category id
        // ("1").
        db.insertRow("tabtabs", row("idtab", "7", "wtdiutdod", "3", "txttab", "Popular", "ststab", "1"), null);
        ArrayList<ContentItem> tabs = db.getTabs();
        assertEquals(1, tabs.size());
        assertEquals("Popular", tabs.get(0).getTitle());
        assertEquals(3, tabs.get(0).getTabOrder());
        assertEquals("1", tabs.get(0).getCategoryId());

        db.clearTypes();
        assertEquals("", db.getIdByType("STATUS"));
    }

    @Test
    public void watchedRowsResumeWhereThePlayerSavedThem() {
        WatchedDatabaseHelper db = new WatchedDatabaseHelper(context);
        assertFalse(db.hasWatchedItems());
        db.insertRowDefault("watchedzz", row("unid", "42", "unmee", "Film", "reswindow", "0",
                "resposition", "0", "resmaxduration", "0", "typeclips", "Movies"), null);
        // Updates by unid "42". The earlier zero resume values must be replaced by those the
        // player would save.
        db.updateRow("watchedzz", row("reswindow", "1", "resposition", "5000", "resmaxduration", "90000"), "42", null);

        ContentItem resume = db.getMovieResume("42").get(0);
        assertEquals("1", resume.getWindowIndex());
        assertEquals("5000", resume.getPosition());
        assertEquals("90000", resume.getMaxDuration());
        assertTrue(db.hasWatchedItems());
        assertTrue(db.isWatched("42"));
        assertFalse(db.isWatched("43"));
        assertEquals("Film", db.getWatchedItems().get(0).getTitle());

        // Episodes live in their own table, so a movie's unid (42) does not count as a watched
        // episode.
        db.insertRow("watchedzzep", row("unid", "9", "resposition", "1"), null);
        assertTrue(db.isWatchedEpisode("9"));
        assertFalse(db.isWatchedEpisode("42"));

        db.insertRow("crankzr", row("unid", "42", "unmee", "Film"), null);
        assertTrue(db.existsInCrank("42"));
        assertFalse(db.existsInCrank("9"));
    }
}
