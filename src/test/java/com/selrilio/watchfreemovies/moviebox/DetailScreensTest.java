/*
 * Drives the detail, season, list and player hand-offs under Robolectric against one MockWebServer
 * whose dispatcher picks an answer by path. A /movie path gets a movie whose TW link points to
 * /page, /page returns HTML naming /film.mp4 with a cookie, and any other path gets the SERIES
 * answer. Tests open a detail screen the way the app does, through the related list, and settle
 * pumps the main looper while background fetches run. Screens share static lists such as
 * MovieDetailActivity.relatedMovies and seasonList, and RelatedFragment.relatedItems, which tests
 * set or clear directly.
 */
package com.selrilio.watchfreemovies.moviebox;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.util.Pair;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.WatchedDatabaseHelper;
import app.ui.fragments.RelatedFragment;

import com.data.model.ContentItem;
import com.data.model.EpisodeItem;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * The detail, season and list screens as the app joins them. The hidden URL segments are empty,
 * so a request's address starts with the title's id: an id that is a loopback address lets the
 * detail request reach MockWebServer and the screens parse its answer.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest {
    /**
     * Lets fixtures be written with single quotes. Every single quote becomes a double quote, so
     * no value may contain one.
     */
    static String json(String s) {
        return s.replace('\'', '"');
    }

    /**
     * Builds one episode whose parent is its season's sid. The links and subs arguments are
     * already-converted JSON object lists, spliced into the arrays unchanged, and an empty string
     * gives an empty array.
     */
    static String episode(String sid, String season, String name, String links, String subs) {
        return json("{'sid':'" + sid + "','channel_id':'1','flag':'NORMAL','parent':'" + season + "','image':'','episode_count':'1',"
                + "'ep_release_date':'2020','description':'d','ep_description':'ed','name':'" + name + "','ep_title':'t" + sid + "',"
                + "'link':[" + links + "],'subtitle':[" + subs + "]}");
    }

    /**
     * Builds one season around already-built episode JSON. The episode_count field is always "2",
     * whatever episodes are passed.
     */
    static String season(String sid, String name, String episodes) {
        return json("{'sid':'" + sid + "','channel_id':'1','name':'" + name + "','image':'','episode_count':'2',"
                + "'release_date':'2020','description':'d','episodes':[" + episodes + "]}");
    }

    /**
     * Series answer with season s1 holding episode 11 (one TW link) and season s2 holding episode
     * 21 and episode 24. Episode 21 has an FB link with sid 21, a TW link with sid 23 and an EN
     * subtitle. Episode 24 has no links. The one morelike entry is the related title expected
     * after recreation, and only the leading part goes through json() here because season() and
     * episode() convert their own text.
     */
    static final String SERIES = json("{'kalbe':{'cates':[{'cid':'7','name':'Action','imgs':''}],"
            + "'cates2':[{'cid':'8','name':'Jane Doe','imgs':''}],"
            + "'morelike':[{'sisi_el':'5','cname_el':'Other','texttitle_el':'END','cnrat_el':'7','cncount_el':'9',"
            + "'cntumb_el':'','cnsynop_el':'s','cndetail_el':'','yago_el':'2019','channel_flag_el':'Movies'}],"
            + "'gotyoudata':[{'unid':'1','pr':2,'lp':'TW','auth':'key','konciong':'UA','channel_flag':'Series',"
            + "'drecturl2':'','trailurl':'','flag':'NORMAL','seasons':[")
            + season("s1", "Season 1", episode("11", "s1", "Pilot", json("{'sid':'11','src':'TW','type':'one','link':'L1'}"), ""))
            + "," + season("s2", "Season 2", episode("21", "s2", "Return",
            json("{'sid':'21','src':'FB','type':'one','link':'L2'},{'sid':'23','src':'TW','type':'one','link':'L3'}"),
            json("{'sid':'21','cnsub_curl':'U2','cnsub_cuc':'EN'}")) + "," + episode("24", "s2", "Gone", "", ""))
            + "]}]}}";

    /** One row of a list answer. */
    static final String ITEM = "{'unid':'1','unmee':'Film','texttitle':'','ratun':'7','contun':'3','unthum':'','descun':'d',"
            + "'detum':'','yago':'2020','channel_flag':'Movies'}";

    /**
     * One server per test instance, started in setUp and shut down in tearDown.
     */
    MockWebServer server = new MockWebServer();
    /**
     * Address of /page, which the movie answer embeds as its TW link. It is set in setUp after the
     * server starts, before any request is dispatched.
     */
    String page;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                // A movie with a DV source D1, a TW source pointing at /page and one EN subtitle.
                // pr is 1, which the play test expects as the prior extra.
                if (path.startsWith("/movie")) {
                    return new MockResponse().setBody(json("{'kalbe':{'cates':[{'cid':'7','name':'Action','imgs':''}],"
                            + "'gotyoudata':[{'unid':'2','pr':1,'lp':'TW','auth':'key','konciong':'UA','channel_flag':'Movies',"
                            + "'drecturl2':'','trailurl':'','flag':'NORMAL','drecturl':[{'src':'DV','type':'x','link':'D1'},"
                            + "{'src':'TW','type':'one','link':'" + page + "'}],'cnsubtitle':[{'cnsub_cuc':'EN','cnsub_curl':'U1'}]}]}}"));
                } else if (path.startsWith("/page")) {
                    // The cookie and the video link found here are what the download test expects
                    // to reach DownloadManager.
                    return new MockResponse().addHeader("Set-Cookie", "sid=abc")
                            .setBody("<video src=\"" + server.url("/film.mp4") + "\">");
                } else if (path.startsWith("/film.mp4")) {
                    // A 4096-byte body of zeros gives the download path a response of known size.
                    return new MockResponse().setBody(new okio.Buffer().write(new byte[4096]));
                }
                // Any other path, such as /detail, gets the series answer.
                return new MockResponse().setBody(SERIES);
            }
        });
        server.start();
        page = server.url("/page").toString();
        // MainActivity sets up the ad gate when the app starts
        MainActivity.initAds(Robolectric.setupActivity(Activity.class));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Alternates 50 ms of looper time with 10 ms of real sleep so background fetches can finish
     * and post back. It stops once done holds or after 300 rounds (about 3 s real, 15 s of looper
     * time), never failing by itself. It always ends with 2 more seconds of looper time so delayed
     * posts also run.
     */
    static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Measures and lays out the list in a 1000 by 4000 box because view holders exist only after
     * layout. A position that is not bound yields a null holder, and reading its itemView then
     * throws.
     */
    static View row(Activity activity, int list, int position) {
        RecyclerView recycler = activity.findViewById(list);
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1000, 4000);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Builds a title with a fixed rating of 8.1, which the series test expects to appear as
     * "8.1/10". The description holds markup, and the id decides where the detail request goes.
     */
    static ContentItem title(String id, String name, String type) {
        ContentItem item = new ContentItem();
        item.setId(id);
        item.setName(name);
        item.setRating("8.1");
        item.setContent("120");
        item.setYear("2021");
        item.setThumbnail("");
        item.setDescription("<b>Plot</b>");
        item.setDetail("");
        item.setChannelFlag(type);
        return item;
    }

    /** "View all" lists the related titles held in memory; a tap on one opens its detail screen. */
    static Intent openFromRelatedList(ContentItem item) throws InterruptedException {
        // The related list reads this static field, so it is set before the list screen is built.
        MovieDetailActivity.relatedMovies = new ArrayList<>(Arrays.asList(item));
        Intent list = new Intent().putExtra("which", "09090909").putExtra("title", "Related Movies");
        MovieListActivity screen = Robolectric.buildActivity(MovieListActivity.class, list).setup().get();
        settle(() -> true);
        // This list shows no sort button.
        assertEquals(View.GONE, screen.findViewById(R.id.fab).getVisibility());
        row(screen, R.id.vertical_courses_list, 0).findViewById(R.id.lyt_parent).performClick();
        settle(() -> true);
        // Returns the intent started by tapping the only row, which the callers build their detail
        // screen from.
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void seriesDetailListsSeasonsAndASeasonOpensItsEpisodesWithTheirLinks() throws Exception {
        // The /detail path falls through to the SERIES answer.
        Intent detail = openFromRelatedList(title(server.url("/detail?unid=").toString(), "Show", "Series"));
        assertEquals(MovieDetailActivity.class.getName(), detail.getComponent().getClassName());
        MovieDetailActivity screen = Robolectric.buildActivity(MovieDetailActivity.class, detail).setup().get();
        // Both seasons of SERIES must be loaded before the season rows can be tapped.
        settle(() -> MovieDetailActivity.seasonList.size() == 2);
        assertEquals("8.1/10", ((TextView) screen.findViewById(R.id.txt_rate)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.season).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.cate).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lyt_may_you).getVisibility());

        // Position 1 is Season 2, so the season screen receives s2 and its name.
        row(screen, R.id.season_mov, 1).findViewById(R.id.rootLayout).performClick();
        Intent seasonIntent = shadowOf(screen).getNextStartedActivity();
        assertEquals("s2", seasonIntent.getStringExtra("which"));
        assertEquals("Season 2", seasonIntent.getStringExtra("titleseason"));

        // A watched row for episode 21 at position 30 of 60 is stored before the season screen
        // opens, so the first episode row shows progress 30.
        ContentValues progress = new ContentValues();
        progress.put("unid", "21");
        progress.put("resposition", "30");
        progress.put("resmaxduration", "60");
        new WatchedDatabaseHelper(screen).insertRow("watchedzzep", progress, null);
        // The season screen reads its episodes from the shared season list filled by the detail
        // screen, so s2's two episodes appear without another request.
        SeasonActivity season = Robolectric.buildActivity(SeasonActivity.class, seasonIntent).setup().get();
        settle(() -> true);
        RecyclerView episodes = season.findViewById(R.id.vertical_courses_list);
        assertEquals(2, episodes.getAdapter().getItemCount());
        ProgressBar watched = row(season, R.id.vertical_courses_list, 0).findViewById(R.id.progress_determinate);
        assertEquals(View.VISIBLE, watched.getVisibility());
        assertEquals(30, watched.getProgress());
        // a second season screen replaces the shared lists; this one still opens the episode it shows
        Robolectric.buildActivity(SeasonActivity.class, new Intent(seasonIntent).putExtra("which", "s1")).setup();
        row(season, R.id.vertical_courses_list, 0).performClick();
        settle(() -> true);
        Intent player = shadowOf(season).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        // Only the FB link with sid 21 reaches the player, while the TW link carrying sid 23 is
        // not passed. konciong and auth come from the detail answer.
        assertEquals("21", player.getStringExtra("unidep"));
        assertEquals(Arrays.asList("FB"), player.getStringArrayListExtra("src"));
        assertEquals(Arrays.asList("L2"), player.getStringArrayListExtra("link"));
        assertEquals(Arrays.asList("EN"), player.getStringArrayListExtra("subs"));
        assertEquals("UA", player.getStringExtra("konciong"));
        assertEquals("key", player.getStringExtra("cikidipap"));
        ArrayList<EpisodeItem> sent = player.getParcelableArrayListExtra("mListItem");
        assertEquals("Return", sent.get(0).getTitle());

        // Episode 24 has no links, so the tap starts nothing and shows a dialog instead.
        row(season, R.id.vertical_courses_list, 1).performClick();
        settle(() -> true);
        assertNull(shadowOf(season).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Opens the /movie title and waits until the play button shows, which happens once the movie
     * answer has been read.
     */
    MovieDetailActivity openMovie() throws InterruptedException {
        Intent detail = openFromRelatedList(title(server.url("/movie?unid=").toString(), "Film", "Movies"));
        MovieDetailActivity screen = Robolectric.buildActivity(MovieDetailActivity.class, detail).setup().get();
        settle(() -> screen.findViewById(R.id.img_play).getVisibility() == View.VISIBLE);
        return screen;
    }

    /** Leaves the metered-network warning with OK, when Robolectric's network is metered. */
    static void confirmMetered() {
        // The latest alert dialog may be null or already closed; only a showing one is confirmed.
        android.app.AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        if (warning != null && warning.isShowing()) {
            warning.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        }
    }

    @Test
    public void playOpensThePlayerWithTheMoviesSources() throws Exception {
        // With notifications granted, play goes straight on without asking for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        MovieDetailActivity screen = openMovie();
        screen.findViewById(R.id.img_play).performClick();
        confirmMetered();
        settle(() -> true);
        Intent player = shadowOf(screen).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("Film", player.getStringExtra("title"));
        // The DV source is listed under the label "Source 1" and the TW source under its own name.
        // The links keep the same order, D1 and then the page address.
        assertEquals(Arrays.asList("Source 1", "TW"), player.getStringArrayListExtra("src"));
        assertEquals(Arrays.asList("D1", page), player.getStringArrayListExtra("link"));
        assertEquals(Arrays.asList("EN"), player.getStringArrayListExtra("subs"));
        assertEquals("Movies", player.getStringExtra("typeclips"));
        assertEquals(1, player.getIntExtra("prior", 0));
        assertEquals("UA", player.getStringExtra("konciong"));
    }

    @Test
    public void grantingNotificationsOpensThePlayerAndNoServerChooser() throws Exception {
        // No permission is granted here, so play must ask for POST_NOTIFICATIONS.
        MovieDetailActivity screen = openMovie();
        screen.findViewById(R.id.img_play).performClick();
        confirmMetered();
        settle(() -> true);
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.POST_NOTIFICATIONS), Arrays.asList(asked.requestedPermissions));

        // A result of 0 is PackageManager.PERMISSION_GRANTED.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {0});
        settle(() -> true);

        assertEquals(PlayerActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Granting goes to the player directly, so no chooser dialog may be showing afterwards.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void downloadResolvesTheChosenServerChecksTheSizeAndHandsTheLinkToTheDownloadManager() throws Exception {
        // Storage permission is granted up front, so the download button asks for no permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MovieDetailActivity screen = openMovie();
        screen.findViewById(R.id.btndown).performClick();
        // A ProgressDialog appears first, so the wait is for the next alert dialog, the metered
        // warning or the chooser.
        settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        confirmMetered();
        settle(() -> ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
        ShadowAlertDialog servers = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // The chooser may fill either an item array or an adapter, so both are counted. Of the
        // movie's two sources, one server is offered.
        assertEquals(1, servers.getItems() == null ? servers.getAdapter().getCount() : servers.getItems().length);
        servers.clickOnItem(0);
        ShadowDownloadManager downloads = shadowOf((DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE));
        // Picking the server fetches /page, reads the video link and cookie from it, and then
        // queues one download.
        settle(() -> downloads.getRequestCount() == 1);
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        assertEquals(server.url("/film.mp4").toString(), request.getUri().toString());
        assertEquals("Film", request.getTitle().toString());
        // The cookie set by /page travels as a request header, which the download to /film.mp4
        // needs.
        assertTrue(request.getRequestHeaders().contains(Pair.create("Cookie", "sid=abc")));
    }

    @Test
    public void aCategoryRowOpensItsListWhoseUnansweredRequestOffersARetry() throws Exception {
        MovieDetailActivity screen = openMovie();
        // The first category row is Action with cid 7.
        row(screen, R.id.cat_mov, 0).findViewById(R.id.rootLayout).performClick();
        settle(() -> true);
        Intent list = shadowOf(screen).getNextStartedActivity();
        assertEquals("7", list.getStringExtra("which"));
        assertEquals("Action", list.getStringExtra("title"));
        // The list request goes to an address starting with "7", which reaches no server. The
        // screen therefore shows the not-found view and a retry dialog.
        MovieListActivity movies = Robolectric.buildActivity(MovieListActivity.class, list).setup().get();
        settle(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(View.VISIBLE, movies.findViewById(R.id.lyt_not_found).getVisibility());
        androidx.appcompat.app.AlertDialog retry = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Retry starts the list again with the same which extra.
        retry.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle(() -> true);
        assertEquals("7", shadowOf(movies).getNextStartedActivity().getStringExtra("which"));
    }

    @Test
    public void svAndDvServersHandTheirLinksToTheDownloadManager() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A second server for the DV source answers in queue order: the first request gets "token"
        // and the second gets "12345".
        MockWebServer dv = new MockWebServer();
        dv.enqueue(new MockResponse().setBody("token"));
        dv.enqueue(new MockResponse().setBody("12345"));
        dv.start();
        MovieDetailActivity screen = openMovie();
        // the servers as the chooser lists them: an SV stream and a DV source
        screen.sourceLabels = new ArrayList<>(Arrays.asList("SV", "Source 1"));
        screen.sourceUrls = new ArrayList<>(Arrays.asList(server.url("/film.mp4").toString(), dv.url("/dv?l=").toString()));
        ShadowDownloadManager downloads = shadowOf((DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE));
        // Each round answers the storage request with code 1 so the chooser opens, picks server i,
        // and waits for download i+1. chosen is a copy because the lambda needs an effectively
        // final value.
        for (int i = 0; i < 2; i++) {
            screen.onRequestPermissionsResult(1, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {0});
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
            int chosen = i + 1;
            settle(() -> downloads.getRequestCount() == chosen);
        }
        // The SV link is handed on as it is.
        assertEquals(server.url("/film.mp4").toString(), shadowOf(downloads.getRequest(0)).getUri().toString());
        // The DV link ends up with the token from the first answer appended to it.
        assertEquals(dv.url("/dv?l=token").toString(), shadowOf(downloads.getRequest(1)).getUri().toString());
        dv.shutdown();
    }

    @Test
    public void aSeriesWithNoSeasonsAndATitleWithNoDataOpenNothing() throws Exception {
        // Three queued answers: a series with no seasons for the first detail screen, then two
        // answers with no entries.
        MockWebServer bare = new MockWebServer();
        bare.enqueue(new MockResponse().setBody(json("{'kalbe':{'gotyoudata':[{'unid':'3','pr':1,'lp':'TW','auth':'k',"
                + "'konciong':'UA','channel_flag':'Series','drecturl2':'','trailurl':'','flag':'NORMAL','seasons':[]}]}}")));
        bare.enqueue(new MockResponse().setBody(json("{'kalbe':{'gotyoudata':[]}}")));
        bare.enqueue(new MockResponse().setBody(json("{'kalbe':{'gotyoudata':[]}}")));
        bare.start();
        Intent detail = openFromRelatedList(title(bare.url("/d?unid=").toString(), "Show", "Series"));
        MovieDetailActivity show = Robolectric.buildActivity(MovieDetailActivity.class, detail).setup().get();
        // The wait ends once the material view shows, that is, after the series answer is read.
        settle(() -> show.findViewById(R.id.material).getVisibility() == View.VISIBLE);
        // A series without seasons has nothing to play, so no activity starts and a dialog shows.
        show.findViewById(R.id.img_play).performClick();
        assertNull(shadowOf(show).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        Intent none = openFromRelatedList(title(bare.url("/n?unid=").toString(), "Film", "Movies"));
        MovieDetailActivity film = Robolectric.buildActivity(MovieDetailActivity.class, none).setup().get();
        // The share button gets its listener once the detail answer has been handled, even when
        // that answer holds no entries.
        settle(() -> film.findViewById(R.id.btnshare).hasOnClickListeners());
        film.findViewById(R.id.btndown).performClick();
        settle(() -> true);
        confirmMetered();
        settle(() -> true);
        // with no title the download button asks for no server list
        assertEquals(2, bare.getRequestCount());
        bare.shutdown();
    }

    @Test
    public void relatedTitlesComeBackAfterTheProcessIsGone() throws Exception {
        Intent detail = openFromRelatedList(title(server.url("/detail?unid=").toString(), "Show", "Series"));
        ActivityController<MovieDetailActivity> first = Robolectric.buildActivity(MovieDetailActivity.class, detail).setup();
        settle(() -> first.get().findViewById(R.id.lyt_may_you).getVisibility() == View.VISIBLE);
        Bundle saved = new Bundle();
        // State is saved after pause and stop, as when the activity goes to the background.
        first.pause().stop().saveInstanceState(saved);
        // a new process holds no static list
        Field items = RelatedFragment.class.getDeclaredField("relatedItems");
        items.setAccessible(true);
        // The field is static, so it is set with a null target.
        items.set(null, null);
        // The recreated screen must rebuild its related list from the saved bundle, here the
        // single morelike entry.
        MovieDetailActivity back = Robolectric.buildActivity(MovieDetailActivity.class, detail).setup(saved).get();
        settle(() -> back.findViewById(R.id.lyt_may_you).getVisibility() == View.VISIBLE);
        assertEquals(1, ((RecyclerView) back.findViewById(R.id.recycleView)).getAdapter().getItemCount());
    }

    @Test
    public void aCategoryListKeepsItsSourceAndSortAndShowsEachNextPage() throws Exception {
        // Four answers in order: an empty first listing, two titles for the sorted listing, Dune
        // for its next page and an empty page after that.
        MockWebServer lists = new MockWebServer();
        lists.enqueue(new MockResponse().setBody(json("{'kalbe':[]}")));
        lists.enqueue(new MockResponse().setBody(json("{'kalbe':[" + ITEM + "," + ITEM.replace("'1'", "'2'") + "]}")));
        lists.enqueue(new MockResponse().setBody(json("{'kalbe':[" + ITEM.replace("Film", "Dune") + "]}")));
        lists.enqueue(new MockResponse().setBody(json("{'kalbe':[]}")));
        lists.start();
        // The which extra is a server address, so the listing request reaches this server.
        Intent intent = new Intent().putExtra("which", lists.url("/list?id=").toString()).putExtra("title", "Action Movies");
        MovieListActivity movies = Robolectric.buildActivity(MovieListActivity.class, intent).setup().get();
        RecyclerView list = movies.findViewById(R.id.vertical_courses_list);
        settle(() -> list.getAdapter() != null);
        // The first adapter is kept so the wait below can tell when sorting has replaced it.
        RecyclerView.Adapter<?> unsorted = list.getAdapter();
        // a related list opened meanwhile from a detail screen
        openFromRelatedList(title("9", "Other", "Movies"));
        // Sorting by year asks again and puts a new adapter on the list.
        movies.findViewById(R.id.fab_year).performClick();
        settle(() -> list.getAdapter() != unsorted);
        row(movies, R.id.vertical_courses_list, 0);
        // the third page is asked for once the second one's row is laid out
        settle(() -> lists.getRequestCount() == 4);
        // the second page went to the shown adapter
        assertSame(list.getAdapter(), movies.adapter);
        // Dune follows the two sorted titles, at position 2.
        assertEquals("Dune", ((TextView) row(movies, R.id.vertical_courses_list, 2).findViewById(R.id.text)).getText().toString());
        assertEquals(4, lists.getRequestCount());
        // The first request is the unsorted listing; the second and third must carry the year
        // sort, and the third asks for page 1.
        lists.takeRequest();
        assertTrue(lists.takeRequest().getPath().endsWith("&sort=years"));
        String next = lists.takeRequest().getPath();
        assertTrue(next, next.startsWith("/list?id=&p=1") && next.endsWith("&sort=years"));
        lists.shutdown();
    }

    @Test
    public void shareSendsTheTitleAndAReportIsSentFromItsDialog() throws Exception {
        MovieDetailActivity screen = openMovie();
        // Share sends an ACTION_SEND intent whose text holds the title between spaces.
        screen.findViewById(R.id.btnshare).performClick();
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(" Film "));

        screen.findViewById(R.id.btnreport).performClick();
        android.app.Dialog report = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, report.findViewById(R.id.linear_layout_report).getVisibility());
        ((TextView) report.findViewById(R.id.edit_text_report)).setText("no sound");
        // Sending the report closes the dialog and shows the resource string in a snackbar on the
        // detail screen.
        report.findViewById(R.id.buttun_send_report).performClick();
        settle(() -> true);
        assertFalse(report.isShowing());
        assertEquals(screen.getString(R.string.yplatazalpa),
                ((TextView) screen.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
    }

    /** The detail request of a plain id reaches no server: a snackbar tells so. */
    @Test
    public void favouriteTogglesTheCrankzrRowAndLeavesTheWatchHistory() throws Exception {
        // A plain id like 42 is not a reachable address, so the detail request fails and the
        // screen shows a snackbar.
        Intent detail = openFromRelatedList(title("42", "Film", "Movies"));
        MovieDetailActivity screen = Robolectric.buildActivity(MovieDetailActivity.class, detail).setup().get();
        settle(() -> screen.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        assertEquals(screen.getString(R.string.ytzszaztlaz),
                ((TextView) screen.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());

        TextView description = screen.findViewById(R.id.tvDescription);
        // Tapping the description lifts its line limit.
        description.performClick();
        assertEquals(Integer.MAX_VALUE, description.getMaxLines());

        WatchedDatabaseHelper db = new WatchedDatabaseHelper(screen);
        ContentValues watched = new ContentValues();
        watched.put("unid", "42");
        // The watched row must survive both favourite toggles.
        db.insertRow("watchedzz", watched, null);
        // as setupViews gives them once the details are in
        screen.watchedHelper = db;
        screen.watchedValues = new ContentValues();
        View favourite = screen.findViewById(R.id.btnfav);
        // The first click adds 42 to the crank rows and the second removes it again, while the
        // watched row stays.
        screen.clickListener.onClick(favourite);
        assertTrue(db.existsInCrank("42"));
        screen.clickListener.onClick(favourite);
        assertFalse(db.existsInCrank("42"));
        assertTrue(db.isWatched("42"));
    }
}
