/*
 * Binds content rows to cards and turns a tap into a network fetch, a parse, an ad and then the
 * launch of the player or the detail screen. In the "recent" list a tap stores the row's data in
 * adapter fields and starts FetchDetailsTask. That task fills the adapter's lists from the JSON
 * reply and calls launchPlayer, which picks the movie or series path and hands a callback to
 * MainActivity.showAd. When the ad closes or fails, the callback runs startPlayer, which packs the
 * stored fields and lists into the player intent. The fields and lists carry data from one step to
 * the next, so each new fetch first resets them. Rows in other lists skip the fetch and go to an
 * ad callback or straight to the detail screen.
 */
package app.movies.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.data.WatchedDatabaseHelper;
import app.movies.source.LinkLoader;

import com.data.model.ContentItem;
import com.data.model.EpisodeItem;
import com.streamtools.util.HttpClient;
import com.streamtools.util.UrlBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selrilio.watchfreemovies.moviebox.MovieBoxApp;
import com.selrilio.watchfreemovies.moviebox.DeviceInfo;
import com.selrilio.watchfreemovies.moviebox.MainActivity;
import com.selrilio.watchfreemovies.moviebox.MovieDetailActivity;
import com.selrilio.watchfreemovies.moviebox.AppInfo;
import com.selrilio.watchfreemovies.moviebox.PlayerActivity;
import com.selrilio.watchfreemovies.moviebox.R;
import com.safedk.android.utils.Logger;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter is stateful. Besides the row list it keeps the data of the most recent tap and of
 * the most recent fetch. A second tap overwrites that data before the player for the first one
 * starts.
 */
public class MovieAdapter extends RecyclerView.Adapter<MovieAdapter.MovieViewHolder> {

    /**
     * Holds the callback most recently passed to MainActivity.showAd. Each path that shows an ad
     * sets it just before the call, so the ad always reports back to the step that asked for it.
     */
    private LinkLoader.ActionCallback listener;
    /**
     * Used for Glide loads, both kinds of dialog, the history database and every activity start.
     * Dialogs need a context that can show windows.
     */
    final Context context;

    /**
     * Stored as given and not copied, so removeItem changes the caller's list as well.
     */
    private ArrayList<ContentItem> items;
    /**
     * Filled only from a series reply, with one item per season object. It is cleared in
     * onPreExecute and passed whole to the player.
     */
    private final ArrayList<EpisodeItem> seasons = new ArrayList<>();
    /**
     * Holds the episodes of every season in one flat list. The season an episode belongs to is
     * kept only in its parent value, which launchPlayer compares with seasonSid.
     */
    private final ArrayList<EpisodeItem> episodes = new ArrayList<>();
    /**
     * Holds the links of every episode in one flat list. Each link keeps its owner's sid, and
     * launchPlayer matches that sid against parentId.
     */
    private final ArrayList<EpisodeItem> links = new ArrayList<>();
    /**
     * Flat like links and matched the same way, by sid against parentId.
     */
    private final ArrayList<EpisodeItem> subtitles = new ArrayList<>();
    private final ArrayList<ContentItem> movieItems = new ArrayList<>();

    /**
     * The episodes of the tapped season, copied in launchPlayer. startPlayer reads the entry at
     * episodeIndex, so that index must be lower than this list's size.
     */
    private final ArrayList<EpisodeItem> selectedEpisodes = new ArrayList<>();

    private String seasonSid;
    private String parentId;
    /**
     * episodeIndex and seasonIndex count from zero. The display adds one to each.
     */
    private int episodeIndex;
    private int seasonIndex;
    private String seriesStatus;
    private String episodeTitle;
    private String seasonTitle;

    private String movieTitle;
    private String uniqueId;
    private String thumbnailUrl;
    private String detailImage;
    private String description;
    private String rating;
    private String viewCount;
    private String releaseAgo;

    private String linkPriority;
    private int priority;
    private  String channelFlag;
    private  String authToken;
    private  String kindCode;
    /**
     * Only the most recent fetch is kept here, so that the next tap can cancel it.
     */
    private FetchDetailsTask detailsTask;

    /**
     * A new helper is assigned on each recent-row bind and in launchPlayer. The remove dialog
     * reads this field when the button is pressed, not at bind time.
     */
    WatchedDatabaseHelper historyStore;

