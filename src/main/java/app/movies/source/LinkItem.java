package app.movies.source;

/**
 * One resolved stream: its URL, the quality label shown for it, and the cookies the server set,
 * which the request for the stream must send again.
 */
public class LinkItem {
    private final String quality;
    private final String url;
    private final String cookie;

    public LinkItem(String quality, String url, String cookie) {
        this.quality = quality;
        this.url = url;
        this.cookie = cookie;
    }

    public String getQuality() {
        return quality;
    }

    public String getUrl() {
        return url;
    }

    public String getCookie() {
        return cookie;
    }
}
