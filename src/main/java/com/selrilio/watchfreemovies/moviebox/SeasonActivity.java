/*
 * Shows the episodes of one season of a series and opens the player for the one the user taps.
 * onCreate copies the series details and the season, episode, link and subtitle lists from the
 * intent into fields, most of them static and so shared by every instance. populateEpisodes then
 * copies the episodes whose season id matches into mainItems and installs the adapter. A click
 * runs openEpisode, which gathers that episode's links and subtitles by parent id and starts
 * PlayerActivity with them and the full lists. onResume rebuilds the list only when seasonId and
 * sourceKey differ.
 */
package com.selrilio.watchfreemovies.moviebox;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.data.TabDatabaseHelper;
import app.data.WatchedDatabaseHelper;
import app.movies.adapter.MovieProgressAdapter;

import com.applovin.mediation.ads.MaxAdView;
import com.streamtools.util.HttpClient;
import com.streamtools.util.SpacingDecoration;
import com.streamtools.util.UrlBuilder;
import com.common.model.Category;
import com.data.model.EpisodeItem;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;

public class SeasonActivity extends AppCompatActivity {
    String title;
    String rating;
    String viewCount;
    String releaseYear;
    String thumbnail;
    String releaseDate;
    String description;
    Toolbar toolbar;
    String userAgent;
    String authKey;
    TabDatabaseHelper settings;

    MovieProgressAdapter adapter;
    LinearLayoutManager layoutManager;
    String clipType;
    int priority;
    /**
     * Static, so it holds the "which" extra of the SeasonActivity created last. openEpisode
     * forwards it as "sidseason".
     */
    public static String seasonId;
    String seriesStatus;
    SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    /**
     * These four lists are replaced in onCreate by the intent's lists, so every instance sees
     * those of the most recently created screen.
     */
    public static ArrayList<EpisodeItem> seasons = new ArrayList<>();
    public static ArrayList<EpisodeItem> episodes = new ArrayList<>();
    public static ArrayList<EpisodeItem> links = new ArrayList<>();
    public static ArrayList<EpisodeItem> subtitles = new ArrayList<>();
    private LinearLayout emptyLayout;
    private LinearLayout progressLayout;
    /**
     * Never changed in this class, so it stays 0. It is sent after "&p=" in the URL and always
     * selects the branch in populateEpisodes that shows the adapter.
     */
    private int pageNumber = 0;
    /**
     * The episodes populateEpisodes hands the adapter. onCreate replaces it with an empty list and
     * populateEpisodes fills it.
     */
    public static ArrayList<EpisodeItem> mainItems;
    /**
     * Set only when DataStore.categories is non-empty; its first entry supplies clipType.
     */
    public static ArrayList<Category> sharedItems;
    /**
     * Read from the same "which" extra as seasonId. Both compare equal after onCreate, which
     * populateEpisodes and onResume test.
     */
    public static String sourceKey;

    /**
     * Defaults to 0 when the intent lacks "indexsidseason".
     */
    public static int seasonIndex;
    public static String seasonTitle;
    String linkPriority;






