/*
 * Builds one search request from the first configured category, the app version, the device id and
 * the access values, and runs it once on an AsyncTask. The grid is only filled in onPostExecute.
 * onCreate must therefore find spinKitView, recyclerView and emptyView before the task starts,
 * because the task's main-thread callbacks use all three. The items list is the state the task
 * shares with the screen: it is appended to and then handed, as the same list, to the adapter. The
 * adapter also gets the KONTENTHOME flag from the config store.
 */
package com.selrilio.watchfreemovies.moviebox;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.TabDatabaseHelper;
import app.movies.adapter.MovieAdapter;

import com.data.model.ContentItem;
import com.github.ybq.android.spinkit.SpinKitView;
import com.streamtools.util.HttpClient;
import com.streamtools.util.SpacingDecoration;
import com.streamtools.util.UrlBuilder;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The titles found for the query that MainActivity's search field sends under "ibalpunsamo". The
 * request is HomeFragment's list request with the query in place of the tab order, after the
 * hidden segment of the same name; its "kalbe" array fills a MovieAdapter grid, and a failed or
 * empty reply shows the not-found view.
 */
public class SearchActivity extends AppCompatActivity {
    /**
     * Filled only by onPostExecute, which appends without clearing; each activity instance runs
     * the task once.
     */
    ArrayList<ContentItem> items = new ArrayList<>();
    RecyclerView recyclerView;
    LinearLayout emptyView;
    SpinKitView spinKitView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbiwtdwwd);
        String query = getIntent().getStringExtra("ibalpunsamo");

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.adikic));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.uogdutout);
            setTitle(query);
        }
        emptyView = findViewById(R.id.lyt_not_found);
        spinKitView = findViewById(R.id.spin_kit);
        recyclerView = findViewById(R.id.vertical_courses_list);
        // Columns come from the screen width over 120dp in pixels. For example, 1080px at density
        // 2.625 gives 1080 / 315 = 3.4, so 3 columns. A screen narrower than one item still gets
        // 1.
        recyclerView.setLayoutManager(new GridLayoutManager(this, HttpClient.calculateColumnCount(this, 120.0F)));
        recyclerView.addItemDecoration(new SpacingDecoration(this, R.dimen.offsets));

        // The segment before the category needs a value even when HomeActivity loaded no
        // categories, so a string resource stands in for the first category's name.
        String category = DataStore.categories.isEmpty() ? getString(R.string.igdogbodt) : DataStore.categories.get(0).getName();
        // The same key decodes every segment below; UrlBuilder.decode hands each segment back
        // unchanged.
        String key = MovieBoxApp.getInstance().getApiKey(1);
        // Segments and values alternate, so their order is the request's parameter order. Only the
        // query is escaped (a space becomes %20, an ampersand %26), so the user's text cannot
        // split into extra parameters.
        new SearchTask().execute(UrlBuilder.decode(getString(R.string.gidwtwwdo), key)
                + UrlBuilder.decode(getString(R.string.utugguuob), key)
                + UrlBuilder.decode(getString(R.string.wiuubtiwo), key) + category
                + UrlBuilder.decode(getString(R.string.obguwdbti), key) + AppInfo.getVersion()
                + UrlBuilder.decode(getString(R.string.bgdodigiw), key) + DeviceInfo.getId(this)
                + UrlBuilder.decode(getString(R.string.twouuiodu), key) + MovieBoxApp.getInstance().getAccessKey() + MovieBoxApp.getInstance().getApiKey(2)
                + UrlBuilder.decode(getString(R.string.obbbbgutu), key) + MovieBoxApp.getInstance().getAccessNum()
                + UrlBuilder.decode(getString(R.string.ibalpunsamo), key) + Uri.encode(query));
    }

    /**
     * A non-static inner class: it reaches the activity's views and list directly, and keeps the
     * activity alive until it finishes.
     */
    @SuppressLint("StaticFieldLeak")
    private class SearchTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            spinKitView.setVisibility(View.VISIBLE);
        }

        /**
         * Runs off the main thread; a failed fetch becomes null, which onPostExecute treats like
         * an empty reply.
         */
        @Override
        protected String doInBackground(String... urls) {
            try {
                return HttpClient.get(urls[0]);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            spinKitView.setVisibility(View.GONE);
            // A null or empty body skips parsing, leaving items empty so the not-found view shows.
            if (result != null && result.length() != 0) {
                try {
                    // A missing "kalbe" array or a missing key in any entry throws JSONException
                    // and ends the loop. Entries added before that point stay in the list and are
                    // still shown.
                    JSONArray jsonArray = new JSONObject(result).getJSONArray("kalbe");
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
                        items.add(entry);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // getIdByType gives "" for an absent type, and Boolean.valueOf("") is false. Only the
            // text "true", in any case, makes the flag true.
            Boolean homeFlag = Boolean.valueOf(new TabDatabaseHelper(SearchActivity.this).getIdByType("KONTENTHOME"));
            recyclerView.setAdapter(new MovieAdapter(SearchActivity.this, items, "home", homeFlag));
            // Decided after the adapter is set, so a reply whose array is empty also shows the
            // not-found view.
            emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's up arrow behaves like the back key.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
