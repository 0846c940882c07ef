/*
 * Shows a grid of content items for one source, loaded page by page from a remote JSON endpoint,
 * with a floating menu that re-sorts by rating, views or year. onCreate reads the source id and
 * title from the intent, builds the first request URL, sets up the grid and starts loading.
 * FetchItemsTask downloads on a background thread, appends parsed ContentItem objects to the
 * shared items list and calls bindAdapter, which builds the adapter on page 0 and refreshes it on
 * later pages. A scroll listener increments page and requests the next page when the last item
 * comes into view, guarded by isLoading. The source id "09090909" skips the network, shows
 * MovieDetailActivity.relatedMovies and turns off both sorting and paging.
 */
package com.selrilio.watchfreemovies.moviebox;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.TabDatabaseHelper;
import app.movies.adapter.Filter;
import app.movies.adapter.MovieAdapter;

import com.streamtools.util.HttpClient;
import com.streamtools.util.SpacingDecoration;
import com.streamtools.util.UrlBuilder;
import com.common.model.Category;
import com.data.model.CategoryItem;
import com.data.model.ContentItem;
import com.shared.common.ViewAnimUtils;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the list state in fields shared by the UI callbacks and FetchItemsTask. items grows as
 * pages arrive, page counts requests since the last reset, and sortOrder picks the URL suffix for
 * every later request.
 */
public class MovieListActivity extends AppCompatActivity {
    /**
     * Comes from the intent extra "which". It is appended to every request URL, and the value
     * "09090909" selects the in-memory related list instead.
     */
    public String sourceId;
    public RecyclerView recyclerView;
    private LinearLayout progressLayout, emptyLayout;
    private View backDrop, rateLayout, viewLayout, yearLayout;
    /**
     * This field is static, so the category list assigned in onCreate outlives this instance; its
     * first entry supplies contentId.
     */
    public static ArrayList<Category> featuredItems;
    /**
     * fabMenuOpen tracks whether the sort menu is shown and is flipped only in toggleFabMenu.
     * isLoading blocks the scroll listener from requesting another page until bindAdapter clears
     * it for a later page.
     */
    private boolean fabMenuOpen = false, isLoading = false;
    /**
     * Sent as the p parameter of each request. A value of 0 means a fresh list, which makes
     * bindAdapter build a new adapter instead of refreshing the old one.
     */
    private int page = 0;
    TabDatabaseHelper prefs;
    LinearLayoutManager layoutManager;
    MovieAdapter adapter;
    /**
     * Accumulates results across pages, because FetchItemsTask appends to whatever list this field
     * holds when a response arrives; init swaps in an empty list.
     */
    ArrayList<ContentItem> items;
    FloatingActionButton addFab, yearFab, rateFab, viewFab;
    CardView viewCard;
    CardView yearCard;
    /**
     * sortOrder holds one of the rating, viewed or years resource strings, or "default" until a
     * sort button is used. requestUrl is the first-page URL with no sort suffix, and contentId is
     * already URL-encoded when it comes from a category.
     */
    String sortOrder, title, requestUrl, contentId;
    CardView rateCard;
    LinearLayout fabContainer;
    /**
     * Parsed from the stored "KONTENTHOME" value and handed to every MovieAdapter built here.
     */
    boolean isHomeContent=false;
    /**
     * Resets paging for a new sort. It installs an empty list so old results are dropped when the
     * next fetch appends, sets page back to 0 so bindAdapter builds a new adapter, and flips the
     * menu state with addFab as the rotated view. Because this is a flip, it closes the menu only
     * if the menu was open.
     */
    private void init() {
        items = new ArrayList<>();
        toggleFabMenu(addFab);
        page = 0;
    }


    /**
     * "09090909" shows MovieDetailActivity.relatedMovies directly with no network call. Every other
     * source goes through FetchItemsTask using the URL built in onCreate.
     */
    private void loadItems() {
        // "09090909" marks the related list that is already held in memory
        if (Objects.equals(sourceId, "09090909")) {
            items = MovieDetailActivity.relatedMovies;
            bindAdapter();
        } else {

            // Only reached for page 0 here; requestUrl was built with page 0 in onCreate and
            // carries no sort suffix.
            new FetchItemsTask().execute(requestUrl);
        }
    }

