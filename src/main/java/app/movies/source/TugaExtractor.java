package app.movies.source;

import android.content.Context;

/**
 * Resolves the "tb" server's links: any stream in its page, which is asked for with the link's
 * referrer (the "cikidipap" value).
 */
public class TugaExtractor {

    public static void resolve(Context context, String url, String referrer, LinkLoader.StatusCallback callback) {
        PageResolver.resolve(url, referrer, PageResolver.ANY, callback);
    }
}
