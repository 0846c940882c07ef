/*
 * Binds categories to RecyclerView rows that show a name and an image loaded by Glide, with a
 * placeholder drawable when the image string is empty. A tap stores a new ClassicCategoryAction as
 * the listener and asks MainActivity.showAd to show an ad with the stored flag. When the ad closes
 * or fails, openActivity starts MovieListActivity with the category id and name as extras. A null
 * list counts as zero rows.
 */
package app.movies.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.data.model.CategoryItem;
import com.selrilio.watchfreemovies.moviebox.R;
import com.selrilio.watchfreemovies.moviebox.MovieListActivity;
import com.selrilio.watchfreemovies.moviebox.MainActivity;
import com.safedk.android.utils.Logger;

import app.movies.source.LinkLoader;

import java.util.ArrayList;

public class ClassicCategoryAdapter extends RecyclerView.Adapter<ClassicCategoryAdapter.ClassicCategoryViewHolder> {
    Context context;
    LinkLoader.ActionCallback listener;
    private ArrayList<CategoryItem> categories;
    private Boolean flag;
    public void setFilter(Filter filter) {
    }

    public ClassicCategoryAdapter(Context c, ArrayList<CategoryItem> categories, Boolean b) {

        this.categories = categories;
        this.context = c;
        this.flag = b;
    }

    /**
     * Unlike CategoryAdapter, this sets no FLAG_ACTIVITY_NEW_TASK, so the context passed in must
     * be one that can start activities without a new task, such as an Activity.
     */
    final void openActivity(Context context, CategoryItem category) {
        Intent intent = new Intent(context, MovieListActivity.class);
        // For example, id 7 becomes the string "7" under "which".
        intent.putExtra("which", String.valueOf(category.getId()));
        intent.putExtra("title", category.getName());
        logAndStartActivity(context, intent);
    }
    @Override
    public void onBindViewHolder(ClassicCategoryViewHolder holder, final int position) {

        CategoryItem category = categories.get(position);
        holder.title.setText(category.getName());
        // centerCrop applies only to remote images; the placeholder branch loads without these
        // options.
        RequestOptions options = new RequestOptions().centerCrop();
        // getImage() must not be null. An empty string uses the placeholder_profile drawable.
        if (!category.getImage().isEmpty()) {
            Glide.with(context).load(category.getImage()).apply(options).into(holder.poster);
        } else {
            Glide.with(context).load(R.drawable.placeholder_profile).into(holder.poster);
        }
        holder.root.setOnClickListener(view -> {
            // Built per tap so the callback captures this row's category; only the latest action
            // stays in listener.
            setListener(new ClassicCategoryAction(this, category));
            MainActivity.showAd(context, flag, listener);

        });


    }

    @Override
    public ClassicCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_classic_category, parent, false);

        return new ClassicCategoryViewHolder(itemView);
    }


    public void setListener(LinkLoader.ActionCallback listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return (categories != null) ? categories.size() : 0;
    }

    public class ClassicCategoryViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        /**
         * Held as a plain View, so any view type with the rootLayout id works.
         */
        public View root;
        public ImageView poster;

        private ClassicCategoryViewHolder(View itemView) {
            super(itemView);
            poster = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.text);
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
