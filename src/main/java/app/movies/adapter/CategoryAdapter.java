/*
 * Binds a list of categories to RecyclerView rows that show each name. A tap stores a new
 * CategoryAction as the adapter's listener and asks MainActivity.showAd to show an ad with the
 * stored flag. When that ad closes or fails, the action calls openActivity, which starts
 * MovieListActivity as a new task with the category id and name as extras. The list is used as
 * passed in, and a null list counts as zero rows.
 */
package app.movies.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.data.model.CategoryItem;
import com.selrilio.watchfreemovies.moviebox.R;
import com.selrilio.watchfreemovies.moviebox.MovieListActivity;
import com.selrilio.watchfreemovies.moviebox.MainActivity;
import com.safedk.android.utils.Logger;

import app.movies.source.LinkLoader;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
    Context context;
    private ArrayList<CategoryItem> categories;
    LinkLoader.ActionCallback listener;
    /**
     * Passed unchanged to MainActivity.showAd on every tap; its meaning is decided there.
     */
    private Boolean flag;
    public void setFilter(Filter filter) {
    }

    public CategoryAdapter(Context c, ArrayList<CategoryItem> categories, Boolean b) {

        this.categories = categories;
        this.context = c;
        this.flag = b;
    }
    /**
     * The id is sent as a string under "which" and the name under "title". FLAG_ACTIVITY_NEW_TASK
     * lets the start succeed from a context that is not an Activity.
     */
    final void openActivity(Context context, CategoryItem category) {
        Intent intent = new Intent(context, MovieListActivity.class);
        intent.putExtra("which", String.valueOf(category.getId()));
        intent.putExtra("title", category.getName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        logAndStartActivity(context, intent);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, final int position) {

        CategoryItem category = categories.get(position);
        holder.title.setText(category.getName());
        holder.root.setOnClickListener(view -> {
            // A fresh action is built on each tap so that it captures this row's category; the
            // listener field keeps only the latest one.
            setListener(new CategoryAction(this, category));
            MainActivity.showAd(context, flag, listener);
        });
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_category, parent, false);

        return new CategoryViewHolder(itemView);
    }


    public void setListener(LinkLoader.ActionCallback listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return (categories != null) ? categories.size() : 0;
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        private LinearLayout root;


        private CategoryViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.cat_text);
            root = itemView.findViewById(R.id.rootLayout);

        }


    }


    // Logs the call, then starts the activity unless the intent is null.
    public static void logAndStartActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent==null){
            return;
        }
        context.startActivity(intent);
    }
}
