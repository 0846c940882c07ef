/*
 * Opens screens directly by intent under Robolectric and checks what they do: a paged category
 * list served by a MockWebServer, the quality picker's single-choice radios, and the link
 * scraper's WebView, whose request interceptor and HtmlViewer bridge are driven by hand to see
 * which streams reach the PlayerActivity intent. The fixtures ITEM, json, row and settle come from
 * DetailScreensTest.
 */
package com.selrilio.watchfreemovies.moviebox;

import static com.selrilio.watchfreemovies.moviebox.DetailScreensTest.ITEM;
import static com.selrilio.watchfreemovies.moviebox.DetailScreensTest.json;
import static com.selrilio.watchfreemovies.moviebox.DetailScreensTest.row;
import static com.selrilio.watchfreemovies.moviebox.DetailScreensTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The screens nothing in the app starts, opened by an intent with their extras.
 */
@RunWith(RobolectricTestRunner.class)
public class UnstartedScreensTest {

    @Test
    public void categoryItemsListTheAnswerAndAskForEachNextPageByNumber() throws Exception {
        MockWebServer server = new MockWebServer();
        // First page: ITEM and a copy with '1' swapped for '2', so two rows.
        server.enqueue(new MockResponse().setBody(json("{'kalbe':[" + ITEM + "," + ITEM.replace("'1'", "'2'") + "]}")));
        // Second page holds one more row, so the list should grow to 2 + 1 = 3.
        server.enqueue(new MockResponse().setBody(json("{'kalbe':[" + ITEM.replace("'1'", "'3'") + "]}")).setBodyDelay(1, TimeUnit.SECONDS));
        // The empty last page is held back one second so the screen can be destroyed before it
        // arrives.
        server.enqueue(new MockResponse().setBody(json("{'kalbe':[]}")).setBodyDelay(1, TimeUnit.SECONDS));
        server.start();
        // the hidden segments are empty, so the id leads the address
        Intent intent = new Intent().putExtra("Id", server.url("/list?id=").toString()).putExtra("name", "Action");
        // setup() takes the activity through create, start and resume, so the first request goes
        // out here.
        ActivityController<CategoryItemsActivity> controller = Robolectric.buildActivity(CategoryItemsActivity.class, intent).setup();
        CategoryItemsActivity screen = controller.get();
        RecyclerView list = screen.findViewById(R.id.vertical_courses_list);
        settle(() -> list.getAdapter() != null);
        assertEquals("Action", screen.getTitle().toString());
        RecyclerView.Adapter<?> shown = list.getAdapter();
        row(screen, R.id.vertical_courses_list, 0);
        // Once row 0 has been requested, the second page is expected to lift the count from 2 to
        // 3.
        settle(() -> shown.getItemCount() == 3);
        // the next page joins the rows already shown
        assertSame(shown, list.getAdapter());
        row(screen, R.id.vertical_courses_list, 2);
        // Reaching the last row (index 2) is expected to ask for page 2, the third request.
        settle(() -> server.getRequestCount() == 3);
        // left while the last page is on its way
        controller.destroy();
        // 1500 ms outlasts the one-second body delay, so the empty page has been delivered before
        // the final settle.
        Thread.sleep(1500);
        settle(() -> true);
        // Still three rows, and no fourth request: the late empty page adds nothing after destroy.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(3, server.getRequestCount());
        // The first request carries no page number; later ones append &p=1, then &p=2, after the
        // bare id.
        assertFalse(server.takeRequest().getPath().contains("&p="));
        assertTrue(server.takeRequest().getPath().startsWith("/list?id=&p=1"));
        assertTrue(server.takeRequest().getPath().startsWith("/list?id=&p=2"));
        server.shutdown();
    }

    @Test
    public void qualityRowsShowTheirNameAndTheChosenRadio() {
        QualityActivity screen = Robolectric.setupActivity(QualityActivity.class);
        // Started without extras, the screen still lists qualities, with 720 in row 1 and row 0
        // checked.
        assertEquals("720", ((TextView) row(screen, R.id.rv2, 1).findViewById(R.id.tvName)).getText().toString());
        assertTrue(((RadioButton) row(screen, R.id.rv2, 0).findViewById(R.id.rbQlt)).isChecked());
        // Clicking row 2's radio moves the single check there and clears row 0.
        row(screen, R.id.rv2, 2).findViewById(R.id.rbQlt).performClick();
        assertTrue(((RadioButton) row(screen, R.id.rv2, 2).findViewById(R.id.rbQlt)).isChecked());
        assertFalse(((RadioButton) row(screen, R.id.rv2, 0).findViewById(R.id.rbQlt)).isChecked());
    }

