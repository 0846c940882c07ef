/*
 * Shows the watched list from WatchedDatabaseHelper as a grid of MovieAdapter cards, or an empty
 * view when there are none. onCreateView reads the KONTENTHOME flag from TabDatabaseHelper, sets
 * up the grid and loads the list. onResume and setUserVisibleHint reload it later, so changes made
 * on other screens appear. populateList is the shared step that turns items into the adapter and
 * the visibility state, and it creates an adapter only for a non-empty list.
 */
package app.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import app.data.WatchedDatabaseHelper;

import com.streamtools.util.HttpClient;
import com.streamtools.util.SpacingDecoration;
import com.data.model.ContentItem;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.selrilio.watchfreemovies.moviebox.R;

import java.util.ArrayList;
import java.util.Objects;

public class RecentListFragment extends Fragment {

    public RecyclerView recyclerView;

    MovieAdapter adapter;

    /**
     * This class never changes the value from 0, which selects the branch in populateList that
     * attaches the new adapter and plays the fall-down animation.
     */
    int displayMode = 0;
    private LinearLayout fabContainer;
    LinearLayoutManager layoutManager;
    private DialogInterface dl;
    SwipeRefreshLayout swipeRefresh;
    ArrayList<ContentItem> items;
    SpacingDecoration spacingDecoration;
    LinearLayout emptyView;
    Activity activity;
    TabDatabaseHelper settingsDb;
    WatchedDatabaseHelper watchedDb;
    /**
     * Passed to every MovieAdapter; it comes from the stored KONTENTHOME value, so a missing row
     * reads as false.
     */
    private Boolean isHomeSource = Boolean.FALSE;

    LinearLayout progressView;

    LinearLayout loadingView;

    /**
     * Nothing in this class sets this to true, so the size check in setUserVisibleHint runs on
     * every visible hint.
     */
    private boolean hintHandled = false;

    /**
     * With an empty list this only shows the empty view and leaves adapter as it was, so onResume
     * keeps taking its reload branch until a non-empty list arrives.
     */
    private void populateList() {
        if (!items.isEmpty()) 
        {
        adapter = new MovieAdapter(getActivity(), items, "recent", isHomeSource);
         if (displayMode == 0) {
            recyclerView.setAdapter(adapter);

            if (adapter.getItemCount() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
            // Both the full-screen loader and the progress bar are hidden once data is bound.
            loadingView.setVisibility(View.GONE);
            setLoadingVisible(false);
            LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(getActivity(),
            R.anim.layout_animation_fall_down);
            recyclerView.setLayoutAnimation(animation);
            recyclerView.scheduleLayoutAnimation();
          } else {
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            setLoadingVisible(false);
        }

            
        } else {
            emptyView.setVisibility(View.VISIBLE);

        }
    }

    public static RecentListFragment newInstance(int sectionNumber) {
        RecentListFragment fragment = new RecentListFragment();
        Bundle args = new Bundle();
        args.putInt("section_number", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    private void setLoadingVisible(boolean visible) {
        if (visible) {
            progressView.setVisibility(View.VISIBLE);
        } else {
            progressView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    @SuppressLint("RestrictedApi")
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.wuwougbbu, container, false);
        isHomeSource = false;
        settingsDb = new TabDatabaseHelper(getActivity());
        // The stored value is parsed as a boolean ("true" ignoring case)
        isHomeSource = Boolean.valueOf(settingsDb.getIdByType("KONTENTHOME"));
        ProgressDialog dialog = new ProgressDialog(getActivity(), R.style.Dialog_Theme);
        emptyView = rootView.findViewById(R.id.lyt_not_found);
        View backdrop = rootView.findViewById(R.id.back_drop);
        recyclerView = rootView.findViewById(R.id.vertical_courses_list);
        progressView = rootView.findViewById(R.id.progrez);
        loadingView = rootView.findViewById(R.id.progrezz);
        final FloatingActionButton fab_rate = (FloatingActionButton) rootView.findViewById(R.id.fab_rate);
        final FloatingActionButton fab_view = (FloatingActionButton) rootView.findViewById(R.id.fab_view);
        final FloatingActionButton fab_year = (FloatingActionButton) rootView.findViewById(R.id.fab_year);
        final FloatingActionButton fab_add = (FloatingActionButton) rootView.findViewById(R.id.fab_add);
        View lyt_rate = rootView.findViewById(R.id.lyt_rate);
        View lyt_view = rootView.findViewById(R.id.lyt_view);
        View lyt_year = rootView.findViewById(R.id.lyt_year);
        CardView cr_rate = (CardView) rootView.findViewById(R.id.cr_rate);
        CardView cr_view = (CardView) rootView.findViewById(R.id.cr_view);
        CardView cr_year = (CardView) rootView.findViewById(R.id.cr_year);
        fabContainer = rootView.findViewById(R.id.fab);
        fabContainer.setVisibility(View.GONE);
        swipeRefresh = rootView.findViewById(R.id.swipe_container);
        // Pull-to-refresh is off; the list reloads only through onResume and setUserVisibleHint.
        swipeRefresh.setEnabled(false);
        if (isAdded() && getActivity() != null) {
            String column_count_arg = getString(R.string.getPackageName);
            // Uses the Activity stored in onAttach.
            spacingDecoration = new SpacingDecoration(activity, R.dimen.offsets);
        }
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setHasFixedSize(true);
        // RelatedFragment uses the same column calculation, so both grids get the same number of
        // columns on a given screen.
        int COLUMN_COUNT = HttpClient.calculateColumnCount(Objects.requireNonNull(getActivity()), 120.0F);
        layoutManager = new GridLayoutManager(Objects.requireNonNull(getActivity()), COLUMN_COUNT);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(spacingDecoration);
        items = new ArrayList<>();
        watchedDb = new WatchedDatabaseHelper(getContext());
        // When this list is non-empty, the onResume that follows reads the table a second time and
        // rebinds.
        items = watchedDb.getWatchedItems();
        populateList();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Dismisses any dialog still held so it does not outlive the paused screen, and drops the
        // reference.
        if (dl != null) {
            dl.dismiss();
            dl = null;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Once an adapter exists, every resume re-reads the watched table, so items added or
        // removed elsewhere show up. The adapter is re-set so the view rebinds, and the empty
        // view follows the new list.
        if(adapter != null) {
            watchedDb = new WatchedDatabaseHelper(getContext());
            items = watchedDb.getWatchedItems();
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            recyclerView.setAdapter(adapter);
            emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        } else {
            // No adapter yet means the last load was empty, so the table is read again and
            // populateList decides what to show.
            items = new ArrayList<>();
            watchedDb = new WatchedDatabaseHelper(getContext());
            items = watchedDb.getWatchedItems();
            populateList();
        }

    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isVisible() stays false until the view is attached, so items and watchedDb, both set in
        // onCreateView, exist before the size check reads them.
        if (isVisible() && isVisibleToUser) {
            if (!hintHandled) {
                // Reload only when the stored watched list changed in size
                if (items.size() != watchedDb.getWatchedItems().size()) {
                // Only sizes are compared: if the table still holds 3 rows but one was swapped for
                // another, the shown list stays as it was until the next onResume.
                items = new ArrayList<>();
                watchedDb = new WatchedDatabaseHelper(getContext());
                items = watchedDb.getWatchedItems();
                populateList();
                }
            }
        }
    }

}
