package app.movies.source;

import android.content.Context;

/**
 * Resolves the "mg" server's links: any stream in its page.
 */
public class MultiembedExtractor {

    public void resolve(Context context, String url, LinkLoader.StatusCallback callback) {
        PageResolver.resolve(url, null, PageResolver.ANY, callback);
    }
}
