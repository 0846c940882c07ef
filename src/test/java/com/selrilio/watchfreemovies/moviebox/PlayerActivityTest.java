/*
 * Starts PlayerActivity with the extras its callers send, and checks which address the player ends
 * up playing, with which headers and resume point, and what lands in the watched database. Every
 * link points at the MockWebServer rule. Its dispatcher, set in the instance initializer, also
 * records status checks and opens a latch so that fallback timing can be observed. Stream loading
 * runs off the main thread, so the helpers poll the player's current media item while advancing
 * the main looper and sleeping in real time. movie() and series() build the base extras, which
 * individual scenarios then override.
 */
package com.selrilio.watchfreemovies.moviebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.data.WatchedDatabaseHelper;

import com.data.model.ContentItem;
import com.data.model.EpisodeItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * PlayerActivity started as its callers start it, with its servers' pages and streams on a
 * loopback server: /page lists two streams and sets a cookie, /v.mp4 is a playable stream,
 * /broken.mp4 and itag 37 are no stream, other streams are left unanswered (the player keeps
 * loading them) and anything else is not found. A failed link's status check is a request without
 * the player's ICY header: those of itag 37 are counted, and that of /broken.mp4 is answered once
 * /direct.mp4 is asked for (or after 5 s).
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
    /**
     * As a JUnit rule the server is started before each scenario and shut down after it, so url()
     * addresses a fresh port every time.
     */
    @Rule
    public final MockWebServer server = new MockWebServer();

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Counts status-check requests for itag=37 links. It is written on the server's thread and
     * read by the test, hence atomic.
     */
    private final AtomicInteger statusChecks = new AtomicInteger();
    /**
     * Opened by the first request for /direct.mp4, which stands for the next server being tried.
     */
    private final CountDownLatch nextServerAsked = new CountDownLatch(1);
    /**
     * Written by the dispatcher thread and read by the test thread, hence volatile. It becomes
     * true only if /direct.mp4 was requested while the /broken.mp4 status check was still being
     * held.
     */
    private volatile boolean checkOutlastedTheNextServer;

    {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                String path = request.getPath();
                // The player's own requests carry Icy-MetaData, so its absence marks a request as
                // a status check.
                boolean statusCheck = request.getHeader("Icy-MetaData") == null;
                if (path.equals("/direct.mp4")) {
                    nextServerAsked.countDown();
                } else if (statusCheck && path.endsWith("itag=37")) {
                    statusChecks.incrementAndGet();
                } else if (statusCheck && path.equals("/broken.mp4")) {
                    // Holds this response for up to 5 s. await returns true only if the latch
                    // opened in time, that is, if the next server was asked for while this check
                    // was still unanswered.
                    checkOutlastedTheNextServer = nextServerAsked.await(5, TimeUnit.SECONDS);
                }
                if (path.equals("/page")) {
                    // The page sets a cookie and lists two sources. The first, /v.mp4, is
                    // playable. The second, /v_720p.mp4, falls to the no-response branch below.
                    return new MockResponse().addHeader("Set-Cookie", "sid=42").setBody("<video><source src=\""
                            + url("/v.mp4") + "\" label=\"360p\"><source src=\"" + url("/v_720p.mp4") + "\"></video>");
                } else if (path.equals("/v.mp4")) {
                    return new MockResponse().setBody(wav());
                } else if (path.equals("/broken.mp4") || path.endsWith("itag=37")) {
                    return new MockResponse().setBody("<p>removed</p>");
                }
                // For example /slow.mp4 and /videoplayback?itag=22 hang, while /empty, /embed and
                // /en.srt get 404.
                return path.matches(".*(\\.mp4|itag=\\d+)") ? new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE)
                        : new MockResponse().setResponseCode(404).setBody("<p>removed</p>");
            }
        });
    }

    /** Ten seconds of silence as 8 kHz 8-bit mono WAV. */
    private static okio.Buffer wav() {
        // The RIFF size is 36 header bytes plus the 80000 data bytes. The fmt chunk is 16 bytes:
        // PCM format 1, one channel, 8000 Hz, 8000 bytes/s, block align 1, 8 bits. At 8000
        // bytes/s, 80000 data bytes give the ten seconds.
        okio.Buffer wav = new okio.Buffer().writeUtf8("RIFF").writeIntLe(36 + 80000).writeUtf8("WAVEfmt ").writeIntLe(16)
                .writeShortLe(1).writeShortLe(1).writeIntLe(8000).writeIntLe(8000).writeShortLe(1).writeShortLe(8)
                .writeUtf8("data").writeIntLe(80000);
        return wav.write(new byte[80000]);
    }

    private String url(String path) {
        return server.url(path).toString();
    }

    /**
     * Returns a real ArrayList, since the extras are read back as ArrayList and Arrays.asList's
     * list is not one.
     */
    private static ArrayList<String> list(String... values) {
        return new ArrayList<>(Arrays.asList(values));
    }

    /** The extras MovieDetailActivity sends for a movie with these servers. */
    private Intent movie(ArrayList<String> servers, ArrayList<String> links) {
        // linkprior defaults to the first server. The "Agent/1" value is what the first scenario
        // later finds in the stream request's User-Agent header.
        return new Intent(context, PlayerActivity.class).putExtra("unid", "7").putExtra("title", "Film")
                .putExtra("ratun", "8").putExtra("contun", "1").putExtra("yago", "2020").putExtra("unthum", "t")
                .putExtra("detum", "d").putExtra("descun", "desc").putExtra("subs", list()).putExtra("subs_url", list())
                .putExtra("src", servers).putExtra("type", list("one", "one")).putExtra("typeclips", "Movies")
                .putExtra("link", links).putExtra("linkprior", servers.get(0)).putExtra("prior", Integer.valueOf(1))
                .putExtra("cikidipap", "auth").putExtra("konciong", "Agent/1");
    }

    /**
     * Polls up to 1000 rounds, each advancing the main looper by 10 ms and sleeping 10 ms of real
     * time so server and loader threads progress, for about 10 s at most. It returns the last
     * value seen, so a timeout surfaces as a mismatch in the caller's assert.
     */
    private static <T> T await(Supplier<T> value, T expected) {
        for (int i = 0; i < 1000 && !expected.equals(value.get()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return value.get();
    }

    private static Player player(PlayerActivity activity) {
        // Null until the activity has attached a player to the view, which the lambda in playing()
        // allows for.
        return ((StyledPlayerView) activity.findViewById(R.id.player_view)).getPlayer();
    }

    /** The address the player was last given, once it equals expected or after 10 s. */
    private String playing(PlayerActivity activity, String expected) {
        return await(() -> {
            Player player = player(activity);
            // Null until a player with a media item exists, then that item's URI as a string.
            return player == null || player.getCurrentMediaItem() == null ? null
                    : player.getCurrentMediaItem().localConfiguration.uri.toString();
        }, expected);
    }

    /** Taps a control: its MaterialRippleLayout hands the click listener to the view it wraps. */
    private static void click(PlayerActivity activity, int id) {
        ((ViewGroup) activity.findViewById(id)).getChildAt(0).performClick();
    }

    /**
     * Takes recorded requests in arrival order, discarding those for other paths, until one
     * matches. It returns null once a 10 s wait passes with no request. Discarded requests are
     * gone for later calls.
     */
    private RecordedRequest requestFor(String path) throws InterruptedException {
        RecordedRequest request;
        do {
            request = server.takeRequest(10, TimeUnit.SECONDS);
        } while (request != null && !request.getPath().equals(path));
        return request;
    }

    @Test
    public void playsThePreferredServersStreamWithItsCookieSubtitleAndResumePoint() throws Exception {
        // A stored resume row for unid 7 at 5000 ms. The player must start within 500 ms of that
        // position.
        ContentValues row = new ContentValues();
        row.put("unid", "7");
        row.put("reswindow", "0");
        row.put("resposition", "5000");
        row.put("resmaxduration", "9000");
        new WatchedDatabaseHelper(context).insertRowDefault("watchedzz", row, null);
        // sv serves a direct link and tw serves the page. linkprior names tw, so the page is used
        // and its first source, /v.mp4, plays.
        Intent intent = movie(list(context.getString(R.string.sv), context.getString(R.string.tw)), list(url("/direct.mp4"), url("/page")))
                .putExtra("linkprior", context.getString(R.string.tw)).putExtra("subs", list("English")).putExtra("subs_url", list(url("/en.srt")));

        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();

        assertEquals(url("/v.mp4"), playing(activity, url("/v.mp4")));
        assertEquals(5000, player(activity).getCurrentPosition(), 500);
        // The stream request carries both the agent from the extras and the cookie the page set.
        RecordedRequest stream = requestFor("/v.mp4");
        assertEquals("Agent/1", stream.getHeader("User-Agent"));
        assertEquals("sid=42", stream.getHeader("Cookie"));
        assertNotNull(requestFor("/en.srt"));
    }

    @Test
    public void aServerWhosePageHoldsNoStreamFallsToTheNext() {
        // tw comes first, but /empty is a 404, so no stream is found and sv's direct link plays.
        Intent intent = movie(list(context.getString(R.string.tw), context.getString(R.string.sv)), list(url("/empty"), url("/direct.mp4")));

        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();

        assertEquals(url("/direct.mp4"), playing(activity, url("/direct.mp4")));
    }

    @Test
    public void aStreamThatFailsToLoadFallsToTheNextServer() {
        // /broken.mp4 answers with HTML, so loading fails and the second sv link is tried.
        Intent intent = movie(list(context.getString(R.string.sv), context.getString(R.string.sv)), list(url("/broken.mp4"), url("/direct.mp4")));

        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();

        assertEquals(url("/direct.mp4"), playing(activity, url("/direct.mp4")));
        // the failed link's status check held up no screen: the next server loaded while it waited
        assertTrue(await(() -> checkOutlastedTheNextServer, true));
    }

    @Test
    public void aChosenQualityThatFailsIsReportedOnce() throws Exception {
        Intent intent = movie(list(context.getString(R.string.ph)), list(url("/videoplayback?itag=37")));
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        // Gives the first load time to settle on itag 22. The result is not asserted.
        playing(activity, url("/videoplayback?itag=22"));

        click(activity, R.id.quality);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

        // Waits for the first counted check, then allows 500 ms more so a duplicate report would
        // have time to arrive before asserting exactly one.
        await(statusChecks::get, 1);
        Thread.sleep(500);
        assertEquals(1, statusChecks.get());
    }

    @Test
    public void backWhileTheLinksStillLoadLeavesTheScreen() {
        // /slow.mp4 never answers, so links are still loading when back is pressed.
        Intent intent = movie(list(context.getString(R.string.tw)), list(url("/slow.mp4")));
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();

        activity.onBackPressed();

        assertTrue(activity.isFinishing());
    }

    @Test
    public void aDvSourceNamedSourceOnePlaysAStreamOfItsPage() {
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, movie(list("Source 1"), list(url("/page")))).setup().get();

        assertEquals(url("/v.mp4"), playing(activity, url("/v.mp4")));
    }

    @Test
    public void theQualityPickerPlaysTheChosenItagVariant() {
        // itag=22 hangs, yet it is still the player's current item. The quality control is shown
        // for this server, and item 1 switches to itag 18.
        Intent intent = movie(list(context.getString(R.string.ph)), list(url("/videoplayback?itag=22")));
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        assertEquals(url("/videoplayback?itag=22"), playing(activity, url("/videoplayback?itag=22")));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.quality).getVisibility());

        click(activity, R.id.quality);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

        assertEquals(url("/videoplayback?itag=18"), playing(activity, url("/videoplayback?itag=18")));
    }

    @Test
    public void theOlServerOpensTheWebPlayerAndKeepsTheTitleInRecent() {
        // The ol server hands the link to WebPlayerActivity, closes this screen, and still marks
        // unid 7 as watched.
        Intent intent = movie(list(context.getString(R.string.ol)), list(url("/embed")));

        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();

        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebPlayerActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(url("/embed"), web.getStringExtra("url"));
        assertTrue(activity.isFinishing());
        assertTrue(new WatchedDatabaseHelper(context).isWatched("7"));
    }

    /**
     * linkId is set to the episode id, which ties each link entry to its episode. Passing null
     * leaves a field null.
     */
    private static EpisodeItem item(String season, String episode, String source, String link) {
        EpisodeItem item = new EpisodeItem();
        item.setSeasonId(season);
        item.setEpisodeId(episode);
        item.setEpisodeTitle("Episode " + episode);
        item.setName("Season " + season);
        item.setImage("");
        item.setLinkId(episode);
        item.setLinkSource(source);
        item.setLinkType("one");
        item.setLink(link);
        return item;
    }

    /** The extras SeasonActivity sends for episode 1 of a one-season series of two episodes. */
    private Intent series() {
        String sv = context.getString(R.string.sv);
        // Episodes 11 and 12 of season 1. Their links are listed separately, matched by episode
        // id, both on sv.
        ArrayList<EpisodeItem> episodes = new ArrayList<>(Arrays.asList(item("1", "11", null, null), item("1", "12", null, null)));
        ArrayList<EpisodeItem> links = new ArrayList<>(Arrays.asList(item(null, "11", sv, url("/e11.mp4")), item(null, "12", sv, url("/e12.mp4"))));
        // Index 0 for both season and episode points at episode 11, the one being played.
        return movie(list(sv), list(url("/e11.mp4"))).putExtra("typeclips", "Series").putExtra("unidep", "11")
                .putExtra("sidseason", "1").putExtra("titleseason", "Season 1").putExtra("titleep", "Episode 11")
                .putExtra("indexsidseason", 0).putExtra("indexsidep", 0).putExtra("statusseri", "Ongoing")
                .putParcelableArrayListExtra("mListItem", episodes).putParcelableArrayListExtra("mListSeasons", new ArrayList<>(Arrays.asList(item("1", null, null, null))))
                .putParcelableArrayListExtra("mListEpisode", episodes).putParcelableArrayListExtra("mListLink", links)
                .putParcelableArrayListExtra("mListSubs", new ArrayList<EpisodeItem>());
    }

    @Test
    public void nextEpisodePlaysTheFollowingEpisodeAndSavesTheWatchedOne() {
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, series()).setup().get();
        playing(activity, url("/e11.mp4"));

        click(activity, R.id.nextep);

        assertEquals(url("/e12.mp4"), playing(activity, url("/e12.mp4")));
        // Moving on saves a resume row for the episode that was left, episode 11.
        assertEquals(1, new WatchedDatabaseHelper(context).getEpisodeResume("11").size());
    }

    /** As MovieAdapter's recent row sends it: the last episode of season 1, the season screen never opened. */
    @Test
    public void nextOnASeasonsLastEpisodeFromTheRecentTabPlaysTheNextSeason() {
        // Empty static lists stand in for a season screen that was never opened, so the next
        // episode must be found from the intent's lists alone.
        SeasonActivity.seasons = new ArrayList<>();
        SeasonActivity.episodes = new ArrayList<>();
        String sv = context.getString(R.string.sv);
        // Season 1 holds only episode 11. Season 2's episode 21 is therefore the next one, reached
        // by crossing into the next season.
        Intent intent = series().putParcelableArrayListExtra("mListItem", new ArrayList<>(Arrays.asList(item("1", "11", null, null))))
                .putParcelableArrayListExtra("mListSeasons", new ArrayList<>(Arrays.asList(item("1", null, null, null), item("2", null, null, null))))
                .putParcelableArrayListExtra("mListEpisode", new ArrayList<>(Arrays.asList(item("1", "11", null, null), item("2", "21", null, null))))
                .putParcelableArrayListExtra("mListLink", new ArrayList<>(Arrays.asList(item(null, "11", sv, url("/e11.mp4")), item(null, "21", sv, url("/e21.mp4")))));
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        playing(activity, url("/e11.mp4"));

        click(activity, R.id.nextep);

        assertEquals(url("/e21.mp4"), playing(activity, url("/e21.mp4")));
    }

    @Test
    public void anEpisodePickedFromTheOneSeasonListIsPlayed() {
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, series()).setup().get();
        playing(activity, url("/e11.mp4"));

        click(activity, R.id.eplist);
        RecyclerView episodes = ShadowDialog.getLatestDialog().findViewById(R.id.episodelist);
        // Laying the list out by hand creates its item views, so findViewHolderForAdapterPosition
        // can return position 1, which is episode 12.
        episodes.layout(0, 0, 1000, 1000);
        episodes.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rootLayout).performClick();

        assertEquals(url("/e12.mp4"), playing(activity, url("/e12.mp4")));
    }

    @Test
    public void backAndYesSaveTheResumeRowTheRecentTabReads() {
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, movie(list(context.getString(R.string.sv)), list(url("/direct.mp4")))).setup().get();
        playing(activity, url("/direct.mp4"));

        // Back opens a confirmation dialog. Its positive button saves the watched row and the
        // resume row, then leaves.
        activity.onBackPressed();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The recent row takes its title and type from the extras: "Film" and the "Movies"
        // typeclips value.
        ArrayList<ContentItem> recent = new WatchedDatabaseHelper(context).getWatchedItems();
        assertEquals(1, recent.size());
        assertEquals("Film", recent.get(0).getTitle());
        assertEquals("Movies", recent.get(0).getType());
        assertEquals(1, new WatchedDatabaseHelper(context).getMovieResume("7").size());
        // Finishing can follow posted work, so it is polled rather than read once.
        assertTrue(await(activity::isFinishing, true));
    }
}
