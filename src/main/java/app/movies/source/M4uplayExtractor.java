package app.movies.source;

/**
 * Resolves the "m4" server's links: any stream in its page.
 */
public class M4uplayExtractor {

    public static void resolve(String url, LinkLoader.StatusCallback callback) {
        PageResolver.resolve(url, null, PageResolver.ANY, callback);
    }
}
