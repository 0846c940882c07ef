package app.movies.source;

/**
 * Resolves the "tw" server's links: any stream in its page.
 */
public class TwitCdn {

    public static void resolve(String url, LinkLoader.StatusCallback callback) {
        PageResolver.resolve(url, null, PageResolver.ANY, callback);
    }
}