    /**
     * On page 0 a new MovieAdapter is built over the whole items list and attached with the
     * empty-state check and the fall-down animation. On later pages the list is handed to that
     * attached adapter after a one-second delay.
     */
    private void bindAdapter() {
        if (page == 0) {
            adapter = new MovieAdapter(this, items,  "related", isHomeContent);
            recyclerView.setAdapter(adapter);
            // Checked right after attaching, so an empty first page, or an empty related list,
            // shows the not-found view in place of the grid.
            if (adapter.getItemCount() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);

            } else {
                emptyLayout.setVisibility(View.GONE);
            }
            showProgress(false);
            // The fall-down animation runs only after scheduleLayoutAnimation below, and only on
            // this first-page path; later pages are refreshed without it.
            LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_fall_down);
            recyclerView.setLayoutAnimation(controller);

            adapter.notifyDataSetChanged();
            recyclerView.scheduleLayoutAnimation();
            adapter.attach(new Filter() {
            });
        } else {
            // Cleared before the delayed refresh, so the scroll listener can already request the
            // next page while this page's update is still pending.
            isLoading = false;
            new Handler().postDelayed(() -> {
                // items already holds every page so far, because FetchItemsTask appends to it, so
                // the adapter receives the whole list rather than just the new page. For example,
                // 20 items from page 0 plus 20 from page 1 give a list of 40.
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
                showProgress(false);
            }, 1000);

        }
    }

    /**
     * Shown when a request returns nothing. setCancelable(false) blocks back and outside taps, so
     * OK is the only way out. OK starts an activity from the same intent that opened this one,
     * with the same extras; this instance is not finished here.
     */
    private void showRetryDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.retry_title));
        builder.setMessage(getString(R.string.retry_message));
        builder.setCancelable(false);
        builder.setPositiveButton("OK", (dialog, which) -> {
            dialog.dismiss();
            startActivity(getIntent());
        });


        builder.create().show();
    }


    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_list);
        Intent intent = getIntent();
        // "which" is the source id. "title" names the toolbar and, through its length, also
        // decides whether the year sort is offered.
        sourceId = intent.getStringExtra("which");
        title =  intent.getStringExtra("title");
        String image = intent.getStringExtra("image");

        prefs = new TabDatabaseHelper(getBaseContext());
        String ids = prefs.getIdByType("IDS");
        String bannerID = prefs.getIdByType("BANNER");
        String id = prefs.getIdByType("ID");
        String bannerFB = prefs.getIdByType("BANNERFB");
        String status = prefs.getIdByType("STATUS");

        String pkg = getString(R.string.getPackageName);
        // Boolean.parseBoolean yields true only for "true" in any letter case; a missing (null)
        // value or any other text gives false.
        isHomeContent = Boolean.parseBoolean(prefs.getIdByType("KONTENTHOME"));
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.toolbar_title));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
            setTitle(title);
        }


        ArrayList<CategoryItem> dataItems = DataStore.categoryItems;
        items = new ArrayList<>();
        recyclerView = findViewById(R.id.vertical_courses_list);
        emptyLayout = findViewById(R.id.lyt_not_found);
        SpinKitView spinKitView = findViewById(R.id.spin_kit);
        progressLayout = findViewById(R.id.progrez);
        backDrop = findViewById(R.id.back_drop);
        fabContainer = findViewById(R.id.fab);
        rateFab = findViewById(R.id.fab_rate);
        viewFab = findViewById(R.id.fab_view);
        yearFab = findViewById(R.id.fab_year);
        addFab = findViewById(R.id.fab_add);
        rateLayout = findViewById(R.id.lyt_rate);
        viewLayout = findViewById(R.id.lyt_view);
        yearLayout = findViewById(R.id.lyt_year);
        rateCard = findViewById(R.id.cr_rate);
        viewCard = findViewById(R.id.cr_view);
        yearCard = findViewById(R.id.cr_year);

        LinearLayout banner = findViewById(R.id.bannerss);
        LinearLayout banner2 = findViewById(R.id.bannerss2);
        RelativeLayout mainLayout = findViewById(R.id.mainLayout);

        sortOrder = "default";

        // The first category's id becomes contentId. It is URI-encoded because it goes into the
        // query string. With no categories, the default_content_id resource is used as it stands.
        if (DataStore.categories != null && !DataStore.categories.isEmpty()) {
            featuredItems = DataStore.categories;
            contentId = Uri.encode(featuredItems.get(0).getId());
        } else {
            contentId = getString(R.string.default_content_id);
        }


        // Each URL segment begins with a prefix produced by UrlBuilder.decode from a resource
        // string and API key 1, and the variable value is appended after it. part1 to part6 are
        // joined in this order into one URL.
        String part1 = UrlBuilder.decode(getString(R.string.url_base), MovieBoxApp.getInstance().getApiKey(1));
        // page is still 0 at this point, so this URL always asks for the first page.
        String part2 = UrlBuilder.decode(getString(R.string.url_source), MovieBoxApp.getInstance().getApiKey(1))
                + sourceId + "&p=" + page;
        String part3 = UrlBuilder.decode(getString(R.string.url_param), MovieBoxApp.getInstance().getApiKey(1))
                + AppInfo.getVersion();
        String part4 = UrlBuilder.decode(getString(R.string.url_content), MovieBoxApp.getInstance().getApiKey(1)) + contentId;
        String part5 = UrlBuilder.decode(getString(R.string.url_device), MovieBoxApp.getInstance().getApiKey(1)) + DeviceInfo.getId(this);
        // The access segment carries the access key followed by API key 2, then the access-number
        // field and value, which appear twice.
        String part6 = UrlBuilder.decode(getString(R.string.url_access_key), MovieBoxApp.getInstance().getApiKey(1))
                + MovieBoxApp.getInstance().getAccessKey() + MovieBoxApp.getInstance().getApiKey(2)
                + UrlBuilder.decode(getString(R.string.url_access_num), MovieBoxApp.getInstance().getApiKey(1))
                + MovieBoxApp.getInstance().getAccessNum()
                + UrlBuilder.decode(getString(R.string.url_access_num), MovieBoxApp.getInstance().getApiKey(1))
                + MovieBoxApp.getInstance().getAccessNum();

        // Stored for loadItems. Having no sort suffix, it matches the initial "default" order.
        requestUrl = part1 + part2 + part3 + part4 + part5 + part6;
        // The sort menu is wired only for network sources; the related list gets its whole FAB
        // container hidden instead.
        if (!Objects.equals(sourceId, "09090909")) {

            // Titles of four characters or fewer get no year sort. toggleFabMenu applies the
            // matching > 4 test, so the hidden layout is never animated back in.
            if (title.length()<=4) {
                yearLayout.setVisibility(View.GONE);
            }
            // These run before any toggle can animate the three sort layouts.
            ViewAnimUtils.init(viewLayout);
            ViewAnimUtils.init(yearLayout);
            ViewAnimUtils.init(rateLayout);

            addFab.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    toggleFabMenu(v);
                }
            });
            // Tapping the backdrop flips the menu with addFab as the rotated button. The backdrop
            // is visible only while the menu is open, so in practice this closes the menu.
            backDrop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleFabMenu(addFab);
                }
            });

            // Each sort button, and each matching card below, follows the same order: set
            // sortOrder, reset the list through init, then fetch page 0. The scroll listener later
            // reuses sortOrder to build the URL for every further page.
            rateFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortOrder = getString(R.string.rating);
                    init();
                    fetchByRating();
                }
            });
            viewFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortOrder = getString(R.string.viewed);
                    init();
                    fetchByViews();
                }
            });
            yearFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortOrder = getString(R.string.years);
                    init();
                    fetchByYear();
                }
            });

            // The cards repeat the same three actions as the buttons, so the menu responds to a
            // tap on either the button or its card.
            yearCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortOrder = getString(R.string.years);
                    init();
                    fetchByYear();
                }
            });
            viewCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortOrder = getString(R.string.viewed);
                    init();
                    fetchByViews();
                }
            });
            rateCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortOrder = getString(R.string.rating);
                    init();
                    fetchByRating();
                }
            });
        } else {
            fabContainer.setVisibility(View.GONE);
        }

        int columnCount = getResources().getInteger(R.integer.number_col);
        recyclerView.setHasFixedSize(true);
        // The span count comes from HttpClient.calculateColumnCount with 120.0F, rather than from
        // the number_col resource read just above.
        int spanCount = HttpClient.calculateColumnCount(getApplicationContext(), 120.0F);
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, spanCount);
        // Stored in a LinearLayoutManager field. GridLayoutManager extends that class, so the
        // scroll listener can read visible positions through the field.
        layoutManager = gridLayoutManager;
        recyclerView.setLayoutManager(gridLayoutManager);
        SpacingDecoration itemDecoration = new SpacingDecoration(this, R.dimen.offsets);
        recyclerView.addItemDecoration(itemDecoration);

        Handler handler = new Handler();

        // Progress shows before loading starts. The related path hides it at once in bindAdapter,
        // while the network path hides it only after a non-empty response.
        showProgress(true);
        loadItems();

        // Requests the next page when the last item is on screen. Example: with 40 items loaded,
        // first visible position 32 and 8 attached children, 32 + 8 = 40 >= 40, so page goes from
        // 1 to 2 and a request is sent. findFirstVisibleItemPosition returns -1 when nothing is
        // laid out, and the >= 0 test excludes that case. dy is not checked, so a layout pass that
        // leaves the end in view also counts.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

                // The related list has no further pages. Once set below, isLoading stays true
                // until bindAdapter handles a later page, so after a fetch that returns null or
                // empty, further scrolling sends nothing.
                if (!Objects.equals(sourceId, "09090909") && (!isLoading)) {

                    if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                            && firstVisibleItemPosition >= 0) {
                        isLoading = true;
                        // Incremented before the URL is built, so the request asks for the new
                        // page number.
                        page++;
                        // Matches sortOrder against the same resource strings the sort buttons
                        // store, then appends srt plus that string. This mirrors fetchByViews,
                        // fetchByRating and fetchByYear, but with the incremented page.
                        if (sortOrder.equals(getString(R.string.viewed))) {
                            String part1 = UrlBuilder.decode(getString(R.string.url_base), MovieBoxApp.getInstance().getApiKey(1));
                            String part2 = UrlBuilder.decode(getString(R.string.url_source), MovieBoxApp.getInstance().getApiKey(1))
                                    + sourceId + "&p=" + page;
                            String part3 = UrlBuilder.decode(getString(R.string.url_param), MovieBoxApp.getInstance().getApiKey(1))
                                    + AppInfo.getVersion();
                            String part4 = UrlBuilder.decode(getString(R.string.url_content), MovieBoxApp.getInstance().getApiKey(1))
                                    + MovieListActivity.this.contentId;
                            String part5 = UrlBuilder.decode(getString(R.string.url_device), MovieBoxApp.getInstance().getApiKey(1))
                                    + DeviceInfo.getId(MovieListActivity.this);
                            String part6 = UrlBuilder.decode(getString(R.string.url_access_key), MovieBoxApp.getInstance().getApiKey(1))
                                    + MovieBoxApp.getInstance().getAccessKey() + MovieBoxApp.getInstance().getApiKey(2)
                                    + UrlBuilder.decode(getString(R.string.url_access_num), MovieBoxApp.getInstance().getApiKey(1))
                                    + MovieBoxApp.getInstance().getAccessNum()
                                    + UrlBuilder.decode(getString(R.string.url_access_num), MovieBoxApp.getInstance().getApiKey(1))
                                    + MovieBoxApp.getInstance().getAccessNum() + getString(R.string.srt) + getString(R.string.viewed);

                            new FetchItemsTask().execute(part1 + part2 + part3 + part4 + part5 + part6);
                        } else if (sortOrder.equals(getString(R.string.rating))) {
                            String part1 = UrlBuilder.decode(getString(R.string.url_base), MovieBoxApp.getInstance().getApiKey(1));
                            String part2 = UrlBuilder.decode(getString(R.string.url_source), MovieBoxApp.getInstance().getApiKey(1))
                                    + sourceId + "&p=" + page;
                            String part3 = UrlBuilder.decode(getString(R.string.url_param), MovieBoxApp.getInstance().getApiKey(1))
                                    + AppInfo.getVersion();
                            String part4 = UrlBuilder.decode(getString(R.string.url_content), MovieBoxApp.getInstance().getApiKey(1))
                                    + MovieListActivity.this.contentId;
                            String part5 = UrlBuilder.decode(getString(R.string.url_device), MovieBoxApp.getInstance().getApiKey(1))
                                    + DeviceInfo.getId(MovieListActivity.this);
                            String part6 = UrlBuilder.decode(getString(R.string.url_access_key), MovieBoxApp.getInstance().getApiKey(1))
                                    + MovieBoxApp.getInstance().getAccessKey() + MovieBoxApp.getInstance().getApiKey(2)
                                    + UrlBuilder.decode(getString(R.string.url_access_num), MovieBoxApp.getInstance().getApiKey(1))
                                    + MovieBoxApp.getInstance().getAccessNum()
                                    + UrlBuilder.decode(getString(R.string.url_access_num), MovieBoxApp.getInstance().getApiKey(1))
                                    + MovieBoxApp.getInstance().getAccessNum() + getString(R.string.srt) + getString(R.string.rating);

                            new FetchItemsTask().execute(part1 + part2 + part3 + part4 + part5 + part6);
                        } else if (sortOrder.equals(getString(R.string.years))) {
                            String part1 = UrlBuilder.decode(getString(R.string.url_base), MovieBoxApp.getInstance().getApiKey(1));
                            String part2 = UrlBuilder.decode(getString(R.string.url_source), MovieBoxApp.getInstance().getApiKey(1))
                                    + sourceId + "&p=" + page;
                            String part3 = UrlBuilder.decode(getString(R.string.url_param), MovieBoxApp.getInstance().getApiKey(1))
                                    + AppInfo.getVersion();
                            String part4 = UrlBuilder.decode(getString(R.string.url_content), MovieBoxApp.getInstance().getApiKey(1))
                                    + MovieListActivity.this.contentId;
                            String part5 = UrlBuilder.decode(getString(R.string.url_device), MovieBoxApp.getInstance().getApiKey(1))
                                    + DeviceInfo.getId(MovieListActivity.this);
                            String part6 = UrlBuilder.decode(getString(R.string.url_access_key), MovieBoxApp.getInstance().getApiKey(1))
                                    + MovieBoxApp.getInstance().getAccessKey() + MovieBoxApp.getInstance().getApiKey(2)
                                    + UrlBuilder.decode(getString(R.string.url_access_num), MovieBoxApp.getInstance().getApiKey(1))
                                    + MovieBoxApp.getInstance().getAccessNum()
                                    + UrlBuilder.decode(getString(R.string.url_access_num), MovieBoxApp.getInstance().getApiKey(1))
                                    + MovieBoxApp.getInstance().getAccessNum() + getString(R.string.srt) + getString(R.string.years);

                            new FetchItemsTask().execute(part1 + part2 + part3 + part4 + part5 + part6);
                        } else {
                            String part1 = UrlBuilder.decode(getString(R.string.url_base), MovieBoxApp.getInstance().getApiKey(1));
                            String part2 = UrlBuilder.decode(getString(R.string.url_source), MovieBoxApp.getInstance().getApiKey(1))
                                    + sourceId + "&p=" + page;
                            String part3 = UrlBuilder.decode(getString(R.string.url_param), MovieBoxApp.getInstance().getApiKey(1))
                                    + AppInfo.getVersion();
                            String part4 = UrlBuilder.decode(getString(R.string.url_content), MovieBoxApp.getInstance().getApiKey(1))
                                    + MovieListActivity.this.contentId;
                            String part5 = UrlBuilder.decode(getString(R.string.url_device), MovieBoxApp.getInstance().getApiKey(1))
                                    + DeviceInfo.getId(MovieListActivity.this);
                            String part6 = UrlBuilder.decode(getString(R.string.url_access_key), MovieBoxApp.getInstance().getApiKey(1))
                                    + MovieBoxApp.getInstance().getAccessKey() + MovieBoxApp.getInstance().getApiKey(2)
                                    + UrlBuilder.decode(getString(R.string.url_access_num), MovieBoxApp.getInstance().getApiKey(1))
                                    + MovieBoxApp.getInstance().getAccessNum()
                                    + UrlBuilder.decode(getString(R.string.url_access_num), MovieBoxApp.getInstance().getApiKey(1))
                                    + MovieBoxApp.getInstance().getAccessNum();

                            new FetchItemsTask().execute(part1 + part2 + part3 + part4 + part5 + part6);
                        }
                    }
                }
            }
        });
    }


    /**
     * Downloads one URL off the main thread, then parses the response and appends the results back
     * on the main thread. As a non-static inner class it refers to the activity, which lets its
     * callbacks use items, page and the views; the lint check for that is suppressed.
     */
    @SuppressLint("StaticFieldLeak")

    private class FetchItemsTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            try {
                // An IOException becomes null, which onPostExecute handles the same way as an
                // empty body.
                return HttpClient.get(params[0]);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null or empty body skips parsing and goes to the retry path below.
            if (result != null && result.length() != 0) {
                try {
                    JSONObject obj = new JSONObject(result);
                    // Items come from the "kalbe" array of the top-level object. If that array is
                    // missing, JSONException is thrown before any item is added.
                    JSONArray moviesArray = obj.getJSONArray("kalbe");
                    for (int i = 0; i < moviesArray.length(); i++) {
                        JSONObject itemObject = moviesArray.getJSONObject(i);

                        ContentItem item = new ContentItem();

                        // getString throws when a key is absent, so one incomplete element ends
                        // the loop; elements parsed before it stay in items.
                        item.setId(itemObject.getString("unid"));
                        item.setName(itemObject.getString("unmee"));
                        item.setTextTitle(itemObject.getString("texttitle"));
                        item.setRating(itemObject.getString("ratun"));
                        item.setContent(itemObject.getString("contun"));

                        item.setThumbnail(itemObject.getString("unthum"));
                        item.setDescription(itemObject.getString("descun"));
                        item.setDetail(itemObject.getString("detum"));
                        item.setYear(itemObject.getString("yago"));
                        item.setChannelFlag(itemObject.getString("channel_flag"));

                        items.add(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs even after a JSONException, so a partial or empty page is still shown. On
                // page 0, an empty result shows the not-found view.
                bindAdapter();
            } else {
                // bindAdapter is not reached on this path. Progress therefore stays as
                // onPreExecute left it, isLoading is not cleared, and the dialog offers a restart.
                emptyLayout.setVisibility(View.VISIBLE);
                showRetryDialog();
            }
        }

        protected void onPreExecute() {
            super.onPreExecute();
            // Every request, first page or later, shows the progress view before it starts.
            showProgress(true);

        }
    }

    /**
     * Builds the same URL as onCreate but with the current page, which init has just reset to 0,
     * then adds srt and the rating string. Because init has also installed an empty list,
     * bindAdapter builds a new adapter over the sorted results.
     */
    private void fetchByRating() {
        String part1 = UrlBuilder.decode(getString(R.string.url_base), MovieBoxApp.getInstance().getApiKey(1));
        String part2 = UrlBuilder.decode(getString(R.string.url_source), MovieBoxApp.getInstance().getApiKey(1))
                + sourceId + "&p=" + page;
        String part3 = UrlBuilder.decode(getString(R.string.url_param), MovieBoxApp.getInstance().getApiKey(1))
                + AppInfo.getVersion();
        String part4 = UrlBuilder.decode(getString(R.string.url_content), MovieBoxApp.getInstance().getApiKey(1))
                + contentId;
        String part5 = UrlBuilder.decode(getString(R.string.url_device), MovieBoxApp.getInstance().getApiKey(1))
                + DeviceInfo.getId(MovieListActivity.this);
        String part6 = UrlBuilder.decode(getString(R.string.url_access_key), MovieBoxApp.getInstance().getApiKey(1))
                + MovieBoxApp.getInstance().getAccessKey() + MovieBoxApp.getInstance().getApiKey(2)
                + UrlBuilder.decode(getString(R.string.url_access_num), MovieBoxApp.getInstance().getApiKey(1))
                + MovieBoxApp.getInstance().getAccessNum()
                + UrlBuilder.decode(getString(R.string.url_access_num), MovieBoxApp.getInstance().getApiKey(1))
                + MovieBoxApp.getInstance().getAccessNum() + getString(R.string.srt) + getString(R.string.rating);

        new FetchItemsTask().execute(part1 + part2 + part3 + part4 + part5 + part6);
    }

    private void showProgress(boolean isShow) {
        if (isShow) {
            progressLayout.setVisibility(View.VISIBLE);
        } else {
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Flips fabMenuOpen and animates to match. The given view rotates, the sort layouts show or
     * hide, and the backdrop is visible only while the menu is open, so a tap outside closes it.
     * The year layout follows the same title-length rule as in onCreate.
     */
    private void toggleFabMenu(View view) {
        boolean newVisibility = !fabMenuOpen;
        ViewAnimUtils.rotateFab(view, newVisibility);
        fabMenuOpen = newVisibility;
        if (newVisibility) {
            ViewAnimUtils.showIn(rateLayout);
            ViewAnimUtils.showIn(viewLayout);
            if (title.length()>4) {
                ViewAnimUtils.showIn(yearLayout);
            }
            backDrop.setVisibility(View.VISIBLE);
        } else {
            ViewAnimUtils.showOut(rateLayout);
            ViewAnimUtils.showOut(viewLayout);
            if (title.length()>4) {
                ViewAnimUtils.showOut(yearLayout);
            }
            backDrop.setVisibility(View.GONE);
        }
    }

    /**
     * Same as fetchByRating, with the viewed string as the sort suffix; it relies on init having
     * reset page and items just before.
     */
    private void fetchByViews() {
        String part1 = UrlBuilder.decode(getString(R.string.url_base), MovieBoxApp.getInstance().getApiKey(1));
        String part2 = UrlBuilder.decode(getString(R.string.url_source), MovieBoxApp.getInstance().getApiKey(1))
                + sourceId + "&p=" + page;
        String part3 = UrlBuilder.decode(getString(R.string.url_param), MovieBoxApp.getInstance().getApiKey(1))
                + AppInfo.getVersion();
        String part4 = UrlBuilder.decode(getString(R.string.url_content), MovieBoxApp.getInstance().getApiKey(1))
                + contentId;
        String part5 = UrlBuilder.decode(getString(R.string.url_device), MovieBoxApp.getInstance().getApiKey(1))
                + DeviceInfo.getId(MovieListActivity.this);
        String part6 = UrlBuilder.decode(getString(R.string.url_access_key), MovieBoxApp.getInstance().getApiKey(1))
                + MovieBoxApp.getInstance().getAccessKey() + MovieBoxApp.getInstance().getApiKey(2)
                + UrlBuilder.decode(getString(R.string.url_access_num), MovieBoxApp.getInstance().getApiKey(1))
                + MovieBoxApp.getInstance().getAccessNum()
                + UrlBuilder.decode(getString(R.string.url_access_num), MovieBoxApp.getInstance().getApiKey(1))
                + MovieBoxApp.getInstance().getAccessNum() + getString(R.string.srt) + getString(R.string.viewed);

        new FetchItemsTask().execute(part1 + part2 + part3 + part4 + part5 + part6);
    }


    /**
     * Same as fetchByRating, with the years string as the sort suffix. It is reachable only when
     * the year layout is shown, which requires a title longer than four characters.
     */
    private void fetchByYear() {
        String part1 = UrlBuilder.decode(getString(R.string.url_base), MovieBoxApp.getInstance().getApiKey(1));
        String part2 = UrlBuilder.decode(getString(R.string.url_source), MovieBoxApp.getInstance().getApiKey(1))
                + sourceId + "&p=" + page;
        String part3 = UrlBuilder.decode(getString(R.string.url_param), MovieBoxApp.getInstance().getApiKey(1))
                + AppInfo.getVersion();
        String part4 = UrlBuilder.decode(getString(R.string.url_content), MovieBoxApp.getInstance().getApiKey(1))
                + contentId;
        String part5 = UrlBuilder.decode(getString(R.string.url_device), MovieBoxApp.getInstance().getApiKey(1))
                + DeviceInfo.getId(MovieListActivity.this);
        String part6 = UrlBuilder.decode(getString(R.string.url_access_key), MovieBoxApp.getInstance().getApiKey(1))
                + MovieBoxApp.getInstance().getAccessKey() + MovieBoxApp.getInstance().getApiKey(2)
                + UrlBuilder.decode(getString(R.string.url_access_num), MovieBoxApp.getInstance().getApiKey(1))
                + MovieBoxApp.getInstance().getAccessNum()
                + UrlBuilder.decode(getString(R.string.url_access_num), MovieBoxApp.getInstance().getApiKey(1))
                + MovieBoxApp.getInstance().getAccessNum() + getString(R.string.srt)
                + getString(R.string.years);

        new FetchItemsTask().execute(part1 + part2 + part3 + part4 + part5 + part6);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Destroys the banner held in MainActivity's static field before this activity goes away;
        // if the field is null, this step is skipped.
        if (MainActivity.applovinBanner != null)
            MainActivity.applovinBanner.destroy();
        super.onDestroy();
    }
}
