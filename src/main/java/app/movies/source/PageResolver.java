package app.movies.source;

import android.os.AsyncTask;

import com.selrilio.watchfreemovies.moviebox.PlayerActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The work the server resolvers share: fetch the server's page for a link, keep the cookies it
 * sets (in PlayerActivity.cookies and in each LinkItem), and find the stream addresses in it,
 * each with its quality label. Each resolver class passes only what differs for its server.
 */
public class PageResolver {
    /** Stream kinds, as the end of the address: any stream, or HLS only. */
    public static final String ANY = "mp4|m3u8";
    public static final String HLS = "m3u8";
    /** A quality as "720p", or as "1280x720" (read as 720p). */
    private static final Pattern LABEL = Pattern.compile("(?<!\\d)(\\d{3,4})p(?![a-z])|(?<!\\d)\\d{3,4}x(\\d{3,4})(?!\\d)");

    /**
     * Fetches url off the main thread and answers on it: onSuccess with the links found and
     * whether there is more than one, onFailure when there is none or the page cannot be fetched.
     */
    public static void resolve(String url, String referrer, String kinds, LinkLoader.StatusCallback callback) {
        new AsyncTask<Void, Void, ArrayList<LinkItem>>() {
            @Override
            protected ArrayList<LinkItem> doInBackground(Void... voids) {
                try {
                    return find(url, referrer, kinds);
                } catch (IOException e) {
                    return new ArrayList<>();
                }
            }

            @Override
            protected void onPostExecute(ArrayList<LinkItem> links) {
                if (links.isEmpty()) {
                    callback.onFailure();
                } else {
                    callback.onSuccess(links, links.size() > 1);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fetches url (with the player's user agent, and referrer as Referer when given) and returns the stream addresses of the
     * given kinds in the page, in page order, once each. An address's label is the quality in
     * the address, else the first one in the text after it (up to the next address, at most 200
     * characters); else "HD".
     */
    public static ArrayList<LinkItem> find(String url, String referrer, String kinds) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (PlayerActivity.userAgent != null) {
            connection.setRequestProperty("User-Agent", PlayerActivity.userAgent);
        }
        if (referrer != null && !referrer.isEmpty()) {
            connection.setRequestProperty("Referer", referrer);
        }
        String page;
        List<HttpCookie> cookies = new ArrayList<>();
        try (InputStream in = connection.getInputStream()) {
            Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
            page = scanner.hasNext() ? scanner.next() : "";
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                    for (String value : header.getValue()) {
                        cookies.addAll(HttpCookie.parse(value));
                    }
                }
            }
        } finally {
            connection.disconnect();
        }
        StringBuilder cookie = new StringBuilder();
        for (HttpCookie httpCookie : cookies) {
            cookie.append(cookie.length() == 0 ? "" : "; ").append(httpCookie.getName()).append('=').append(httpCookie.getValue());
        }
        if (PlayerActivity.cookies != null) {
            PlayerActivity.cookies.addAll(cookies);
        }

        // Addresses in scripts are often JSON-escaped, in attributes HTML-escaped
        page = page.replace("\\/", "/").replace("\\u0026", "&").replace("&amp;", "&");
        Matcher stream = Pattern.compile("https?://[^\\s\"'<>\\\\]+?\\.(?:" + kinds + ")(?!\\w)(?:\\?[^\\s\"'<>\\\\]*)?").matcher(page);
        ArrayList<LinkItem> links = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        boolean found = stream.find();
        while (found) {
            String address = stream.group();
            int end = stream.end();
            found = stream.find();
            String label = label(address);
            if (label == null) {
                label = label(page.substring(end, Math.min(found ? stream.start() : page.length(), end + 200)));
            }
            if (seen.add(address)) {
                links.add(new LinkItem(label != null ? label : "HD", address, cookie.length() > 0 ? cookie.toString() : null));
            }
        }
        return links;
    }

    static String label(String text) {
        Matcher quality = LABEL.matcher(text);
        return quality.find() ? (quality.group(1) != null ? quality.group(1) : quality.group(2)) + "p" : null;
    }
}
