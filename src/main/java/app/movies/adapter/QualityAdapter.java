/*
 * Shows a list of qualities as RecyclerView rows, each with a name and a radio button, and keeps a
 * single checked row. The selected index starts at 0, so the first quality stays checked until the
 * user taps another radio button. A tap stores that row's position and redraws every row, so only
 * one stays checked.
 */
package app.movies.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.data.model.Quality;
import com.selrilio.watchfreemovies.moviebox.R;

import java.util.List;

public class QualityAdapter extends RecyclerView.Adapter<QualityAdapter.QualityViewHolder> {

    private List<Quality> qualities;
    /**
     * Index into qualities. A value of -1 from getAdapterPosition, or any index past the end,
     * leaves every row unchecked.
     */
    private int                selected;

    public QualityAdapter(List<Quality> qualities, Context context) {
        this.qualities = qualities;
    }

    @Override
    public void onBindViewHolder(QualityViewHolder holder, final int position) {
        Quality q = qualities.get(position);
        holder.name.setText(q.getName());
        holder.radio.setChecked(position == selected);
    }

    @Override
    public QualityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_quality, parent, false);

        return new QualityViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // qualities must not be null; unlike the other adapters here, there is no null check.
        return qualities.size();
    }

    public class QualityViewHolder extends RecyclerView.ViewHolder {
        public RadioButton radio;
        public TextView name;

        public QualityViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tvName);
            radio = itemView.findViewById(R.id.rbQlt);

            radio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selected = getAdapterPosition();
                    QualityAdapter.this.notifyDataSetChanged();
                }
            });
        }

    }
}
