/*
 * Checks several link resolvers against a MockWebServer page. Each test queues one reply, starts a
 * resolver and waits for the shared callback to report links or failure. The fields that record
 * the answer are fresh for each test, since JUnit creates a new instance per test.
 */
package app.movies.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selrilio.watchfreemovies.moviebox.PlayerActivity;
import com.streamtools.util.StreamScraper;

import java.util.ArrayList;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PageResolverTest {
    /**
     * The rule starts the server before each test and shuts it down after, so each test sees only
     * its own queued reply.
     */
    @Rule
    public final MockWebServer server = new MockWebServer();

    /**
     * Null until onSuccess, which lets awaitAnswer tell "no answer yet" from an empty list.
     */
    private ArrayList<LinkItem> links;
    private Boolean multiple;
    private boolean failed;

    private final LinkLoader.StatusCallback callback = new LinkLoader.StatusCallback() {
        @Override
        public void onSuccess(ArrayList<LinkItem> linkList, boolean isMultipleLinks) {
            links = linkList;
            multiple = isMultipleLinks;
        }

        @Override
        public void onFailure() {
            failed = true;
        }
    };

    /**
     * Polls for at most 1000 rounds of 10 ms, about ten seconds. Idling the main looper each round
     * runs callbacks posted there; without it, an answer posted to the main thread would never
     * arrive.
     */
    private void awaitAnswer() throws InterruptedException {
        for (int i = 0; i < 1000 && links == null && !failed; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String url(String path) {
        return server.url(path).toString();
    }

    /**
     * The page holds three streams in three forms: an escaped "file" in a script, a source
     * labelled "360p", and a source with no label. The expected labels come from the 1280x720 in
     * the address (720p), the label attribute, and a default of "HD" for the last one. The second
     * address must also come back with &amp; turned into &.
     */
    @Test
    public void labelsComeFromTheAddressOrTheTextAfterIt() throws Exception {
        server.enqueue(new MockResponse().setBody("<script>sources: [{file: \"" + url("/hd/1280x720/v.mp4").replace("/", "\\/")
                + "\"}]</script><video><source src=\"" + url("/v.mp4?a=1&amp;b=2") + "\" label=\"360p\">"
                + "<source src=\"" + url("/hd/1280x720/v.mp4") + "\"><source src=\"" + url("/plain.mp4") + "\"></video>"));

        TwitCdn.resolve(url("/page"), callback);
        awaitAnswer();

        assertTrue(multiple);
        assertEquals(3, links.size());
        assertEquals("720p " + url("/hd/1280x720/v.mp4"), links.get(0).getQuality() + " " + links.get(0).getUrl());
        assertEquals("360p " + url("/v.mp4?a=1&b=2"), links.get(1).getQuality() + " " + links.get(1).getUrl());
        assertEquals("HD " + url("/plain.mp4"), links.get(2).getQuality() + " " + links.get(2).getUrl());
    }

    @Test
    public void cookiesAreKeptForThePlayerAndTheLink() throws Exception {
        // The player's cookie list is static, so it is reset to make the later get(0) see only
        // this reply's cookie.
        PlayerActivity.cookies = new ArrayList<>();
        server.enqueue(new MockResponse().addHeader("Set-Cookie", "sid=42; Path=/")
                .setBody("<video src='" + url("/v_480p.mp4") + "'></video>"));

        ForshareExtractor.resolve(null, url("/page"), callback);
        awaitAnswer();

        assertFalse(multiple);
        assertEquals("480p", links.get(0).getQuality());
        assertEquals("sid=42", links.get(0).getCookie());
        assertEquals("sid=42", PlayerActivity.cookies.get(0).toString());
    }

    @Test
    public void theReferrerGoesWithTheRequest() throws Exception {
        server.enqueue(new MockResponse().setBody(url("/v.mp4")));

        // The referrer is passed separately from the page address, and the test reads it from the
        // request the server received.
        TugaExtractor.resolve(null, url("/page"), "https://ref.example/", callback);
        awaitAnswer();

        assertEquals("https://ref.example/", server.takeRequest().getHeader("Referer"));
    }

    @Test
    public void anHlsOnlyServerKeepsOnlyPlaylists() throws Exception {
        // The page names an .mp4 and an .m3u8; only the playlist may remain.
        server.enqueue(new MockResponse().setBody(url("/v.mp4") + " " + url("/master.m3u8")));

        DailyExtractor.resolve(null, url("/page"), callback);
        awaitAnswer();

        assertEquals(1, links.size());
        assertEquals(url("/master.m3u8"), links.get(0).getUrl());
    }

    @Test
    public void aPageWithoutStreamsFails() throws Exception {
        // "/v.mp4" is a path, not a full address on the server, so the page counts as having no
        // stream.
        server.enqueue(new MockResponse().setBody("<p>This video has been removed (see /v.mp4)</p>"));

        new MultiembedExtractor().resolve(null, url("/page"), callback);
        awaitAnswer();

        assertTrue(failed);
    }

    @Test
    public void aPageThatCannotBeFetchedFails() throws Exception {
        // The body holds a valid address, but the 404 status alone must make the resolver fail.
        server.enqueue(new MockResponse().setResponseCode(404).setBody(url("/v.mp4")));

        StreamScraper.resolve(url("/page"), "play", callback);
        awaitAnswer();

        assertTrue(failed);
    }

    @Test
    public void fetchLinksListsLabelAndAddressPairs() {
        // The first address carries both a comma and its label "720p". The second's label "360p"
        // is the text after it. The comma must come back as %2C so it cannot be taken for the list
        // separator.
        server.enqueue(new MockResponse().setBody(url("/a,720p.mp4") + " " + url("/b.mp4") + " 360p"));

        String list = new StreamScraper().fetchLinks(url("/page"), "play");

        assertEquals("720p|" + url("/a%2C720p.mp4") + ",360p|" + url("/b.mp4"), list);
    }
}
