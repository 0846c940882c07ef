package app.movies.source;

/**
 * Resolves the "vb" server's links: any stream in its page.
 */
public class VidbasPlayer {

    public static void resolve(String url, LinkLoader.StatusCallback callback) {
        PageResolver.resolve(url, null, PageResolver.ANY, callback);
    }
}
