package app.movies.source;

/**
 * Resolves the "fb" server's links: any stream in its page.
 */
public class FbCdn {

    public static void resolve(String url, LinkLoader.StatusCallback callback) {
        PageResolver.resolve(url, null, PageResolver.ANY, callback);
    }
}
