package com.selrilio.watchfreemovies.moviebox;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.movies.adapter.Filter;
import app.movies.adapter.MovieAdapter;
import app.data.TabDatabaseHelper;

import com.applovin.mediation.ads.MaxAdView;
import com.streamtools.util.UrlBuilder;
import com.streamtools.util.HttpClient;
import com.streamtools.util.SpacingDecoration;
import com.common.model.Category;
import com.data.model.ContentItem;
import com.facebook.ads.AdView;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryItemsActivity extends AppCompatActivity
{
    String title, sourceId;
    int page  = 0;
    boolean loadingMore = false;
    public RecyclerView recyclerView;
    ProgressDialog progressDialog;
    private LinearLayout emptyView;
    ArrayList<ContentItem> items;
    public static ArrayList<Category> sharedItems;
    MovieAdapter adapter;
    String category;
    private AdView adView;
    LinearLayoutManager layoutManager;
    TabDatabaseHelper adHelper;

    private void populateList()
    {
        // The first page sets the adapter; later pages are appended to the same list, so the
        // adapter is told of them and the rows keep their place.
        if (adapter == null) {
            adapter = new MovieAdapter(this, items, "home", DataStore.showAds);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        if (adapter.getItemCount() == 0)
        {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        adapter.attach(new Filter()
        {

        });
    }

    private void dismissProgress()
    {
        // onDestroy drops the dialog while a fetch may still be running
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    private void showProgress()
    {
        if (!isFinishing()) {
            if (!progressDialog.isShowing()) {
                progressDialog.setCancelable(false);
                progressDialog.setMessage("Loading...");
                progressDialog.show();
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbiwtdwwd);
        Intent intent = getIntent();
        sourceId = intent.getStringExtra("Id");
        title = intent.getStringExtra("name");


        adHelper = new TabDatabaseHelper(getBaseContext());

        adHelper.getIdByType("BANNER");
        adHelper.getIdByType("BANNERFB");
        adHelper.getIdByType("ID");
        adHelper.getIdByType("STATUS");


        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.adikic));
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.uogdutout);
            setTitle(title);
        }
        items = new ArrayList<>();

        progressDialog = new ProgressDialog(this, R.style.Dialog_Theme);
        emptyView = findViewById(R.id.lyt_not_found);

        recyclerView = findViewById(R.id.vertical_courses_list);
        recyclerView.setHasFixedSize(true);
        // Column count derived from the screen width and a 120dp item width
        int spanCount = HttpClient.calculateColumnCount(getApplicationContext(), 120.0F);

        layoutManager = new GridLayoutManager(this, spanCount);
        recyclerView.setLayoutManager(layoutManager);


        SpacingDecoration spacingDecoration = new SpacingDecoration(this, R.dimen.offsets);
        recyclerView.addItemDecoration(spacingDecoration);


        if ((DataStore.categories == null) || DataStore.categories.isEmpty())
        {
            category = getString(R.string.igdogbodt);
        }else
        {
            sharedItems = DataStore.categories;
            category = Uri.encode(DataStore.categories.get(0).getName());
        }
        new FetchMoviesTask().execute(UrlBuilder.decode(getString(R.string.gidwtwwdo), MovieBoxApp.getInstance().getApiKey(1)) + UrlBuilder.decode(getString(R.string.gigwbbtwd), MovieBoxApp.getInstance().getApiKey(1)) + sourceId + UrlBuilder.decode(getString(R.string.obguwdbti), MovieBoxApp.getInstance().getApiKey(1)) + AppInfo.getVersion() + UrlBuilder.decode(getString(R.string.wiuubtiwo), MovieBoxApp.getInstance().getApiKey(1)) + category + UrlBuilder.decode(getString(R.string.bgdodigiw), MovieBoxApp.getInstance().getApiKey(1)) + DeviceInfo.getId(this) + UrlBuilder.decode(getString(R.string.twouuiodu), MovieBoxApp.getInstance().getApiKey(1)) + MovieBoxApp.getInstance().getAccessKey()  + MovieBoxApp.getInstance().getApiKey(2) + UrlBuilder.decode(getString(R.string.obbbbgutu), MovieBoxApp.getInstance().getApiKey(1))+ MovieBoxApp.getInstance().getAccessNum());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);

                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                // Load the next page once the end of the list is reached
                if (!loadingMore && (visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0) {
                    loadingMore = true;
                    page++;

                    new FetchMoviesTask().execute(UrlBuilder.decode(getString(R.string.gidwtwwdo), MovieBoxApp.getInstance().getApiKey(1))  + UrlBuilder.decode(getString(R.string.gigwbbtwd), MovieBoxApp.getInstance().getApiKey(1)) + sourceId + "&p=" + page + UrlBuilder.decode(getString(R.string.obguwdbti), MovieBoxApp.getInstance().getApiKey(1)) + AppInfo.getVersion() + UrlBuilder.decode(getString(R.string.wiuubtiwo), MovieBoxApp.getInstance().getApiKey(1)) + category + UrlBuilder.decode(getString(R.string.bgdodigiw), MovieBoxApp.getInstance().getApiKey(1)) + DeviceInfo.getId(CategoryItemsActivity.this) + UrlBuilder.decode(getString(R.string.twouuiodu), MovieBoxApp.getInstance().getApiKey(1)) + MovieBoxApp.getInstance().getAccessKey()  + MovieBoxApp.getInstance().getApiKey(2) + UrlBuilder.decode(getString(R.string.obbbbgutu), MovieBoxApp.getInstance().getApiKey(1))+ MovieBoxApp.getInstance().getAccessNum());
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }

        MaxAdView applovinBanner = MainActivity.applovinBanner;
        if (applovinBanner != null) {
            applovinBanner.destroy();
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        super.onDestroy();
    }

    @SuppressLint("StaticFieldLeak")
    private class FetchMoviesTask extends AsyncTask<String, Void, String>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected String doInBackground(String... strings)
        {
            try {
                return HttpClient.get(strings[0]);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dismissProgress();
            loadingMore = false;
            if (s == null || s.length() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(s);

                JSONArray jsonArray = jsonObject.getJSONArray("kalbe");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject itemObject = jsonArray.getJSONObject(i);

                    ContentItem item = new ContentItem();
                    item.setId(itemObject.getString("unid"));
                    item.setName(itemObject.getString("unmee"));
                    item.setTextTitle(itemObject.getString("texttitle"));
                    item.setRating(itemObject.getString("ratun"));
                    item.setContent(itemObject.getString("contun"));
                    item.setThumbnail(itemObject.getString("unthum"));
                    item.setDescription(itemObject.getString("descun"));
                    item.setDetail(itemObject.getString("detum"));
                    item.setYear(itemObject.getString("yago"));
                    item.setChannelFlag(itemObject.getString("channel_flag"));
                    items.add(item);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }


            populateList();


        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        int id = menuItem.getItemId();

        switch (id)
        {
            case android.R.id.home:
                onBackPressed();
                break;

            default:
                return super.onOptionsItemSelected(menuItem);
        }

        return true;
    }
}
