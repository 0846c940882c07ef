/*
 * Shows the detail screen for one title. It reads the title's fields from the launching intent,
 * fetches one JSON document from the server, and fills the category rows, related titles, seasons
 * and source lists from it. It then wires up the play, download, favourite, share and report
 * actions. Play goes checkAndProceed, onActionClicked, onPlayClicked, an optional ad, a
 * notification check and then PlayerActivity; series go to SeasonActivity instead. Download
 * refetches the links in LinksTask, filters them in chooseServer and sends the chosen label to
 * selectSource, whose resolvers report back through statusCallback into playLink, fetchFileSize,
 * onFileSizeReady and showPlayer. Several lists are static and replaced in onCreate, so they hold
 * the data of the most recently created instance.
 */
package com.selrilio.watchfreemovies.moviebox;

import app.util.Defaults;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.movies.adapter.Filter;
import app.movies.adapter.CategoryAdapter;
import app.movies.adapter.ClassicCategoryAdapter;
import app.movies.adapter.SeasonAdapter;
import app.movies.adapter.ItemClickListener;
import app.ui.fragments.RelatedFragment;
import app.data.WatchedDatabaseHelper;
import app.data.TabDatabaseHelper;
import app.movies.source.DailyExtractor;
import app.movies.source.FbCdn;
import app.movies.source.M4uplayExtractor;
import app.movies.source.RidoExtractor;
import app.movies.source.ForshareExtractor;
import app.movies.source.TugaExtractor;
import app.movies.source.TwitCdn;
import app.movies.source.VidbasPlayer;
import app.movies.source.LinkItem;
import app.movies.source.LinkLoader;
import app.movies.source.LinkPlayer;
import app.movies.source.PreferenceStore;
import app.movies.source.SvResolver;

import com.balysv.materialripple.MaterialRippleLayout;
import com.common.model.Category;
import com.data.model.ContentItem;
import com.data.model.CategoryItem;
import com.data.model.EpisodeItem;
import com.streamtools.util.HttpClient;
import com.streamtools.util.HttpRequest;
import com.streamtools.util.UrlBuilder;
import app.movies.source.NetworkChecker;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.material.snackbar.Snackbar;
import com.prongbang.eptv.ExpandableTextView;
import com.safedk.android.utils.Logger;

