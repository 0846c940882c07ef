/*
 * Binds episodes to RecyclerView rows that show titles, release date, description and an image.
 * Each row also has a progress bar filled from a resume record that WatchedDatabaseHelper reads
 * for the episode id. Taps go to the SeasonClickListener set through setItemClickListener, which
 * must be set before any row is tapped. When the view type string equals "Seasonview", a tap first
 * stores an ad callback and asks MainActivity.showAd to show an ad; closing or failing that ad
 * calls initAds and then forwards the position. Other view types call initAds and forward the
 * position at once.
 */
package app.movies.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.data.WatchedDatabaseHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.data.model.ContentItem;
import com.data.model.EpisodeItem;
import com.selrilio.watchfreemovies.moviebox.R;
import com.selrilio.watchfreemovies.moviebox.MainActivity;

import app.movies.source.LinkLoader;

import java.util.ArrayList;

public class MovieProgressAdapter extends RecyclerView.Adapter<MovieProgressAdapter.MovieProgressViewHolder> {
    private Context context;
    private ArrayList<EpisodeItem> movies;
    /**
     * Replaced on every bind with the latest episode's resume rows; only the first entry is read.
     */
    private ArrayList<ContentItem> progressList = new ArrayList<>();
    private SeasonClickListener itemClickListener;
    /**
     * Compared case-sensitively against "Seasonview" on each tap.
     */
    private String viewType;
    private Boolean flag;
    private WatchedDatabaseHelper progressDb;

    /**
     * Holds the most recent ad callback, which is passed to MainActivity.showAd.
     */
    LinkLoader.ActionCallback listener;

    public MovieProgressAdapter(Context c, ArrayList<EpisodeItem> movies, String seasonview, Boolean b) {

        this.movies = movies;
        this.context = c;
        this.viewType = seasonview;
        this.flag = b;

    }



    @Override
    public void onBindViewHolder(MovieProgressViewHolder holder, final int position) {

        EpisodeItem movie = movies.get(position);
        // A new helper is created on each bind from the application context and kept in
        // progressDb.
        progressDb = new WatchedDatabaseHelper(context.getApplicationContext());

        progressList = progressDb.getEpisodeResume(movie.getEpisodeId());

        // The bar shows only when a record exists and both its max and progress strings are
        // non-empty. Otherwise it is hidden, so a recycled row does not keep an earlier episode's
        // bar.
        if(!progressList.isEmpty()) {
            ContentItem pro = progressList.get(0);
            if (!pro.getMaxProgress().isEmpty() && !pro.getProgress().isEmpty()) {
                holder.progressBar.setVisibility(View.VISIBLE);
                // getMaxProgress() and getProgress() must be decimal integer strings, otherwise parseInt throws
                // NumberFormatException.
                int max = Integer.parseInt(pro.getMaxProgress());
                int progress = Integer.parseInt(pro.getProgress());

                // For example, max "3600" and progress "900" fill a quarter of the bar.
                holder.progressBar.setMax(max);
                holder.progressBar.setProgress(progress);
            } else {
                holder.progressBar.setVisibility(View.GONE);
            }
        } else {
            holder.progressBar.setVisibility(View.GONE);
        }
        // centerCrop is used only for remote images; the placeholder loads without it.
        RequestOptions options = new RequestOptions().centerCrop();
        holder.title.setText(movie.getTitle());
        holder.subtitle.setText(movie.getEpTitle());
        holder.info.setText(movie.getReleaseDate());
        holder.footer.setText(movie.getDescription());

        // getImage() must not be null. An empty string uses the poster_placeholder drawable.
        if (!movie.getImage().isEmpty()) {
            Glide.with(context).load(movie.getImage()).apply(options).into(holder.poster);
        } else {
            Glide.with(context).load(R.drawable.poster_placeholder).into(holder.poster);
        }

        // position is the bind-time value captured here, so the listener receives that value even
        // if rows have moved before the tap.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the season view an ad is shown before the click is passed on.
                if (viewType.equals("Seasonview")) {
                    // The callback is set first so that the listener argument passed to showAd
                    // below is this new callback.
                    setListener(new LinkLoader.ActionCallback() {
                        @Override
                        public void onAdClosed() {
                            MainActivity.initAds(context);
                            itemClickListener.onItemClick(position);
                        }

                        @Override
                        public void onAdFailed() {
                            MainActivity.initAds(context);
                            itemClickListener.onItemClick(position);
                        }
                    });
                    MainActivity.showAd(context, flag, listener);
                } else {
                    MainActivity.initAds(context);
                    itemClickListener.onItemClick(position);
                }
            }
        });
    }

    @NonNull
    @Override
    public MovieProgressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_episode, parent, false);

        return new MovieProgressViewHolder(itemView);
    }

    public void setListener(LinkLoader.ActionCallback listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return (movies != null) ? movies.size() : 0;
    }



    public void setItemClickListener(SeasonClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public class MovieProgressViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public TextView subtitle;
        public TextView info;
        public TextView footer;
        ProgressBar progressBar;
        public View root;
        public ImageView poster;

        private MovieProgressViewHolder(View itemView) {
            super(itemView);
            poster = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.text);
            subtitle = itemView.findViewById(R.id.text2);
            info = itemView.findViewById(R.id.text3);
            footer = itemView.findViewById(R.id.text4);
            root = itemView.findViewById(R.id.rootLayout);
            // progress_determinate must exist in item_episode, because bind sets its visibility on
            // every row.
            progressBar = itemView.findViewById(R.id.progress_determinate);
        }


    }

    /**
     * Receives the bind-time position of the tapped episode row.
     */
    public interface SeasonClickListener {

        void onItemClick(int pos);
    }
}
