/*
 * Binds episodes to RecyclerView rows that show a title and an image loaded by Glide, with a
 * placeholder drawable when the image string is empty. A tap reports the row's current adapter
 * position to the ItemClickListener set through setListener. A null list counts as zero rows.
 */
package app.movies.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.data.model.EpisodeItem;
import com.selrilio.watchfreemovies.moviebox.R;

import java.util.ArrayList;

public class SeasonAdapter extends RecyclerView.Adapter<SeasonAdapter.MovieViewHolder> {
    private Context context;
    private ArrayList<EpisodeItem> movies;
    /**
     * Null until setListener is called; a tap before that throws a NullPointerException.
     */
    private ItemClickListener listener;

    public SeasonAdapter(Context c, ArrayList<EpisodeItem> movies, Boolean b) {

        this.movies = movies;
        this.context = c;

    }




    @Override
    public void onBindViewHolder(MovieViewHolder holder, final int position) {

        EpisodeItem movie = movies.get(position);



        // centerCrop is applied only on the remote image branch.
        RequestOptions options = new RequestOptions().centerCrop();
        holder.title.setText(movie.getTitle());

        // getImage() must not be null. An empty string uses the poster_placeholder drawable.
        if (!movie.getImage().isEmpty()) {
            Glide.with(context).load(movie.getImage()).apply(options).into(holder.poster);
        } else {
            Glide.with(context).load(R.drawable.poster_placeholder).into(holder.poster);
        }
        // getAdapterPosition is read at tap time, so the position stays correct after insertions
        // or removals. It can be -1 (NO_POSITION) while the row is being removed.
        holder.root.setOnClickListener(v -> listener.onItemClick(holder.getAdapterPosition()));

    }

    @NonNull
    @Override
    public MovieViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_movie, parent, false);

        return new MovieViewHolder(itemView);


    }


    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return (movies != null) ? movies.size() : 0;
    }



    public class MovieViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public View root;
        public ImageView poster;

        private MovieViewHolder(View itemView) {
            super(itemView);
            poster = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.text);
            root = itemView.findViewById(R.id.rootLayout);

        }


    }
}
