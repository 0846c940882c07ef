/*
 * Shows a paged grid of content items fetched as JSON, with a floating-button panel and matching
 * cards that pick a sort order and restart loading from the first page. Each load runs a
 * ContentLoader AsyncTask: it fetches the body off the main thread, parses the "kalbe" array into
 * ContentItem objects appended to entries, then calls refreshAdapter on the main thread. The
 * scroll listener, the sort handlers, the swipe refresh and the loader all share page, loading,
 * entries and sortMode. page and loading decide when the next page is requested, and sortMode
 * decides which suffix it carries. onCreateView must run before any load, because it sets the
 * views, queryUrl, category and the layout manager that these callbacks use.
 */
package app.ui.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.movies.adapter.MovieAdapter;

import app.data.TabDatabaseHelper;

import com.streamtools.util.HttpClient;
import com.streamtools.util.SpacingDecoration;
import com.streamtools.util.UrlBuilder;
import com.common.model.Category;
import com.data.model.ContentItem;
import com.shared.common.ViewAnimUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.selrilio.watchfreemovies.moviebox.DataStore;
import com.selrilio.watchfreemovies.moviebox.AppInfo;
import com.selrilio.watchfreemovies.moviebox.DeviceInfo;
import com.selrilio.watchfreemovies.moviebox.MovieBoxApp;
import com.selrilio.watchfreemovies.moviebox.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnRefreshListener so the swipe container can call onRefresh on this fragment
 * directly; onCreateView registers it as the listener.
 */
