/*
 * Ad callback for a tapped category. Whether the ad closes or fails, it calls MainActivity.initAds
 * with the adapter's context and then opens the category's movie list through
 * CategoryAdapter.openActivity.
 */
package app.movies.adapter;

import com.data.model.CategoryItem;
import com.selrilio.watchfreemovies.moviebox.MainActivity;

import app.movies.source.LinkLoader;

class CategoryAction implements LinkLoader.ActionCallback {
    final CategoryItem category;
    final  CategoryAdapter adapter;

    CategoryAction(CategoryAdapter categoryAdapter, CategoryItem categoryItem){
        adapter = categoryAdapter;
        category = categoryItem;
    }

    @Override
    public void onAdClosed() {
        MainActivity.initAds(adapter.context);
        adapter.openActivity(adapter.context, category);
    }


    @Override
    public void onAdFailed() {
        MainActivity.initAds(adapter.context);
        adapter.openActivity(adapter.context, category);
    }
}
