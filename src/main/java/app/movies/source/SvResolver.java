package app.movies.source;

import java.util.ArrayList;

/**
 * Resolves the "sv" server's links. An "sv" link is the stream itself (the player plays it
 * directly), so out gets it at once, labelled with the quality in the address, else "HD". mode
 * ("Normal") changes nothing.
 */
public class SvResolver {

    public static void resolve(String url, String mode, ArrayList<LinkItem> out) {
        String label = PageResolver.label(url);
        out.add(new LinkItem(label != null ? label : "HD", url, null));
    }
}
