package app.movies.source;

import android.content.Context;

/**
 * Resolves the "forshare" server's links: any stream in its page.
 */
public class ForshareExtractor {

    public static void resolve(Context context, String url, LinkLoader.StatusCallback callback) {
        PageResolver.resolve(url, null, PageResolver.ANY, callback);
    }
}
