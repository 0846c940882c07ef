/*
 * Behaves the same as InfoClickCallback. Whether the ad closes or fails, it calls
 * MainActivity.initAds with the MovieAdapter's context and then hands the stored content item to
 * that adapter's openDetail.
 */
package app.movies.adapter;

import com.data.model.ContentItem;
import com.selrilio.watchfreemovies.moviebox.MainActivity;

import app.movies.source.LinkLoader;

class ItemClickCallback implements LinkLoader.ActionCallback {
    final ContentItem progress;
    final MovieAdapter outer;

    ItemClickCallback(MovieAdapter movieAdapter, ContentItem contentItem) {
        outer = movieAdapter;
        progress = contentItem;
    }

    @Override
    public void onAdClosed() {
        MainActivity.initAds(outer.context);
        outer.openDetail(outer.context, progress);

    }

    @Override
    public void onAdFailed() {
        MainActivity.initAds(outer.context);
        outer.openDetail(outer.context, progress);
    }
}
