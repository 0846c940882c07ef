package app.movies.source;

/**
 * Resolves the "ru" server's links: any stream in its page.
 */
public class RidoExtractor {

    public static void resolve(String url, LinkLoader.StatusCallback callback) {
        PageResolver.resolve(url, null, PageResolver.ANY, callback);
    }
}
