/*
 * Ad callback for a tapped category in the classic list. When the ad closes or fails, it opens the
 * category's movie list through ClassicCategoryAdapter.openActivity without calling
 * MainActivity.initAds first.
 */
package app.movies.adapter;

import com.data.model.CategoryItem;

import app.movies.source.LinkLoader;

class ClassicCategoryAction implements LinkLoader.ActionCallback {
    final CategoryItem category;
    final ClassicCategoryAdapter adapter;

    ClassicCategoryAction(ClassicCategoryAdapter adapter, CategoryItem category) {
        this.adapter = adapter;
        this.category = category;
    }

    @Override
    public void onAdClosed() {
        adapter.openActivity(adapter.context, category);

    }

    @Override
    public void onAdFailed() {
        adapter.openActivity(adapter.context, category);
    }
}
