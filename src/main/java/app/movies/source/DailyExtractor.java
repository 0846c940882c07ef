package app.movies.source;

import android.content.Context;

/**
 * Resolves the "db" server's links. The server streams HLS only (the player plays it as HLS),
 * so only the .m3u8 addresses in its page are kept.
 */
public class DailyExtractor {

    public static void resolve(Context context, String url, LinkLoader.StatusCallback callback) {
        PageResolver.resolve(url, null, PageResolver.HLS, callback);
    }
}