    /**
     * Opens the player for items.get(position). If links is empty, or none of its entries belongs
     * to this episode, the user gets the not-available dialog instead.
     */
    private void openEpisode(final ArrayList<EpisodeItem> items, final int position) {
        if (!links.isEmpty()) {
            ArrayList<String> srcList = new ArrayList<>();
            ArrayList<String> typeList = new ArrayList<>();
            ArrayList<String> linkList = new ArrayList<>();
            ArrayList<String> subsList = new ArrayList<>();
            ArrayList<String> subsUrlList = new ArrayList<>();
            for (int i = 0; i < links.size(); i++) {
                // Links are matched by parent id. For example, if links holds parent ids e5, e6,
                // e5 and the tapped episode is e5, then the lists get 2 entries each, in list
                // order.
                if (links.get(i).getLinkParentId().equals(items.get(position).getEpisodeId())) {
                    srcList.add(String.valueOf(links.get(i).getSource()));
                    typeList.add(String.valueOf(links.get(i).getType()));
                    linkList.add(String.valueOf(links.get(i).getLink()));
                }
            }
            // The three lists are filled in the same loop, so they are always the same length.
            // Checking srcList alone would give the same result.
            if (!srcList.isEmpty() && !typeList.isEmpty() && !linkList.isEmpty()) {
                // Subtitles are only gathered once the episode is known to have links. The name
                // and URL lists are filled together, so index i in one matches index i in the
                // other.
                if (!subtitles.isEmpty()) {
                    for (int i = 0; i < subtitles.size(); i++) {
                        if (subtitles.get(i).getSubtitleParentId().equals(items.get(position).getEpisodeId())) {
                            subsList.add(String.valueOf(subtitles.get(i).getSubtitle()));
                            subsUrlList.add(String.valueOf(subtitles.get(i).getSubtitleUrl()));
                        }
                    }
                }




                // The season-wide extras below use the same keys that onCreate here reads, so the
                // player gets them in the form this screen received them.
                Intent mInt = new Intent(this, PlayerActivity.class);
                String episodeId = items.get(position).getEpisodeId();
                String seriesId = items.get(position).getSeriesId();
                String flag = items.get(position).getFlag();
                String episodeSeasonId = items.get(position).getSeasonId();
                String itemDescription = items.get(position).getDescription();
                String itemTitle = items.get(position).getTitle();
                String episodeDescription = items.get(position).getEpisodeDescription();
                String episodeTitle = items.get(position).getEpisodeTitle();



                mInt.putExtra("indexsidseason", seasonIndex);
                mInt.putExtra("sidseason", seasonId);
                // This position is the index into items, and the whole list is passed below.
                mInt.putExtra("indexsidep", position);


                mInt.putExtra("unidep", episodeId);
                mInt.putExtra("unid", seriesId);
                mInt.putExtra("titleep", itemTitle);
                mInt.putExtra("flag", flag);
                mInt.putExtra("wtiobigio", episodeSeasonId);
                mInt.putExtra("descep", itemDescription);
                mInt.putExtra("ep_descep", episodeDescription);
                mInt.putExtra("ep_title", episodeTitle);


                mInt.putExtra("titleseason", seasonTitle);
                mInt.putExtra("title", title);
                mInt.putExtra("descun", description);
                mInt.putExtra("ratun", rating);
                mInt.putExtra("contun", viewCount);
                mInt.putExtra("yago", releaseYear);
                mInt.putExtra("unthum", thumbnail);
                mInt.putExtra("detum", releaseDate);
                mInt.putExtra("linkprior", linkPriority);
                // linkPriority is sent as a String and priority as an int, matching how onCreate
                // read them.
                mInt.putExtra("prior", priority);



                mInt.putExtra("subs", subsList);
                mInt.putExtra("subs_url", subsUrlList);
                mInt.putExtra("src", srcList);
                mInt.putExtra("type", typeList);
                mInt.putExtra("typeclips", clipType);
                mInt.putExtra("link", linkList);
                mInt.putExtra("konciong", userAgent);
                mInt.putExtra("cikidipap", authKey);
                mInt.putExtra("statusseri", seriesStatus);


                // The full lists are passed, not only the entries for this episode.
                mInt.putParcelableArrayListExtra("mListItem", items);
                mInt.putParcelableArrayListExtra("mListSeasons", seasons);
                mInt.putParcelableArrayListExtra("mListEpisode", episodes);
                mInt.putParcelableArrayListExtra("mListLink", links);
                mInt.putParcelableArrayListExtra("mListSubs", subtitles);
                // Goes through startActivityLogged, which also skips a null intent.
                startActivityLogged(this, mInt);


                return;
            } else {
                // no video links for this episode
                showLinkUnavailable();
                return;
            }
        }
        // no video links available
        showLinkUnavailable();
    }
    /**
     * The only step onCreate takes to show episodes.
     */
    private void refreshEpisodes() {
        populateEpisodes();
    }
    /**
     * Copies the current season's episodes into mainItems and installs a new adapter. If episodes
     * is null or empty it hides the loading view and shows the empty one.
     */
    private void populateEpisodes() {
        // Covers a null list as well as an empty one: getParcelableArrayListExtra gives null when
        // the intent lacks "mListEpisode".
        if (episodes != null && !episodes.isEmpty()) {
            WatchedDatabaseHelper watchedDb = new WatchedDatabaseHelper(getApplicationContext());
            ArrayList<String> watchedData = new ArrayList<>();
            // When the two keys differ, nothing is added and the adapter shows whatever mainItems
            // already holds.
            if (seasonId.equals(sourceKey)) {
                for (int ep = 0; ep < episodes.size(); ep++) {
                    // Keeps only this season's episodes. For example, with season ids s1, s1, s2
                    // and seasonId s1, two items are added in list order.
                    if (episodes.get(ep).getSeasonId().equals(seasonId)) {
                        // A new EpisodeItem receives the eleven fields set below, so the adapter's
                        // items are separate objects from the entries in episodes.
                        EpisodeItem newEpisode = new EpisodeItem();
                        newEpisode.setEpisodeId(episodes.get(ep).getEpisodeId());
                        newEpisode.setSeriesId(episodes.get(ep).getSeriesId());
                        newEpisode.setFlag(episodes.get(ep).getFlag());
                        newEpisode.setSeasonId(episodes.get(ep).getSeasonId());
                        newEpisode.setNumber(episodes.get(ep).getNumber());
                        newEpisode.setImage(episodes.get(ep).getImage());
                        newEpisode.setStatus(episodes.get(ep).getStatus());
                        newEpisode.setDescription(episodes.get(ep).getDescription());
                        newEpisode.setTitle(episodes.get(ep).getTitle());
                        newEpisode.setEpisodeDescription(episodes.get(ep).getEpisodeDescription());
                        newEpisode.setEpisodeTitle(episodes.get(ep).getEpisodeTitle());
                        mainItems.add(newEpisode);
                    }
                }
            }
            // A new adapter is built on every call, and it is bound and given its click listener
            // in the branch below.
            adapter = new MovieProgressAdapter(this, mainItems, "Seasonview", true);
            if (pageNumber == 0) {
                // A count of 0 means no episode matched this season, so the empty view is shown
                // over the list.
                if (adapter.getItemCount() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                }
                setLoadingVisible(false);
                // The animation is scheduled before setAdapter, so the first rows bound by the new
                // adapter fall into place.
                LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_fall_down);
                recyclerView.setLayoutAnimation(controller);
                recyclerView.scheduleLayoutAnimation();
                recyclerView.setAdapter(adapter);
                // The click position indexes the list this adapter shows, which another season
                // screen's onCreate may since have replaced in mainItems.
                final ArrayList<EpisodeItem> shownItems = mainItems;
                adapter.setItemClickListener(new MovieProgressAdapter.SeasonClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        openEpisode(shownItems, position);
                    }
                });
            }
        } else {
            // With no episodes at all, the loading view is hidden and no adapter is installed.
            emptyLayout.setVisibility(View.VISIBLE);
            setLoadingVisible(false);
        }
    }

    /**
     * Cancelable with a single Close button that only dismisses it, so the user stays on the
     * season list.
     */
    private void showLinkUnavailable() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Link not available");
        alertDialog.setMessage("We'r sorry, link movie not available right now.");
        alertDialog.setCancelable(true);
        alertDialog.setNegativeButton("Close", (dialog, i) -> {
            dialog.dismiss();
        });
        alertDialog.create().show();
    }
    private void setLoadingVisible(boolean shouldShowProgress) {
        if (shouldShowProgress) {
            progressLayout.setVisibility(View.VISIBLE);
        } else {
            progressLayout.setVisibility(View.GONE);
        }
    }



    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbiwtdwwd);
        Intent intent = getIntent();


        seasonIndex=intent.getIntExtra("indexsidseason", 0);
        // seasonId and sourceKey come from the same extra, which makes the populateEpisodes check
        // pass for the screen being built.
        seasonId = intent.getStringExtra("which");
        sourceKey = getIntent().getStringExtra("which");
        seasonTitle = getIntent().getStringExtra("titleseason");
        title = getIntent().getStringExtra("title");
        rating = getIntent().getStringExtra("ratun");
        viewCount = getIntent().getStringExtra("contun");
        releaseYear = intent.getStringExtra("yago");
        thumbnail = intent.getStringExtra("unthum");
        releaseDate = intent.getStringExtra("detum");
        description = intent.getStringExtra("descun");
        linkPriority = intent.getStringExtra("linkprior");
        priority = intent.getIntExtra("prior", 0);
        userAgent = intent.getStringExtra("konciong");
        authKey = intent.getStringExtra("cikidipap");
        seriesStatus = intent.getStringExtra("statusseri");
        // These assignments replace the static lists for every open SeasonActivity, not just this
        // one.
        seasons = getIntent().getParcelableArrayListExtra("mListSeasons");
        episodes = getIntent().getParcelableArrayListExtra("mListEpisode");
        links = getIntent().getParcelableArrayListExtra("mListLink");
        subtitles = getIntent().getParcelableArrayListExtra("mListSubs");

        settings = new TabDatabaseHelper(getBaseContext());
        settings.getIdByType("IDS");
        settings.getIdByType("BANNER");
        settings.getIdByType("ID");
        settings.getIdByType("BANNERFB");
        settings.getIdByType("STATUS");
        settings.getIdByType("KONTENTHOME");



        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.adikic));
        toolbar.setTitle(title);
        toolbar.setSubtitleTextColor(getResources().getColor(R.color.adikic));
        toolbar.setSubtitle(seasonTitle);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.uogdutout);
        }
        // A fresh list is made before populateEpisodes fills it, so each new screen starts with
        // only its own season's episodes.
        mainItems = new ArrayList<>();
        recyclerView = findViewById(R.id.vertical_courses_list);
        emptyLayout = findViewById(R.id.lyt_not_found);
        progressLayout = findViewById(R.id.progrez);
        findViewById(R.id.back_drop);
        LinearLayout fab = findViewById(R.id.fab);
        FloatingActionButton fabRate = findViewById(R.id.fab_rate);
        FloatingActionButton fabView = findViewById(R.id.fab_view);
        FloatingActionButton fabYear = findViewById(R.id.fab_year);
        FloatingActionButton fabAdd = findViewById(R.id.fab_add);
        findViewById(R.id.lyt_rate);
        findViewById(R.id.lyt_view);
        findViewById(R.id.lyt_year);
        CardView cardRate = findViewById(R.id.cr_rate);
        CardView cardView = findViewById(R.id.cr_view);
        CardView cardYear = findViewById(R.id.cr_year);
        LinearLayout bannerLayout = findViewById(R.id.bannerss);




        refreshLayout = findViewById(R.id.swipe_container);
        refreshLayout.setEnabled(false);
        // Uses the first category's clip type, and falls back to a string resource when the
        // category list is null or empty.
        ArrayList<Category> categories = DataStore.categories;
        if (categories == null || categories.isEmpty()) {
            clipType = getString(R.string.igdogbodt);
        }else {
            sharedItems = DataStore.categories;
            clipType = sharedItems.get(0).getClipType();
        }





        // Every fixed fragment is a string resource passed through UrlBuilder.decode with
        // getApiKey(1). In order, they are followed by seasonId, "&p=" and pageNumber, the app
        // version, clipType, the device id, getAccessKey joined directly to getApiKey(2), and
        // getAccessNum, which is appended twice after the same fragment.
        String url = UrlBuilder.decode(getString(R.string.gidwtwwdo), MovieBoxApp.getInstance().getApiKey(1)) +
                UrlBuilder.decode(getString(R.string.buitwgttt), MovieBoxApp.getInstance().getApiKey(1)) + seasonId +
                "&p=" + pageNumber +
                UrlBuilder.decode(getString(R.string.obguwdbti), MovieBoxApp.getInstance().getApiKey(1)) + AppInfo.getVersion() +
                UrlBuilder.decode(getString(R.string.wiuubtiwo), MovieBoxApp.getInstance().getApiKey(1)) + clipType +
                UrlBuilder.decode(getString(R.string.bgdodigiw), MovieBoxApp.getInstance().getApiKey(1)) + DeviceInfo.getId(this) +
                UrlBuilder.decode(getString(R.string.twouuiodu), MovieBoxApp.getInstance().getApiKey(1)) + MovieBoxApp.getInstance().getAccessKey() + MovieBoxApp.getInstance().getApiKey(2) +
                UrlBuilder.decode(getString(R.string.obbbbgutu), MovieBoxApp.getInstance().getApiKey(1)) + MovieBoxApp.getInstance().getAccessNum() +
                UrlBuilder.decode(getString(R.string.obbbbgutu), MovieBoxApp.getInstance().getApiKey(1)) + MovieBoxApp.getInstance().getAccessNum();



        recyclerView.setHasFixedSize(true);
        HttpClient.dpToPx(getApplicationContext(), 120.0F);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);


        // Spacing between rows comes from the offsets dimension resource.
        final SpacingDecoration spacingDecoration = new SpacingDecoration(this, R.dimen.offsets);
        recyclerView.addItemDecoration(spacingDecoration);


        // Loading is shown first, and populateEpisodes hides it.
        setLoadingVisible(true);
        // The loading view was shown just before, and populateEpisodes hides it on both its paths.
        refreshEpisodes();
    }

    @Override
    public void onDestroy() {
        // Destroys the banner stored statically on MainActivity when this screen goes away, and
        // skips it if none was created.
        MaxAdView adView = MainActivity.applovinBanner;
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow acts like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

                @Override
                public void onPause() { super.onPause(); }
                @Override
                public void onResume() {
                    super.onResume();
                    if (adapter != null) {
                        // The list is rebuilt only if seasonId and sourceKey have come apart.
                        // Otherwise the adapter just redraws its current items, for example after
                        // an episode was watched in the player.
                        if (!seasonId.equals(sourceKey)) {
                            toolbar.setSubtitle(seasonTitle);
                            populateEpisodes();
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }

    // Logs the call before starting the activity
    public static void startActivityLogged(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        // A null intent is still logged above but starts nothing.
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }


            }