    /**
     * Zero means no override. Any other value becomes the row count reported to RecyclerView.
     */
    int itemCount;
    /**
     * The value "recent" selects the history layout and the fetch-on-tap behaviour. equals is
     * called on this field, so it must not be null.
     */
    private String listType;
    /**
     * Passed to every MainActivity.showAd call. A null argument to the constructor becomes true.
     */
    private Boolean showAds;
    /**
     * The name and URL lists form pairs: entry i of subtitleNames belongs to entry i of
     * subtitleUrls.
     */
    ArrayList<String> subtitleNames = new ArrayList<>();
    ArrayList<String> subtitleUrls = new ArrayList<>();
    /**
     * sources, sourceTypes and sourceLinks are filled in step, so the same index describes one
     * playable source across all three.
     */
    ArrayList<String> sources = new ArrayList<>();
    ArrayList<String> sourceTypes = new ArrayList<>();
    ArrayList<String> sourceLinks = new ArrayList<>();

    /**
     * The caller's list is kept by reference. listType should be non-null because binding compares
     * it with equals.
     */
    public MovieAdapter(Context context, ArrayList<ContentItem> items, String listType, Boolean showAds) {
        this.items = items;
        this.context = context;
        this.listType = listType;
        if (showAds != null) {
            this.showAds = showAds;
        } else {
            this.showAds = Boolean.valueOf(true);
        }

    }

    /**
     * Looks up every view of an item_movie card once, so binds do not search the view tree again.
     */
    class MovieViewHolder extends RecyclerView.ViewHolder {
        LinearLayout attributeLayout;
        ImageView clearButton;
        LinearLayout seasonEpisodeLayout;
        ImageView poster;
        View rootView;
        TextView seasonText;
        TextView episodeText;
        TextView statusText;
        ImageView infoButton;
        ProgressBar progressBar;
        TextView titleText;

        MovieViewHolder(View itemView) {
            super(itemView);
            this.poster = itemView.findViewById(R.id.image);
            this.titleText = itemView.findViewById(R.id.text);
            this.statusText = itemView.findViewById(R.id.texttitle);
            this.rootView = itemView.findViewById(R.id.lyt_parent);
            this.attributeLayout = itemView.findViewById(R.id.atur);
            this.clearButton = itemView.findViewById(R.id.clearrecent);
            this.infoButton = itemView.findViewById(R.id.infodetail);
            this.seasonEpisodeLayout = itemView.findViewById(R.id.seasonep);
            this.seasonText = itemView.findViewById(R.id.textseason);
            this.episodeText = itemView.findViewById(R.id.textepisode);
            this.progressBar = itemView.findViewById(R.id.progress_determinate);
        }
    }

    public void attach(Filter filter) {
    }

