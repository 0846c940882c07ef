package com.streamtools.util;

import java.io.IOException;

/**
 * Fetches the text a link service answers for a link. mode names what the text is for: "down"
 * for a download, "play" for playback; both fetch it the same way.
 */
public class HttpRequest {

    /**
     * Returns the trimmed body, or an empty string when the request fails.
     */
    public String fetch(String url, String mode) {
        try {
            return HttpClient.get(url).trim();
        } catch (IOException e) {
            return "";
        }
    }
}
