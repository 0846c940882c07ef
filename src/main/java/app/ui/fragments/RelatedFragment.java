/*
 * Shows up to fifteen related items in a grid built by MovieAdapter. newInstance puts the list and
 * the home flag into static fields, and onCreateView reads them from there when the view is built.
 * As a result, every instance of this class shares them.
 */
package app.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.movies.adapter.MovieAdapter;
import app.movies.adapter.Filter;

import com.streamtools.util.HttpClient;
import com.streamtools.util.SpacingDecoration;
import com.data.model.ContentItem;
import com.selrilio.watchfreemovies.moviebox.R;

import java.util.ArrayList;
import java.util.Objects;

public class RelatedFragment extends Fragment {

    public RecyclerView recyclerView;
    /**
     * Because this is static, a later newInstance call replaces the list that an earlier instance
     * shows if that instance's view is created afterwards.
     */
    static ArrayList<ContentItem> relatedItems;
    public static Boolean isHomeSource = Boolean.FALSE;
    MovieAdapter adapter;

    /**
     * Nothing goes into the fragment's arguments; the list lives only in the static fields.
     */
    public static RelatedFragment newInstance(ArrayList<ContentItem> items, Boolean homeStatus) {
        RelatedFragment fragment = new RelatedFragment();
        relatedItems = items;
        isHomeSource = homeStatus;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.gituiugbo, container, false);
        recyclerView = rootView.findViewById(R.id.recycleView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(true);
        int COLUMN_COUNT = HttpClient.calculateColumnCount(Objects.requireNonNull(getActivity()), 120.0F);
        recyclerView.setLayoutManager(new GridLayoutManager(Objects.requireNonNull(getActivity()), COLUMN_COUNT));
        SpacingDecoration spacingDecoration = new SpacingDecoration(Objects.requireNonNull(getActivity()), R.dimen.offsets);
        recyclerView.addItemDecoration(spacingDecoration);
        // The adapter takes whatever relatedItems holds when the view is created, not when this
        // instance was made. A fragment the system restores in a new process finds no list: it
        // shows none until the detail screen's reload replaces it.
        if (relatedItems == null) {
            relatedItems = new ArrayList<>();
        }
        adapter = new MovieAdapter(getActivity(), relatedItems, "related", isHomeSource);
        // Caps the visible count at 15: 20 related items show 15, 4 show 4, and an empty list
        // shows none.
        adapter.setItemCount(Math.min(15, relatedItems.size()));
        recyclerView.setAdapter(adapter);
        LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(getActivity(),
                R.anim.layout_animation_fall_down);
        recyclerView.setLayoutAnimation(animation);
        adapter.notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
        // Attaches an anonymous Filter with an empty body to the adapter after the first layout is
        // scheduled.
        adapter.attach(new Filter() {
        });

        return rootView;
    }
}