    /**
     * An inner class, so every stage reads and writes the adapter's fields directly. AsyncTask
     * runs onPreExecute and onPostExecute on the main thread and doInBackground on a worker
     * thread, in that order. Once cancel(true) is called, onPostExecute is not run.
     */
    @SuppressLint("StaticFieldLeak")
    public class FetchDetailsTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the download starts. The string lists get new
            // instances, the parcelable lists and channelFlag are cleared, so nothing from an
            // earlier tap reaches the next player launch.
            MovieAdapter.this.channelFlag = null;
            MovieAdapter.this.sources = new ArrayList<>();
            MovieAdapter.this.sourceTypes = new ArrayList<>();
            MovieAdapter.this.sourceLinks = new ArrayList<>();
            MovieAdapter.this.subtitleNames = new ArrayList<>();
            MovieAdapter.this.subtitleUrls = new ArrayList<>();
            MovieAdapter.this.seasons.clear();
            MovieAdapter.this.episodes.clear();
            MovieAdapter.this.links.clear();
            MovieAdapter.this.subtitles.clear();
            MovieAdapter.this.selectedEpisodes.clear();
        }

        /**
         * Only the first URL argument is used. Any further arguments are ignored.
         */
        @Override
        protected String doInBackground(String... urls) {
            try {
                // An IOException turns into a null result. onPostExecute treats null the same as
                // an empty body and shows the unavailable dialog.
                return HttpClient.get(urls[0]);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // An empty string and a null result both fall through to the dialog at the else
            // branch.
            if (result != null && result.length() != 0) {
                try {
                    // A missing "kalbe" or "gotyoudata" key, or any failure outside the per-entry
                    // try, is caught at the end of this method. In that case launchPlayer is never
                    // called and the unavailable dialog is shown.
                    JSONArray dataArray = new JSONObject(result).getJSONObject("kalbe").getJSONArray("gotyoudata");
                    // One item is filled by every entry and added once per entry
                    ContentItem movieItem = new ContentItem();
                    // For an array with several entries, the adapter fields are overwritten in
                    // each pass, and only the values from the last entry stay.
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject mainObj = dataArray.getJSONObject(i);
                        movieItem.setUniqueId(mainObj.getString("unid"));
                        MovieAdapter.this.priority = mainObj.getInt("pr");
                        MovieAdapter.this.linkPriority = mainObj.getString("lp");
                        MovieAdapter.this.authToken = mainObj.getString("auth");
                        MovieAdapter.this.kindCode = mainObj.getString("konciong");
                        MovieAdapter.this.channelFlag = mainObj.getString("channel_flag");
                        movieItem.setDirectUrl2(mainObj.getString("drecturl2"));
                        movieItem.setTrailerUrl(mainObj.getString("trailurl"));
                        movieItem.setFlag(mainObj.getString("flag"));
                        // A JSONException raised inside this inner block is only logged. The entry
                        // is still added and the loop moves on, so the lists may be filled part
                        // way.
                        try {
                            JSONObject dataObject = dataArray.getJSONObject(i);
                            // Movie entries fill the source and subtitle string lists here. Series
                            // entries fill the parcelable lists instead.
                            if (dataObject.getString("channel_flag").equals("Movies")) {
                                // For a movie whose flag is not "NORMAL", drecturl is read as one
                                // string and stored on movieItem. The source lists stay empty.
                                if (!dataObject.getString("flag").equals("NORMAL")) {
                                    movieItem.setDirectUrl(dataObject.getString("drecturl"));
                                } else {
                                    JSONArray drecturlArray = dataObject.getJSONArray("drecturl");
                                    if (drecturlArray.length() > 0) {
                                        // Only "DV" sources get generated names. For src values
                                        // DV, X, DV the names become "Source 1", "X", "Source 2",
                                        // and both DV entries get the type "one".
                                        int s = 1;
                                        for (int j = 0; j < drecturlArray.length(); j++) {
                                            JSONObject sourceItem = drecturlArray.getJSONObject(j);
                                            if ("DV".equals(sourceItem.getString("src"))) {
                                                MovieAdapter.this.sources.add("Source " + s);
                                                MovieAdapter.this.sourceTypes.add("one");
                                                MovieAdapter.this.sourceLinks.add(sourceItem.getString("link"));
                                                s++;
                                            } else {
                                                MovieAdapter.this.sources.add(sourceItem.getString("src"));
                                                MovieAdapter.this.sourceTypes.add(sourceItem.getString("type"));
                                                MovieAdapter.this.sourceLinks.add(sourceItem.getString("link"));
                                            }
                                        }
                                    }
                                    // A missing cnsubtitle array throws here and is caught by the
                                    // inner try. Sources already added stay in the lists.
                                    JSONArray subtitleItemNormal = dataObject.getJSONArray("cnsubtitle");
                                    if (subtitleItemNormal.length() > 0) {
                                        for (int j = 0; j < subtitleItemNormal.length(); j++) {
                                            JSONObject subtitleObj = subtitleItemNormal.getJSONObject(j);
                                            MovieAdapter.this.subtitleNames.add(subtitleObj.getString("cnsub_cuc"));
                                            MovieAdapter.this.subtitleUrls.add(subtitleObj.getString("cnsub_curl"));
                                        }
                                    }
                                }
                            } else if (dataObject.getString("flag").equals("NORMAL")) {
                                JSONArray seasonArray = dataObject.getJSONArray("seasons");
                                if (seasonArray.length() > 0) {
                                    for (int j = 0; j < seasonArray.length(); j++) {
                                        JSONObject seasonObject = seasonArray.getJSONObject(j);
                                        EpisodeItem seasonItem = new EpisodeItem();
                                        seasonItem.setSeasonSid(seasonObject.getString("sid"));
                                        seasonItem.setSeasonChannelId(seasonObject.getString("channel_id"));
                                        seasonItem.setSeasonName(seasonObject.getString("name"));
                                        seasonItem.setSeasonImage(seasonObject.getString("image"));
                                        seasonItem.setSeasonEpisodeCount(seasonObject.getString("episode_count"));
                                        seasonItem.setReleaseDate(seasonObject.getString("release_date"));
                                        seasonItem.setSeasonDescription(seasonObject.getString("description"));
                                        // If a season has no episodes key, the exception reaches
                                        // the inner try. That season and every later season are
                                        // skipped, while the seasons and episodes already added
                                        // stay.
                                        JSONArray episodesArray = seasonObject.getJSONArray("episodes");
                                        if (episodesArray.length() > 0) {
                                            for (int k = 0; k < episodesArray.length(); k++) {
                                                JSONObject episodeObject = episodesArray.getJSONObject(k);
                                                EpisodeItem episodeItem = new EpisodeItem();
                                                episodeItem.setSid(episodeObject.getString("sid"));
                                                episodeItem.setChannelId(episodeObject.getString("channel_id"));
                                                episodeItem.setFlag(episodeObject.getString("flag"));
                                                episodeItem.setParent(episodeObject.getString("parent"));
                                                episodeItem.setImage(episodeObject.getString("image"));
                                                episodeItem.setEpisodeCount(episodeObject.getString("episode_count"));
                                                episodeItem.setEpReleaseDate(episodeObject.getString("ep_release_date"));
                                                episodeItem.setDescription(episodeObject.getString("description"));
                                                episodeItem.setEpDescription(episodeObject.getString("ep_description"));
                                                episodeItem.setName(episodeObject.getString("name"));
                                                episodeItem.setEpTitle(episodeObject.getString("ep_title"));
                                                // This try covers one episode. A missing or bad link
                                                // array loses only that episode's links, and the
                                                // episode itself is still added below.
                                                try {
                                                    JSONArray linkArray = episodeObject.getJSONArray("link");
                                                    if (linkArray.length() > 0) {
                                                        for (int l = 0; l < linkArray.length(); l++) {
                                                            JSONObject linkObject = linkArray.getJSONObject(l);
                                                            EpisodeItem linkItem = new EpisodeItem();
                                                            linkItem.setLinkSid(linkObject.getString("sid"));
                                                            linkItem.setLinkSrc(linkObject.getString("src"));
                                                            linkItem.setLinkType(linkObject.getString("type"));
                                                            linkItem.setLink(linkObject.getString("link"));
                                                            MovieAdapter.this.links.add(linkItem);
                                                        }
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                // This try also covers one episode. A missing
                                                // subtitle array does not stop the episode from
                                                // being added.
                                                try {
                                                    JSONArray subtitleArray = episodeObject.getJSONArray("subtitle");
                                                    if (subtitleArray.length() > 0) {
                                                        for (int m = 0; m < subtitleArray.length(); m++) {
                                                            JSONObject subtitleObject = subtitleArray.getJSONObject(m);
                                                            EpisodeItem subtitleItem = new EpisodeItem();
                                                            subtitleItem.setSubtitleSid(subtitleObject.getString("sid"));
                                                            subtitleItem.setSubtitleUrl(subtitleObject.getString("cnsub_curl"));
                                                            subtitleItem.setSubtitleName(subtitleObject.getString("cnsub_cuc"));
                                                            MovieAdapter.this.subtitles.add(subtitleItem);
                                                        }
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                // The episode is added after its links and
                                                // subtitles, so a failure in those blocks cannot
                                                // drop it.
                                                MovieAdapter.this.episodes.add(episodeItem);
                                            }
                                        }
                                        // The season is added only after all its episodes parse
                                        // without an uncaught error.
                                        MovieAdapter.this.seasons.add(seasonItem);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        MovieAdapter.this.movieItems.add(movieItem);
                    }
                    // Runs once, after every entry has been read. An empty gotyoudata array
                    // reaches this call with channelFlag still null.
                    launchPlayer();
                } catch (JSONException e) {
                    e.printStackTrace();
                    showLinkUnavailable();
                }
            } else {
                showLinkUnavailable();
            }
        }
    }

    @Override
    @NonNull
    public MovieViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MovieViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_movie, parent, false));
    }

    @Override
    @SuppressLint({"SetTextI18n", "StaticFieldLeak"})
    public void onBindViewHolder(@NonNull MovieViewHolder holder, int position) {
        // With a null list nothing is bound, and the recycled view keeps what it showed before.
        if (this.items != null) {
            final ContentItem item = this.items.get(position);

            holder.titleText.setText(item.getTitle());
            // The status label is shown only for rows with a type other than "Movies". Movie
            // rows hide it, so a recycled view keeps no label.
            if (item.getType() != null && !item.getType().equals("Movies")) {
                if (item.getSeriesStatus() != null) {
                    holder.statusText.setVisibility(View.VISIBLE);
                    if (item.getSeriesStatus().equals("END")) {
                        holder.statusText.setBackgroundResource(R.drawable.bg_status_end);
                    } else {
                        holder.statusText.setBackgroundResource(R.color.colorPrimary);
                    }
                    holder.statusText.setText(item.getSeriesStatus());
                } else {
                    holder.statusText.setVisibility(View.GONE);
                }
            } else {
                holder.statusText.setVisibility(View.GONE);
            }
            // centerCrop fills the poster view and crops the overflow. A null or empty thumbnail
            // loads the bundled placeholder instead.
            RequestOptions requestOptions = new RequestOptions().centerCrop();
            if (item.getThumbnail() == null || item.getThumbnail().isEmpty()) {
                Glide.with(this.context).load(R.drawable.placeholder_image).apply(requestOptions).into(holder.poster);
            } else {
                Glide.with(this.context).load(item.getThumbnail()).apply(requestOptions).into(holder.poster);
            }
            if (this.listType.equals("recent")) {
                // A new helper is created on every bind of a recent row, and the field always
                // points to the latest one.
                this.historyStore = new WatchedDatabaseHelper(context);
                holder.attributeLayout.setVisibility(View.VISIBLE);
                // Both values must be non-null and non-empty to show the bar, and then they must
                // parse as integers. For example, max "5400" with progress "1200" draws 1200 of
                // 5400. A non-numeric value throws NumberFormatException during the bind.
                if (!(item.getMaxProgress() == null || item.getProgress() == null)) {
                        if (item.getMaxProgress().isEmpty() || item.getProgress().isEmpty()) {
                            holder.progressBar.setVisibility(View.GONE);
                        } else {
                            holder.progressBar.setVisibility(View.VISIBLE);
                            int maxProgress = Integer.parseInt(item.getMaxProgress());
                            int progressValue = Integer.parseInt(item.getProgress());
                            holder.progressBar.setMax(maxProgress);
                            holder.progressBar.setProgress(progressValue);
                        }
                }
                // Series rows always show the bar and badges. Stored indices "0" and "2" display
                // as "S1" and "E3". Both index strings must parse as integers.
                if (!(item.getType() == null || item.getType().equals("Movies"))) {
                    holder.seasonEpisodeLayout.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.VISIBLE);
                    int seasonNumber = Integer.parseInt(item.getSeasonIndex()) + 1;
                    int episodeNumber = Integer.parseInt(item.getEpisodeIndex()) + 1;
                    holder.seasonText.setText("S" + seasonNumber);
                    holder.episodeText.setText("E" + episodeNumber);
                }
                holder.clearButton.setOnClickListener( view -> {
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context, R.style.MyAlertDialogStyle);
                    builder.setTitle("Alert Recent");
                    builder.setCancelable(true);
                    builder.setMessage("Do you want to Remove This Recent Movie ?");
                    // The stored entry is deleted by unique id first, and then the list row at the
                    // position the row holds now.
                    builder.setPositiveButton("Remove", (dialog, which) -> {
                        dialog.dismiss();
                        historyStore.deleteWatched(item.getUniqueId());
                        // The position is read when the button is pressed, so earlier removals
                        // that moved this row do not point it at the wrong item.
                        removeItem(holder.getBindingAdapterPosition());
                    });
                    builder.setNegativeButton("Cancel", (dialog, which) -> dialog.cancel());
                    builder.create().show();
                });
                // For movies the detail step waits behind an ad through InfoClickCallback. Series
                // open the detail screen directly after the ads are prepared.
                holder.infoButton.setOnClickListener(view -> {
                    if (item.getType() == null || item.getType().equals("Movies")) {
                        setActionListener(new InfoClickCallback(this, item));
                        MainActivity.showAd(MovieAdapter.this.context, showAds, listener);
                    } else {
                        MainActivity.initAds(MovieAdapter.this.context);
                        openDetail(MovieAdapter.this.context, item);
                    }
                });
                holder.rootView.setOnClickListener(view -> {
                    if (item.getUniqueId() != null) {
                        // The series position is copied into fields because startPlayer runs
                        // later, after the fetch finishes. The index strings must parse as
                        // integers. A row without a type is taken as a movie, as in the bind.
                        if (item.getType() != null && !item.getType().equals("Movies")) {
                            seasonSid = item.getSeasonSid();
                            parentId = item.getParentId();
                            episodeIndex = Integer.parseInt(item.getEpisodeIndex());
                            seasonIndex = Integer.parseInt(item.getSeasonIndex());
                            seriesStatus = item.getSeriesStatus();
                            episodeTitle = item.getEpisodeTitle();
                            seasonTitle = item.getSeasonTitle();
                        }
                        movieTitle = item.getTitle();
                        thumbnailUrl = item.getThumbnail();
                        detailImage = item.getDetailImage();
                        description = item.getDescription();
                        rating = item.getRating();
                        viewCount = item.getViewCount();
                        releaseAgo = item.getReleaseAgo();
                        uniqueId = item.getUniqueId();
                        // Each fixed part of the URL comes from a string resource decoded with key
                        // 1. Between these parts come the unique id, the app version, the device
                        // id, the access key with key 2 after it, and the access number, in that
                        // order.
                        String url = UrlBuilder.decode(MovieAdapter.this.context.getString(R.string.url_base), MovieBoxApp.getInstance().getApiKey(1)) + UrlBuilder.decode(MovieAdapter.this.context.getString(R.string.url_id_prefix), MovieBoxApp.getInstance().getApiKey(1)) + item.getUniqueId() + UrlBuilder.decode(MovieAdapter.this.context.getString(R.string.url_param_prefix), MovieBoxApp.getInstance().getApiKey(1)) + AppInfo.getVersion() + UrlBuilder.decode(MovieAdapter.this.context.getString(R.string.url_device_prefix), MovieBoxApp.getInstance().getApiKey(1)) + DeviceInfo.getId(MovieAdapter.this.context) + UrlBuilder.decode(MovieAdapter.this.context.getString(R.string.url_key_prefix), MovieBoxApp.getInstance().getApiKey(1)) + MovieBoxApp.getInstance().getAccessKey() + MovieBoxApp.getInstance().getApiKey(2) + UrlBuilder.decode(MovieAdapter.this.context.getString(R.string.url_num_prefix), MovieBoxApp.getInstance().getApiKey(1)) + MovieBoxApp.getInstance().getAccessNum();
                        // Runs in the background. The player is started from onPostExecute, not
                        // from here. A fetch still running for an earlier tap is cancelled, so
                        // only the last tap reaches the player.
                        if (detailsTask != null) {
                            detailsTask.cancel(true);
                        }
                        detailsTask = new FetchDetailsTask();
                        detailsTask.execute(url);
                    }
                });
            } else {
                // Outside the recent list a tap never fetches. getType is called without a null
                // check here, unlike in the recent branch.
                holder.rootView.setOnClickListener(view -> {
                    if (item.getType().equals("Movies")) {
                        // The next step for movies is handled by ItemClickCallback after the ad.
                        // Any other type opens the detail screen.
                        setActionListener(new ItemClickCallback(this, item));
                        MainActivity.showAd(MovieAdapter.this.context, showAds, listener);
                    } else {
                        MainActivity.initAds(MovieAdapter.this.context);
                        openDetail(MovieAdapter.this.context, item);
                    }
                });
            }
        }
    }

    /**
     * A response without entries leaves channelFlag null and shows the unavailable dialog. For
     * series, an empty episode list returns without showing anything.
     */
    private void launchPlayer() {
        // channelFlag is null only when no entry was parsed, because onPreExecute resets it and
        // every parsed entry sets it.
        if (this.channelFlag == null) {
            showLinkUnavailable();
            return;
        }
        // For movies the source lists were already filled while parsing, so the player is launched
        // without further matching.
        if (this.channelFlag.equals("Movies")) {
            setActionListener(new LinkLoader.ActionCallback() {
                // onAdClosed and onAdFailed do the same thing, so the player opens whether or not
                // an ad is shown.
                @Override
                public void onAdClosed() {
                    MainActivity.initAds(MovieAdapter.this.context);
                    startPlayer(MovieAdapter.this.context);
                }

                @Override
                public void onAdFailed() {
                    MainActivity.initAds(MovieAdapter.this.context);
                    startPlayer(MovieAdapter.this.context);
                }
            });
            MainActivity.showAd(this.context, this.showAds, this.listener);
        } else if (this.episodes != null && !this.episodes.isEmpty()) {
            this.historyStore = new WatchedDatabaseHelper(this.context.getApplicationContext());
            // Copies the episodes of the chosen season
            for (int i = 0; i < this.episodes.size(); i++) {
                if (this.episodes.get(i).getParent().equals(this.seasonSid)) {
                    EpisodeItem episodeItem = new EpisodeItem();
                    episodeItem.setSid(this.episodes.get(i).getSid());
                    episodeItem.setChannelId(this.episodes.get(i).getChannelId());
                    episodeItem.setFlag(this.episodes.get(i).getFlag());
                    episodeItem.setParent(this.episodes.get(i).getParent());
                    episodeItem.setImage(this.episodes.get(i).getImage());
                    episodeItem.setEpisodeCount(this.episodes.get(i).getEpisodeCount());
                    episodeItem.setEpReleaseDate(this.episodes.get(i).getEpReleaseDate());
                    episodeItem.setDescription(this.episodes.get(i).getDescription());
                    episodeItem.setName(this.episodes.get(i).getName());
                    episodeItem.setEpDescription(this.episodes.get(i).getEpDescription());
                    episodeItem.setEpTitle(this.episodes.get(i).getEpTitle());
                    this.selectedEpisodes.add(episodeItem);
                }
            }
            if (this.links.isEmpty()) {
                showLinkUnavailable();
                return;
            }
            // Links are matched against parentId from the tapped row, not against seasonSid. With
            // link sids X, Y, X and parentId X, the first and third links become the sources.
            for (int j = 0; j < this.links.size(); j++) {
                if (this.links.get(j).getLinkSid().equals(this.parentId)) {
                    this.sources.add(String.valueOf(this.links.get(j).getLinkSrc()));
                    this.sourceTypes.add(String.valueOf(this.links.get(j).getLinkType()));
                    this.sourceLinks.add(String.valueOf(this.links.get(j).getLink()));
                }
            }
            // If no link matches parentId, all three lists stay empty after the reset, and the
            // dialog replaces the player launch.
            if (this.sources.isEmpty() || this.sourceTypes.isEmpty() || this.sourceLinks.isEmpty()) {
                showLinkUnavailable();
                return;
            }
            // Subtitles are optional. With no match the lists stay empty and the player still
            // starts.
            if (!this.subtitles.isEmpty()) {
                for (int s = 0; s < this.subtitles.size(); s++) {
                    if (this.subtitles.get(s).getSubtitleSid().equals(this.parentId)) {
                        this.subtitleNames.add(String.valueOf(this.subtitles.get(s).getSubtitleName()));
                        this.subtitleUrls.add(String.valueOf(this.subtitles.get(s).getSubtitleUrl()));
                    }
                }
            }
            // This callback is the same as the movie one. It is set again here because the series
            // path returns earlier on a missing link.
            setActionListener(new LinkLoader.ActionCallback() {
                @Override
                public void onAdClosed() {
                    MainActivity.initAds(MovieAdapter.this.context);
                    startPlayer(MovieAdapter.this.context);
                }

                @Override
                public void onAdFailed() {
                    MainActivity.initAds(MovieAdapter.this.context);
                    startPlayer(MovieAdapter.this.context);
                }
            });
            MainActivity.showAd(this.context, this.showAds, this.listener);
        }
    }

    /**
     * Runs from an ad callback after launchPlayer has checked that channelFlag is non-null. The
     * result depends on the fields and lists left by the latest fetch and tap.
     */
    private void startPlayer(Context context) {
        Intent intent = new Intent(context, PlayerActivity.class);
        if (!this.channelFlag.equals("Movies")) {
            // With four episodes in the season and episodeIndex 2, the third episode fills these
            // extras. An episodeIndex outside the list throws IndexOutOfBoundsException.
            if (!this.selectedEpisodes.isEmpty()) {
                String spId = this.selectedEpisodes.get(this.episodeIndex).getSid();
                String spFlag = this.selectedEpisodes.get(this.episodeIndex).getFlag();
                String spParent = this.selectedEpisodes.get(this.episodeIndex).getParent();
                String spDesc = this.selectedEpisodes.get(this.episodeIndex).getDescription();
                String epDesc = this.selectedEpisodes.get(this.episodeIndex).getEpDescription();
                String epTitle = this.selectedEpisodes.get(this.episodeIndex).getEpTitle();
                intent.putExtra("flag", spFlag);
                intent.putExtra("wtiobigio", spParent);
                intent.putExtra("descep", spDesc);
                intent.putExtra("ep_descep", epDesc);
                intent.putExtra("ep_title", epTitle);
                intent.putExtra("unidep", spId);
            }
            // The season and episode position extras are sent even when no episode in the season
            // matched.
            intent.putExtra("indexsidseason", this.seasonIndex);
            intent.putExtra("sidseason", this.seasonSid);
            intent.putExtra("indexsidep", this.episodeIndex);
            intent.putExtra("titleep", this.episodeTitle);
            intent.putExtra("statusseri", this.seriesStatus);
            intent.putExtra("titleseason", this.seasonTitle);
            // putParcelableArrayListExtra requires Parcelable elements, so EpisodeItem must stay
            // Parcelable for these five lists.
            intent.putParcelableArrayListExtra("mListItem", this.selectedEpisodes);
            intent.putParcelableArrayListExtra("mListSeasons", this.seasons);
            intent.putParcelableArrayListExtra("mListEpisode", this.episodes);
            intent.putParcelableArrayListExtra("mListLink", this.links);
            intent.putParcelableArrayListExtra("mListSubs", this.subtitles);
        }
        // These extras are sent for movies and series alike. The movie fields come from the tap,
        // the priority and token fields from the reply.
        intent.putExtra("unid", this.uniqueId);
        intent.putExtra("title", this.movieTitle);
        intent.putExtra("descun", this.description);
        intent.putExtra("ratun", this.rating);
        intent.putExtra("contun", this.viewCount);
        intent.putExtra("yago", this.releaseAgo);
        intent.putExtra("unthum", this.thumbnailUrl);
        intent.putExtra("detum", this.detailImage);
        intent.putExtra("linkprior", this.linkPriority);
        intent.putExtra("prior", this.priority);
        // The String lists have no specific overload here, so putExtra takes the Serializable
        // version for each of them.
        intent.putExtra("subs", this.subtitleNames);
        intent.putExtra("subs_url", this.subtitleUrls);
        intent.putExtra("src", this.sources);
        intent.putExtra("type", this.sourceTypes);
        // The player receives the raw channelFlag, so it can tell movies from series by itself.
        intent.putExtra("typeclips", this.channelFlag);
        intent.putExtra("link", this.sourceLinks);
        intent.putExtra("konciong", this.kindCode);
        intent.putExtra("cikidipap", this.authToken);
        startActivitySafely(context, intent);
    }

    /**
     * Used for every failure path of the fetch. Its only button closes the dialog, and tapping
     * outside also cancels it because the dialog is cancelable.
     */
    private void showLinkUnavailable() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context, R.style.MyAlertDialogStyle);
        builder.setTitle("Link not available");
        builder.setMessage("We'r sorry, link movie not available right now.");
        builder.setCancelable(true);
        builder.setNegativeButton("Close", (dialog, which) -> dialog.dismiss());
        builder.create().show();
    }

    /**
     * String.valueOf turns any null field into the text "null". The series status is the only
     * field left out when it is null.
     */
    final void openDetail(Context context, ContentItem item) {
        Intent intent = new Intent(context, MovieDetailActivity.class);
        intent.putExtra("unid", String.valueOf(item.getUniqueId()));
        if (item.getSeriesStatus() != null) {
            intent.putExtra("statusseri", String.valueOf(item.getSeriesStatus()));
        }
        intent.putExtra("unmee", String.valueOf(item.getTitle()));
        intent.putExtra("unthum", String.valueOf(item.getThumbnail()));
        intent.putExtra("detum", String.valueOf(item.getDetailImage()));
        intent.putExtra("descun", String.valueOf(item.getDescription()));
        intent.putExtra("ratun", String.valueOf(item.getRating()));
        intent.putExtra("contun", String.valueOf(item.getViewCount()));
        intent.putExtra("yago", String.valueOf(item.getReleaseAgo()));
        intent.putExtra("type", String.valueOf(item.getType()));
        startActivitySafely(context, intent);
    }

    /**
     * Logs the call before anything else, then does nothing for a null intent. Otherwise the
     * context starts the activity.
     */
    public static void startActivitySafely(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    /**
     * Only one listener is held. Each call replaces the previous one, and MainActivity.showAd gets
     * whichever is current.
     */
    public void setActionListener(LinkLoader.ActionCallback listener) {
        this.listener = listener;
    }

    /**
     * The index must be valid for the current list. The list is changed before the notify call, so
     * the removal animation matches the data.
     */
    public void removeItem(int i) {
        this.items.remove(i);
        notifyItemRemoved(i);
    }

    /**
     * Redraws every row, because the reported count changes in one step.
     */
    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
        notifyDataSetChanged();
    }

    // A non-zero itemCount replaces the list size
    @Override
    public int getItemCount() {
        // With 20 items, an itemCount of 10 shows 10 rows and 0 shows all 20. A value above the
        // list size makes the bind read past the end of the list.
        return this.itemCount == 0 ? this.items.size() : this.itemCount;
    }

    /**
     * The new list is stored by reference, and every row is redrawn from it.
     */
    public void setItems(ArrayList<ContentItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }
}
