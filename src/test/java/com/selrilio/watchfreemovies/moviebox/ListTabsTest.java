/*
 * Exercises the main screen's list tabs, search and the recent tab under Robolectric, starting the
 * main screen through MainScreenTest. Most requests reach no server, so screens end in their
 * failure views. Two tests bring up a MockWebServer whose dispatcher builds answers from the
 * request path. Fragments are found in MainActivity's fragment manager by class. Watched rows are
 * written through WatchedDatabaseHelper before the main screen starts, and await pumps the main
 * looper between short sleeps until background work has posted back.
 */
package com.selrilio.watchfreemovies.moviebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.data.WatchedDatabaseHelper;
import app.movies.adapter.MovieAdapter;
import app.ui.fragments.HomeFragment;
import app.ui.fragments.RecentListFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The lists of the main screen and of search, with no server: the home tab and search end in
 * their failure paths, the recent tab reads the watched rows.
 */
@RunWith(RobolectricTestRunner.class)
public class ListTabsTest {

    /** Runs posted work until the condition holds, for AsyncTasks on their background thread. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds of 25 ms sleep, about 5 s in all, each followed by running whatever the
        // main looper holds. The final assertion fails the test if the condition still does not
        // hold.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Returns the first attached fragment of the given class, or throws an AssertionError naming
     * that class when none is present.
     */
    static <T extends Fragment> T page(MainActivity main, Class<T> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type);
    }

    /**
     * Position 300 of 1200 and indices 0 and 2 appear in the recent test as progress 300, max
     * 1200, S1 and E3.
     */
    static ContentValues watched(String unid, String title, String type) {
        ContentValues row = new ContentValues();
        row.put("unid", unid);
        row.put("unmee", title);
        row.put("typeclips", type);
        row.put("resposition", "300");
        row.put("resmaxduration", "1200");
        row.put("idxseason", "0");
        row.put("idxepisode", "2");
        row.put("statusseries", "END");
        return row;
    }

    @Test
    public void homeTabStaysInItsFailurePathThroughRefreshAndSort() throws InterruptedException {
        MainActivity main = MainScreenTest.start();
        View tab = page(main, HomeFragment.class).getView();
        // Waits until the dialog shown on start has closed after its request failed.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, tab.findViewById(R.id.progrez).getVisibility());

        // onRefresh is called directly, and the wait ends when the swipe layout stops refreshing.
        page(main, HomeFragment.class).onRefresh();
        await(() -> !((SwipeRefreshLayout) tab.findViewById(R.id.swipe_container)).isRefreshing());

        // fab_add opens the backdrop and fab_year picks a sort, which hides the backdrop and shows
        // its own progress until the sort request ends.
        tab.findViewById(R.id.fab_add).performClick();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.back_drop).getVisibility());
        tab.findViewById(R.id.fab_year).performClick();
        assertEquals(View.GONE, tab.findViewById(R.id.back_drop).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.progrezz).getVisibility());
        await(() -> tab.findViewById(R.id.progrezz).getVisibility() == View.GONE);
        assertFalse(main.isFinishing());
    }

    @Test
    public void homeTabsPageApartSoASortEndsInNotFoundWhileTheOtherTabAsksForItsNextPage() throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // 30 titles for a listing, none for a sort
                StringBuilder rows = new StringBuilder();
                // Listing paths get 30 rows, while any path with sort= gets an empty array, so a
                // sort ends in not-found.
                for (int i = 0; i < 30 && !request.getPath().contains("sort="); i++) {
                    rows.append(i == 0 ? "" : ",").append("{'unid':'" + i + "','unmee':'Film','texttitle':'','ratun':'','contun':'',"
                            + "'unthum':'','descun':'','detum':'','yago':'','channel_flag':'Movies'}");
                }
                return new MockResponse().setBody(DetailScreensTest.json("{'kalbe':[" + rows + "]}"));
            }
        });
        server.start();
        // the hidden segments are empty, so a listing's address starts with the category name
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, MainScreenTest.home()).create();
        DataStore.categories.get(0).setCategoryName(server.url("/list?c=").toString());
        MainActivity main = controller.start().postCreate(null).resume().visible().get();
        List<View> tabs = new ArrayList<>();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) {
                tabs.add(fragment.getView());
            }
        }
        // Index 1 is the tab that is not sorted. Both tabs must have adapters before the sort
        // starts.
        RecyclerView other = tabs.get(1).findViewById(R.id.vertical_courses_list);
        await(() -> other.getAdapter() != null && ((RecyclerView) tabs.get(0).findViewById(R.id.vertical_courses_list)).getAdapter() != null);

        tabs.get(0).findViewById(R.id.fab_year).performClick();
        // all 30 titles of the other tab on screen ask for its page 1, whose address reaches no server here
        other.measure(0, 0);
        other.layout(0, 0, 1000, 40000);
        // The other tab shows its paging progress while the first tab's sort runs, so the two tabs
        // page apart.
        assertEquals(View.VISIBLE, tabs.get(1).findViewById(R.id.progrez).getVisibility());
        // The empty sort answer ends in the first tab's not-found view with its sort progress
        // hidden.
        await(() -> tabs.get(0).findViewById(R.id.lyt_not_found).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, tabs.get(0).findViewById(R.id.progrezz).getVisibility());
        server.shutdown();
    }

    @Test
    public void searchRequestsTheQuerysListAndEndsInNotFound() throws InterruptedException {
        // The query extra becomes the search screen's title.
        Intent intent = new Intent(MainScreenTest.start(), SearchActivity.class).putExtra("ibalpunsamo", "dune");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        assertEquals("dune", search.getTitle().toString());
        // With no server the search ends in not-found, and the spinner is hidden.
        await(() -> search.findViewById(R.id.lyt_not_found).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, search.findViewById(R.id.spin_kit).getVisibility());
    }

    @Test
    public void recentTabShowsWatchedRowsRemovesOnConfirmAndOpensTheDetailScreen() {
        // Rows are stored before the main screen starts, so the recent tab reads them and shows
        // itself.
        WatchedDatabaseHelper db = new WatchedDatabaseHelper(RuntimeEnvironment.getApplication());
        db.insertRowDefault("watchedzz", watched("7", "Some Series", "Series"), null);
        db.insertRowDefault("watchedzz", watched("8", "Some Film", "Movies"), null);
        MainActivity main = MainScreenTest.start();
        assertEquals(View.VISIBLE, MainScreenTest.recentTabVisibility(main));
        RecyclerView list = page(main, RecentListFragment.class).recyclerView;
        assertEquals(2, list.getAdapter().getItemCount());

        View series = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Some Series", ((TextView) series.findViewById(R.id.text)).getText().toString());
        assertEquals("S1", ((TextView) series.findViewById(R.id.textseason)).getText().toString());
        assertEquals("E3", ((TextView) series.findViewById(R.id.textepisode)).getText().toString());
        ProgressBar progress = series.findViewById(R.id.progress_determinate);
        // The bar's max comes from resmaxduration and its progress from resposition.
        assertEquals(1200, progress.getMax());
        assertEquals(300, progress.getProgress());

        // series open the detail screen at once, movies after the ad gate
        series.findViewById(R.id.infodetail).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(MovieDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("7", detail.getStringExtra("unid"));
        assertEquals("END", detail.getStringExtra("statusseri"));
        // The movie row opens the detail screen with its title and type after the ad gate.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.infodetail).performClick();
        detail = shadowOf(main).getNextStartedActivity();
        assertEquals("Some Film", detail.getStringExtra("unmee"));
        assertEquals("Movies", detail.getStringExtra("type"));

        // The film row's view is kept before the removal so the second removal acts on the row
        // that moved up.
        View film = list.findViewHolderForAdapterPosition(1).itemView;
        series.findViewById(R.id.clearrecent).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming removes the row, and idling runs the posted adapter update.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Some Film", db.getWatchedItems().get(0).getTitle());
        // the row that moved up is removed from where it now is
        film.findViewById(R.id.clearrecent).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getItemCount());
        assertFalse(db.hasWatchedItems());
    }

    /**
     * The hidden URL segments are empty, so a row's id that is a loopback address sends its detail
     * request to MockWebServer: /none answers with no entries, others with one movie source.
     */
    @Test
    public void recentRowTapsPlayTheLastTappedTitleOnceAndSayWhenThereIsNothingToPlay() throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                // Each answer's TW link is the first two characters of the path, so row /a gets
                // "/a" and row /b gets "/b"; /none gets no entries.
                return new MockResponse().setBody(DetailScreensTest.json(path.startsWith("/none") ? "{'kalbe':{'gotyoudata':[]}}"
                        : "{'kalbe':{'gotyoudata':[{'unid':'2','pr':1,'lp':'TW','auth':'key','konciong':'UA','channel_flag':'Movies',"
                        + "'drecturl2':'','trailurl':'','flag':'NORMAL','drecturl':[{'src':'TW','type':'one','link':'"
                        + path.substring(0, 2) + "'}],'cnsubtitle':[]}]}}"));
            }
        });
        server.start();
        try {
            // A stored row makes the recent tab and its adapter exist before the rows are
            // replaced.
            new WatchedDatabaseHelper(RuntimeEnvironment.getApplication()).insertRowDefault("watchedzz", watched("7", "Show", "Series"), null);
            MainActivity main = MainScreenTest.start();
            RecyclerView list = page(main, RecentListFragment.class).recyclerView;
            // stored ids are numbers, so the rows that reach the server are put in the tab's adapter
            ((MovieAdapter) list.getAdapter()).setItems(new ArrayList<>(Arrays.asList(
                    DetailScreensTest.title(server.url("/a?").toString(), "Film A", null),
                    DetailScreensTest.title(server.url("/b?").toString(), "Film B", "Movies"),
                    DetailScreensTest.title(server.url("/none?").toString(), "Gone", "Movies"))));
            // Idling binds the replaced rows so their view holders can be found.
            shadowOf(Looper.getMainLooper()).idle();

            // a row without a type plays as a movie; a second tap before the first fetch ends wins
            list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lyt_parent).performClick();
            list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.lyt_parent).performClick();
            // The wait ends when the first player intent appears, and that intent must be Film
            // B's.
            await(() -> shadowOf(main).peekNextStartedActivity() != null);
            Intent player = shadowOf(main).getNextStartedActivity();
            assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
            assertEquals("Film B", player.getStringExtra("title"));
            assertEquals(Arrays.asList("/b"), player.getSerializableExtra("link"));
            // Waiting longer lets the first tap's fetch finish; its answer must start no second
            // player.
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(shadowOf(main).getNextStartedActivity());

            // an answer without entries says so, and the earlier title's kind starts nothing
            list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.lyt_parent).performClick();
            // The /none answer has no entries, so a dialog says "Link not available" and no player
            // starts.
            await(() -> ShadowDialog.getLatestDialog() != null
                    && MainScreenTest.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Link not available"));
            assertNull(shadowOf(main).getNextStartedActivity());
        } finally {
            server.shutdown();
        }
    }
}
