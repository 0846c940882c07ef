package com.streamtools.util;

import app.movies.source.LinkItem;
import app.movies.source.LinkLoader;
import app.movies.source.PageResolver;

import java.io.IOException;

/**
 * Resolves the "mf" and "md" servers' links, and lists a page's streams for the player's
 * quality lookup. mode names what the links are for ("play"); they are found the same way.
 */
public class StreamScraper {

    public static void resolve(String url, String mode, LinkLoader.StatusCallback callback) {
        PageResolver.resolve(url, null, PageResolver.ANY, callback);
    }

    /**
     * Returns the streams in the page at url as "label|url,label|url" (a comma in an address
     * as %2C), or an empty string when it holds none or cannot be fetched. Blocks: call it off
     * the main thread.
     */
    public String fetchLinks(String url, String mode) {
        StringBuilder links = new StringBuilder();
        try {
            for (LinkItem link : PageResolver.find(url, null, PageResolver.ANY)) {
                links.append(links.length() == 0 ? "" : ",").append(link.getQuality()).append('|').append(link.getUrl().replace(",", "%2C"));
            }
        } catch (IOException ignored) {
        }
        return links.toString();
    }
}