    @Test
    public void linkScraperPlaysTheStreamsItSniffsFromThePage() throws Exception {
        Intent intent = new Intent().putExtra("url", "http://127.0.0.1:1/watch");
        LinkScraperActivity screen = Robolectric.buildActivity(LinkScraperActivity.class, intent).setup().get();
        WebView web = screen.findViewById(R.id.webView);
        assertEquals("http://127.0.0.1:1/watch", shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A googlevideo request with mime=video is kept as source VP, with its driveid value ABC
        // as the link.
        client.shouldInterceptRequest(web, "https://r1.googlevideo.com/videoplayback?driveid=ABC&mime=video");
        // The mu parameter is URL-decoded, and its 360 file is also offered as 480 and 720, giving
        // three SV links.
        client.shouldInterceptRequest(web, "https://bioskopkeren.test/v?mp4&mu=https%3A%2F%2Fcdn%2Fv360.MP4&pbc=1");
        settle(() -> true);
        // setAccessible lets the reflective call through even when the bridge's own class is not
        // public.
        Object bridge = shadowOf(web).getJavascriptInterface("HtmlViewer");
        Method showHtml = bridge.getClass().getMethod("showHTML", String.class);
        showHtml.setAccessible(true);
        // A page with no server blocks starts the player with what was sniffed so far.
        showHtml.invoke(bridge, "<html></html>");
        settle(() -> true);
        Intent player = shadowOf(screen).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        // The SV links come before VP, although the VP request was intercepted first.
        assertEquals(Arrays.asList("SV", "SV", "SV", "VP"), player.getStringArrayListExtra("src"));
        assertEquals(Arrays.asList("https://cdn/v360.MP4", "https://cdn/v480.MP4", "https://cdn/v720.MP4", "ABC"),
                player.getStringArrayListExtra("link"));
        // With no subtitles found, the only choice offered is Off.
        assertEquals(Arrays.asList("Off"), player.getStringArrayListExtra("subs"));
    }

    /** Requests and server blocks it cannot read are passed over, and document links alone are played. */
    @Test
    public void linkScraperPassesOverWhatItCannotReadAndPlaysDocumentLinksAlone() throws Exception {
        Intent intent = new Intent().putExtra("url", "http://127.0.0.1:1/watch");
        LinkScraperActivity screen = Robolectric.buildActivity(LinkScraperActivity.class, intent).setup().get();
        WebView web = screen.findViewById(R.id.webView);
        boolean[] confirmed = {false};
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        // Alerts are confirmed and confirm prompts cancelled, so the scraper answers page dialogs
        // itself.
        chrome.onJsAlert(web, "", "Hello", new JsResult(result -> confirmed[0] = true));
        JsResult question = new JsResult(result -> { });
        chrome.onJsConfirm(web, "", "Go on?", question);
        assertTrue(confirmed[0] && shadowOf(question).wasCancelled());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A googlevideo request without a driveid is passed over.
        client.shouldInterceptRequest(web, "https://r1.googlevideo.com/videoplayback?id=1&mime=video");
        // A thumbnail request on docs.googleusercontent.com is passed over too.
        client.shouldInterceptRequest(web, "https://docs.googleusercontent.com/thumbnail?id=1");
        // A download link on a doc-*-docs host yields source DC, with its last path segment DOC1
        // as the link.
        client.shouldInterceptRequest(web, "https://doc-0-docs.googleusercontent.com/docs/s/*/DOC1?e=download");
        settle(() -> true);
        Object bridge = shadowOf(web).getJavascriptInterface("HtmlViewer");
        Method showHtml = bridge.getClass().getMethod("showHTML", String.class);
        showHtml.setAccessible(true);
        // Only the second server-wrapper anchor carries a switchMVSrc(n) call; the x() anchor is
        // the kind of block that must be passed over.
        showHtml.invoke(bridge, "<div class=\"server-wrapper\"><a onclick='x()'>A</a></div>"
                + "<div class=\"server-wrapper\"><a onclick=\"switchMVSrc(2)\">B</a></div>");
        settle(() -> true);
        // An anchor with no onclick in a server-extend-wrapper is likewise unreadable, and after
        // this page the player is started.
        showHtml.invoke(bridge, "<div class=\"server-extend-wrapper\"><a>C</a></div>");
        settle(() -> true);
        Intent player = shadowOf(screen).getNextStartedActivity();
        // Only the document link reaches the player; the two passed-over requests add no source.
        assertEquals(Arrays.asList("DC"), player.getStringArrayListExtra("src"));
        assertEquals(Arrays.asList("DOC1"), player.getStringArrayListExtra("link"));
    }
}