public class HomeFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Each HomeFragment instance keeps its own page counter. resetList, onRefresh and onResume set
     * it back to 0, and the scroll listener advances it.
     */
    int page = 0;
    /**
     * addFab opens and closes the sort panel. Each of the other five sets sortMode, resets the
     * list and starts a first-page load with the matching suffix.
     */
    FloatingActionButton addFab,
            ongoingFab,
            endFab,
            yearFab,
            viewFab,
            rateFab;
    /**
     * Address of the first, unsorted page, built once in onCreateView. category and sectionNumber
     * are fixed into it at that moment. The sort loaders append getString(R.string.srt) and a mode
     * name to it.
     */
    String queryUrl;
    /**
     * Each card's click runs the same three steps as the fab of the same name.
     */
    CardView ongoingCard,
            endCard,
            yearCard,
            viewCard,
            rateCard;
    /**
     * resetList shows loadingLayout, and it is hidden when a first page arrives or a load fails.
     * setProgressVisible switches progressLayout around every load. notFoundLayout is shown only
     * when a first page yields no items.
     */
    LinearLayout loadingLayout,
            progressLayout,
            notFoundLayout;
    /**
     * Gates the scroll listener so that only one page request is in flight. The listener sets it
     * before fetching. refreshAdapter clears it once a later page or a full first page arrives,
     * and sets it after a short first page; a failed later page clears it too.
     */
    boolean loading = false;
    /**
     * Both parsed into by ContentLoader and handed to the adapter. Reset, refresh and resume
     * replace it with a new list rather than clearing it. A loader appends to whichever list the
     * field holds when its result arrives.
     */
    ArrayList<ContentItem> entries = new ArrayList<>();
    /**
     * Holds the GridLayoutManager created in onCreateView; the scroll listener reads child count,
     * item count and first visible position from it.
     */
    LinearLayoutManager layoutManager;
    /**
     * Read once in onCreateView to set homeFlag.
     */
    TabDatabaseHelper storage;
    private RecyclerView coursesList;
    private MovieAdapter adapter;
    SwipeRefreshLayout swipeRefresh;
    Context context;
    SpacingDecoration itemDecoration;
    private View viewLayout;
    private View rateLayout;
    private DialogInterface dialog;
    int sectionNumber;
    /**
     * Blocking spinner that showProgress opens only before the first load in onCreateView; every
     * loader's onPostExecute dismisses it if it is showing.
     */
    ProgressDialog progressDialog;
    private View yearLayout;
    private View ongoingLayout;
    private View endLayout;
    /**
     * togglePanel flips this each time it runs. resetList calls togglePanel, so choosing a sort
     * from the open panel closes it.
     */
    private boolean panelOpen = false;
    private View backdrop;
    /**
     * Starts as "default" in onCreateView. The scroll listener compares it with the five mode
     * names, and any other value loads later pages with no sort suffix.
     */
    String sortMode,
            category;
    /**
     * Boolean.valueOf(String) yields true only for "true" in any letter case and false for
     * anything else, null included. Every adapter built on a first page receives it.
     */
    private Boolean homeFlag = false;

    /**
     * Does nothing when a later page leaves entries empty, apart from stopping the swipe spinner.
     * An empty first page shows the not-found layout.
     */
    private void refreshAdapter() {
        swipeRefresh.setRefreshing(false);
        if (!entries.isEmpty() || page == 0) {
            // A first page with fewer than 30 entries is taken as the whole result. For example,
            // 25 items on page 0 leave loading true, so scrolling never requests page 1, while a
            // full first page lets it.
            if (page == 0) {
                loading = entries.size() < 30;
            }

            // Only the first page builds and attaches a new adapter, with the latest entries and
            // homeFlag, and plays the fall-down layout animation. Later pages re-enable paging and
            // push the full list into the attached adapter.
            if (page == 0) {
                adapter = new MovieAdapter(context, entries, "home", homeFlag);
                coursesList.setAdapter(adapter);
                if (adapter.getItemCount() == 0) {
                    notFoundLayout.setVisibility(View.VISIBLE);
                } else {
                    notFoundLayout.setVisibility(View.GONE);
                }
                loadingLayout.setVisibility(View.GONE);
                setProgressVisible(false);
                LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_fall_down);
                coursesList.setLayoutAnimation(animation);
                coursesList.scheduleLayoutAnimation();
            } else {
                loading = false;
                // onPostExecute has already appended the new page to this same list, so the full
                // list is passed again. notifyDataSetChanged redraws every row, not just the added
                // ones.
                adapter.setItems(entries);
                adapter.notifyDataSetChanged();
                setProgressVisible(false);
            }
        }
    }

    /**
     * The five load methods differ only in their suffix. Each appends R.string.srt and a mode name
     * to queryUrl, which carries no page number, so it always asks for the first page. Every
     * caller runs resetList first, so page is 0 when the result lands and refreshAdapter builds a
     * fresh adapter.
     */
    private void loadEnded() {
        new ContentLoader().execute(queryUrl + getString(R.string.srt) + "Ended");
    }

    /**
     * Called when every loader finishes. The isShowing check makes it a no-op when the dialog was
     * never opened, as for sort, refresh and later-page loads.
     */
    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * The new empty list and page 0 make refreshAdapter treat the next result as a first page.
     * loading is not touched here; refreshAdapter sets it from the size of that first page.
     */
    private void resetList() {
        entries = new ArrayList<>();
        togglePanel(addFab);
        page = 0;
        loadingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The section number stored under "section_number" is read back in onCreateView and becomes
     * the last part of queryUrl. getArguments() there assumes the fragment was created with these
     * arguments.
     */
    public static HomeFragment newInstance(int sectionNumber, String title) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putInt("section_number", sectionNumber);
        args.putString("section_numberz", title);
        fragment.setArguments(args);
        return fragment;
    }

    private void loadReturningSeries() {
        new ContentLoader().execute(queryUrl + getString(R.string.srt) + "Returning Series");
    }

    private void loadRating() {
        new ContentLoader().execute(queryUrl + getString(R.string.srt) + getString(R.string.rating));
    }

    private void setProgressVisible(boolean show) {
        if (show) {
            progressLayout.setVisibility(View.VISIBLE);
        } else {
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Setup and show run only when the dialog is not already open, so a second call while it shows
     * changes nothing. setCancelable(true) lets the back key close it without stopping the load.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.setMessage("Loading...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(true);
            progressDialog.show();
        }
    }

    /**
     * The rotation is applied to the view passed in. Rating, viewed and year layouts always follow
     * the new state, while ongoing and end layouts follow it only when category is not "Movies".
     * The backdrop is visible exactly while the panel is open, so a tap outside the buttons
     * reaches its click handler and closes the panel.
     */
    private void togglePanel(View view) {
        boolean newState = !panelOpen;
        ViewAnimUtils.rotateFab(view, newState);
        panelOpen = newState;

        if (newState) {
            ViewAnimUtils.showIn(rateLayout);
            ViewAnimUtils.showIn(viewLayout);
            ViewAnimUtils.showIn(yearLayout);
            if (!category.equals("Movies")) {
                ViewAnimUtils.showIn(ongoingLayout);
                ViewAnimUtils.showIn(endLayout);
            }
            backdrop.setVisibility(View.VISIBLE);
        } else {
            ViewAnimUtils.showOut(rateLayout);
            ViewAnimUtils.showOut(viewLayout);
            ViewAnimUtils.showOut(yearLayout);
            if (!category.equals("Movies")) {
                ViewAnimUtils.showOut(ongoingLayout);
                ViewAnimUtils.showOut(endLayout);
            }
            backdrop.setVisibility(View.GONE);
        }
    }

    private void loadViewed() {
        new ContentLoader().execute(queryUrl + getString(R.string.srt) + getString(R.string.viewed));
    }

    /**
     * Set to true the first time setUserVisibleHint runs while the fragment is visible and the
     * hint is true, and nothing sets it back to false.
     */
    private boolean userVisibleShown = false;
    /**
     * Static, so every HomeFragment instance sees the same list. onCreateView points it at
     * DataStore.categories only when that list is non-null and non-empty.
     */
    public static ArrayList<Category> sharedItems;

    private void loadYears() {
        new ContentLoader().execute(queryUrl + getString(R.string.srt) + getString(R.string.years));
    }

    /**
     * Set before the first load in onCreateView, so that load starts at most once per instance
     * even if the view is created again. onResume checks it too and starts its own load only when
     * it is still false.
     */
    private boolean refreshTriggered = false;

    /**
     * The context is kept for the adapter, dialogs, storage, resources and device lookups in the
     * later callbacks; onAttach runs before onCreateView, so it is set by then.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.wuwougbbu, container, false);
        homeFlag = false;
        storage = new TabDatabaseHelper(context);
        homeFlag = Boolean.valueOf(storage.getIdByType("KONTENTHOME"));
        // A new dialog is made for each view, so the dialog always belongs to the current context.
        progressDialog = new ProgressDialog(context, R.style.Dialog_Theme);
        notFoundLayout = view.findViewById(R.id.lyt_not_found);
        backdrop = view.findViewById(R.id.back_drop);
        coursesList = view.findViewById(R.id.vertical_courses_list);
        progressLayout = view.findViewById(R.id.progrez);
        loadingLayout = view.findViewById(R.id.progrezz);
        rateFab = view.findViewById(R.id.fab_rate);
        viewFab = view.findViewById(R.id.fab_view);
        yearFab = view.findViewById(R.id.fab_year);
        addFab = view.findViewById(R.id.fab_add);
        ongoingFab = view.findViewById(R.id.fab_ongoing);
        endFab = view.findViewById(R.id.fab_end);
        rateLayout = view.findViewById(R.id.lyt_rate);
        viewLayout = view.findViewById(R.id.lyt_view);
        yearLayout = view.findViewById(R.id.lyt_year);
        ongoingLayout = view.findViewById(R.id.lyt_ongoing);
        endLayout = view.findViewById(R.id.lyt_end);
        rateCard = view.findViewById(R.id.cr_rate);
        viewCard = view.findViewById(R.id.cr_view);
        yearCard = view.findViewById(R.id.cr_year);
        ongoingCard = view.findViewById(R.id.cr_ongoing);
        endCard = view.findViewById(R.id.cr_end);
        swipeRefresh = view.findViewById(R.id.swipe_container);
        sortMode = "default";
        // category is the name of the first shared category when DataStore has any, else a
        // string resource. It is set here before any click can reach togglePanel, which reads it.
        ArrayList<Category> categories = DataStore.categories;
        if (categories != null && !categories.isEmpty()) {
            sharedItems = DataStore.categories;
            category = sharedItems.get(0).getName();
        } else {
            category = getString(R.string.igdogbodt);
        }
        // The field initializer already creates the list, so this only matters if entries was set
        // to null elsewhere.
        if (entries == null) {
            entries = new ArrayList<>();
        }
        // itemDecoration is created only when the fragment is added and a context is present;
        // otherwise the field keeps its earlier value.
        if (isAdded() && context != null) {
            itemDecoration = new SpacingDecoration(context, R.dimen.offsets);
        }
        
        sectionNumber = getArguments().getInt("section_number");
        
        // Built from eight pieces, each decoded with UrlBuilder.decode and the app instance's
        // getApiKey(1). Between them come category, AppInfo.getVersion(),
        // DeviceInfo.getId(context), the access key joined to getApiKey(2), the access number, and
        // finally sectionNumber. It has no page number, so it always fetches the first page.
        queryUrl = UrlBuilder.decode(getString(R.string.gidwtwwdo), MovieBoxApp.getInstance().getApiKey(1))
        +
        UrlBuilder.decode(getString(R.string.utugguuob), MovieBoxApp.getInstance().getApiKey(1))
        + UrlBuilder.decode(getString(R.string.wiuubtiwo), MovieBoxApp.getInstance().getApiKey(1))
        + category +
        UrlBuilder.decode(getString(R.string.obguwdbti), MovieBoxApp.getInstance().getApiKey(1))
        + AppInfo.getVersion() +
        UrlBuilder.decode(getString(R.string.bgdodigiw), MovieBoxApp.getInstance().getApiKey(1))
        + DeviceInfo.getId(context)
        +
        UrlBuilder.decode(getString(R.string.twouuiodu), MovieBoxApp.getInstance().getApiKey(1))
        + MovieBoxApp.getInstance().getAccessKey() + MovieBoxApp.getInstance().getApiKey(2) +
        UrlBuilder.decode(getString(R.string.obbbbgutu), MovieBoxApp.getInstance().getApiKey(1))
        + MovieBoxApp.getInstance().getAccessNum() +
        UrlBuilder.decode(getString(R.string.wtdiutdod), MovieBoxApp.getInstance().getApiKey(1)) + sectionNumber;
        // The five panel layouts are set up before any click can call togglePanel. panelOpen
        // starts false, so the first toggle shows them.
        ViewAnimUtils.init(viewLayout);
        ViewAnimUtils.init(yearLayout);
        ViewAnimUtils.init(rateLayout);
        ViewAnimUtils.init(ongoingLayout);
        ViewAnimUtils.init(endLayout);
        // The clicked button is passed on, so the rotation animates the add button itself.
        addFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePanel(v);
            }
        });
        // Closes the open panel when the user taps outside the buttons.
        backdrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePanel(addFab);
            }
        });
        // sortMode is set before the load so that later pages requested by the scroll listener
        // carry the same suffix as the first page.
        rateFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortMode = getString(R.string.rating);
                resetList();
                loadRating();
            }
        });
        viewFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortMode = getString(R.string.viewed);
                resetList();
                loadViewed();
            }
        });
        yearFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortMode = getString(R.string.years);
                resetList();
                loadYears();
            }
        });
        ongoingFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortMode = "Returning Series";
                resetList();
                loadReturningSeries();
            }
        });
        endFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortMode = "Ended";
                resetList();
                loadEnded();
            }
        });
        yearCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortMode = getString(R.string.years);
                resetList();
                loadYears();
            }
        });
        viewCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortMode = getString(R.string.viewed);
                resetList();
                loadViewed();
            }
        });
        rateCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortMode = getString(R.string.rating);
                resetList();
                loadRating();
            }
        });
        ongoingCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortMode = "Returning Series";
                resetList();
                loadReturningSeries();
            }
        });
        endCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortMode = "Ended";
                resetList();
                loadEnded();
            }
        });
        // setHasFixedSize tells the list its own size does not change with adapter contents, so
        // inserting items does not force a relayout of the list itself.
        coursesList.setNestedScrollingEnabled(true);
        coursesList.setHasFixedSize(true);

        // Column count comes from calculateColumnCount with 120.0F. GridLayoutManager extends
        // LinearLayoutManager, so the scroll listener can query its visible positions.
        int columnCount = HttpClient.calculateColumnCount(Objects.requireNonNull(context), 120.0F);

        layoutManager = new GridLayoutManager(Objects.requireNonNull(context), columnCount);
        
        coursesList.setLayoutManager(layoutManager);
        coursesList.addItemDecoration(itemDecoration);
        // On the first creation an empty list opens the blocking dialog and fetches queryUrl.
        // Otherwise the existing entries are bound again through refreshAdapter, which treats them
        // as whatever page the counter holds.
        if (!refreshTriggered) {
            refreshTriggered = true; 

            if (entries.isEmpty()) {
                showProgress();
                new ContentLoader().execute(queryUrl);
            } else {
                refreshAdapter();
            }
        }
        
        // A page is requested once the last visible position reaches the item count. For example,
        // 12 visible children from position 18 with 30 items gives 30 >= 30, so page becomes 1 and
        // that page is fetched. With an empty list findFirstVisibleItemPosition returns -1, so 0 +
        // -1 >= 0 is false and nothing loads.
        coursesList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                // Load the next page once the end of the list is reached
                if (!loading) {
                    if ((visibleItemCount + firstVisibleItem) >= totalItemCount) {
                        loading = true;
                        page++;
                        // Later pages rebuild the address from the same decoded pieces, not from
                        // queryUrl. The page number follows the second piece, the other pieces
                        // come in a different order, and sortMode picks the suffix; "default"
                        // falls through to the last branch, which adds none.
                        if (sortMode.equals(getString(R.string.viewed))) {
                            new ContentLoader().execute(UrlBuilder.decode(getString(R.string.gidwtwwdo), MovieBoxApp.getInstance().getApiKey(1)) +
                                    UrlBuilder.decode(getString(R.string.utugguuob), MovieBoxApp.getInstance().getApiKey(1)) + page +
                                    UrlBuilder.decode(getString(R.string.obguwdbti), MovieBoxApp.getInstance().getApiKey(1)) + AppInfo.getVersion() +
                                    UrlBuilder.decode(getString(R.string.wiuubtiwo), MovieBoxApp.getInstance().getApiKey(1)) + category +
                                    UrlBuilder.decode(getString(R.string.bgdodigiw), MovieBoxApp.getInstance().getApiKey(1)) + DeviceInfo.getId(context) +
                                    UrlBuilder.decode(getString(R.string.twouuiodu), MovieBoxApp.getInstance().getApiKey(1)) + MovieBoxApp.getInstance().getAccessKey() + MovieBoxApp.getInstance().getApiKey(2) +
                                    UrlBuilder.decode(getString(R.string.obbbbgutu), MovieBoxApp.getInstance().getApiKey(1)) + MovieBoxApp.getInstance().getAccessNum() +
                                    UrlBuilder.decode(getString(R.string.wtdiutdod), MovieBoxApp.getInstance().getApiKey(1)) + sectionNumber + getString(R.string.srt) + getString(R.string.viewed)
                            );
                        } else if (sortMode.equals(getString(R.string.rating))) {
                            new ContentLoader().execute(UrlBuilder.decode(getString(R.string.gidwtwwdo), MovieBoxApp.getInstance().getApiKey(1)) +
                                    UrlBuilder.decode(getString(R.string.utugguuob), MovieBoxApp.getInstance().getApiKey(1)) + page +
                                    UrlBuilder.decode(getString(R.string.obguwdbti), MovieBoxApp.getInstance().getApiKey(1)) + AppInfo.getVersion() +
                                    UrlBuilder.decode(getString(R.string.wiuubtiwo), MovieBoxApp.getInstance().getApiKey(1)) + category +
                                    UrlBuilder.decode(getString(R.string.bgdodigiw), MovieBoxApp.getInstance().getApiKey(1)) + DeviceInfo.getId(context) +
                                    UrlBuilder.decode(getString(R.string.twouuiodu), MovieBoxApp.getInstance().getApiKey(1)) + MovieBoxApp.getInstance().getAccessKey() + MovieBoxApp.getInstance().getApiKey(2) +
                                    UrlBuilder.decode(getString(R.string.obbbbgutu), MovieBoxApp.getInstance().getApiKey(1)) + MovieBoxApp.getInstance().getAccessNum() +
                                    UrlBuilder.decode(getString(R.string.wtdiutdod), MovieBoxApp.getInstance().getApiKey(1)) + sectionNumber + getString(R.string.srt) + getString(R.string.rating));
                        } else if (sortMode.equals(getString(R.string.years))) {
                            new ContentLoader().execute(
                                    UrlBuilder.decode(getString(R.string.gidwtwwdo), MovieBoxApp.getInstance().getApiKey(1)) +
                                            UrlBuilder.decode(getString(R.string.utugguuob), MovieBoxApp.getInstance().getApiKey(1)) + page +
                                            UrlBuilder.decode(getString(R.string.obguwdbti), MovieBoxApp.getInstance().getApiKey(1)) + AppInfo.getVersion() +
                                            UrlBuilder.decode(getString(R.string.wiuubtiwo), MovieBoxApp.getInstance().getApiKey(1)) + category +
                                            UrlBuilder.decode(getString(R.string.bgdodigiw), MovieBoxApp.getInstance().getApiKey(1)) + DeviceInfo.getId(context) +
                                            UrlBuilder.decode(getString(R.string.twouuiodu), MovieBoxApp.getInstance().getApiKey(1)) + MovieBoxApp.getInstance().getAccessKey() + MovieBoxApp.getInstance().getApiKey(2) +
                                            UrlBuilder.decode(getString(R.string.obbbbgutu), MovieBoxApp.getInstance().getApiKey(1)) + MovieBoxApp.getInstance().getAccessNum() +
                                            UrlBuilder.decode(getString(R.string.wtdiutdod), MovieBoxApp.getInstance().getApiKey(1)) + sectionNumber + getString(R.string.srt) + getString(R.string.years)
                            );
                        } else if (sortMode.equals("Returning Series")) {
                            new ContentLoader().execute(
                                    UrlBuilder.decode(getString(R.string.gidwtwwdo), MovieBoxApp.getInstance().getApiKey(1)) +
                                            UrlBuilder.decode(getString(R.string.utugguuob), MovieBoxApp.getInstance().getApiKey(1)) + page +
                                            UrlBuilder.decode(getString(R.string.obguwdbti), MovieBoxApp.getInstance().getApiKey(1)) + AppInfo.getVersion() +
                                            UrlBuilder.decode(getString(R.string.wiuubtiwo), MovieBoxApp.getInstance().getApiKey(1)) + category +
                                            UrlBuilder.decode(getString(R.string.bgdodigiw), MovieBoxApp.getInstance().getApiKey(1)) + DeviceInfo.getId(context) +
                                            UrlBuilder.decode(getString(R.string.twouuiodu), MovieBoxApp.getInstance().getApiKey(1)) + MovieBoxApp.getInstance().getAccessKey() + MovieBoxApp.getInstance().getApiKey(2) +
                                            UrlBuilder.decode(getString(R.string.obbbbgutu), MovieBoxApp.getInstance().getApiKey(1)) + MovieBoxApp.getInstance().getAccessNum() +
                                            UrlBuilder.decode(getString(R.string.wtdiutdod), MovieBoxApp.getInstance().getApiKey(1)) + sectionNumber + getString(R.string.srt) + "Returning Series"
                            );
                        } else if (sortMode.equals("Ended")) {
                            new ContentLoader().execute(
                                    UrlBuilder.decode(getString(R.string.gidwtwwdo), MovieBoxApp.getInstance().getApiKey(1)) +
                                            UrlBuilder.decode(getString(R.string.utugguuob), MovieBoxApp.getInstance().getApiKey(1)) + page +
                                            UrlBuilder.decode(getString(R.string.obguwdbti), MovieBoxApp.getInstance().getApiKey(1)) + AppInfo.getVersion() +
                                            UrlBuilder.decode(getString(R.string.wiuubtiwo), MovieBoxApp.getInstance().getApiKey(1)) + category +
                                            UrlBuilder.decode(getString(R.string.bgdodigiw), MovieBoxApp.getInstance().getApiKey(1)) + DeviceInfo.getId(context) +
                                            UrlBuilder.decode(getString(R.string.twouuiodu), MovieBoxApp.getInstance().getApiKey(1)) + MovieBoxApp.getInstance().getAccessKey() + MovieBoxApp.getInstance().getApiKey(2) +
                                            UrlBuilder.decode(getString(R.string.obbbbgutu), MovieBoxApp.getInstance().getApiKey(1)) + MovieBoxApp.getInstance().getAccessNum() +
                                            UrlBuilder.decode(getString(R.string.wtdiutdod), MovieBoxApp.getInstance().getApiKey(1)) + sectionNumber + getString(R.string.srt) + "Ended"
                            );
                        } else {
                            new ContentLoader().execute(
                                    UrlBuilder.decode(getString(R.string.gidwtwwdo), MovieBoxApp.getInstance().getApiKey(1)) +
                                            UrlBuilder.decode(getString(R.string.utugguuob), MovieBoxApp.getInstance().getApiKey(1)) + page +
                                            UrlBuilder.decode(getString(R.string.obguwdbti), MovieBoxApp.getInstance().getApiKey(1)) + AppInfo.getVersion() +
                                            UrlBuilder.decode(getString(R.string.wiuubtiwo), MovieBoxApp.getInstance().getApiKey(1)) + category +
                                            UrlBuilder.decode(getString(R.string.bgdodigiw), MovieBoxApp.getInstance().getApiKey(1)) + DeviceInfo.getId(context) +
                                            UrlBuilder.decode(getString(R.string.twouuiodu), MovieBoxApp.getInstance().getApiKey(1)) + MovieBoxApp.getInstance().getAccessKey() + MovieBoxApp.getInstance().getApiKey(2) +
                                            UrlBuilder.decode(getString(R.string.obbbbgutu), MovieBoxApp.getInstance().getApiKey(1)) + MovieBoxApp.getInstance().getAccessNum() +
                                            UrlBuilder.decode(getString(R.string.wtdiutdod), MovieBoxApp.getInstance().getApiKey(1)) + sectionNumber
                            );
                        }
                    }
                }
            }
        });
        // Setting the listener here means a swipe calls onRefresh on this fragment.
        swipeRefresh.setOnRefreshListener(this);
        // The spinner cycles through these four colours in turn while it spins.
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary, android.R.color.holo_green_dark, android.R.color.holo_orange_dark, android.R.color.holo_blue_dark);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * The dialog field is dismissed and cleared before the fragment pauses, so it is not left open
     * once the fragment stops being active.
     */
    @Override
    public void onPause() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        super.onPause();
    }

    /**
     * Starts from a new empty list at page 0 and fetches queryUrl, which has no sort suffix.
     * sortMode is left as it was, so later pages still take their suffix from it.
     */
    @Override
    public void onRefresh() {
        swipeRefresh.setRefreshing(true);
        entries = new ArrayList<>();
        page = 0;
        new HomeFragment.ContentLoader().execute(queryUrl);
    }

    /**
     * When entries has items, they are pushed back into the current adapter and it is set on the
     * list again. An empty list triggers a fetch only if onCreateView has not already started one.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (entries != null && !entries.isEmpty()) {
            adapter.setItems(entries);
            adapter.notifyDataSetChanged();
            coursesList.setAdapter(adapter);
        } else {
            if (!refreshTriggered) {
                entries = new ArrayList<>();
                page = 0;
                new HomeFragment.ContentLoader().execute(queryUrl);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(true);
        if (isVisible() && isVisibleToUser && !userVisibleShown) {
            userVisibleShown = true;
        }
    }

    /**
     * The inner non-static class holds a reference to the fragment so it can reach its fields.
     * onPreExecute and onPostExecute run on the main thread and doInBackground on a worker thread.
     * Each instance is executed once.
     */
    @SuppressLint("StaticFieldLeak")
    private class ContentLoader extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            // Stays null unless HttpClient.get returns.
            String result = null;

            try {
                // An IOException is logged and turns into a null result, which onPostExecute
                // handles as a failed load.
                result = HttpClient.get(strings[0]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            hideProgress();
            // A null or empty body stops the spinners. A failed later page steps page back and
            // clears loading, so the next scroll asks for the same page again.
            if ((result != null) && (result.length() != 0)) {
                try {
                    // The body must be an object with a "kalbe" array, and each element must hold
                    // all ten string keys. A JSONException ends the loop, but items parsed before
                    // it stay in entries. For example, a missing "yago" in the third object keeps
                    // the first two.
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jsonArray = jsonObject.getJSONArray("kalbe");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        ContentItem entry = new ContentItem();
                        entry.setUnid(obj.getString("unid"));
                        entry.setUnmee(obj.getString("unmee"));
                        entry.setTextTitle(obj.getString("texttitle"));
                        entry.setRatun(obj.getString("ratun"));
                        entry.setContun(obj.getString("contun"));
                        entry.setUnthum(obj.getString("unthum"));
                        entry.setDescun(obj.getString("descun"));
                        entry.setDetum(obj.getString("detum"));
                        entry.setYago(obj.getString("yago"));
                        entry.setChannelFlag(obj.getString("channel_flag"));
                        // Appends to the list the field holds now, which a reset during the fetch
                        // may have replaced.
                        entries.add(entry);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even after a parse error, so the spinners stop and a first page with no
                // items shows the not-found layout.
                refreshAdapter();
            } else {
                swipeRefresh.setRefreshing(false);
                loadingLayout.setVisibility(View.GONE);
                setProgressVisible(false);
                if (page > 0) {
                    page--;
                    loading = false;
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the inline progress layout for every load. refreshAdapter or a failed load
            // hides it.
            setProgressVisible(true);
        }
    }
}
