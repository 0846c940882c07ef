package app.movies.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.c_2;
import com.bumptech.glide.s.g;
import com.data.model.CategoryItem;
import com.selrilio.watchfreemovies.moviebox.R;
import com.selrilio.watchfreemovies.moviebox.MovieListActivity;
import com.selrilio.watchfreemovies.moviebox.AdManager;
import com.safedk.android.utils.Logger;

import app.movies.loader.LinkLoader;

import java.util.ArrayList;

/**
 * Shows CategoryItem rows with an image. A click shows an ad first, then opens that category's
 * movie list.
 */
public class ClassicCategoryAdapter extends RecyclerView.Adapter<ClassicCategoryAdapter.ClassicCategoryViewHolder> {
    Context context;
    LinkLoader.ActionCallback listener;
    private ArrayList<CategoryItem> categories;
    private Boolean flag;
    public void setFilter(Filter regexFilter) {
    }

    public ClassicCategoryAdapter(Context c, ArrayList<CategoryItem> categories, Boolean b) {

        this.categories = categories;
        this.context = c;
        this.flag = b;
    }

    /**
     * No FLAG_ACTIVITY_NEW_TASK is set, so the stored context must be an Activity for
     * startActivity to succeed. "which" is sent as a String extra.
     */
    final void openActivity(Context context, CategoryItem category) {
        Intent intent = new Intent(context, MovieListActivity.class);
        intent.putExtra("which", String.valueOf(category.b()));
        intent.putExtra("title", category.c());
        logAndStartActivity(context, intent);
    }
    @Override
    public void onBindViewHolder(ClassicCategoryViewHolder holder, final int position) {

        CategoryItem category = categories.get(position);
        holder.title.setText(category.c());
        g options = new g().c();
        // a() must not be null. An empty string uses the placeholder_profile drawable.
        if (!category.a().isEmpty()) {
            c_2.t(context).q(category.a()).a(options).p0(holder.poster);
        } else {
            c_2.t(context).p(R.drawable.placeholder_profile).p0(holder.poster);
        }
        // The shared listener field is replaced on every click before showAd. The callback always
        // belongs to the clicked row, and the latest click wins.
        holder.root.setOnClickListener(view -> {
            setListener(new ClassicCategoryAction(this, category));
            AdManager.showAd(context, flag, listener);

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
        // A null list counts as empty.
        return (categories != null) ? categories.size() : 0;
    }

    public class ClassicCategoryViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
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
