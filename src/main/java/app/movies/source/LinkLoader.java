package app.movies.source;

import java.util.ArrayList;

/**
 * Holds the callbacks of the link resolvers and of the ad gate.
 */
public class LinkLoader {

    /**
     * Answered on the main thread by a resolver: the links found, and whether there is more than
     * one to choose from; or the failure when the page holds none or cannot be fetched.
     */
    public interface StatusCallback {
        void onSuccess(ArrayList<LinkItem> linkList, boolean isMultipleLinks);

        void onFailure();
    }

    /**
     * Answered by MainActivity.showAd once the ad is closed, or when none could be shown.
     */
    public interface ActionCallback {
        void onAdClosed();

        void onAdFailed();
    }
}