import java.io.IOException;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MovieDetailActivity extends
        AppCompatActivity {

    /**
     * The first ten of these come from intent extras in onCreate. movieType is first set from the
     * "type" extra and then overwritten by "channel_flag" in DetailLoadTask. priority,
     * linkPriority, authKey and userAgent come only from the server response. They stay null until
     * that response is parsed, which is also when they are forwarded to PlayerActivity and
     * SeasonActivity.
     */
    String unid, title, thumbUrl, description, releaseDate, rating, viewCount, year, movieType, authKey, linkPriority, playDownloadFlag, nativeAdId, statusFlag, infoText, categoryStatus, reportText, returnedValue, playUrl, rateLabel;
    /**
     * Read from the "statusseri" extra in onCreate and passed on unchanged to SeasonActivity by
     * openSeason.
     */
    public static String seriesStatus;
    ImageView posterImage, channelImage;
    Integer priority;

    /**
     * Parallel lists: index i of subtitleNames and subtitleUrls describes one subtitle. Both are
     * filled only for a "Movies" entry with flag "NORMAL".
     */
    ArrayList<String> subtitleNames = new ArrayList<>();
    ArrayList<String> subtitleUrls = new ArrayList<>();
    /**
     * Parallel lists filled by DetailLoadTask: the same index in sourceNames, sourceTypes and
     * sourceLinks describes one playable source. They go to PlayerActivity as extras, so their
     * order has to stay aligned.
     */
    ArrayList<String> sourceNames = new ArrayList<>();
    ArrayList<String> sourceTypes = new ArrayList<>();
    ArrayList<String> sourceLinks = new ArrayList<>();
    /**
     * Parallel label and URL lists built by LinksTask for the download chooser. LinksTask replaces
     * them on every run, and chooseServer removes entries from both at the same index.
     */
    ArrayList<String> sourceLabels = new ArrayList<>();
    ArrayList<String> sourceUrls = new ArrayList<>();

    /**
     * checkLaunchCount compares the stored launch count with this limit. launchHandled stops the
     * rate dialog from being scheduled twice in one instance.
     */
    Integer launchCountLimit = 1;
    boolean launchHandled = false;
    /**
     * Static lists replaced with new ones in onCreate. episodeList holds the episodes of every
     * season in one flat list, in parse order.
     */
    public static ArrayList<EpisodeItem> seasonList = new ArrayList<>();
    public static ArrayList<EpisodeItem> episodeList = new ArrayList<>();
    /**
     * Flat lists of every episode link and every episode subtitle across all seasons. Each entry
     * carries only its own fields, with no reference to the episode it came from.
     */
    public static ArrayList<EpisodeItem> linkList, subtitleList;
    public static ArrayList<Category> infoItems;
    public static ArrayList<ContentItem> relatedMovies;
    TabDatabaseHelper tabHelper;
    WatchedDatabaseHelper watchedHelper;
    ContentValues watchedValues;
    View rootView, parentLayout;
    FancyButton downloadButton, shareButton, favButton, reportButton, viewAllButton;
    RecyclerView seasonRecycler, categoryRecycler, categoryRecycler2;
    ArrayList<CategoryItem> categoryItems, categoryItems2;
    ArrayList<ContentItem> movieItems;
    ProgressDialog progressDialog;
    SeasonAdapter seasonAdapter;
    ClassicCategoryAdapter classicCategoryAdapter;
    CategoryAdapter categoryAdapter;
    LinkPlayer linkPlayer;
    LinkLoader.StatusCallback statusCallback;
    LinkLoader.ActionCallback actionCallback;
    ContentItem currentMovie;
    /**
     * Set by showPlayer to the link that was last handed to linkPlayer.
     */
    LinkItem selectedLink = null;
    public InterstitialAd interstitialAd;
    /**
     * Set together in the chooseServer click handler just before selectSource runs.
     * DownloadUrlTask reads selectedSourceLink directly instead of using an index.
     */
    String selectedSourceLink, selectedSourceName;
    TextView contentText, yearText, viewsText, rateText;
    WebView webView;
    private ExpandableTextView descriptionView;

    /**
     * Replaced with an empty list in each onCreate; the shown code never adds to it.
     */
    public static ArrayList<HttpCookie> cookies;

    Dialog ratingDialog;
    private Dialog notificationDialog;

    /**
     * The play button sets this to true and the download button sets it to false. onActionClicked
     * reads it later, after the network and metered-connection checks, to pick the path.
     */
    private boolean playMode;

    private LinearLayout adView, nativeContainer, relatedLayout, materialLayout, seasonLayout, categoryLayout, categoryLayout2, playLayout;

    private AsyncTask downloadUrlTask;

    private MaterialRippleLayout rippleLayout;

    private DialogInterface pendingDialog;

    NativeAd nativeAd;

    private NativeAdLayout nativeAdLayout;
    /**
     * Static flags parsed from TabDatabaseHelper in onCreate. Because they are static,
     * showCategories and showSecondaryCategories can turn showCast and showCategories off, and the
     * change lasts until the next onCreate parses them again.
     */
    private static Boolean showRelated = false, showCategories = false, showCast = false, playEnabled = false, downloadEnabled = false, seasonsEnabled = false;
    /**
     * Only read in onDestroy: when true, the LinkPlayer is released after the activity is
     * destroyed.
     */
    public static Boolean destroyPlayer = false;

    /**
     * Copied in onCreate from the NEVER_SHOW default preference. A rating above 4 in the rate
     * dialog writes that preference as true.
     */
    boolean neverShowRate;
    /**
     * Decides whether showErrorDialog offers a retry button that reopens chooseServer. Only
     * onCreate sets it to true, so once a failure clears it, later error dialogs in this instance
     * offer no retry.
     */
    private boolean canRetry;

    String userAgent;

    private FragmentManager fragmentManager;

    private SpinKitView loadingSpinner;

    /**
     * Parallel lists rebuilt by DownloadUrlTask. The first URL and its label become the LinkItem
     * that is played.
     */
    ArrayList<String> downloadUrls, qualityLabels;
    String downloadUrl;
    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the activity reaches STARTED. A grant starts PlayerActivity with the same extras as
     * requestNotificationPermission; a denial shows the dialog that opens notification settings.
     */
    private final ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),
            isGranted -> {
                if (isGranted) {
                    // Buka Player
                    Intent playerIntent = new Intent(this, PlayerActivity.class);
                    // These extras duplicate the intent built in requestNotificationPermission.
                    // Both paths start the same activity, so a key changed in one place has to be
                    // changed in the other.
                    playerIntent.putExtra("unid", unid);
                    playerIntent.putExtra("title", title);
                    playerIntent.putExtra("ratun", rating);
                    playerIntent.putExtra("contun", viewCount);
                    playerIntent.putExtra("yago", year);
                    playerIntent.putExtra("unthum", thumbUrl);
                    playerIntent.putExtra("detum", releaseDate);
                    playerIntent.putExtra("descun", description);
                    // The string lists go in as ArrayList extras, so the receiver gets them in the
                    // same order and the parallel indices still line up.
                    playerIntent.putExtra("subs", subtitleNames);
                    playerIntent.putExtra("subs_url", subtitleUrls);
                    playerIntent.putExtra("src", sourceNames);
                    playerIntent.putExtra("type", sourceTypes);
                    playerIntent.putExtra("typeclips", movieType);
                    playerIntent.putExtra("link", sourceLinks);
                    playerIntent.putExtra("linkprior", linkPriority);
                    playerIntent.putExtra("prior", priority);
                    playerIntent.putExtra("cikidipap", authKey);
                    playerIntent.putExtra("konciong", userAgent);
                    // Request code 100 is the one onActivityResult checks before it stores the
                    // "editTextValue" result.
                    startActivityForResultSafely(this, playerIntent, 100);
                } else {
                    // Arahkan User untuk Enable ke Setting
                    showNotificationDialog(true);
                }
            });

    /**
     * Fetches the detail document on a background thread and parses it in onPostExecute on the
     * main thread. The sections run in order: "cates", "cates2", "morelike", then "gotyoudata",
     * with each UI builder called right after its section. Every section has its own try, so a
     * missing key in one section does not stop the next.
     */
    @SuppressLint("StaticFieldLeak")
    public class DetailLoadTask extends AsyncTask<String, Void, String> {

        protected void onPreExecute() {
            showLoading();
        }

        protected String doInBackground(String... urls) {
            try {

                // An IOException turns into a null result, which onPostExecute handles like an
                // empty body.
                return HttpClient.get(urls[0]);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // On an empty or failed response nothing is parsed and setupViews never runs. The
            // download and play buttons therefore keep no click listener in this instance.
            if (result == null || result.length() == 0) {

                dismissLoading();
                Snackbar.make(rootView, R.string.ytzszaztlaz, Snackbar.LENGTH_SHORT).show();


            } else {


                try {
                    // Expects {"kalbe":{"cates":[...]}} where each entry has "cid", "name" and
                    // "imgs". A missing key throws out of the loop, so the entries already added
                    // are kept and the rest are dropped.
                    JSONArray jsonArray = new JSONObject(result).getJSONObject("kalbe").getJSONArray("cates");


                    if (jsonArray.length() > 0) {


                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            CategoryItem item = new CategoryItem();
                            item.setId(jsonObject.getString("cid"));
                            item.setName(jsonObject.getString("name"));
                            item.setImage(jsonObject.getString("imgs"));
                            categoryItems.add(item);

                        }


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Called outside the try, so the row is shown with whatever items were parsed
                // before any exception, or stays hidden when none were.
                showCategories();

                try {
                    // Same entry shape as "cates", but collected into categoryItems2 for the
                    // second row.
                    JSONArray jsonArray = new JSONObject(result).getJSONObject("kalbe").getJSONArray("cates2");


                    if (jsonArray.length() > 0) {


                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            CategoryItem item = new CategoryItem();
                            item.setId(jsonObject.getString("cid"));
                            item.setName(jsonObject.getString("name"));
                            item.setImage(jsonObject.getString("imgs"));
                            categoryItems2.add(item);

                        }


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                showSecondaryCategories();

                try {
                    // Each related entry needs all ten "_el" keys. One missing key throws and ends
                    // the loop at that entry.
                    JSONArray jsonArray = new JSONObject(result).getJSONObject("kalbe").getJSONArray("morelike");


                    if (jsonArray.length() > 0) {


                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            ContentItem item = new ContentItem();
                            item.setId(jsonObject.getString("sisi_el"));
                            item.setName(jsonObject.getString("cname_el"));
                            item.setTextTitle(jsonObject.getString("texttitle_el"));
                            item.setRating(jsonObject.getString("cnrat_el"));
                            item.setCount(jsonObject.getString("cncount_el"));
                            item.setThumbnail(jsonObject.getString("cntumb_el"));
                            item.setSynopsis(jsonObject.getString("cnsynop_el"));
                            item.setDetail(jsonObject.getString("cndetail_el"));
                            item.setYear(jsonObject.getString("yago_el"));
                            item.setChannelFlag(jsonObject.getString("channel_flag_el"));
                            relatedMovies.add(item);

                        }


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                showRelatedMovies();

                try {
                    // One ContentItem receives the fields of every entry in the array, and the
                    // same reference is added to movieItems once per entry. setupViews reads
                    // movieItems.get(0), which is that object.
                    JSONArray jsonArray = new JSONObject(result).getJSONObject("kalbe").getJSONArray("gotyoudata");
                    ContentItem item = new ContentItem();
                    if (jsonArray.length() > 0) {

                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            item.setId(jsonObject.getString("unid"));

                            // getInt throws if "pr" is not numeric, which skips everything after
                            // it for this entry, including the movieItems.add below.
                            priority = jsonObject.getInt("pr");
                            linkPriority = jsonObject.getString("lp");

                            authKey = jsonObject.getString("auth");
                            userAgent = jsonObject.getString("konciong");
                            movieType = jsonObject.getString("channel_flag");

                            item.setDirectUrl2(jsonObject.getString("drecturl2"));
                            item.setTrailerUrl(jsonObject.getString("trailurl"));


                            item.setFlag(jsonObject.getString("flag"));

                            try {
                                // This is the same entry as jsonObject. The nested try keeps a
                                // failure in the source, season or subtitle part from skipping
                                // movieItems.add for the entry.
                                JSONObject contentFlag = jsonArray.getJSONObject(i);
                                // Three layouts of the entry: "Movies" with "NORMAL" has an array
                                // "drecturl"; "Movies" with any other flag has a string
                                // "drecturl"; any other channel with "NORMAL" has a "seasons"
                                // array. Any other combination adds no sources.
                                if (contentFlag.getString("channel_flag").equals("Movies")) {
                                    if (contentFlag.getString("flag").equals("NORMAL")) {

                                        JSONArray drectList = contentFlag.getJSONArray("drecturl");

                                        if (drectList.length() > 0) {
                                            // "DV" sources are numbered by their own counter and
                                            // given type "one". Any other source keeps its src and
                                            // type. Example: srcs [DV, other, DV] give names
                                            // "Source 1", "other", "Source 2".
                                            Integer number = 1;
                                            for (int i1 = 0; i1 < drectList.length(); i1++) {
                                                JSONObject drSelected = drectList.getJSONObject(i1);
                                                if ("DV".equals(drSelected.getString("src"))) {
                                                    sourceNames.add("Source " + number);
                                                    sourceTypes.add("one");
                                                    sourceLinks.add(drSelected.getString("link"));
                                                    number++;
                                                } else {
                                                    sourceNames.add(drSelected.getString("src"));
                                                    sourceTypes.add(drSelected.getString("type"));
                                                    sourceLinks.add(drSelected.getString("link"));
                                                }

                                            }

                                        }
                                        try {
                                            // "cnsubtitle" has its own try, so a missing subtitle
                                            // array leaves the sources parsed above intact.
                                            JSONArray subtitleItemList = contentFlag.getJSONArray("cnsubtitle");
                                            if (subtitleItemList.length() > 0) {
                                                for (int k = 0; k < subtitleItemList.length(); k++) {
                                                    JSONObject subtitleItem = subtitleItemList.getJSONObject(k);
                                                    subtitleNames.add(subtitleItem.getString("cnsub_cuc"));
                                                    subtitleUrls.add(subtitleItem.getString("cnsub_curl"));
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        // For a non-"NORMAL" movie the same key holds a single URL
                                        // string instead of an array.
                                        item.setDirectUrl(contentFlag.getString("drecturl"));
                                    }

                                } else {
                                    if (contentFlag.getString("flag").equals("NORMAL")) {

                                        // Builds one EpisodeItem per season and one per episode.
                                        // Episode links and subtitles go into the flat static
                                        // linkList and subtitleList instead of being nested under
                                        // their episode.
                                        JSONArray seasonArray = contentFlag.getJSONArray("seasons");

                                        if (seasonArray.length() > 0) {


                                            for (int l = 0; l < seasonArray.length(); l++) {

                                                JSONObject seasonObject = seasonArray.getJSONObject(l);
                                                EpisodeItem season = new EpisodeItem();

                                                season.setSeasonId(seasonObject.getString("sid"));
                                                season.setSeasonChannelId(seasonObject.getString("channel_id"));

                                                season.setSeasonName(seasonObject.getString("name"));
                                                season.setSeasonImage(seasonObject.getString("image"));
                                                season.setSeasonEpisodeCount(seasonObject.getString("episode_count"));
                                                season.setSeasonReleaseDate(seasonObject.getString("release_date"));
                                                season.setSeasonDescription(seasonObject.getString("description"));

                                                // A missing key in any season or episode field above
                                                // throws to the outer catch, which drops this season
                                                // and every season after it.
                                                JSONArray episodes = seasonObject.getJSONArray("episodes");

                                                if (episodes.length() > 0) {


                                                    for (int j = 0; j < episodes.length(); j++) {

                                                        JSONObject episodeObject = episodes.getJSONObject(j);
                                                        EpisodeItem episode = new EpisodeItem();

                                                        episode.setEpisodeId(episodeObject.getString("sid"));
                                                        episode.setEpisodeChannelId(episodeObject.getString("channel_id"));
                                                        episode.setEpisodeFlag(episodeObject.getString("flag"));
                                                        episode.setEpisodeParent(episodeObject.getString("parent"));
                                                        episode.setEpisodeImage(episodeObject.getString("image"));
                                                        episode.setEpisodeCount(episodeObject.getString("episode_count"));
                                                        episode.setEpisodeReleaseDate(episodeObject.getString("ep_release_date"));
                                                        episode.setDescription(episodeObject.getString("description"));
                                                        episode.setEpisodeDescription(episodeObject.getString("ep_description"));
                                                        episode.setEpisodeName(episodeObject.getString("name"));
                                                        episode.setEpisodeTitle(episodeObject.getString("ep_title"));


                                                        // Links and subtitles each have their own try, so an
                                                        // episode without a "link" or "subtitle" array is
                                                        // still added.
                                                        try {
                                                            JSONArray linkArray = episodeObject.getJSONArray("link");

                                                            if (linkArray.length() > 0) {
                                                                for (int m = 0; m < linkArray.length(); m++) {
                                                                    JSONObject linkObject = linkArray.getJSONObject(m);
                                                                    EpisodeItem link = new EpisodeItem();
                                                                    link.setLinkId(linkObject.getString("sid"));
                                                                    link.setLinkSource(linkObject.getString("src"));
                                                                    link.setLinkType(linkObject.getString("type"));
                                                                    link.setLink(linkObject.getString("link"));
                                                                    linkList.add(link);
                                                                }
                                                            }
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }


                                                        try {
                                                            JSONArray subtitleItemList = episodeObject.getJSONArray("subtitle");
                                                            if (subtitleItemList.length() > 0) {
                                                                for (int k = 0; k < subtitleItemList.length(); k++) {
                                                                    JSONObject subtitleItem = subtitleItemList.getJSONObject(k);
                                                                    EpisodeItem subtitle = new EpisodeItem();
                                                                    subtitle.setSubtitleId(subtitleItem.getString("sid"));
                                                                    subtitle.setSubtitleUrl(subtitleItem.getString("cnsub_curl"));
                                                                    subtitle.setSubtitleName(subtitleItem.getString("cnsub_cuc"));
                                                                    subtitleList.add(subtitle);
                                                                }
                                                            }
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }

                                                        // Added after its links and subtitles have been
                                                        // parsed, which keeps the episode even when those
                                                        // blocks failed.
                                                        episodeList.add(episode);

                                                    }
                                                }

                                                seasonList.add(season);
                                                // Called after each season is added. With three
                                                // seasons the RecyclerView and its adapter are
                                                // rebuilt three times, and the last build shows all
                                                // three.
                                                setupSeasons();

                                            }


                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // Runs after the nested try, so the entry is kept even when its source
                            // or season parsing failed.
                            movieItems.add(item);
                        }

                    }

                    // Reached only if the whole "gotyoudata" block parsed without an exception
                    // escaping to the catch below. That includes an empty array, in which case
                    // movieItems stays empty.
                    setupViews();
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }


        }
    }

    /**
     * Refetches the same detail URL as loadDetails and keeps only the download sources. It then
     * hands over to checkAndProceed, which, with playMode false, leads to onDownloadClicked and
     * chooseServer.
     */
    @SuppressLint("StaticFieldLeak")
    private class LinksTask extends AsyncTask<String, Void, String> {

        protected void onPreExecute() {
            super.onPreExecute();
            showLoading();
            // Fresh lists on each run, so repeated taps on the download button do not stack
            // duplicate entries.
            sourceLabels = new ArrayList<>();
            sourceUrls = new ArrayList<>();
        }

        protected String doInBackground(String... urls) {
            try {

                return HttpClient.get(urls[0]);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (result == null || result.length() == 0) {

                dismissLoading();

                Snackbar.make(rootView, R.string.ytzszaztlaz, Snackbar.LENGTH_SHORT).show();


            } else {


                try {
                    // Only "NORMAL" entries contribute. Their "drecturl" array is scanned, and
                    // each kept entry adds its src to sourceLabels and its link to sourceUrls at
                    // the same index.
                    JSONArray jsonArray = new JSONObject(result).getJSONObject("kalbe").getJSONArray("gotyoudata");

                    for (int i = 0; i < jsonArray.length(); i++) {

                        ContentItem item = new ContentItem();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        if (jsonObject.getString("flag").equals("NORMAL")) {

                            JSONArray drect = jsonArray.getJSONObject(i).getJSONArray("drecturl");

                            for (int j = 0; j < drect.length(); j++) {
                                JSONObject drectobj = drect.getJSONObject(j);
                                // "DV" and "DB" sources are left out of the download chooser.
                                // Example: srcs [DV, DB, other] leave only "other".
                                if (!"DV".equals(drectobj.getString("src")) && !"DB".equals(drectobj.getString("src"))) {
                                    sourceLabels.add(drectobj.getString("src"));
                                    sourceUrls.add(drectobj.getString("link"));
                                }
                            }

                        } else {
                            item.setDirectUrl(jsonObject.getString("drecturl"));
                        }
                    }

                    dismissLoading();
                    // The loading dialog is dismissed before checkAndProceed, because that may
                    // open the metered-network prompt.
                    checkAndProceed();

                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissLoading();
                    // A malformed response clears the retry flag, so this error dialog and any
                    // later one in this instance show only the negative button.
                    canRetry = false;
                    showErrorDialog();
                }
            }
            // The play control becomes visible whatever the outcome, including the empty-response
            // branch.
            playLayout.setVisibility(View.VISIBLE);


        }
    }

    /**
     * Builds a download URL for the selected "DV" source. The server fetch runs in doInBackground
     * because it is network work. Afterwards the first URL is stored in downloadUrl and goes
     * through playLink; a fetch that gave nothing shows the error dialog.
     */
    @SuppressLint("StaticFieldLeak")
    public class DownloadUrlTask extends AsyncTask<Void, Void, Void> {

        protected void onPreExecute() {
            super.onPreExecute();
            showLoading();
        }

        protected Void doInBackground(Void... voids) {


            qualityLabels = new ArrayList<>();
            downloadUrls = new ArrayList<>();
            // Built on the background thread from a decoded prefix plus the link chosen in
            // chooseServer. getString only reads resources, so it can run here.
            String url = UrlBuilder.decode(getString(R.string.dgdbgwgiu), MovieBoxApp.getInstance().getApiKey(1)) + selectedSourceLink;

            HttpRequest httpRequest = new HttpRequest();
            // An empty result means there is nothing to download. In that case the lists stay
            // empty and onPostExecute shows the error dialog.
            String urlDownload = httpRequest.fetch(url, "down");


            if (!urlDownload.isEmpty()) {
                // The URL that is played is the request URL, a decoded joiner and the fetched
                // value, labelled with the hd string. At most one entry is ever added.
                downloadUrls.add(url + UrlBuilder.decode(getString(R.string.diwouddwt), MovieBoxApp.getInstance().getApiKey(1)) + urlDownload);
                qualityLabels.add(getString(R.string.hd));
            }

            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Runs one second later. A Handler built without arguments uses the current thread's
            // looper, which in onPostExecute is the main thread, so the UI calls inside are
            // allowed.
            new Handler().postDelayed(() -> {
                dismissLoading();
                if (downloadUrls != null && !downloadUrls.isEmpty()) {

                    downloadUrl = downloadUrls.get(0);
                    // Shows the spinner while playLink checks the file size of the new link.
                    loadingSpinner.setVisibility(View.VISIBLE);
                    playLink(new LinkItem(qualityLabels.get(0), downloadUrl, null));

                } else {
                    canRetry = false;
                    showErrorDialog();
                }
            }, 1000);
        }
    }

    /**
     * Sends a report or feedback GET and ignores the response. onPostExecute does nothing beyond
     * the default.
     */
    @SuppressLint("StaticFieldLeak")
    private class ReportTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
            String result;
            try {
                result = HttpClient.get(args[0]);
            } catch (IOException e) {
                e.printStackTrace();
                result = null;
            }

            return result;
        }

        @Override
        protected void onPostExecute(String reslt) {
            super.onPostExecute(reslt);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void fetchFileSize(LinkItem link) {
        new AsyncTask<Void, Void, String>() {
            @SuppressLint("StaticFieldLeak")
            @Override
            protected String doInBackground(Void... voids) {
                // A link without a URL yields null, which onFileSizeReady treats as a failure and
                // answers with the error dialog.
                if (link.getUrl() != null) {
                    try {
                        URL mUrl = new URL(link.getUrl());
                        URLConnection mConnection = mUrl.openConnection();
                        mConnection.addRequestProperty("User-Agent", PlayerActivity.userAgent);
                        if (link.getCookie() != null) {
                            // check if the video link has cookies add it
                            mConnection.setRequestProperty("Cookie", link.getCookie());
                        }
                        // getContentLength returns -1 when the server sends no length, and also
                        // when the length exceeds Integer.MAX_VALUE. formatSize turns -1 into "0",
                        // which counts as a failure.
                        mConnection.connect();
                        // getting size in bytes
                        int fileSize = mConnection.getContentLength();
                        // Only the header was needed, so HTTP connections are closed at once.
                        // Other URLConnection types are left as they are.
                        if (mConnection instanceof HttpURLConnection) {
                            ((HttpURLConnection) mConnection).disconnect();
                        }
                        return formatSize(fileSize);
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        return null;
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                onFileSizeReady(s, link);
            }
        }.execute();
    }

    /**
     * Picks the unit as the integer part of log base 1024. Example: 1,572,864 bytes gives 2.06, so
     * 2, and 1,572,864 / 1024² = 1.5, which formats as "1.5 MB". 1023 bytes gives 0 and formats as
     * "1,023 B". Zero or negative sizes return "0", which callers read as "no size".
     */
    private String formatSize(long sizeBytes) {
        if (sizeBytes <= 0) return "0";
        String[] units = {"B", "kB", "MB", "GB", "TB"};
        // Inputs reach this method as int, so the largest value, 2,147,483,647, gives group 3 and
        // the "GB" unit. The "TB" entry is never indexed from the shown callers.
        int digitGroups = (int) (Math.log10(sizeBytes) / Math.log10(1024));
        DecimalFormat df = new DecimalFormat("#,##0.#");
        return df.format(sizeBytes / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Central step after a source resolves: a real link goes through the size check, while null
     * (resolver failure, or a null quality list) shows the error dialog with the retry flag
     * unchanged.
     */
    private void playLink(LinkItem link) {
        if (link != null) {
            link.getUrl();
            fetchFileSize(link);
        } else {
            showErrorDialog();
        }
    }

    /**
     * Builds the detail URL by joining decoded resource segments with unid, the app version, the
     * device id, the access key followed by API key 2, and the access number. The keys come from
     * MovieBoxApp. Offline, it only shows a snackbar and starts no task, so the screen stays
     * without action listeners.
     */
    private void loadDetails() {
        if (NetworkChecker.isConnected(this)) {
            DetailLoadTask detailLoadTask = new DetailLoadTask();

            String url = UrlBuilder.decode(getString(R.string.gidwtwwdo), MovieBoxApp.getInstance().getApiKey(1)) +
                    UrlBuilder.decode(getString(R.string.wiutigbod), MovieBoxApp.getInstance().getApiKey(1)) +
                    unid + UrlBuilder.decode(getString(R.string.obguwdbti), MovieBoxApp.getInstance().getApiKey(1)) + AppInfo.getVersion() +
                    UrlBuilder.decode(getString(R.string.bgdodigiw), MovieBoxApp.getInstance().getApiKey(1)) + DeviceInfo.getId(MovieDetailActivity.this) +
                    UrlBuilder.decode(getString(R.string.twouuiodu), MovieBoxApp.getInstance().getApiKey(1)) + MovieBoxApp.getInstance().getAccessKey() + MovieBoxApp.getInstance().getApiKey(2)
                    + UrlBuilder.decode(getString(R.string.obbbbgutu), MovieBoxApp.getInstance().getApiKey(1)) + MovieBoxApp.getInstance().getAccessNum();
            detailLoadTask.execute(url);
        } else {
            Snackbar.make(rootView, R.string.ytzszaztlaz, Snackbar.LENGTH_SHORT).show();
        }

    }

    /**
     * The URL is built exactly as in loadDetails, so the server returns the same document.
     * LinksTask only reads different fields from it.
     */
    private void loadServerLinks() {
        if (NetworkChecker.isConnected(this)) {
            LinksTask linksTask = new LinksTask();
            String url =
                    UrlBuilder.decode(getString(R.string.gidwtwwdo), MovieBoxApp.getInstance().getApiKey(1)) +
                            UrlBuilder.decode(getString(R.string.wiutigbod), MovieBoxApp.getInstance().getApiKey(1)) +
                            unid + UrlBuilder.decode(getString(R.string.obguwdbti), MovieBoxApp.getInstance().getApiKey(1)) + AppInfo.getVersion() +
                            UrlBuilder.decode(getString(R.string.bgdodigiw), MovieBoxApp.getInstance().getApiKey(1)) + DeviceInfo.getId(MovieDetailActivity.this) +
                            UrlBuilder.decode(getString(R.string.twouuiodu), MovieBoxApp.getInstance().getApiKey(1)) + MovieBoxApp.getInstance().getAccessKey() + MovieBoxApp.getInstance().getApiKey(2)
                            + UrlBuilder.decode(getString(R.string.obbbbgutu), MovieBoxApp.getInstance().getApiKey(1)) + MovieBoxApp.getInstance().getAccessNum();
            linksTask.execute(url);
        } else {
            Snackbar.make(rootView, R.string.ytzszaztlaz, Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Records the link as selectedLink before LinkPlayer starts it under the title.
     */
    private void showPlayer(LinkItem link) {

        selectedLink = link;
        linkPlayer.play(link, title);
    }

    /**
     * A null size or "0" means the link gave no usable length and the error dialog is shown.
     * Otherwise, when downloadEnabled is set, playback waits for an ad; both the closed and failed
     * callbacks continue to showPlayer, so an ad failure never blocks playback.
     */
    private void onFileSizeReady(String size, LinkItem link) {
        if (size != null && !size.equals("0")) {

            if (downloadEnabled) {
                // The callback is stored in actionCallback first because showAd receives that
                // field. Storing it after the call would hand showAd the previous listener.
                setDownloadListener(new LinkLoader.ActionCallback() {
                    @Override
                    public void onAdClosed() {
                        showPlayer(link);
                    }

                    @Override
                    public void onAdFailed() {
                        showPlayer(link);
                    }
                });

                MainActivity.showAd(this, downloadEnabled, actionCallback);
            } else {
                showPlayer(link);
            }

        } else {
            showErrorDialog();
        }
    }

    public void onPlayMovie() {
        checkAndProceed();
    }

    /**
     * currentMovie is set in setupViews, which also attaches the play listener, so it is non-null
     * whenever this runs. "NORMAL" titles continue in the app, optionally after an ad; any other
     * flag opens the external URL in another app.
     */
    private void onPlayClicked() {
        if (currentMovie.getFlag().equals("NORMAL")) {
            if (playEnabled) {
                setDownloadListener(new LinkLoader.ActionCallback() {
                    @Override
                    public void onAdClosed() {
                        requestNotificationPermission();
                    }

                    @Override
                    public void onAdFailed() {
                        requestNotificationPermission();
                    }
                });
                MainActivity.showAd(this, playEnabled, actionCallback);
            } else {
                requestNotificationPermission();
            }
        } else {
            // Both branches end with the same ACTION_VIEW intent carrying the external URL. The
            // resolveActivity check only decides whether the data is set afterwards or through the
            // constructor.
            Intent intentD = new Intent(Intent.ACTION_VIEW);
            if (intentD.resolveActivity(getPackageManager()) != null) {
                intentD.setData(Uri.parse(currentMovie.getExternalUrl()));
            } else {
                intentD = new Intent(Intent.ACTION_VIEW, Uri.parse(currentMovie.getExternalUrl()));
            }
            startActivitySafely(this, intentD);
        }
    }

    /**
     * An "ABNORMAL" title opens playUrl, built in setupViews, in an external viewer. Otherwise it
     * needs storage permission and at least one source from LinksTask before the server chooser
     * opens.
     */
    private void onDownloadClicked() {
        MainActivity.initAds(this);

        if (currentMovie.getFlag().equals("ABNORMAL")) {
            startActivitySafely(this, new Intent(Intent.ACTION_VIEW, Uri.parse(playUrl)));
        } else {
            // Sets a permit-all thread policy for the current thread, the main thread here, so
            // StrictMode no longer flags disk or network access there for the rest of the process.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            // When permission is missing, hasStoragePermission has already shown its dialog and
            // returned false. A grant with request code 1 comes back through
            // onRequestPermissionsResult, which opens chooseServer.
            if (hasStoragePermission()) {
                if (!sourceLabels.isEmpty()) {
                    chooseServer();
                } else {
                    canRetry = false;
                    showErrorDialog();
                }
            }
        }
    }

    private void onActionClicked() {
        if (playMode) {
            onPlayClicked();
        } else {
            onDownloadClicked();
        }
    }

    /**
     * Below API 33 there is no runtime notification permission, so the app and channel settings
     * are checked directly. From API 33 the launcher asks the system; if the permission is already
     * granted, the launcher reports true without any UI, and its callback opens the player.
     */
    private void requestNotificationPermission() {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (areNotificationsEnabled()) {
                // sudah diizinkan, buka player
                Intent playerIntent = new Intent(this, PlayerActivity.class);
                playerIntent.putExtra("unid", unid);
                playerIntent.putExtra("title", title);
                playerIntent.putExtra("ratun", rating);
                playerIntent.putExtra("contun", viewCount);
                playerIntent.putExtra("yago", year);
                playerIntent.putExtra("unthum", thumbUrl);
                playerIntent.putExtra("detum", releaseDate);
                playerIntent.putExtra("descun", description);
                playerIntent.putExtra("subs", subtitleNames);
                playerIntent.putExtra("subs_url", subtitleUrls);
                playerIntent.putExtra("src", sourceNames);
                playerIntent.putExtra("type", sourceTypes);
                playerIntent.putExtra("typeclips", movieType);
                playerIntent.putExtra("link", sourceLinks);
                playerIntent.putExtra("linkprior", linkPriority);
                playerIntent.putExtra("prior", priority);
                playerIntent.putExtra("cikidipap", authKey);
                playerIntent.putExtra("konciong", userAgent);
                startActivityForResultSafely(this, playerIntent, 100);
            } else {
                showNotificationDialog(true);
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS);
        }
    }

    /**
     * Opens the URL with ACTION_VIEW in whatever app handles it, and also puts it in a "url"
     * extra.
     */
    private void openUrl(String url) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.putExtra("url", url);
        i.setData(Uri.parse(url));
        startActivitySafely(this, i);
    }

    /**
     * Shared gate for both actions. Offline shows a snackbar. A metered connection first asks for
     * confirmation, and dismissing that cancelable prompt drops the action. An unmetered
     * connection continues at once.
     */
    public void checkAndProceed() {
        if (NetworkChecker.isConnected(MovieDetailActivity.this)) {

            if (NetworkChecker.isMetered(MovieDetailActivity.this)) {
                AlertDialog.Builder prompter = new AlertDialog.Builder(MovieDetailActivity.this, R.style.MyAlertDialogStyle);
                prompter.setTitle(getString(R.string.psytaatptya));
                prompter.setCancelable(true);
                prompter.setMessage(getString(R.string.latatyzpypa));

                prompter.setPositiveButton("OK", (dialog, id) -> {
                    dialog.dismiss();
                    onActionClicked(); // Ini yang membuat proses download/play berlanjut setelah user klik OK
                });

                prompter.create().show();
            } else {
                onActionClicked();
            }
        } else {
            Snackbar.make(rootView, R.string.paspzlpyszy, Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Bottom-anchored dialog without background dimming. Its button opens the system notification
     * settings for this app and then closes the dialog.
     */
    public void showNotificationDialog(boolean finishActivity) {
        notificationDialog = new Dialog(this, R.style.Theme_Dialog);
        notificationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        notificationDialog.setCancelable(true);
        notificationDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // anchor the dialog to the bottom without dimming the background
        Window window = notificationDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.BOTTOM;
        lp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(lp);

        notificationDialog.setCancelable(true);

        notificationDialog.setContentView(R.layout.gtgwgotbi);

        Button yes = notificationDialog.findViewById(R.id.button_oke);

        yes.setOnClickListener(view -> {
            // From API 26 the standard EXTRA_APP_PACKAGE extra selects the app. Older releases
            // read the "app_package" and "app_uid" extras instead, and exactly one of the two
            // version branches runs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                        .putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                startActivitySafely(this, intent);
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                Intent intent = new Intent();
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                //for Android 5-7
                intent.putExtra("app_package", getPackageName());
                intent.putExtra("app_uid", getApplicationInfo().uid);
                startActivitySafely(this, intent);
            }
            notificationDialog.cancel();
        });

        notificationDialog.show();
    }

    /**
     * One dialog serves two modes. With isReport it shows the report form; otherwise it shows a
     * rating bar that leads either to the store or to a feedback form. When finishActivity is
     * true, cancel, sending feedback and the back key also close this activity.
     */
    public void showRateDialog(final boolean finishActivity, final boolean isReport) {
        ratingDialog = new Dialog(this);
        ratingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        ratingDialog.setContentView(R.layout.igbiibuod);

        contentText = ratingDialog.findViewById(R.id.content);
        // infoText is the first Category's info text from onCreate, or null when no info items
        // were available.
        contentText.setText(infoText);

        PreferenceStore pref = new PreferenceStore(getApplicationContext());

        final LinearLayout reportLayout = ratingDialog.findViewById(R.id.linear_layout_report);
        final LinearLayout rateLayout = ratingDialog.findViewById(R.id.linear_layout_rate);
        final LinearLayout feedLayout = ratingDialog.findViewById(R.id.linear_layout_feedback);

        if (isReport) {
            reportLayout.setVisibility(View.VISIBLE);
        } else {
            rateLayout.setVisibility(View.VISIBLE);
        }

        final Button cancelReport = ratingDialog.findViewById(R.id.button_cancel_report);
        final Button sendReport = ratingDialog.findViewById(R.id.buttun_send_report);
        final Button cancel = ratingDialog.findViewById(R.id.button_cancel);
        final Button btnSend = ratingDialog.findViewById(R.id.buttun_send_feedback);
        final RatingBar rb = ratingDialog.findViewById(R.id.AppCompatRatingBar_dialog_rating_app);

        Objects.requireNonNull(ratingDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ratingDialog.setCancelable(true);
        // The layout params are copied here but applied only at the end, together with the window
        // animation, so the dialog shows full width and wraps its height.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(ratingDialog.getWindow().getAttributes());
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ratingDialog.dismiss();
                if (finishActivity) {
                    finish();
                }

            }
        });

        cancelReport.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ratingDialog.dismiss();
            }
        });


        final EditText editTextReport = ratingDialog.findViewById(R.id.edit_text_report);
        sendReport.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The report request is a fixed prefix, then "Report movie: " plus the typed text,
                // the title (both URL-encoded), and the same version, device and access
                // parameters used by loadDetails.
                reportText = UrlBuilder.decode(getString(R.string.gidwtwwdo), MovieBoxApp.getInstance().getApiKey(1)) +
                        UrlBuilder.decode(getString(R.string.iwuuuoouo), MovieBoxApp.getInstance().getApiKey(1)) + Uri.encode("Report movie: " +
                        editTextReport.getText().toString()) + UrlBuilder.decode(getString(R.string.tgdoogbod), MovieBoxApp.getInstance().getApiKey(1)) +
                        Uri.encode(title) + UrlBuilder.decode(getString(R.string.wuugioogo), MovieBoxApp.getInstance().getApiKey(1)) +
                        MovieBoxApp.getInstance().getAccessKey() + MovieBoxApp.getInstance().getApiKey(2) + UrlBuilder.decode(getString(R.string.obguwdbti), MovieBoxApp.getInstance().getApiKey(1)) + AppInfo.getVersion() +
                        UrlBuilder.decode(getString(R.string.bgdodigiw), MovieBoxApp.getInstance().getApiKey(1)) + DeviceInfo.getId(MovieDetailActivity.this) +
                        UrlBuilder.decode(getString(R.string.twouuiodu), MovieBoxApp.getInstance().getApiKey(1)) + MovieBoxApp.getInstance().getAccessKey() + MovieBoxApp.getInstance().getApiKey(2)
                        + UrlBuilder.decode(getString(R.string.obbbbgutu), MovieBoxApp.getInstance().getApiKey(1)) + MovieBoxApp.getInstance().getAccessNum();
                ReportTask task = new ReportTask();
                task.execute(reportText);

                Snackbar.make(rootView, R.string.yplatazalpa, Snackbar.LENGTH_SHORT).show();
                ratingDialog.dismiss();
            }
        });

        final EditText editTextFeddback = ratingDialog.findViewById(R.id.edit_text_feed_back);
        btnSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Sending feedback writes NOT_RATE_APP through PreferenceStore but leaves
                // NEVER_SHOW unset. neverShowRate is read from NEVER_SHOW, so a later onRestart
                // can still offer the prompt.
                pref.put("NOT_RATE_APP", "TRUE");

                // Same structure as the report URL, but the message prefix is "Feedback rating
                // detailmovie: " and no title parameter is included.
                reportText = UrlBuilder.decode(getString(R.string.gidwtwwdo), MovieBoxApp.getInstance().getApiKey(1)) +
                        UrlBuilder.decode(getString(R.string.iwuuuoouo), MovieBoxApp.getInstance().getApiKey(1)) + Uri.encode("Feedback rating detailmovie: " +
                        editTextFeddback.getText().toString()) +
                        UrlBuilder.decode(getString(R.string.wuugioogo), MovieBoxApp.getInstance().getApiKey(1)) + MovieBoxApp.getInstance().getAccessKey() + MovieBoxApp.getInstance().getApiKey(2)
                        + UrlBuilder.decode(getString(R.string.obguwdbti), MovieBoxApp.getInstance().getApiKey(1)) + AppInfo.getVersion() +
                        UrlBuilder.decode(getString(R.string.bgdodigiw), MovieBoxApp.getInstance().getApiKey(1)) + DeviceInfo.getId(MovieDetailActivity.this) +
                        UrlBuilder.decode(getString(R.string.twouuiodu), MovieBoxApp.getInstance().getApiKey(1)) + MovieBoxApp.getInstance().getAccessKey() + MovieBoxApp.getInstance().getApiKey(2) + UrlBuilder.decode(getString(R.string.obbbbgutu), MovieBoxApp.getInstance().getApiKey(1))
                        + MovieBoxApp.getInstance().getAccessNum();
                ReportTask task = new ReportTask();
                task.execute(reportText);
                ratingDialog.dismiss();

                if (finishActivity) {
                    finish();
                }

            }
        });

        rb.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float rateVal, boolean fromUser) {

                if (fromUser) {
                    // Only ratings above 4 go to the store and set both stop flags. A lower rating
                    // swaps the rate layout for the feedback form, so that a low score leads to
                    // the feedback field.
                    if (rateVal > 4) {

                        String PackageName = getApplication().getPackageName();
                        try {
                            startActivitySafely(MovieDetailActivity.this, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PackageName)));
                        } catch (ActivityNotFoundException evt) {
                            startActivitySafely(MovieDetailActivity.this, new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + PackageName)));
                        }
                        pref.put("NOT_RATE_APP", "TRUE");

                        SharedPreferences mypref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        SharedPreferences.Editor editor = mypref.edit();
                        editor.putBoolean("NEVER_SHOW", true);
                        editor.apply();

                        ratingDialog.dismiss();
                    } else {
                        if (feedLayout != null) {
                            feedLayout.setVisibility(View.VISIBLE);
                        }
                        if (rateLayout != null) {
                            rateLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });


        ratingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    ratingDialog.dismiss();
                    if (finishActivity) {

                        finish();
                    }

                }

                // Returning false lets the dialog's normal back handling run as well, after the
                // explicit dismiss and the optional finish.
                return false;
            }
        });

        lp.windowAnimations = R.style.dialogstyle;
        ratingDialog.getWindow().setAttributes(lp);
        ratingDialog.show();

    }

    /**
     * Stores the callback in actionCallback, the field every showAd call here receives. Each
     * ad-gated path calls this right before showAd.
     */
    public void setDownloadListener(LinkLoader.ActionCallback listener) {
        actionCallback = listener;
    }

    /**
     * statusCallback is passed to every asynchronous resolver in selectSource. onCreate sets it
     * before any source can be chosen.
     */
    public void setPlayerListener(LinkLoader.StatusCallback listener) {
        statusCallback = listener;
    }

    /* ================= SELECT SOURCE ================= */

    private void selectSource(int selectedSource) {

        // Both checks run first. A missing storage permission shows its dialog and ends here; the
        // grant later reopens chooseServer instead of resuming this call.
        if (!hasInternet() || !hasStoragePermission()) {
            return;
        }

        /* ===== SOURCE UTAMA ===== */
        if (selectedSourceName.equals(getString(R.string.sv))) {

            ArrayList<LinkItem> playList = new ArrayList<>();
            // showPlayer takes the first entry of playList as filled by SvResolver.resolve in this
            // same call.
            SvResolver.resolve(sourceUrls.get(selectedSource), "Normal", playList);
            if (downloadEnabled) {
                setDownloadListener(new LinkLoader.ActionCallback() {
                    @Override
                    public void onAdClosed() {
                        showPlayer(playList.get(0));
                    }

                    @Override
                    public void onAdFailed() {
                        showPlayer(playList.get(0));
                    }
                });

                MainActivity.showAd(this, downloadEnabled, actionCallback);
            } else {
                showPlayer(playList.get(0));
            }

        } else if (selectedSourceName.equals(getString(R.string.md))) {

            if (downloadEnabled) {
                setDownloadListener(new LinkLoader.ActionCallback() {
                    @Override
                    public void onAdClosed() {
                        openUrl(sourceUrls.get(selectedSource));
                    }

                    @Override
                    public void onAdFailed() {
                        openUrl(sourceUrls.get(selectedSource));
                    }
                });

                MainActivity.showAd(this, downloadEnabled, actionCallback);
            } else {
                openUrl(sourceUrls.get(selectedSource));
            }

        } else if (selectedSourceName.equals(getString(R.string.mf))) {

            if (downloadEnabled) {
                setDownloadListener(new LinkLoader.ActionCallback() {
                    @Override
                    public void onAdClosed() {
                        openUrl(sourceUrls.get(selectedSource));
                    }

                    @Override
                    public void onAdFailed() {
                        openUrl(sourceUrls.get(selectedSource));
                    }
                });

                MainActivity.showAd(this, downloadEnabled, actionCallback);
            } else {
                openUrl(sourceUrls.get(selectedSource));
            }

        } else if (selectedSourceName.equals(getString(R.string.tw))) {
            // Asynchronous resolvers: each answers through statusCallback, whose onSuccess either
            // opens the quality dialog or plays the first link, and whose onFailure shows the
            // error dialog.
            TwitCdn.resolve(sourceUrls.get(selectedSource), statusCallback);

        } else if (selectedSourceName.equals(getString(R.string.vb))) {
            VidbasPlayer.resolve(sourceUrls.get(selectedSource), statusCallback);

        } else if (selectedSourceName.equals(getString(R.string.tb))) {
            TugaExtractor.resolve(MovieDetailActivity.this, sourceUrls.get(selectedSource), authKey, statusCallback);

        } else if (selectedSourceName.equals(getString(R.string.ru))) {
            RidoExtractor.resolve(sourceUrls.get(selectedSource), statusCallback);

        } else if (selectedSourceName.equals(getString(R.string.fb))) {
            FbCdn.resolve(sourceUrls.get(selectedSource), statusCallback);

        } else if (selectedSourceName.equals(getString(R.string.forshare))) {
            ForshareExtractor.resolve(MovieDetailActivity.this, sourceUrls.get(selectedSource), statusCallback);

        } else if (selectedSourceName.equals(getString(R.string.mg))) {

            if (downloadEnabled) {
                setDownloadListener(new LinkLoader.ActionCallback() {
                    @Override
                    public void onAdClosed() {
                        openUrl(sourceUrls.get(selectedSource));
                    }

                    @Override
                    public void onAdFailed() {
                        openUrl(sourceUrls.get(selectedSource));
                    }
                });

                MainActivity.showAd(this, downloadEnabled, actionCallback);
            } else {
                openUrl(sourceUrls.get(selectedSource));
            }

        } else if (selectedSourceName.equals(getString(R.string.m4))) {
            M4uplayExtractor.resolve(sourceUrls.get(selectedSource), statusCallback);

        } else if (selectedSourceName.contains(getString(R.string.dv))) {
            // A label containing the dv string starts DownloadUrlTask, which reads
            // selectedSourceLink instead of the index. The task is kept so onDestroy can cancel
            // it.
            downloadUrlTask = new DownloadUrlTask().execute();

        } else if (selectedSourceName.equals(getString(R.string.db))) {
            DailyExtractor.resolve(MovieDetailActivity.this, sourceUrls.get(selectedSource), statusCallback);
        }
    }

    /**
     * Unlike the static NetworkChecker.isConnected calls elsewhere, this uses an instance check
     * and tells the user with a toast.
     */
    public boolean hasInternet() {
        if (new NetworkChecker(this).isConnected()) {
            return true;
        }
        Toast.makeText(this, "No internet connection!", Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * The favourite state is a row keyed by unid in the "crankzr" table. The button icon switches
     * between the two drawables to match. watchedHelper and the listener are both set in
     * setupViews, so this never runs before that.
     */
    public void toggleFavorite() {
        if (watchedHelper.existsInCrank(unid)) {
            watchedHelper.deleteFromCrank(unid);
            favButton.setIconResource(R.drawable.uwiuowbui);
            Snackbar.make(rootView, R.string.ylasyppzpyl, Snackbar.LENGTH_SHORT).show();
        } else {
            // watchedValues is reused across inserts; each put overwrites the same nine keys, so
            // no value from an earlier title survives.
            watchedValues.put("unid", unid);
            watchedValues.put("unmee", title);
            watchedValues.put("ratun", rating);
            watchedValues.put("contun", viewCount);
            watchedValues.put("yago", year);
            watchedValues.put("unthum", thumbUrl);
            watchedValues.put("detum", releaseDate);
            watchedValues.put("descun", description);
            watchedValues.put("typeclips", movieType);
            watchedHelper.insertRow("crankzr", watchedValues, null);
            favButton.setIconResource(R.drawable.odiobiwoi);
            Snackbar.make(rootView, R.string.ssplapsyppz, Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs once the "gotyoudata" section has parsed. It connects the database, marks an existing
     * favourite, attaches the click listeners, and for the first movie item either shows the play
     * controls or hides every action and builds playUrl.
     */
    private void setupViews() {

        // ================= WATCHED =================
        watchedHelper = new WatchedDatabaseHelper(getApplicationContext());
        watchedValues = new ContentValues();

        if (watchedHelper.existsInCrank(unid)) {
            favButton.setIconResource(R.drawable.odiobiwoi);
        }

        // ================= CLICK =================
        shareButton.setOnClickListener(clickListener);
        favButton.setOnClickListener(clickListener);
        reportButton.setOnClickListener(clickListener);

        // Download and play act on currentMovie, so they get their listeners only with a title.
        if (!movieItems.isEmpty()) {
            currentMovie = movieItems.get(0);
            downloadButton.setOnClickListener(clickListener);
            playLayout.setOnClickListener(clickListener);

            // "NORMAL" titles play inside the app. The play controls appear one second later and
            // only when DetailLoadTask found at least one source link.
            if (currentMovie.getFlag().equals("NORMAL")) {

                materialLayout = findViewById(R.id.material);
                materialLayout.setVisibility(View.VISIBLE);

                if (sourceLinks != null && !sourceLinks.isEmpty()) {
                    playUrl = sourceLinks.get(0);

                    new Handler().postDelayed(() -> {
                        rippleLayout.setVisibility(View.VISIBLE);
                        playLayout.setVisibility(View.VISIBLE);
                    }, 1000);
                }

            } else {

                rippleLayout.setVisibility(View.GONE);
                reportButton.setVisibility(View.GONE);
                playLayout.setVisibility(View.GONE);
                downloadButton.setVisibility(View.GONE);

                // Any other flag makes playUrl the item's base URL, then the raw title, then a
                // decoded suffix. onDownloadClicked opens this URL for "ABNORMAL" titles.
                playUrl =
                        currentMovie.getBaseUrl()
                                + title
                                + UrlBuilder.decode(
                                getString(R.string.dgwidggot),
                                MovieBoxApp.getInstance().getApiKey(1)
                        );
            }
        }

        // Ends the loading dialog that DetailLoadTask.onPreExecute opened.
        dismissLoading();
    }

    /**
     * Shared listener for every tappable view on the screen, dispatched on the view id. A view
     * whose id has no case, such as the parent layout, does nothing.
     */
    public View.OnClickListener clickListener = view -> {
        switch (view.getId()) {

            case R.id.btndown:
                // The download path first refreshes sourceLabels through LinksTask, which then
                // calls checkAndProceed.
                playMode = false;
                loadServerLinks();
                break;

            case R.id.btnfav:
                toggleFavorite();
                break;

            case R.id.btnreport:
                showRateDialog(false, true);
                break;

            case R.id.btnshare:
                shareMovie();
                break;

            case R.id.img_play:
                playMode = true;
                // movieType holds the server's "channel_flag" by now. "Movies" goes through
                // checkAndProceed to the player; anything else opens the season picker directly,
                // without the network or metered checks.
                if (movieType.equals("Movies")) {
                    onPlayMovie();
                } else {
                    openEpisodes();
                }
                break;

            case R.id.tvDescription:
                descriptionView.cycleTextViewExpansion();
                break;

            case R.id.viewall:
                openViewAll();
                break;

        }
    };

    /**
     * Not cancelable, so the user has to press a button. The retry button appears only while
     * canRetry is true and reopens the chooser with the sourceLabels it already filtered.
     */
    private void showErrorDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle(R.string.lplpsyztyss);
        builder.setMessage(R.string.zpapazslsyz);
        builder.setCancelable(false);

        if (canRetry) {
            builder.setPositiveButton(R.string.oggoudbdt, (dialog, which) -> {
                dialog.dismiss();
                chooseServer();
            });
        }

        builder.setNegativeButton(R.string.wdduituog, (dialog, which) -> dialog.dismiss());

        builder.create().show();
    }

    /**
     * Request code 1 is the value onRequestPermissionsResult checks before reopening chooseServer.
     */
    public void requestStoragePermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    /**
     * From API 23 storage access is a runtime permission. Without it, an explanation dialog is
     * shown and the method returns false at once, so the caller stops and the user's answer
     * arrives later through onRequestPermissionsResult. Below API 23 the install-time grant is
     * enough.
     */
    public boolean hasStoragePermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.e("Permission grandted", "You have permission");
                return true;
            } else {
                androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(this);
                alert.setMessage("You need to give permission to continue download this file");
                alert.setNegativeButton("Deny", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss(); // it will close it the alertdialog
                    }
                });
                alert.setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                        // Opens Request Permission finction
                        requestStoragePermission();

                    }
                });
                alert.show();
                return false;
            }

        } else {

            Log.e("Permission error", "You already have the permission");
            return true;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the player request (code 100) sets returnedValue.
        // onRestart uses it to decide whether to consider the rate prompt.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            returnedValue = data.getStringExtra("editTextValue");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (null != webView) {
            webView.destroy();
            webView.removeAllViews();
        }

    }

    @TargetApi(Build.VERSION_CODES.M)
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the progress dialog comes first, then the intent fields, the views
        // and the server-driven settings. The static and instance lists are reset before
        // loadDetails starts the task that fills them. statusCallback and linkPlayer are set up
        // before any source can be chosen.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wiwbitboi);

        // showLoading uses this dialog without a null check, so it must exist before loadDetails
        // starts the first task.
        progressDialog = new ProgressDialog(this, R.style.Dialog_Theme);

        Intent getData = getIntent();
        unid = getData.getStringExtra("unid");
        title = getData.getStringExtra("unmee");
        thumbUrl = getData.getStringExtra("unthum");
        description = getData.getStringExtra("descun");
        releaseDate = getData.getStringExtra("detum");
        rating = getData.getStringExtra("ratun");
        viewCount = getData.getStringExtra("contun");
        year = getData.getStringExtra("yago");
        movieType = getData.getStringExtra("type");
        seriesStatus = getData.getStringExtra("statusseri");

        rateText = findViewById(R.id.txt_rate);
        // The rating label is the raw rating string followed by a fixed resource suffix.
        rateLabel = rating + getString(R.string.obubobowi);
        rateText.setText(rateLabel);

        viewsText = findViewById(R.id.txt_view);
        viewsText.setText(viewCount);

        yearText = findViewById(R.id.txt_year);
        yearText.setText(year);

        descriptionView = findViewById(R.id.tvDescription);
        descriptionView.setText(Html.fromHtml(description));

        parentLayout = findViewById(R.id.lyt_parent);
        parentLayout.setOnClickListener(clickListener);
        descriptionView.setOnClickListener(clickListener);

        channelImage = findViewById(R.id.img_channel);

        com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder crossFadeBuilder =
                new com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder();

        crossFadeBuilder.setCrossFadeEnabled(true);
        crossFadeBuilder.build();


        // The same thumbnail is loaded twice: into the channel image with the zoom animation, and
        // into the poster without one.
        com.bumptech.glide.Glide
                .with(MovieDetailActivity.this)
                .load(thumbUrl)
                .transition(com.bumptech.glide.GenericTransitionOptions.with(R.anim.zoom))
                .into(channelImage);

        posterImage = findViewById(R.id.image);


        // Load the image using Glide
        com.bumptech.glide.Glide
                .with(MovieDetailActivity.this)
                .load(thumbUrl)
                .into(posterImage);

        rippleLayout = findViewById(R.id.lyt_parentz);

        rootView = findViewById(android.R.id.content);

        favButton = findViewById(R.id.btnfav);
        downloadButton = findViewById(R.id.btndown);
        shareButton = findViewById(R.id.btnshare);
        reportButton = findViewById(R.id.btnreport);

        playLayout = findViewById(R.id.img_play);
        nativeContainer = findViewById(R.id.laynativ);
        loadingSpinner = findViewById(R.id.spin_kit);
        // Every new instance starts with retry enabled.
        canRetry = true;

        getPackageName();
        // Kept hidden until setupViews or LinksTask makes it visible.
        playLayout.setVisibility(View.GONE);

        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        defaultSharedPreferences.edit();
        neverShowRate = defaultSharedPreferences.getBoolean("NEVER_SHOW", false);
        tabHelper = new TabDatabaseHelper(getBaseContext());
        tabHelper.getIdByType("IDS");
        tabHelper.getIdByType("BANNER");
        tabHelper.getIdByType("BANNERFB");
        tabHelper.getIdByType("ID");
        tabHelper.getIdByType("INTERSTITIAL");
        tabHelper.getIdByType("INTERSTITIALFB");
        nativeAdId = tabHelper.getIdByType("NATIVEFB");
        statusFlag = tabHelper.getIdByType("STATUS");
        playDownloadFlag = tabHelper.getIdByType("PLAYDOWNLOAD");
        // Boolean.parseBoolean gives true only for "true" in any letter case. A null or any other
        // stored value turns the feature off.
        showRelated = Boolean.parseBoolean(tabHelper.getIdByType("KONTENTRELATED"));
        showCategories = Boolean.parseBoolean(tabHelper.getIdByType("KONTENTCAT"));
        showCast = Boolean.parseBoolean(tabHelper.getIdByType("KONTENTCAST"));
        playEnabled = Boolean.parseBoolean(tabHelper.getIdByType("PLAY"));
        downloadEnabled = Boolean.parseBoolean(tabHelper.getIdByType("DOWNLOAD"));

        // Empty stored values fall back to "0".
        if (statusFlag.isEmpty()) {
            statusFlag = "0";
        }

        if (playDownloadFlag.isEmpty()) {
            playDownloadFlag = "0";
        }

        // infoItems is static, so when DataStore has nothing, the list from an earlier screen
        // is kept. Only the first Category is read.
        if (DataStore.infoItems != null && !DataStore.infoItems.isEmpty()) {
            infoItems = DataStore.infoItems;
        }

        if (infoItems != null) {
            // Only the first Category is used; it supplies the dialog text and the status that
            // onRestart compares with "0".
            Category info = infoItems.get(0);
            infoText = info.getInfoText();
            categoryStatus = info.getStatus();
            info.getExtra();
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.adikic));
        toolbar.setTitleTextAppearance(this, R.style.fonts);

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.uogdutout);
        }

        // Runs after nativeAdId has been read above, since the ad is created with that id.
        loadNativeAd();
        movieItems = new ArrayList<>();
        categoryItems = new ArrayList<>();
        categoryItems2 = new ArrayList<>();
        relatedMovies = new ArrayList<>();
        seasonList = new ArrayList<>();
        episodeList = new ArrayList<>();
        linkList = new ArrayList<>();
        subtitleList = new ArrayList<>();
        qualityLabels = new ArrayList<>();
        downloadUrls = new ArrayList<>();
        cookies = new java.util.ArrayList<>();

        getString(R.string.getPackageName);

        loadDetails();

        // With selector true and a list, the user picks a quality; with a null list the error
        // dialog shows. With selector false the first link plays.
        setPlayerListener(new LinkLoader.StatusCallback() {
            @Override
            public void onFailure() {
                playLink(null);
            }

            @Override
            public void onSuccess(ArrayList<LinkItem> list, boolean selector) {
                if (selector) {
                    if (list != null)
                        showQualityDialog(list);
                    else
                        playLink(null);
                } else {
                    playLink(list.get(0));
                }
            }
        });

        // Created once per instance. onDestroy releases it only when the static destroyPlayer flag
        // is true.
        linkPlayer = new LinkPlayer(MovieDetailActivity.this);
        linkPlayer.init(PlayerConfig.DEFAULT);

    }

    @Override
    public void onDestroy() {
        // Cancels the link task in progress, releases the ad objects and the shared banner, and
        // nulls the progress dialog so late task callbacks skip it in dismissLoading. The player
        // release runs after super.onDestroy, and any exception from it is ignored.
        if (downloadUrlTask != null) {
            downloadUrlTask.cancel(true);
        }

        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }

        if (nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd.destroy();
        }

        if (webView != null) {
            webView.destroy();
            webView = null;
        }


        if (MainActivity.applovinBanner != null) {
            MainActivity.applovinBanner.destroy();
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        tabHelper.close();
        super.onDestroy();
        if (destroyPlayer) {
            try {
                linkPlayer.release(MovieDetailActivity.this);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        // The toolbar's up arrow behaves the same as the system back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        if (pendingDialog != null) {
            pendingDialog.dismiss();
            pendingDialog = null;
        }

        if (webView != null) {
            webView.onPause();
            webView.pauseTimers();
        }

        super.onPause();
    }

    /**
     * permissionLauncher's request also comes back through
     * this path; only a grant of the storage request (code 1) reopens the server chooser.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            chooseServer();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();

        // Considered only after the player returned a result, and only once per instance. A null
        // categoryStatus also passes, because "0".equals(null) is false.
        if (!"0".equals(categoryStatus) && returnedValue != null && !launchHandled) {
            checkLaunchCount();
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        if (webView != null) {
            webView.onResume();
            webView.resumeTimers();
        }

    }

    /**
     * Shows the first category row when any items were parsed. For anything other than "Movies" it
     * switches the static showCast off before the adapter reads it.
     */
    private void showCategories() {

        if (!categoryItems.isEmpty()) {

            categoryLayout = findViewById(R.id.cate);
            categoryLayout.setVisibility(View.VISIBLE);

            categoryRecycler = findViewById(R.id.cat_mov);

            categoryRecycler.setHasFixedSize(true);
            categoryRecycler.setNestedScrollingEnabled(false);

            if (categoryItems.size() >= 8) {
                categoryRecycler.setLayoutManager(new GridLayoutManager(MovieDetailActivity.this, 1, LinearLayoutManager.HORIZONTAL, false));
            } else {
                categoryRecycler.setLayoutManager(new GridLayoutManager(MovieDetailActivity.this, 1, LinearLayoutManager.HORIZONTAL, false));
            }

            if (!movieType.equals("Movies")) {
                showCast = false;
            }

            classicCategoryAdapter = new ClassicCategoryAdapter(MovieDetailActivity.this, categoryItems, showCast);
            categoryRecycler.setAdapter(classicCategoryAdapter);
            classicCategoryAdapter.setFilter(new Filter() {});
        }
    }

    /**
     * Same pattern for the second row, but for non-"Movies" titles it clears the static
     * showCategories flag.
     */
    private void showSecondaryCategories() {
        if (!categoryItems2.isEmpty()) {
            categoryLayout2 = findViewById(R.id.cate2);
            categoryLayout2.setVisibility(View.VISIBLE);

            categoryRecycler2 = findViewById(R.id.cat_mov2);
            categoryRecycler2.setHasFixedSize(true);
            categoryRecycler2.setNestedScrollingEnabled(false);
            categoryRecycler2.setLayoutManager(new GridLayoutManager(MovieDetailActivity.this, 1, LinearLayoutManager.HORIZONTAL, false));

            if (!movieType.equals("Movies")) {
                showCategories = false;
            }

            categoryAdapter = new CategoryAdapter(MovieDetailActivity.this, categoryItems2, showCategories);
            categoryRecycler2.setAdapter(categoryAdapter);
            categoryAdapter.setFilter(new Filter() {
            });
        }
    }

    /**
     * Shares plain text made of a resource string, the title, a second resource string and this
     * app's package name.
     */
    private void shareMovie() {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.ttllazptsyy) + " " + title + " " + getResources().getString(R.string.ltlppyslssa) + getPackageName());
        shareIntent.setType("text/plain");
        startActivitySafely(MovieDetailActivity.this, shareIntent);
    }

    private void showRelatedMovies() {

        if (!relatedMovies.isEmpty()) {

            fragmentManager = getSupportFragmentManager();

            relatedLayout = findViewById(R.id.lyt_may_you);
            relatedLayout.setVisibility(View.VISIBLE);

            viewAllButton = findViewById(R.id.viewall);
            viewAllButton.setOnClickListener(clickListener);

            RelatedFragment fragment = RelatedFragment.newInstance(relatedMovies, showRelated);

            // commitAllowingStateLoss lets the transaction go through even if the task finishes
            // after the activity saved its state, where commit would throw IllegalStateException.
            fragmentManager.beginTransaction().replace(R.id.Container, fragment).commitAllowingStateLoss();

        }
    }

    /**
     * Shows the seasons row and rebuilds its adapter from the whole static seasonList. Tapping a
     * season opens it at that position.
     */
    private void setupSeasons() {
        if (!seasonList.isEmpty()) {

            seasonLayout = findViewById(R.id.season);
            seasonLayout.setVisibility(View.VISIBLE);

            seasonRecycler = findViewById(R.id.season_mov);
            seasonRecycler.setHasFixedSize(true);
            seasonRecycler.setNestedScrollingEnabled(false);
            seasonRecycler.setLayoutManager(new GridLayoutManager(MovieDetailActivity.this, 1, LinearLayoutManager.HORIZONTAL, false));

            seasonAdapter = new SeasonAdapter(MovieDetailActivity.this, seasonList, seasonsEnabled);
            seasonRecycler.setAdapter(seasonAdapter);

            seasonAdapter.setListener(new ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    openSeason(position, MovieDetailActivity.this);
                }
            });

        }
    }

    private void openViewAll() {
        if (NetworkChecker.isConnected(this)) {


            Intent intent = new Intent(this, MovieListActivity.class);
            // Opens MovieListActivity with a fixed "which" value and a fixed title, but only while
            // online.
            intent.putExtra("which", "09090909");
            intent.putExtra("title", getString(R.string.lalysasaslp));
            startActivitySafely(this, intent);

        } else {
            Snackbar.make(rootView, R.string.ytzszaztlaz, Snackbar.LENGTH_SHORT).show();
        }

    }

    /**
     * With one season, that season opens without a picker. Otherwise the user chooses from the
     * season names. With none, the error dialog shows.
     */
    private void openEpisodes() {

        if (seasonList.isEmpty()) {
            canRetry = false;
            showErrorDialog();
        } else if (seasonList.size() == 1) {
            openSeason(0, this);
        } else {

            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);

            final ArrayAdapter<java.lang.String> arrayAdapter = new ArrayAdapter<>(this, R.layout.ggowdogbo);


            for (int i = 0; i < seasonList.size(); i++) {
                arrayAdapter.add(seasonList.get(i).getSeasonName());
            }

            builder.setAdapter(arrayAdapter, (dialog, which) -> {
                Log.d("TAG", String.valueOf(which));

                // The loop matches i against the tapped position, so it ends up calling
                // openSeason(which) for a valid position.
                for (int i = 0; i < seasonList.size(); i++) {
                    if (which == i) {
                        String sectName = String.valueOf(seasonList.get(i));
                        Log.d("TAG", sectName);
                        openSeason(i, this);
                    }
                }

            });
            builder.show();
        }


    }

    /**
     * Passes the season by index, id and name, the title's display fields, the server values
     * needed for playback, and all four static lists. EpisodeItem therefore has to be Parcelable
     * for putParcelableArrayListExtra.
     */
    private void openSeason(int i, Context mcontext) {
        Intent intent = new Intent(mcontext, SeasonActivity.class);

        String seasonId = seasonList.get(i).getSeasonId();
        String seasonName = seasonList.get(i).getSeasonName();

        intent.putExtra("indexsidseason", i);
        intent.putExtra("which", seasonId);
        intent.putExtra("titleseason", seasonName);
        intent.putExtra("title", title);
        intent.putExtra("ratun", rating);
        intent.putExtra("contun", viewCount);
        intent.putExtra("yago", year);
        intent.putExtra("unthum", thumbUrl);
        intent.putExtra("detum", releaseDate);
        intent.putExtra("descun", description);
        intent.putExtra("linkprior", linkPriority);
        intent.putExtra("prior", priority);
        intent.putExtra("cikidipap", authKey);
        intent.putExtra("konciong", userAgent);
        intent.putExtra("statusseri", seriesStatus);
        intent.putParcelableArrayListExtra("mListSeasons", seasonList);
        intent.putParcelableArrayListExtra("mListEpisode", episodeList);
        intent.putParcelableArrayListExtra("mListLink", linkList);
        intent.putParcelableArrayListExtra("mListSubs", subtitleList);
        startActivitySafely(MovieDetailActivity.this, intent);

    }

    /**
     * Before the chooser opens, the last "OL" and the last "TB" label (compared in upper case) are
     * removed from both parallel lists. Example: [a, OL, b, TB] gives OLIndex 1 and TBIndex 3.
     * Removing index 1 leaves [a, b, TB], so TBIndex drops to 2, and removing it leaves [a, b].
     */
    private void chooseServer() {
        int OLIndex = -1;

        for (int i = 0; i < sourceLabels.size(); ++i) {
            if (sourceLabels.get(i).toUpperCase().equals("OL")) {
                OLIndex = i;
            }
        }
        int TBIndex = -1;
        for (int i = 0; i < sourceLabels.size(); ++i) {

            if (sourceLabels.get(i).toUpperCase().equals("TB")) {
                TBIndex = i;
            }
        }

        if (OLIndex == -1) {
            // Not found
        } else {
            sourceLabels.remove(OLIndex);
            sourceUrls.remove(OLIndex);
            // entries after the removed one move down by one
            if (TBIndex > OLIndex) {
                TBIndex--;
            }
        }

        if (TBIndex == -1) {
            // Not found
        } else {
            sourceLabels.remove(TBIndex);
            sourceUrls.remove(TBIndex);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(MovieDetailActivity.this, R.style.MyAlertDialogStyle);

        final ArrayAdapter<java.lang.String> arrayAdapter = new ArrayAdapter<>(this, R.layout.ggowdogbo);

        builder.setTitle(R.string.serv);


        for (int i = 0; i < sourceLabels.size(); i++) {
            arrayAdapter.add(sourceLabels.get(i));
        }

        // A tap stores the link and label at that position before selectSource runs, because
        // DownloadUrlTask and the label checks read those fields.
        builder.setAdapter(arrayAdapter, (dialog, which) -> {
            Log.d("TAG", String.valueOf(which));

            for (int i = 0; i < sourceLabels.size(); i++) {
                if (which == i) {
                    String sectName = sourceLabels.get(i);
                    Log.d("TAG", sectName);
                    selectedSourceLink = sourceUrls.get(i);
                    selectedSourceName = sourceLabels.get(i);
                    selectSource(i);


                }
            }

        });

        builder.show();
    }

    /**
     * Lists each link's quality label. Tapping one plays it through playLink; the OK button only
     * closes the dialog.
     */
    private void showQualityDialog(final ArrayList<LinkItem> links) {
        CharSequence[] list = new CharSequence[links.size()];
        for (int x = 0; x < list.length; x++) {
            LinkItem linkItem = links.get(x);
            list[x] = linkItem.getQuality();
        }

        new AlertDialog.Builder(this)
                .setTitle("Quality!")
                .setItems(list, (dialogInterface, position) -> {
                    playLink(links.get(position));
                })
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * Does nothing while the dialog is already showing, so nested tasks share one dialog. It is
     * cancelable, so the user can hide it while the task keeps running.
     */
    private void showLoading() {
        if (!progressDialog.isShowing()) {
            progressDialog.setMessage("Loading...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(true);
            progressDialog.show();
        }
    }

    private void dismissLoading() {
        // onDestroy drops the dialog while a task may still be running
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Counts launches in "MyPref" under "appLaunchCount", which defaults to 1. With nothing
     * stored, the count 1 equals launchCountLimit, so unless neverShowRate is set the rate dialog
     * is scheduled for 500 ms later and 1 is written back. Any other stored value is incremented
     * by one instead.
     */
    private void checkLaunchCount() {

        SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);

        int newCount = 1;
        int launchCount = pref.getInt("appLaunchCount", 1);

        if (launchCount == launchCountLimit) {
            if (!neverShowRate) {

                launchHandled = true;
                new Handler().postDelayed(() -> showRateDialog(false, false), 500);

            } else {
                newCount = launchCount;
            }

        } else {
            newCount = launchCount + 1;
        }

        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("appLaunchCount", newCount);
        editor.apply();
    }

    /**
     * From API 26 notifications count as enabled only if the app-level switch is on and no channel
     * has IMPORTANCE_NONE. Example: three channels with one blocked returns false; no channels at
     * all returns true. Older releases use the compat check.
     */
    public boolean areNotificationsEnabled() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (!mNotificationManager.areNotificationsEnabled()) return false;

            List<NotificationChannel> channels = mNotificationManager.getNotificationChannels();
            for (NotificationChannel channel : channels) {
                if (channel.getImportance() == NotificationManager.IMPORTANCE_NONE)
                    return false;
            }
            return true;
        } else {
            return NotificationManagerCompat.from(getApplicationContext()).areNotificationsEnabled();
        }
    }

    /**
     * Loads a native ad for the id read in onCreate, with all media cached up front. On load it
     * inflates the ad layout, adds the AdChoices view, fills in the text fields and registers the
     * title and call-to-action as clickable. Errors leave the container hidden.
     */
    private void loadNativeAd() {
        nativeAd = new NativeAd(getBaseContext(), nativeAdId);

        NativeAdListener nativeAdListener = new NativeAdListener() {

            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
                if (nativeAd == ad) {
                    Log.d("detailmovie", "onMediaDownloaded");
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores callbacks for any ad other than the current one, and after onDestroy has
                // released it.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                // Unregister last ad
                nativeAd.unregisterView();

                nativeContainer.setVisibility(View.VISIBLE);

                // Inflate the Ad view.
                nativeAdLayout = findViewById(R.id.native_ad_container);
                nativeAdLayout.setVisibility(View.VISIBLE);
                LayoutInflater inflater = LayoutInflater.from(MovieDetailActivity.this);
                adView = (LinearLayout) inflater.inflate(R.layout.itubuwtbw, nativeAdLayout, false);
                nativeAdLayout.addView(adView);

                // Add the AdChoices icon
                LinearLayout aboutContainer = findViewById(R.id.ad_choices_container);
                AdOptionsView adOptionsView = new AdOptionsView(MovieDetailActivity.this, nativeAd, nativeAdLayout);
                aboutContainer.removeAllViews();
                aboutContainer.addView(adOptionsView, 0);

                // Create native UI using the ad metadata.
                MediaView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
                TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
                Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

                // Set the Text.
                nativeAdTitle.setText(nativeAd.getAdvertiserName());
                nativeAdBody.setText(nativeAd.getAdBodyText());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

                // Create a list of clickable views
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);

                // Register the Title and CTA button to listen for clicks.
                nativeAd.registerViewForInteraction(
                        adView,
                        nativeAdMedia,
                        nativeAdIcon,
                        clickableViews);

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        };

        nativeAd.loadAd(nativeAd.buildLoadAdConfig()
                .withAdListener(nativeAdListener)
                .withMediaCacheFlag(NativeAdBase.MediaCacheFlag.ALL)
                .build());
        Defaults.noOp();
    }

    /**
     * Logs a fixed message, skips a null intent, and otherwise calls startActivity directly. An
     * ActivityNotFoundException is not caught here, so callers such as the rating fallback can
     * catch it themselves.
     */
    public static void startActivitySafely(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    /**
     * Same as startActivitySafely, but starts the activity for a result with the given request
     * code, which onActivityResult matches later.
     */
    public static void startActivityForResultSafely(ComponentActivity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/activity/ComponentActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }


}
