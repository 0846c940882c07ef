/*
 * Plays one movie or series episode full screen with ExoPlayer, merging in an SRT subtitle track,
 * from server, subtitle and episode lists passed in the launching Intent. onResume calls
 * startPlayback, which picks a server and calls loadSource. loadSource sends that server's link to
 * an extractor, a background task or a direct setter; each fills qualityLabels and qualityUrls,
 * picks currentUrl, and then calls loadStream, initializePlayer and prepareVideoSource in that
 * order. On a playback failure, onPlayerError or reportLinkStatus drops the failing server and
 * calls startPlayback again, or fetches a fresh server list once the last server has failed.
 * Resume positions are read from and written to WatchedDatabaseHelper tables, keyed by movie id
 * and episode id. Several static fields are shared with other classes and with the static
 * ReportTask, so they outlive a single instance.
 */
package com.selrilio.watchfreemovies.moviebox;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.movies.adapter.MovieProgressAdapter;
import app.data.WatchedDatabaseHelper;
import app.movies.source.DailyExtractor;
import app.movies.source.FbCdn;
import app.movies.source.ForshareExtractor;
import app.movies.source.M4uplayExtractor;
import app.movies.source.RidoExtractor;
import app.movies.source.TugaExtractor;
import app.movies.source.TwitCdn;
import app.movies.source.VidbasPlayer;
import app.movies.source.LinkItem;
import app.movies.source.LinkLoader;
import app.movies.source.MultiembedExtractor;
import app.movies.source.NetworkChecker;

import com.balysv.materialripple.MaterialRippleLayout;
import com.data.model.ContentItem;
import com.data.model.EpisodeItem;
import com.streamtools.util.HttpClient;
import com.streamtools.util.HttpRequest;
import com.streamtools.util.SpacingDecoration;
import com.streamtools.util.StreamScraper;
import com.streamtools.util.UrlBuilder;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.ui.TrackSelectionDialogBuilder;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;
import com.google.android.material.snackbar.Snackbar;
import com.safedk.android.utils.Logger;

import java.io.IOException;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerActivity extends Activity {

    /**
     * Always false, so initializePlayer always picks EXTENSION_RENDERER_MODE_OFF, whatever the
     * prefer_extension_decoders extra says.
     */
    public boolean useExtensionRenderers() {
        return false;
    }

    /**
     * Read from the "konciong" Intent extra in onCreate. It is sent as the User-Agent by every
     * HTTP data source and by the status probe in reportLinkStatus. Being public static, it keeps
     * the last activity's value until the next onCreate.
     */
    public static String userAgent;
    /**
     * Read from the "cikidipap" extra. It is passed to TugaExtractor, and for the tb server it is
     * added to the play, exit and server-switch reports.
     */
    public static String referrer;
    /**
     * Public static, so code outside this class can add cookies between the reset that loadSource
     * does before most extractors and the next loadStream. loadStream turns whatever the list
     * holds into one Cookie request header.
     */
    public static ArrayList<HttpCookie> cookies;
    /**
     * Set once in onCreate. It is only read when startPlayback finds no servers and sends a
     * report.
     */
    private static String reportMessage;
    /**
     * A server name, not a URL. startPlayback compares it against serverNames to choose the first
     * server to try, and falls back to index 0 when it is absent.
     */
    private static String priorLink;
    /**
     * "Movies" selects the movie layout and the single-row history. Any other value is treated as
     * a series. Many methods call equals on it with no null check, so the "typeclips" extra must
     * be present.
     */
    private static String clipType;
    /**
     * Static so the static ReportTask can call it. showExitDialog sets it before it sets
     * finishRequested, so any report that completes afterwards finds it non-null.
     */
    private static FinishListener finishListener;
    /**
     * Static position in episodeItems of the episode now playing. playNextEpisode advances it and
     * savePlayback stores it in the series row.
     */
    static int episodeIndex;
    /**
     * Static position in seasons of the season now playing. It moves forward when playNextEpisode
     * runs past the last episode of the current season.
     */
    static int seasonIndex;
    /**
     * Rebuilt on every loadStream call and attached as the transfer listener of the HTTP data
     * source. buildDataSourceFactory hands it on only when asked to.
     */
    private static com.google.android.exoplayer2.upstream.DefaultBandwidthMeter bandwidthMeter;
    public static String DEFAULT_USER_AGENT = "Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:100.0) Gecko/20100101 Firefox/100.0";
    /**
     * Static so the static ReportTask can read it. onCreate resets it, because a value left over
     * from an earlier instance would make the first report of a new session finish the activity.
     */
    private static boolean finishRequested = false;

    /**
     * Id of the movie or series. It is the key for the history row and the movie resume lookup,
     * and it is sent in every report.
     */
    String movieId;
    String title;
    String serverName;
    TextView speedText;
    String thumbnail;
    String description;
    String releaseDate;
    String seasonId;
    String episodeId;
    String episodeTitle;
    String seasonTitle;
    String episodeName;
    /**
     * subtitleUrls and subtitleNames are parallel lists: index i of one names the URL at index i
     * of the other. Both can become null when their Intent extras are absent.
     */
    ArrayList<String> subtitleUrls;
    ArrayList<String> subtitleNames;
    /**
     * qualityUrls and qualityLabels are parallel lists for the current server. Removal in
     * fallbackQuality goes by value, so a label or URL that appears twice loses only its first
     * copy.
     */
    ArrayList<String> qualityUrls;
    ArrayList<String> qualityLabels;
    /**
     * serverNames, linkTypes and serverLinks are parallel lists. reportLinkStatus removes failed
     * entries by value, and episode changes rebuild all three.
     */
    ArrayList<String> serverNames;
    ArrayList<String> sourceNames;
    ArrayList<String> linkTypes;
    /**
     * Starts as a copy of the Intent's server links and only grows. reportLinkStatus sends the
     * joined list when it asks for fresh links.
     */
    ArrayList<String> allLinks;
    ArrayList<String> serverLinks;
    /**
     * Holds the resume row read in startPlayback. Only its first element is read.
     */
    ArrayList<ContentItem> savedItems = new ArrayList<>();
    /**
     * Episodes of the season now playing, indexed by episodeIndex. It is replaced whenever
     * playback moves to another season.
     */
    ArrayList<EpisodeItem> episodeItems = new ArrayList<>();
    ArrayList<EpisodeItem> filteredEpisodes = new ArrayList<>();
    /**
     * Seasons in the order that seasonIndex counts them. The episode dialog shows a season spinner
     * only when there is more than one.
     */
    ArrayList<EpisodeItem> seasons = new ArrayList<>();
    /**
     * Every episode of every season. The episode dialog and playNextEpisode filter it by season id
     * to build one season's list.
     */
    ArrayList<EpisodeItem> allEpisodes = new ArrayList<>();
    /**
     * Server links for every episode, matched to an episode through getLinkEpisodeId. When it is
     * empty, episode changes show the link-unavailable dialog.
     */
    ArrayList<EpisodeItem> linkItems = new ArrayList<>();
    ArrayList<EpisodeItem> subtitleItems = new ArrayList<>();
    String rating;
    String content;
    String releaseYear;
    String seriesStatus;
    /**
     * Created in onCreate and only dismissed in onDestroy.
     */
    ProgressDialog progressDialog;
    private SpinKitView loadingSpinner;
    TextView titleText;
    /**
     * The raw link of the selected server, taken from serverLinks. It is reported and removed on
     * failure, while currentUrl is the resolved media URL that is actually played.
     */
    String currentLink;
    /**
     * These five flags are set to true before each new attempt. qualityFetchPending and
     * fallbackLoadPending let each loader task's network work run once per attempt. qualityReady
     * and fallbackReady gate the task's follow-up on the UI thread. reportPending lets only the
     * first prepareVideoSource after startPlayback send the play report.
     */
    private boolean qualityFetchPending = true;
    private boolean qualityReady = true;
    private boolean fallbackReady = true;
    private boolean fallbackLoadPending = true;
    private boolean reportPending = true;
    /**
     * Passed to the HTTP data source so that a redirect between http and https is followed instead
     * of failing the load.
     */
    boolean allowCrossProtocolRedirects = true;
    /**
     * Name of the subtitle in use. "Off" together with the placeholder subtitleUrl means
     * prepareVideoSource adds no subtitle track.
     */
    String subtitleName;
    String subtitleUrl;
    MaterialRippleLayout qualityButton;
    MaterialRippleLayout subtitleButton;
    MaterialRippleLayout nextEpisodeButton;
    MaterialRippleLayout serverButton;
    MaterialRippleLayout speedButton;
    MaterialRippleLayout lockButton;
    MaterialRippleLayout episodeListButton;
    TextView subtitleListText;
    TextView serverText;
    ImageView lockIcon;
    LinearLayout lockedLayout;
    private RelativeLayout controlsLayout;
    /**
     * The media URL given to the player. It is always one entry of qualityUrls, except when
     * QualityLoaderTask puts in its built-in URL.
     */
    String currentUrl;
    /**
     * Label matching currentUrl. fallbackQuality removes it, and the quality dialog compares
     * against it so that picking the current quality again does nothing.
     */
    String qualityLabel;
    /**
     * HTTP status kept as text. QualityLoaderTask sets it to "" and then to the probe result.
     * onPlayerError fills it from the error text, and the reportLinkStatus probe starts from it.
     */
    String responseCode;
    String currentSeasonId;
    View rootView;
    ContentValues contentValues;
    /**
     * From the "prior" extra. A value of 0 sends non-http and dv links to FallbackLoaderTask; any
     * other value sends them to QualityLoaderTask.
     */
    int priority;
    Dialog episodeDialog;
    RecyclerView episodeRecycler;
    private MovieProgressAdapter episodeAdapter;
    /**
     * Set by onPlayerError and cleared by each prepareVideoSource. While it is set, position
     * discontinuities keep the resume fields current.
     */
    private boolean playerErrored;
    private boolean hasNextEpisode;
    /**
     * Set to true by startPlayback and cleared by the first STATE_ENDED, so the end-of-video
     * handling runs once per startPlayback.
     */
    private boolean playbackEnded;
    /**
     * Wall-clock milliseconds taken when a source is prepared. The exit dialog subtracts it from
     * the current time to find the seconds watched.
     */
    private long sessionStart;
    private long currentTime;
    /**
     * resumePosition and resumeDuration are in milliseconds, and resumeWindow is the media item
     * index. They survive releasePlayer, so a rebuilt player resumes where the old one stopped.
     */
    private long resumePosition;
    private long resumeDuration;
    private boolean playWhenReady;
    /**
     * C.INDEX_UNSET means prepareVideoSource skips the seek. Its default of 0 means "seek to item
     * 0".
     */
    private int resumeWindow;
    private StyledPlayerView playerView;
    com.google.android.exoplayer2.upstream.DefaultHttpDataSource.Factory httpDataSourceFactory;
    DefaultDataSource.Factory dataSourceFactory;
    private ExoPlayer player;
    /**
     * Only set when a subtitle track is merged in. Plain sources go straight to the player.
     */
    private MergingMediaSource mediaSource;
    private DefaultTrackSelector trackSelector;
    WatchedDatabaseHelper watchedDb;
    private DefaultTrackSelector.Parameters trackParams;
    private LinkLoader.StatusCallback statusCallback;
    private LinkLoader.ActionCallback actionCallback;
    private AlertDialog exitDialog;
    /**
     * The Tracks object last checked by onTracksChanged. initializePlayer clears it so that the
     * first tracks of a new player are always checked.
     */
    private Tracks lastTrackGroups;
    /**
     * Only the db branch of loadSource sets it. While it is true, onPlayerError tries another
     * quality of the same server instead of reporting the link.
     */
    private boolean useFallback = false;
    /**
     * Lets the buffering warning toast appear at most once per activity instance.
     */
    private boolean showBufferWarning = true;
    private boolean firstLoad = true;
    /** The player keeps a listener once, however often it is prepared again. */
    private final PlayerEventListener playerListener = new PlayerEventListener();

    /**
     * Callback the static ReportTask uses to finish the activity once a report completes after the
     * user confirmed exit.
     */
    public interface FinishListener {
        void onFinish();
    }

    /**
     * Writes a static field, so the listener outlives this instance until the next call replaces
     * it.
     */
    public void setFinishListener(FinishListener listener) {
        PlayerActivity.finishListener = listener;
    }

    public void setPlayerCallback(LinkLoader.ActionCallback callback) {
        actionCallback = callback;
    }

    /**
     * Writes the current resume fields to the watch history, inserting a row the first time and
     * updating it afterwards. Movies keep one row in watchedzz, keyed by movieId. For series, the
     * watchedzz row also stores season and episode titles, ids and indexes, and a second row in
     * watchedzzep, keyed by episodeId, holds that episode's own position.
     */
    public void savePlayback() {
        // A new helper per call. startPlayback also reassigns watchedDb, and loadSource relies on
        // that.
        watchedDb = new WatchedDatabaseHelper(getApplicationContext());

        if (clipType.equals("Movies")) {
            if (!watchedDb.isWatched(movieId)) {
                contentValues = new ContentValues();
                contentValues.put("unid", movieId);
                contentValues.put("unmee", title);
                contentValues.put("ratun", rating);
                contentValues.put("contun", content);
                contentValues.put("yago", releaseYear);
                contentValues.put("unthum", thumbnail);
                contentValues.put("detum", releaseDate);
                contentValues.put("descun", description);
                contentValues.put("reswindow", resumeWindow);
                contentValues.put("resposition", resumePosition);
                contentValues.put("resmaxduration", resumeDuration);
                contentValues.put("typeclips", clipType);
                watchedDb.insertRowDefault("watchedzz", contentValues, null);
            } else {
                contentValues = new ContentValues();
                contentValues.put("reswindow", resumeWindow);
                contentValues.put("resposition", resumePosition);
                contentValues.put("resmaxduration", resumeDuration);
                watchedDb.updateRow("watchedzz", contentValues, movieId, null);
            }
        } else {
            if (!watchedDb.isWatched(movieId)) {
                contentValues = new ContentValues();
                contentValues.put("unid", movieId);
                contentValues.put("unmee", title);
                contentValues.put("ratun", rating);
                contentValues.put("contun", content);
                contentValues.put("yago", releaseYear);
                contentValues.put("unthum", thumbnail);
                contentValues.put("detum", releaseDate);
                contentValues.put("descun", description);
                contentValues.put("reswindow", resumeWindow);
                contentValues.put("resposition", resumePosition);
                contentValues.put("resmaxduration", resumeDuration);
                contentValues.put("txtseason", seasonTitle);
                contentValues.put("txtepisode", episodeTitle);
                contentValues.put("idxseason", seasonIndex);
                contentValues.put("idxepisode", episodeIndex);
                contentValues.put("sidepisode", episodeId);
                contentValues.put("sidseason", seasonId);
                contentValues.put("statusseries", seriesStatus);
                contentValues.put("typeclips", clipType);
                watchedDb.insertRowDefault("watchedzz", contentValues, null);
            } else {
                // The series update refreshes the pointer to the current season and episode, so
                // the history row follows the latest episode watched.
                contentValues = new ContentValues();
                contentValues.put("resposition", resumePosition);
                contentValues.put("resmaxduration", resumeDuration);
                contentValues.put("txtseason", seasonTitle);
                contentValues.put("txtepisode", episodeTitle);
                contentValues.put("idxseason", seasonIndex);
                contentValues.put("idxepisode", episodeIndex);
                contentValues.put("sidepisode", episodeId);
                contentValues.put("sidseason", seasonId);
                contentValues.put("statusseries", seriesStatus);
                watchedDb.updateRow("watchedzz", contentValues, movieId, null);
            }

            // An episode row is only written when an episode id is known. A series started without
            // "unidep" updates just the series row.
            if (episodeId != null && !episodeId.isEmpty()) {
                if (!watchedDb.isWatchedEpisode(episodeId)) {
                    contentValues = new ContentValues();
                    contentValues.put("unid", episodeId);
                    contentValues.put("unmee", title);
                    contentValues.put("ratun", rating);
                    contentValues.put("contun", content);
                    contentValues.put("yago", releaseYear);
                    contentValues.put("unthum", thumbnail);
                    contentValues.put("detum", releaseDate);
                    contentValues.put("descun", description);
                    contentValues.put("reswindow", resumeWindow);
                    contentValues.put("resposition", resumePosition);
                    contentValues.put("resmaxduration", resumeDuration);
                    watchedDb.insertRowDefault("watchedzzep", contentValues, null);
                } else {
                    contentValues = new ContentValues();
                    contentValues.put("reswindow", resumeWindow);
                    contentValues.put("resposition", resumePosition);
                    contentValues.put("resmaxduration", resumeDuration);
                    watchedDb.updateRow("watchedzzep", contentValues, episodeId, null);
                }
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Gives the player view the first chance at each key, so remote and media keys drive
        // playback. Keys it does not use go to the activity. playerView is set in onCreate, before
        // any key can arrive.
        return playerView.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    /**
     * Passes the shared bandwidth meter as the transfer listener only when asked. Otherwise the
     * factory reports no transfers.
     */
    private com.google.android.exoplayer2.upstream.DataSource.Factory buildDataSourceFactory(boolean useBandwidthMeter) {
        return createDataSourceFactory(useBandwidthMeter ? bandwidthMeter : null);
    }

    /**
     * Wraps the HTTP factory in a DefaultDataSource.Factory, so that local and asset URIs also
     * resolve and http(s) goes through the user agent set below.
     */
    public com.google.android.exoplayer2.upstream.DataSource.Factory createDataSourceFactory(TransferListener transferListener) {
        return new DefaultDataSource.Factory(this, createHttpDataSourceFactory(transferListener)).setTransferListener(transferListener);
    }

    public HttpDataSource.Factory createHttpDataSourceFactory(TransferListener transferListener) {
        return new com.google.android.exoplayer2.upstream.DefaultHttpDataSource.Factory().setUserAgent(userAgent).setTransferListener(transferListener);
    }

    /**
     * Shows a toast when offline, so a caller such as loadSource can simply stop on false.
     */
    public boolean isNetworkAvailable() {
        boolean connected = new NetworkChecker(this).isConnected();
        boolean isAvailable = false;
        if (connected) {
            isAvailable = true;
        } else {
            Toast.makeText(this, "No internet connection!", Toast.LENGTH_SHORT).show();
        }
        return isAvailable;
    }

    @Override
    public void onBackPressed() {
        if (player != null) {
            player.setPlayWhenReady(false);
            savePlaybackState();
            savePlayback();
            showExitDialog();
        } else {
            super.onBackPressed();
        }
    }

    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gogguuiug);
        // These empty lists are replaced just below by Intent extras, and getStringArrayListExtra
        // returns null for a missing key. So "src" and "link" must be present: serverNames.size()
        // and allLinks.addAll are called on them without a check.
        subtitleNames = new ArrayList<>();
        subtitleUrls = new ArrayList<>();
        cookies = new ArrayList<>();
        qualityLabels = new ArrayList<>();
        serverNames = new ArrayList<>();
        sourceNames = new ArrayList<>();
        linkTypes = new ArrayList<>();
        serverLinks = new ArrayList<>();
        allLinks = new ArrayList<>();
        referrer = "";
        // Created here and only dismissed in onDestroy.
        progressDialog = new ProgressDialog(this, R.style.Dialog_Theme);
        movieId = getIntent().getStringExtra("unid");
        title = getIntent().getStringExtra("title");
        thumbnail = getIntent().getStringExtra("unthum");
        description = getIntent().getStringExtra("descun");
        releaseDate = getIntent().getStringExtra("detum");
        rating = getIntent().getStringExtra("ratun");
        content = getIntent().getStringExtra("contun");
        releaseYear = getIntent().getStringExtra("yago");
        // Both indices are static, so every launch must set them here. Otherwise the last
        // session's values would carry over.
        seasonIndex = getIntent().getIntExtra("indexsidseason", 0);
        episodeIndex = getIntent().getIntExtra("indexsidep", 0);
        seasonId = getIntent().getStringExtra("sidseason");
        episodeId = getIntent().getStringExtra("unidep");
        episodeTitle = getIntent().getStringExtra("titleep");
        seasonTitle = getIntent().getStringExtra("titleseason");
        episodeName = getIntent().getStringExtra("ep_title");
        seriesStatus = getIntent().getStringExtra("statusseri");
        subtitleNames = getIntent().getStringArrayListExtra("subs");
        subtitleUrls = getIntent().getStringArrayListExtra("subs_url");

        serverNames = getIntent().getStringArrayListExtra("src");
        linkTypes = getIntent().getStringArrayListExtra("type");
        serverLinks = getIntent().getStringArrayListExtra("link");

        episodeItems = getIntent().getParcelableArrayListExtra("mListItem");
        seasons = getIntent().getParcelableArrayListExtra("mListSeasons");
        allEpisodes = getIntent().getParcelableArrayListExtra("mListEpisode");
        linkItems = getIntent().getParcelableArrayListExtra("mListLink");
        subtitleItems = getIntent().getParcelableArrayListExtra("mListSubs");

        clipType = getIntent().getStringExtra("typeclips");
        priorLink = getIntent().getStringExtra("linkprior");

        // Seeds the list of every link tried in this session. reportLinkStatus later sends it with
        // its fresh-link request.
        allLinks.addAll(serverLinks);

        referrer = getIntent().getStringExtra("cikidipap");
        priority = getIntent().getIntExtra("prior", 0);

        userAgent = getIntent().getStringExtra("konciong");

        rootView = findViewById(android.R.id.content);

        View decorView = getWindow().getDecorView();
        // Hides the navigation and status bars, and the window flags below keep the screen on and
        // full screen while a video is open.
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        loadingSpinner = findViewById(R.id.spin_kit);
        titleText = findViewById(R.id.title_movie);

        controlsLayout = findViewById(R.id.bujurr);

        playerView = findViewById(R.id.player_view);

        serverButton = findViewById(R.id.server);
        speedButton = findViewById(R.id.speed);
        lockButton = findViewById(R.id.lockScreen);
        episodeListButton = findViewById(R.id.eplist);
        subtitleButton = findViewById(R.id.cclin);
        lockedLayout = findViewById(R.id.lockedlin);
        lockIcon = findViewById(R.id.lockin);
        qualityButton = findViewById(R.id.quality);

        subtitleListText = findViewById(R.id.iv_cclist);
        serverText = findViewById(R.id.iv_serverlist);
        nextEpisodeButton = findViewById(R.id.nextep);
        speedText = findViewById(R.id.speedtxt);

        // Playback starts as soon as the first source is ready. releasePlayer sets this back to
        // true each time.
        playWhenReady = true;

        // Focus on the player view lets the first remote key reach its controls without a touch.
        playerView.requestFocus();

        if (clipType.equals("Movies")) {
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
        }

        // Only used in the no-server report URL built by startPlayback.
        reportMessage = "Report movie : all link cant stream";

        finishRequested = false;

        if (clipType.equals("Movies")) {
            episodeListButton.setVisibility(View.GONE);
            nextEpisodeButton.setVisibility(View.GONE);
        }

        // Shown once per onCreate, before any server is tried.
        showToastRes(R.string.yttlpssyzls);

        // Receives the results of the server-specific extractors started in loadSource. Several
        // links go to applyResolvedLinks, one link goes to handleSingleLink, and failure or a null
        // list takes the single-link path with null. That path reports the link and moves on to
        // the next server. The single-link branch reads element 0, so it needs a non-empty list.
        setStatusCallback(new LinkLoader.StatusCallback() {
            @Override
            public void onFailure() {
                handleSingleLink(null);
            }

            @Override
            public void onSuccess(ArrayList<LinkItem> linkList, boolean isMultipleLinks) {
                if (isMultipleLinks) {
                    if (linkList != null) {
                        applyResolvedLinks(linkList);
                    } else {
                        handleSingleLink(null);
                    }
                } else {
                    handleSingleLink(linkList.get(0));
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player before the dialog is dismissed, so nothing keeps decoding after the
        // activity is gone.
        releasePlayer();
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // The new Intent is not stored, so getIntent still returns the original and none of its
        // extras are read again.
        playWhenReady = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            // Pauses without releasing, so returning from a dialog or the recents screen resumes
            // at the same position.
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public void onResume() {
        // Above API 23 the player is released in onStop, so it is null after a real stop and
        // startPlayback rebuilds everything. It is still present after a mere pause, and then
        // playback just continues. At API 23 and below startPlayback runs on every resume.
        if (Util.SDK_INT > 23) {
            if (player != null) {
                if (Util.SDK_INT >= 24 || player == null) {
                    if (player != null) player.setPlayWhenReady(true);
                }
            } else {
                startPlayback();
            }
        } else {
            startPlayback();
        }
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The player is released in onStop only above API 23, matching the rebuild in onResume.
        // The exit dialog is dropped so that no stale confirmation remains on screen after
        // returning.
        if (Util.SDK_INT > 23) {
            if (player != null) {
                releasePlayer();
            }

            if (exitDialog != null) {
                exitDialog.dismiss();
                exitDialog = null;
            }
        }
    }

    /**
     * Unlike releasePlayer, this also resets the resume fields and stops first. It is used before
     * finishing, so it neither saves track parameters nor restores playWhenReady.
     */
    public void releaseResources() {
        if (player != null) {
            resetPlaybackPosition();
            player.stop();
            player.setPlayWhenReady(false);
            player.release();
            player = null;
            trackSelector = null;
        }
    }

    @SuppressLint("SetTextI18n")
    private void startPlayback() {
        qualityReady = true;
        qualityFetchPending = true;
        fallbackLoadPending = true;
        fallbackReady = true;
        reportPending = true;

        // Re-arms the one-time STATE_ENDED handling for this episode or movie.
        playbackEnded = true;

        if (!clipType.equals("Movies")) {
            updateNextButton();
            // Series title line, as in "Show:Season 1:Episode 3".
            titleText.setText(title + ":" + seasonTitle + ":" + episodeTitle);
        } else {
            titleText.setText(title);
        }

        // The server picker is hidden with one server or none, but never shown again by this
        // method once hidden.
        if (serverNames.size() <= 1) {
            serverButton.setVisibility(View.GONE);
        }

        if (subtitleNames != null && !subtitleNames.isEmpty()) {
            if (subtitleNames.size() <= 1) {
                subtitleButton.setVisibility(View.GONE);
            }

            // Looks for the last subtitle whose name, in upper case, equals "ENGLISH". For example
            // ["Arabic","English"] gives index 1, and ["Arabic","French"] has no match and falls
            // back to index 0.
            int englishIndex = -1;
            for (int i = 0; i < subtitleNames.size(); i++) {
                if (subtitleNames.get(i).toUpperCase().equals("ENGLISH")) {
                    englishIndex = i;
                }
            }

            if (englishIndex == -1) {
                englishIndex = 0;
            }

            // The chosen index is also read from subtitleUrls, so both lists must have the same
            // length.
            subtitleListText.setText(subtitleNames.get(englishIndex));
            subtitleUrl = subtitleUrls.get(englishIndex);
            subtitleName = subtitleNames.get(englishIndex);
        } else {
            subtitleButton.setVisibility(View.GONE);
            // This placeholder URL means "no subtitles"
            subtitleUrl = "https://pastebin.com/raw/";
            subtitleName = "Off";
        }

        watchedDb = new WatchedDatabaseHelper(getApplicationContext());
        savedItems = new ArrayList<>();

        // Movies resume from their own row and series from the episode row. A null episodeId goes
        // straight to getEpisodeResume.
        if (clipType.equals("Movies")) {
            savedItems = watchedDb.getMovieResume(movieId);
        } else {
            savedItems = watchedDb.getEpisodeResume(episodeId);
        }

        if (!savedItems.isEmpty()) {
            ContentItem itemContent = savedItems.get(0);

            // Resumes only when the stored position differs from the stored duration, compared as
            // strings. For example "120000" against "5400000" resumes at two minutes, while a
            // position equal to its duration (see STATE_ENDED) starts over. When nothing is
            // stored, the previous resume fields remain.
            if (!itemContent.getPosition().equals(itemContent.getMaxDuration())) {
                resumeWindow = Integer.parseInt(itemContent.getWindowIndex());
                resumePosition = Long.parseLong(itemContent.getPosition());
            }
        }

        buildDataSourceFactory(true);

        useFallback = false;

        // Stops any running player before the new server is chosen. releasePlayer keeps the resume
        // fields set above.
        releasePlayer();

        if (subtitleNames != null && subtitleNames.size() == 1) {
            subtitleButton.setVisibility(View.GONE);
        }

        if (!serverNames.isEmpty()) {
            // Permits network work on the calling thread for the rest of the process, so network
            // calls started directly from loadSource on the UI thread do not throw
            // NetworkOnMainThreadException.
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());

            // The spinner stays visible until the player reaches STATE_READY.
            loadingSpinner.setVisibility(View.VISIBLE);

            // Tries the server whose name equals priorLink and returns at the first match. For
            // example, with servers ["A","B"] and priorLink "B", index 1 is loaded. An absent or
            // null priorLink falls back to index 0.
            if (priorLink != null) {
                if (serverNames.contains(priorLink)) {
                    for (int i = 0; i < serverNames.size(); i++) {
                        if (priorLink.equals(serverNames.get(i))) {
                            currentLink = serverLinks.get(i);
                            serverName = serverNames.get(i);
                            loadSource(i);
                            return;
                        }
                    }
                } else {
                    currentLink = serverLinks.get(0);
                    serverName = serverNames.get(0);
                    loadSource(0);
                }
            } else {
                currentLink = serverLinks.get(0);
                serverName = serverNames.get(0);
                loadSource(0);
            }
        } else {
            // With no servers left, a report naming the title (and episode for series) is sent in
            // the background, and the user gets a dialog whose only button closes the player.
            if (clipType.equals("Movies")) {
                new UrlFetchTask().execute(UrlBuilder.decode(getString(R.string.gidwtwwdo), MovieBoxApp.getInstance().getApiKey(1)) + UrlBuilder.decode(getString(R.string.iwuuuoouo), MovieBoxApp.getInstance().getApiKey(1)) + reportMessage + UrlBuilder.decode(getString(R.string.tgdoogbod), MovieBoxApp.getInstance().getApiKey(1)) + title + UrlBuilder.decode(getString(R.string.wuugioogo), MovieBoxApp.getInstance().getApiKey(1)) + MovieBoxApp.getInstance().getAccessKey() + MovieBoxApp.getInstance().getApiKey(2) + UrlBuilder.decode(getString(R.string.obguwdbti), MovieBoxApp.getInstance().getApiKey(1)) + AppInfo.getVersion() + UrlBuilder.decode(getString(R.string.bgdodigiw), MovieBoxApp.getInstance().getApiKey(1)) + DeviceInfo.getId(this) + UrlBuilder.decode(getString(R.string.twouuiodu), MovieBoxApp.getInstance().getApiKey(1)) + MovieBoxApp.getInstance().getAccessKey() + MovieBoxApp.getInstance().getApiKey(2) + UrlBuilder.decode(getString(R.string.obbbbgutu), MovieBoxApp.getInstance().getApiKey(1)) + MovieBoxApp.getInstance().getAccessNum());
            } else {
                new UrlFetchTask().execute(UrlBuilder.decode(getString(R.string.gidwtwwdo), MovieBoxApp.getInstance().getApiKey(1)) + UrlBuilder.decode(getString(R.string.iwuuuoouo), MovieBoxApp.getInstance().getApiKey(1)) + reportMessage + UrlBuilder.decode(getString(R.string.tgdoogbod), MovieBoxApp.getInstance().getApiKey(1)) + title + "," + episodeName + UrlBuilder.decode(getString(R.string.wuugioogo), MovieBoxApp.getInstance().getApiKey(1)) + MovieBoxApp.getInstance().getAccessKey() + MovieBoxApp.getInstance().getApiKey(2) + UrlBuilder.decode(getString(R.string.obguwdbti), MovieBoxApp.getInstance().getApiKey(1)) + AppInfo.getVersion() + UrlBuilder.decode(getString(R.string.bgdodigiw), MovieBoxApp.getInstance().getApiKey(1)) + DeviceInfo.getId(this) + UrlBuilder.decode(getString(R.string.twouuiodu), MovieBoxApp.getInstance().getApiKey(1)) + MovieBoxApp.getInstance().getAccessKey() + MovieBoxApp.getInstance().getApiKey(2) + UrlBuilder.decode(getString(R.string.obbbbgutu), MovieBoxApp.getInstance().getApiKey(1)) + MovieBoxApp.getInstance().getAccessNum());
            }

            showErrorExitDialog();
        }
    }

    public void setStatusCallback(LinkLoader.StatusCallback statusCallback) {
        this.statusCallback = statusCallback;
    }

    /**
     * Starts resolving the server at index by its name. Every branch except ol and dv ends,
     * directly or through statusCallback, in a method that fills the quality lists and calls
     * loadStream. A link without "http" is checked first and overrides the name. The sv branch
     * matches the name as a regular expression, and dv matches any name containing that string. A
     * name that matches no branch starts nothing.
     */
    private void loadSource(int index) {
        // Offline, only the toast from isNetworkAvailable appears and nothing is loaded.
        if (isNetworkAvailable()) {
            if (!currentLink.contains("http")) {
                // A link that is not a URL is treated as an id for one of the two loader tasks,
                // chosen by priority.
                if (priority == 0) {
                    new FallbackLoaderTask().execute();
                } else {
                    new QualityLoaderTask().execute();
                }
            } else if (serverName.equals(getString(R.string.ph))) {
                serverText.setText(R.string.ph);
                buildYoutubeQualities(serverLinks.get(index));
            } else if (serverName.matches(getString(R.string.sv))) {
                serverText.setText(R.string.sv);
                setDirectLink(serverLinks.get(index));
            } else if (serverName.equals(getString(R.string.ol))) {
                // This server plays in WebPlayerActivity instead. A history row with zero position
                // is recorded first, if none exists. watchedDb was just assigned by startPlayback.
                if (!watchedDb.isWatched(movieId)) {
                    contentValues = new ContentValues();
                    contentValues.put("unid", movieId);
                    contentValues.put("unmee", title);
                    contentValues.put("ratun", rating);
                    contentValues.put("contun", content);
                    contentValues.put("yago", releaseYear);
                    contentValues.put("unthum", thumbnail);
                    contentValues.put("detum", releaseDate);
                    contentValues.put("descun", description);
                    contentValues.put("reswindow", 0);
                    contentValues.put("resposition", 0);
                    watchedDb.insertRowDefault("watchedzz", contentValues, null);
                }

                Intent intent = new Intent(this, WebPlayerActivity.class);
                intent.putExtra("url", serverLinks.get(index));
                // Releases the player and finishes before launching, so the web player becomes the
                // only screen left on top.
                releaseResources();
                finish();
                launchActivity(this, intent);
            } else if (serverName.equals(getString(R.string.mf))) {
                serverText.setText(R.string.mf);
                // Each extractor branch clears the cookie list, so cookies from an earlier server
                // are not sent to this host.
                cookies = new ArrayList<>();
                StreamScraper.resolve(serverLinks.get(index), "play", statusCallback);
            } else if (serverName.equals(getString(R.string.md))) {
                serverText.setText(R.string.md);
                cookies = new ArrayList<>();
                StreamScraper.resolve(serverLinks.get(index), "play", statusCallback);
            } else if (serverName.equals(getString(R.string.tv))) {
                serverText.setText(R.string.tv);
                setTvLink(serverLinks.get(index));
            } else if (serverName.equals(getString(R.string.tw))) {
                serverText.setText(R.string.tw);
                cookies = new ArrayList<>();
                TwitCdn.resolve(serverLinks.get(index), statusCallback);
            } else if (serverName.equals(getString(R.string.vb))) {
                serverText.setText(R.string.vb);
                VidbasPlayer.resolve(serverLinks.get(index), statusCallback);
            } else if (serverName.equals(getString(R.string.tb))) {
                serverText.setText(R.string.tb);
                cookies = new ArrayList<>();
                TugaExtractor.resolve(this, serverLinks.get(index), referrer, statusCallback);
            } else if (serverName.equals(getString(R.string.ru))) {
                serverText.setText(R.string.ru);
                cookies = new ArrayList<>();
                RidoExtractor.resolve(serverLinks.get(index), statusCallback);
            } else if (serverName.equals(getString(R.string.fb))) {
                serverText.setText(R.string.fb);
                cookies = new ArrayList<>();
                FbCdn.resolve(serverLinks.get(index), statusCallback);
            } else if (serverName.equals(getString(R.string.forshare))) {
                serverText.setText(R.string.forshare);
                cookies = new ArrayList<>();
                ForshareExtractor.resolve(this, serverLinks.get(index), statusCallback);
            } else if (serverName.equals(getString(R.string.mg))) {
                serverText.setText(R.string.mg);
                cookies = new ArrayList<>();
                new MultiembedExtractor().resolve(this, serverLinks.get(index), statusCallback);
            } else if (serverName.equals(getString(R.string.m4))) {
                serverText.setText(R.string.m4);
                cookies = new ArrayList<>();
                M4uplayExtractor.resolve(serverLinks.get(index), statusCallback);
            } else if (serverName.contains(getString(R.string.dv))) {
                serverText.setText(R.string.dv);
                cookies = new ArrayList<>();
                if (priority == 0) {
                    new FallbackLoaderTask().execute();
                } else {
                    new QualityLoaderTask().execute();
                }
            } else if (serverName.equals(getString(R.string.db))) {
                cookies = new ArrayList<>();
                serverText.setText(R.string.db);
                // Only this server lets onPlayerError try the next quality instead of reporting
                // the whole link.
                useFallback = true;
                DailyExtractor.resolve(this, serverLinks.get(index), statusCallback);
            }
        }
    }

    /**
     * Loads currentUrl into the existing player without rebuilding it, so a quality or subtitle
     * change keeps the same ExoPlayer. The db and tv servers are built as HLS, and everything else
     * as a progressive stream. A subtitle track is merged in unless the placeholder URL is set.
     * player must be non-null, which initializePlayer guarantees on first use.
     */
    private void prepareVideoSource() {
        // Subtitles are always loaded as SubRip, marked as the default track and tagged as
        // English, whatever their real language.
        MediaItem.SubtitleConfiguration subtitleConfiguration = new MediaItem.SubtitleConfiguration.Builder(
                Uri.parse(subtitleUrl))
                .setMimeType("application/x-subrip")
                .setSelectionFlags(C.SELECTION_FLAG_DEFAULT)
                .setLanguage("en")
                .build();

        // The seek happens before setMediaSource, whose second argument is false when resuming. So
        // the player keeps the sought position instead of resetting to the start.
        boolean hasResumePosition = resumeWindow != C.INDEX_UNSET;

        if (hasResumePosition) {
            player.seekTo(resumeWindow, resumePosition);
        }

        if (serverName.equals(getString(R.string.db))) {
            com.google.android.exoplayer2.source.hls.HlsMediaSource hlsMediaSource = new com.google.android.exoplayer2.source.hls.HlsMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(Uri.parse(currentUrl)));

            if (!subtitleUrl.equals("https://pastebin.com/raw/")) {
                // C.TIME_UNSET leaves the subtitle duration open, so it spans whatever the main
                // source reports.
                SingleSampleMediaSource subtitleSource = new SingleSampleMediaSource.Factory(dataSourceFactory).createMediaSource(
                        subtitleConfiguration, C.TIME_UNSET);
                mediaSource = new MergingMediaSource(hlsMediaSource, subtitleSource);
                player.setMediaSource(mediaSource, !hasResumePosition);
                player.prepare();
            } else {
                player.setMediaSource(hlsMediaSource, !hasResumePosition);
                player.prepare();
            }
        } else if (serverName.equals(getString(R.string.tv))) {
            com.google.android.exoplayer2.source.hls.HlsMediaSource hlsMediaSource = new com.google.android.exoplayer2.source.hls.HlsMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(Uri.parse(currentUrl)));

            if (!subtitleUrl.equals("https://pastebin.com/raw/")) {
                SingleSampleMediaSource subtitleSource = new SingleSampleMediaSource.Factory(dataSourceFactory).createMediaSource(
                        subtitleConfiguration, C.TIME_UNSET);
                mediaSource = new MergingMediaSource(hlsMediaSource, subtitleSource);
                player.setMediaSource(mediaSource, !hasResumePosition);
                player.prepare();
            } else {
                player.setMediaSource(hlsMediaSource, !hasResumePosition);
                player.prepare();
            }
        } else {
            ProgressiveMediaSource progressiveMediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(Uri.parse(currentUrl)));

            if (!subtitleUrl.equals("https://pastebin.com/raw/")) {
                SingleSampleMediaSource subtitleSource = new SingleSampleMediaSource.Factory(dataSourceFactory).createMediaSource(
                        subtitleConfiguration, C.TIME_UNSET);
                mediaSource = new MergingMediaSource(progressiveMediaSource, subtitleSource);
                player.setMediaSource(mediaSource, !hasResumePosition);
                player.prepare();
            } else {
                player.setMediaSource(progressiveMediaSource, !hasResumePosition);
                player.prepare();
            }
        }

        // Listeners and click handlers are set on every prepare, so each button always acts on the
        // current player.
        playerView.setPlayer(player);
        player.setPlayWhenReady(playWhenReady);
        player.addListener(playerListener);

        qualityButton.setOnClickListener(v -> showQualityDialog());
        serverButton.setOnClickListener(v -> showServerDialog());
        subtitleButton.setOnClickListener(v -> showSubtitleDialog());
        speedButton.setOnClickListener(v -> showSpeedDialog());
        lockButton.setOnClickListener(v -> lockControls());
        lockIcon.setOnClickListener(v -> unlockControls());
        episodeListButton.setOnClickListener(v -> showEpisodeList());

        nextEpisodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves and stores the finished position first, then clears the resume fields so
                // the next episode does not inherit this one's position.
                player.setPlayWhenReady(false);
                savePlaybackState();
                savePlayback();
                resetPlaybackPosition();
                playNextEpisode();
            }
        });

        // Clears the error flag for this source and starts the watch timer that the exit dialog
        // measures.
        playerErrored = false;
        sessionStart = System.currentTimeMillis();

        // The play report goes out once per startPlayback. Quality and subtitle changes call this
        // method again without sending it.
        if (reportPending) {
            reportPending = false;
            if (serverName.equals(getString(R.string.tb))) {
                new ReportTask().execute(UrlBuilder.decode(getString(R.string.gidwtwwdo), MovieBoxApp.getInstance().getApiKey(1)) + UrlBuilder.decode(getString(R.string.igoiudgiu), MovieBoxApp.getInstance().getApiKey(1)) + currentLink + UrlBuilder.decode(getString(R.string.gtdwwwbdb), MovieBoxApp.getInstance().getApiKey(1)) + referrer + UrlBuilder.decode(getString(R.string.btgigibdu), MovieBoxApp.getInstance().getApiKey(1)) + movieId + UrlBuilder.decode(getString(R.string.obguwdbti), MovieBoxApp.getInstance().getApiKey(1)) + AppInfo.getVersion() + UrlBuilder.decode(getString(R.string.bgdodigiw), MovieBoxApp.getInstance().getApiKey(1)) + DeviceInfo.getId(this) + UrlBuilder.decode(getString(R.string.twouuiodu), MovieBoxApp.getInstance().getApiKey(1)) + MovieBoxApp.getInstance().getAccessKey() + MovieBoxApp.getInstance().getApiKey(2) + UrlBuilder.decode(getString(R.string.obbbbgutu), MovieBoxApp.getInstance().getApiKey(1)) + MovieBoxApp.getInstance().getAccessNum());
            } else {
                new ReportTask().execute(UrlBuilder.decode(getString(R.string.gidwtwwdo), MovieBoxApp.getInstance().getApiKey(1)) + UrlBuilder.decode(getString(R.string.igoiudgiu), MovieBoxApp.getInstance().getApiKey(1)) + currentLink + UrlBuilder.decode(getString(R.string.btgigibdu), MovieBoxApp.getInstance().getApiKey(1)) + movieId + UrlBuilder.decode(getString(R.string.obguwdbti), MovieBoxApp.getInstance().getApiKey(1)) + AppInfo.getVersion() + UrlBuilder.decode(getString(R.string.bgdodigiw), MovieBoxApp.getInstance().getApiKey(1)) + DeviceInfo.getId(this) + UrlBuilder.decode(getString(R.string.twouuiodu), MovieBoxApp.getInstance().getApiKey(1)) + MovieBoxApp.getInstance().getAccessKey() + MovieBoxApp.getInstance().getApiKey(2) + UrlBuilder.decode(getString(R.string.obbbbgutu), MovieBoxApp.getInstance().getApiKey(1)) + MovieBoxApp.getInstance().getAccessNum());
            }
        }
    }

    /**
     * A next episode exists if the current season has another episode or another season follows.
     * For example, with 10 episodes, episodeIndex 9, 3 seasons and seasonIndex 0, the season check
     * makes it true. The button is only ever hidden here, never shown again.
     */
    private void updateNextButton() {
        hasNextEpisode = false;

        if (episodeIndex + 1 < episodeItems.size()) {
            hasNextEpisode = true;
        } else if (seasonIndex + 1 < seasons.size()) {
            hasNextEpisode = true;
        } else {
            nextEpisodeButton.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the network stack for currentUrl and then a fresh player. It uses 8-second connect
     * and read timeouts and the current userAgent, and sends any cookies as one header. The
     * quality button is hidden when the list has one entry or none.
     */
    private void loadStream() {
        qualityButton.setVisibility(qualityLabels.size() <= 1 ? View.GONE : View.VISIBLE);
        bandwidthMeter = new com.google.android.exoplayer2.upstream.DefaultBandwidthMeter.Builder(this).build();
        httpDataSourceFactory = new com.google.android.exoplayer2.upstream.DefaultHttpDataSource.Factory().setUserAgent(userAgent).setTransferListener(bandwidthMeter).setConnectTimeoutMs(8000).setReadTimeoutMs(8000).setAllowCrossProtocolRedirects(allowCrossProtocolRedirects);

        if (!cookies.isEmpty()) {
            // The cookies pass through a CookieStore, added with a null URI, and are then joined
            // with ";" using each HttpCookie's toString form. The result is set as a default
            // request property on every request.
            CookieManager cookieManager = new CookieManager();

            for (HttpCookie httpCookie : cookies) {
                cookieManager.getCookieStore().add(null, httpCookie);
            }

            List<HttpCookie> concatCookies = cookieManager.getCookieStore().getCookies();
            String textCookie = TextUtils.join(";", concatCookies);
            httpDataSourceFactory.setDefaultRequestProperties(Collections.singletonMap("Cookie", textCookie));
        }

        dataSourceFactory = new DefaultDataSource.Factory(this, httpDataSourceFactory);

        initializePlayer();
    }

    /**
     * Replaces any existing player with a new one that uses an adaptive track selector. The old
     * player's position is saved first, so prepareVideoSource can seek the new player back to it.
     */
    private void initializePlayer() {
        if (firstLoad && serverNames.size() > 0) {
            firstLoad = false;
        }
        // The position must be captured before releasePlayer drops the player reference.
        if (player != null) {
            savePlaybackState();
        }

        releasePlayer();

        boolean preferExtensionDecoders = getIntent().getBooleanExtra("prefer_extension_decoders", false);
        int extensionRendererMode = this.useExtensionRenderers() ? preferExtensionDecoders ? DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF;

        com.google.android.exoplayer2.DefaultRenderersFactory renderersFactory = new com.google.android.exoplayer2.DefaultRenderersFactory(this).setExtensionRendererMode(extensionRendererMode);

        com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory trackSelectionFactory = new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory();
        trackParams = new DefaultTrackSelector.Parameters.Builder(this).build();

        trackSelector = new DefaultTrackSelector(this, trackSelectionFactory);
        trackSelector.setParameters(trackParams);

        // Cleared so the new player's first onTracksChanged always runs the codec support check.
        lastTrackGroups = null;

        player = new ExoPlayer.Builder(this, renderersFactory).setTrackSelector(trackSelector).build();
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
        player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT);
        // EventLogger writes player events to logcat.
        player.addAnalyticsListener(new com.google.android.exoplayer2.util.EventLogger());

        playerView.setPlayer(player);
        // Subtitles show as yellow text with a black drop shadow and no background.
        playerView.getSubtitleView().setStyle(new com.google.android.exoplayer2.ui.CaptionStyleCompat(Color.YELLOW, Color.TRANSPARENT, Color.TRANSPARENT,
                com.google.android.exoplayer2.ui.CaptionStyleCompat.EDGE_TYPE_DROP_SHADOW, Color.BLACK, null));

        prepareVideoSource();
    }

    /**
     * Drops the player but keeps the resume fields, so the next initializePlayer resumes.
     * playWhenReady goes back to true, so the next source starts on its own.
     */
    private void releasePlayer() {
        if (player != null) {
            saveTrackParameters();
            playWhenReady = true;
            player.release();
            player = null;
            trackSelector = null;
        }
    }

    private void saveTrackParameters() {
        if (trackSelector != null) {
            trackParams = trackSelector.getParameters();
        }
    }

    /**
     * INDEX_UNSET makes prepareVideoSource skip the seek and lets setMediaSource reset to the
     * start.
     */
    private void resetPlaybackPosition() {
        resumeWindow = C.INDEX_UNSET;
        resumePosition = C.TIME_UNSET;
    }

    /**
     * Returns true only for source errors whose cause chain contains a BehindLiveWindowException
     * at any depth.
     */
    private static boolean isBehindLiveWindow(ExoPlaybackException error) {
        if (error.type != ExoPlaybackException.TYPE_SOURCE) {
            return false;
        }

        Throwable itemCause = error.getSourceException();

        while (itemCause != null) {
            if (itemCause instanceof com.google.android.exoplayer2.source.BehindLiveWindowException) {
                return true;
            }
            itemCause = itemCause.getCause();
        }

        return false;
    }

    /**
     * Drops the failing quality and plays the first one left on the same player. For example,
     * labels ["1080p","720p","480p"] with "720p" failing leave ["1080p","480p"] and play 1080p
     * from the saved position. With one quality or none left, the server itself is reported and
     * dropped.
     */
    private void fallbackQuality() {
        if (qualityLabels.size() > 1) {
            qualityLabels.remove(qualityLabel);
            qualityUrls.remove(currentUrl);
            showToast("Quality " + qualityLabel + " Broken, load new quality");

            loadingSpinner.setVisibility(View.VISIBLE);

            qualityLabel = qualityLabels.get(0);
            currentUrl = qualityUrls.get(0);

            if (player != null) {
                savePlaybackState();
            }

            prepareVideoSource();
        } else {
            reportLinkStatus();
        }
    }

    private void reportLinkStatus() {
        // Re-arms the loader flags so the next server's tasks do their work.
        qualityReady = true;
        qualityFetchPending = true;
        fallbackLoadPending = true;
        fallbackReady = true;

        // The link's status is checked off the main thread, so a slow host holds no screen
        final String link = currentLink;
        // Copied before the thread starts, because the code below and startPlayback change
        // currentLink and responseCode while the probe runs.
        final String errorCode = responseCode;
        new Thread(() -> {
            String status = errorCode;
            HttpURLConnection connection = null;

            try {
                connection = (HttpURLConnection) new URL(link).openConnection();
                // Redirects are not followed, so a redirecting link is reported with its own
                // status (such as 302) instead of the target's.
                connection.setInstanceFollowRedirects(false);
                connection.setUseCaches(false);
                connection.addRequestProperty("User-Agent", userAgent);
                // If the connection fails, the earlier responseCode is reported instead.
                status = String.valueOf(connection.getResponseCode());
            } catch (Exception ignored) {
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            String report = UrlBuilder.decode(getString(R.string.gidwtwwdo), MovieBoxApp.getInstance().getApiKey(1)) + UrlBuilder.decode(getString(R.string.wtdggdtbg), MovieBoxApp.getInstance().getApiKey(1)) + link + UrlBuilder.decode(getString(R.string.ouiidiotg), MovieBoxApp.getInstance().getApiKey(1)) + status + UrlBuilder.decode(getString(R.string.obguwdbti), MovieBoxApp.getInstance().getApiKey(1)) + AppInfo.getVersion() + UrlBuilder.decode(getString(R.string.bgdodigiw), MovieBoxApp.getInstance().getApiKey(1)) + DeviceInfo.getId(this) + UrlBuilder.decode(getString(R.string.twouuiodu), MovieBoxApp.getInstance().getApiKey(1)) + MovieBoxApp.getInstance().getAccessKey() + MovieBoxApp.getInstance().getApiKey(2) + UrlBuilder.decode(getString(R.string.obbbbgutu), MovieBoxApp.getInstance().getApiKey(1)) + MovieBoxApp.getInstance().getAccessNum();
            // The report task is started from the UI thread, as AsyncTask.execute requires.
            runOnUiThread(() -> new ReportTask().execute(report));
        }).start();

        // With other servers left, the failed one is removed by value together with its link, and
        // startPlayback picks the next. The removed name no longer matches priorLink, so index 0
        // is used.
        if (serverNames.size() > 1) {
            if (qualityLabels != null && !qualityLabels.isEmpty()) {
                qualityLabels.clear();
            }

            if (qualityUrls != null && !qualityUrls.isEmpty()) {
                qualityUrls.clear();
            }

            serverNames.remove(serverName);
            serverLinks.remove(currentLink);

            loadingSpinner.setVisibility(View.VISIBLE);
            startPlayback();
        } else if (serverNames.size() == 1) {
            serverNames.remove(serverName);
            serverLinks.remove(currentLink);

            String concatLinks = StringUtils.join(allLinks, ", ");

            if (concatLinks.isEmpty()) {
                concatLinks = "";
            }
            new LinksFetchTask().execute(UrlBuilder.decode(getString(R.string.gidwtwwdo), MovieBoxApp.getInstance().getApiKey(1)) + UrlBuilder.decode(getString(R.string.wiutigbod), MovieBoxApp.getInstance().getApiKey(1)) + movieId + UrlBuilder.decode(getString(R.string.dwobwgdgo), MovieBoxApp.getInstance().getApiKey(1)) + concatLinks + UrlBuilder.decode(getString(R.string.obguwdbti), MovieBoxApp.getInstance().getApiKey(1)) + AppInfo.getVersion() + UrlBuilder.decode(getString(R.string.bgdodigiw), MovieBoxApp.getInstance().getApiKey(1)) + DeviceInfo.getId(this) + UrlBuilder.decode(getString(R.string.twouuiodu), MovieBoxApp.getInstance().getApiKey(1)) + MovieBoxApp.getInstance().getAccessKey() + MovieBoxApp.getInstance().getApiKey(2) + UrlBuilder.decode(getString(R.string.obbbbgutu), MovieBoxApp.getInstance().getApiKey(1)) + MovieBoxApp.getInstance().getAccessNum());
        }
    }

    /**
     * Asks whether to leave. Yes sets RESULT_OK when at least 300 seconds have passed since the
     * last prepare: for example 301000 ms gives 301 and sets the result. Yes then sends an exit
     * report and finishes only when a ReportTask completes, through finishListener. No resumes
     * playback.
     */
    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
        builder.setMessage(getString(R.string.wiggwtiod)).setTitle(getString(R.string.wdduituog)).setCancelable(true).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                currentTime = System.currentTimeMillis();

                long totalTime = (currentTime - sessionStart) / 1000;

                if (totalTime >= 300) {
                    Intent data = new Intent();
                    data.putExtra("editTextValue", "OK");
                    setResult(RESULT_OK, data);
                }

                // The listener is set before finishRequested, because ReportTask.onPostExecute
                // calls it as soon as the flag is true.
                setFinishListener(new FinishListener() {
                    @Override
                    public void onFinish() {
                        releaseResources();
                        dialog.dismiss();
                        finish();
                    }
                });

                // Any ReportTask that completes from now on finishes the activity, including one
                // started earlier and still in flight.
                finishRequested = true;
                if (serverName.equals(getString(R.string.tb))) {
                    new ReportTask().execute(UrlBuilder.decode(getString(R.string.gidwtwwdo), MovieBoxApp.getInstance().getApiKey(1)) + UrlBuilder.decode(getString(R.string.tdoottubw), MovieBoxApp.getInstance().getApiKey(1)) + currentLink + UrlBuilder.decode(getString(R.string.gtdwwwbdb), MovieBoxApp.getInstance().getApiKey(1)) + referrer + UrlBuilder.decode(getString(R.string.obguwdbti), MovieBoxApp.getInstance().getApiKey(1)) + AppInfo.getVersion() + UrlBuilder.decode(getString(R.string.bgdodigiw), MovieBoxApp.getInstance().getApiKey(1)) + DeviceInfo.getId(PlayerActivity.this) + UrlBuilder.decode(getString(R.string.twouuiodu), MovieBoxApp.getInstance().getApiKey(1)) + MovieBoxApp.getInstance().getAccessKey() + MovieBoxApp.getInstance().getApiKey(2) + UrlBuilder.decode(getString(R.string.dggwddtdw), MovieBoxApp.getInstance().getApiKey(1)) + movieId + UrlBuilder.decode(getString(R.string.obbbbgutu), MovieBoxApp.getInstance().getApiKey(1)) + MovieBoxApp.getInstance().getAccessNum());
                } else {
                    new ReportTask().execute(UrlBuilder.decode(getString(R.string.gidwtwwdo), MovieBoxApp.getInstance().getApiKey(1)) + UrlBuilder.decode(getString(R.string.tdoottubw), MovieBoxApp.getInstance().getApiKey(1)) + currentLink + UrlBuilder.decode(getString(R.string.obguwdbti), MovieBoxApp.getInstance().getApiKey(1)) + AppInfo.getVersion() + UrlBuilder.decode(getString(R.string.bgdodigiw), MovieBoxApp.getInstance().getApiKey(1)) + DeviceInfo.getId(PlayerActivity.this) + UrlBuilder.decode(getString(R.string.twouuiodu), MovieBoxApp.getInstance().getApiKey(1)) + MovieBoxApp.getInstance().getAccessKey() + MovieBoxApp.getInstance().getApiKey(2) + UrlBuilder.decode(getString(R.string.dggwddtdw), MovieBoxApp.getInstance().getApiKey(1)) + movieId + UrlBuilder.decode(getString(R.string.obbbbgutu), MovieBoxApp.getInstance().getApiKey(1)) + MovieBoxApp.getInstance().getAccessNum());
                }
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Resumes playback; the dialog was opened by back with the player paused.
                player.setPlayWhenReady(true);
                dialog.cancel();
            }
        });

        exitDialog = builder.create();
        exitDialog.show();
    }

    /**
     * Resolves a non-URL link into quality URLs. In the background it builds a request URL around
     * currentLink, probes its status, and on a 200 response scrapes "label|url" pairs separated by
     * commas. On the UI thread it maps codes to heights and plays the default.
     */
    @SuppressLint("StaticFieldLeak")
    private class QualityLoaderTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs at most once per attempt. A second execute before the flags are reset adds
            // nothing.
            if (qualityFetchPending) {
                String resultUrl = UrlBuilder.decode(getString(R.string.bttbiigdu), MovieBoxApp.getInstance().getApiKey(1)) + currentLink + UrlBuilder.decode(getString(R.string.tottdgbut), MovieBoxApp.getInstance().getApiKey(1));

                HttpURLConnection connection = null;

                try {
                    connection = (HttpURLConnection) new URL(resultUrl).openConnection();
                    responseCode = String.valueOf(connection.getResponseCode());
                } catch (Exception exceptionError) {
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }

                // A failed probe leaves responseCode as "", so no scraping is done and
                // onPostExecute finds no URLs.
                if (responseCode.contains("200")) {
                    String streamLinks = new StreamScraper().fetchLinks(resultUrl, "play");

                    if (streamLinks != null && !streamLinks.isEmpty()) {
                        String[] finalLinks = streamLinks.split(",");

                        for (String qualityLink : finalLinks) {
                            String[] qualityParts = qualityLink.split(Pattern.quote("|"));
                            qualityLabels.add(qualityParts[0]);
                            qualityUrls.add(qualityParts[1].replace("\\u003d", "=").replace("\\u0026", "&").replace("%2C", ","));
                        }
                    }
                }
                qualityFetchPending = false;
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingSpinner.setVisibility(View.VISIBLE);
            qualityLabels = new ArrayList<>();
            qualityUrls = new ArrayList<>();
            responseCode = "";
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Maps stream codes to heights: 37 to 1080, 22 to 720, 18 to 360 and 59 to 480. The
            // default is the last 720 entry, or else index 0. For example ["18","22"] becomes
            // ["360","720"] and plays 720.
            if (qualityReady) {
                if (qualityUrls != null && !qualityUrls.isEmpty()) {
                    if (qualityLabels != null && !qualityLabels.isEmpty()) {
                        int defaultQualityIndex = -1;

                        for (int i = 0; i < qualityLabels.size(); i++) {
                            if (qualityLabels.get(i).equals("37")) {
                                qualityLabels.set(i, "1080");
                            }

                            if (qualityLabels.get(i).equals("22")) {
                                qualityLabels.set(i, "720");
                                defaultQualityIndex = i;
                            }

                            if (qualityLabels.get(i).equals("18")) {
                                qualityLabels.set(i, "360");
                            }

                            if (qualityLabels.get(i).equals("59")) {
                                qualityLabels.set(i, "480");
                            }
                        }

                        if (defaultQualityIndex == -1) {
                            defaultQualityIndex = 0;
                        }

                        currentUrl = qualityUrls.get(defaultQualityIndex);
                        qualityLabel = qualityLabels.get(defaultQualityIndex);
                    } else {
                        // With URLs but no labels, a built-in URL labelled HD is played instead.
                        currentUrl = UrlBuilder.decode(getString(R.string.uiuitwuit), MovieBoxApp.getInstance().getApiKey(1));
                        qualityLabel = getString(R.string.hd);
                    }

                    loadingSpinner.setVisibility(View.VISIBLE);
                    loadStream();
                } else {
                    qualityReady = false;
                    reportLinkStatus();
                }
            }
        }
    }

    /**
     * Builds lower-quality siblings of a link by replacing its trailing two-character code. For
     * example a link ending in 37 yields three URLs ending in 37, 22 and 18, labelled 1080p, 720p
     * and 360p, and the 720p one is played. Any other ending yields one HD entry with the link
     * unchanged. The link must have at least two characters.
     */
    private void buildYoutubeQualities(String url) {
        qualityLabels = new ArrayList<>();
        qualityUrls = new ArrayList<>();

        loadingSpinner.setVisibility(View.VISIBLE);

        char[] urlChars = url.toCharArray();

        // The last two characters of the link are the stream's itag
        String itag = "" + urlChars[urlChars.length - 2] + urlChars[urlChars.length - 1];

        switch (itag) {
            case "37":
                qualityLabels.add("1080p");
                qualityLabels.add("720p");
                qualityLabels.add("360p");

                StringBuilder _1080pStringBuilder = new StringBuilder();

                for (int i = 0; i < urlChars.length - 2; i++) {
                    _1080pStringBuilder.append(urlChars[i]);
                }

                _1080pStringBuilder.append("37");
                qualityUrls.add(_1080pStringBuilder.toString());
                // The builder's length equals the original link's length after each append, so
                // deleting that range removes exactly the code just added.
                _1080pStringBuilder.delete(urlChars.length - 2, urlChars.length);
                _1080pStringBuilder.append("22");
                qualityUrls.add(_1080pStringBuilder.toString());
                _1080pStringBuilder.delete(urlChars.length - 2, urlChars.length);
                _1080pStringBuilder.append("18");
                qualityUrls.add(_1080pStringBuilder.toString());
                break;
            case "22":
                qualityLabels.add("720p");
                qualityLabels.add("360p");

                StringBuilder _720pStringBuilder = new StringBuilder();

                for (int i = 0; i < urlChars.length - 2; i++) {
                    _720pStringBuilder.append(urlChars[i]);
                }

                _720pStringBuilder.append("22");
                qualityUrls.add(_720pStringBuilder.toString());
                _720pStringBuilder.delete(urlChars.length - 2, urlChars.length);
                _720pStringBuilder.append("18");
                qualityUrls.add(_720pStringBuilder.toString());
                break;
            case "18":
                qualityLabels.add("360p");

                StringBuilder _360pStringBuilder = new StringBuilder();

                for (int i = 0; i < urlChars.length - 2; i++) {
                    _360pStringBuilder.append(urlChars[i]);
                }

                _360pStringBuilder.append("18");
                qualityUrls.add(_360pStringBuilder.toString());
                break;
            default:
                qualityLabels.add(getString(R.string.hd));
                qualityUrls.add(url);
                break;
        }

        int defaultQualityIndex = -1;

        // Picks the last label equal to 720p, ignoring case, and falls back to the first entry.
        for (int i = 0; i < qualityLabels.size(); i++) {
            if (qualityLabels.get(i).equalsIgnoreCase("720p")) {
                defaultQualityIndex = i;
            }
        }

        if (defaultQualityIndex == -1) {
            defaultQualityIndex = 0;
        }

        currentUrl = qualityUrls.get(defaultQualityIndex);
        qualityLabel = qualityLabels.get(defaultQualityIndex);

        loadingSpinner.setVisibility(View.VISIBLE);
        loadStream();
    }

    /**
     * Resolves a non-URL link in one step. In the background it fetches a value for a request URL
     * built from currentLink and appends it, after a separator, to form a single HD URL. On the UI
     * thread it waits one second before loading that URL.
     */
    @SuppressLint("StaticFieldLeak")
    private class FallbackLoaderTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            // Replaces the quality lists only when this attempt has not already done so. Otherwise
            // the previous lists remain for onPostExecute.
            if (fallbackLoadPending) {
                qualityLabels = new ArrayList<>();
                qualityUrls = new ArrayList<>();

                String resultUrl = UrlBuilder.decode(getString(R.string.dgdbgwgiu), MovieBoxApp.getInstance().getApiKey(1)) + currentLink;

                String uri = new HttpRequest().fetch(resultUrl, "play");

                qualityUrls.add(resultUrl + UrlBuilder.decode(getString(R.string.diwouddwt), MovieBoxApp.getInstance().getApiKey(1)) + uri);

                qualityLabels.add(getString(R.string.hd));
                qualityLabel = getString(R.string.hd);
                fallbackLoadPending = false;
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingSpinner.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (fallbackReady) {
                // The Handler is bound to the UI thread's looper, because onPostExecute runs
                // there. With no URL present, buildFallbackSource wraps the raw link instead.
                new Handler().postDelayed(() -> {
                    if (qualityUrls != null && !qualityUrls.isEmpty()) {
                        currentUrl = qualityUrls.get(0);
                        loadingSpinner.setVisibility(View.VISIBLE);
                        loadStream();
                    } else {
                        buildFallbackSource(currentLink);
                    }
                }, 1000);

                fallbackReady = false;
            }
        }
    }

    /**
     * Last resort for a link the fallback task could not resolve: the link is wrapped between two
     * fixed parts and played as one HD entry.
     */
    private void buildFallbackSource(String url) {
        qualityLabels = new ArrayList<>();
        qualityUrls = new ArrayList<>();

        qualityLabels.add(getString(R.string.hd));
        qualityUrls.add(UrlBuilder.decode(getString(R.string.dwibowbib), MovieBoxApp.getInstance().getApiKey(1)) + url + UrlBuilder.decode(getString(R.string.bdowtbdog), MovieBoxApp.getInstance().getApiKey(1)));
        currentUrl = qualityUrls.get(0);
        qualityLabel = getString(R.string.hd);

        loadingSpinner.setVisibility(View.VISIBLE);
        loadStream();
    }

    /**
     * A direct link is played as one HD quality, as is the tv link below. The server name in
     * prepareVideoSource decides whether it is treated as progressive or HLS.
     */
    private void setDirectLink(String url) {
        qualityLabels = new ArrayList<>();
        qualityUrls = new ArrayList<>();

        qualityLabels.add(getString(R.string.hd));
        qualityUrls.add(url);
        currentUrl = qualityUrls.get(0);
        qualityLabel = getString(R.string.hd);

        loadingSpinner.setVisibility(View.VISIBLE);
        loadStream();
    }

    private void setTvLink(String url) {
        qualityLabels = new ArrayList<>();
        qualityUrls = new ArrayList<>();

        qualityLabels.add(getString(R.string.hd));
        qualityUrls.add(url);
        currentUrl = qualityUrls.get(0);
        qualityLabel = getString(R.string.hd);

        loadingSpinner.setVisibility(View.VISIBLE);
        loadStream();
    }

    /**
     * Fire-and-forget GET whose result is ignored. Being static, it keeps no reference to the
     * activity.
     */
    @SuppressLint("StaticFieldLeak")
    private static class UrlFetchTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... inputParams) {
            String result = null;
            try {
                // IO failures are only printed; the task ends with a null result.
                result = HttpClient.get(inputParams[0]);
            } catch (IOException e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    /**
     * For the tv server, variants live inside the HLS stream, so ExoPlayer's own track dialog is
     * shown for renderer 0. Adaptive selection is allowed when that renderer is video, or audio
     * with no video tracks. Other servers list qualityLabels and reprepare the same player at the
     * chosen URL, keeping the position.
     */
    private void showQualityDialog() {
        if (serverName.equals(getString(R.string.tv))) {
            // Returns early with no player, or before tracks are mapped, which happens before the
            // source is prepared.
            if (player == null) {
                return;
            }

            MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();

            if (mappedTrackInfo == null) {
                return;
            }

            int rendererType = mappedTrackInfo.getRendererType(0);
            boolean allowAdaptiveSelections = rendererType == C.TRACK_TYPE_VIDEO || (rendererType == C.TRACK_TYPE_AUDIO && mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO) == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_NO_TRACKS);

            TrackSelectionDialogBuilder dialogBuilder = new TrackSelectionDialogBuilder(this, "Quality", player, rendererType);
            dialogBuilder.setShowDisableOption(false);
            dialogBuilder.setAllowAdaptiveSelections(allowAdaptiveSelections);
            dialogBuilder.build().show();

        } else {
            AlertDialog.Builder qualityDialogBuilder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
            ArrayAdapter<String> qualityDialogAdapter = new ArrayAdapter<>(this, R.layout.ggowdogbo);

            qualityDialogBuilder.setTitle(R.string.lalallzasyp);

            for (int i = 0; i < qualityLabels.size(); i++) {
                qualityDialogAdapter.add(qualityLabels.get(i));
            }

            qualityDialogBuilder.setAdapter(qualityDialogAdapter, (dialog, which) -> {

                Log.d("TAG", String.valueOf(which));

                // The loop only finds the row picked. Picking the quality already playing shows a
                // toast instead of reloading.
                for (int i = 0; i < qualityLabels.size(); i++) {
                    if (which == i) {
                        Log.d("TAG", qualityLabels.get(i));

                        if (!qualityLabel.equals(qualityLabels.get(i))) {
                            currentUrl = qualityUrls.get(i);
                            qualityLabel = qualityLabels.get(i);

                            loadingSpinner.setVisibility(View.VISIBLE);

                            if (player != null) {
                                savePlaybackState();
                            }

                            prepareVideoSource();
                        } else {
                            showToastRes(R.string.guoogotdu);
                        }
                    }
                }
            });
            qualityDialogBuilder.show();
        }
    }

    /**
     * Pauses, stores progress and clears the resume point before opening the full-screen episode
     * picker. Closing it resumes the same player. Picking an episode plays it from the start,
     * unless history holds a position for it.
     */
    private void showEpisodeList() {
        player.setPlayWhenReady(false);
        savePlaybackState();
        savePlayback();
        resetPlaybackPosition();

        episodeDialog = new Dialog(this);
        episodeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        episodeDialog.setContentView(R.layout.tbbbtbdiu);

        Spinner spinnerSeasons = episodeDialog.findViewById(R.id.season_name);
        TextView seasonNamesText = episodeDialog.findViewById(R.id.season_names);
        episodeRecycler = episodeDialog.findViewById(R.id.episodelist);

        LinearLayoutManager layoutManager = new LinearLayoutManager(episodeDialog.getContext(), RecyclerView.VERTICAL, false);
        episodeRecycler.setLayoutManager(layoutManager);

        SpacingDecoration itemDecoration = new SpacingDecoration(episodeDialog.getContext(), R.dimen.offsets);
        episodeRecycler.addItemDecoration(itemDecoration);

        Objects.requireNonNull(episodeDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        episodeDialog.setCancelable(false);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(episodeDialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;

        // With one season the list shows episodeItems directly, and filteredEpisodes points at the
        // same list, so selectEpisode indexes the rows shown.
        if (seasons.size() <= 1) {
            spinnerSeasons.setVisibility(View.GONE);
            seasonNamesText.setVisibility(View.VISIBLE);

            filteredEpisodes = episodeItems;
            episodeAdapter = new MovieProgressAdapter(this, episodeItems, "player", true);
            episodeRecycler.setAdapter(episodeAdapter);
            episodeAdapter.setItemClickListener(new MovieProgressAdapter.SeasonClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Picking the episode already playing just resumes it.
                    if (episodeIndex != position) {
                        episodeIndex = position;
                        episodeDialog.dismiss();
                        selectEpisode(position);
                    } else {
                        player.setPlayWhenReady(true);
                        episodeDialog.dismiss();
                    }
                }
            });
        } else {
            spinnerSeasons.setVisibility(View.VISIBLE);
            seasonNamesText.setVisibility(View.GONE);

            ArrayAdapter<String> seasonAdapter = new ArrayAdapter<>(this, R.layout.ggowdogbo);

            for (int i = 0; i < seasons.size(); i++) {
                seasonAdapter.add(seasons.get(i).getTitle());
            }

            // currentSeasonId tracks the season shown in the list. setSelection fires
            // onItemSelected once, which fills the list for the current season.
            currentSeasonId = seasonId;
            spinnerSeasons.setAdapter(seasonAdapter);
            spinnerSeasons.setSelection(seasonAdapter.getPosition(seasonTitle));

            spinnerSeasons.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(final AdapterView<?> parent, View view, final int position, long id) {
                    filteredEpisodes = new ArrayList<>();

                    // Another season's episodes are copied from allEpisodes by season id. The
                    // season matching currentSeasonId reuses the current episodeItems.
                    if (!seasons.get(position).getId().equals(currentSeasonId)) {
                        currentSeasonId = seasons.get(position).getId();
                        for (int i = 0; i < allEpisodes.size(); i++) {
                            if (allEpisodes.get(i).getSeasonId().equals(seasons.get(position).getId())) {
                                EpisodeItem episodeItem = new EpisodeItem();
                                episodeItem.setEpisodeId(allEpisodes.get(i).getEpisodeId());
                                episodeItem.setName(allEpisodes.get(i).getName());
                                episodeItem.setEpisodeName(allEpisodes.get(i).getEpisodeName());
                                episodeItem.setSeasonId(allEpisodes.get(i).getSeasonId());
                                episodeItem.setImage(allEpisodes.get(i).getImage());
                                episodeItem.setRating(allEpisodes.get(i).getRating());
                                episodeItem.setReleaseDate(allEpisodes.get(i).getReleaseDate());
                                episodeItem.setSeasonName(allEpisodes.get(i).getSeasonName());
                                episodeItem.setEpisodeTitle(allEpisodes.get(i).getEpisodeTitle());
                                episodeItem.setDescription(allEpisodes.get(i).getDescription());
                                episodeItem.setEpTitle(allEpisodes.get(i).getEpTitle());

                                filteredEpisodes.add(episodeItem);
                            }
                        }
                    } else {
                        filteredEpisodes.addAll(episodeItems);
                    }

                    episodeAdapter = new MovieProgressAdapter(PlayerActivity.this, filteredEpisodes, "player", true);
                    episodeRecycler.setAdapter(episodeAdapter);

                    episodeAdapter.setItemClickListener(new MovieProgressAdapter.SeasonClickListener() {
                        @Override
                        public void onItemClick(int episodePosition) {

                            // The old list is emptied and replaced by the one on screen, so
                            // episodeIndex then refers to the season the user picked from.
                            episodeItems.clear();
                            episodeItems = filteredEpisodes;

                            // A different season updates the static indices, titles and ids, and
                            // mirrors them into SeasonActivity when its list exists. Then an ad is
                            // shown, and selectEpisode runs whether the ad closes or fails.
                            if (seasonIndex != position) {
                                seasonIndex = position;
                                episodeIndex = episodePosition;
                                seasonTitle = seasons.get(position).getTitle();
                                seasonId = seasons.get(position).getId();

                                if (SeasonActivity.mainItems != null) {
                                    SeasonActivity.seasonTitle = seasonTitle;
                                    SeasonActivity.seasonId = seasonId;
                                }

                                setPlayerCallback(new LinkLoader.ActionCallback() {
                                    @Override
                                    public void onAdClosed() {
                                        episodeDialog.dismiss();
                                        MainActivity.initAds(PlayerActivity.this);
                                        selectEpisode(episodePosition);
                                    }

                                    @Override
                                    public void onAdFailed() {
                                        episodeDialog.dismiss();
                                        MainActivity.initAds(PlayerActivity.this);
                                        selectEpisode(episodePosition);
                                    }
                                });

                                MainActivity.showAd(PlayerActivity.this, true, actionCallback);
                            } else if (episodeIndex != episodePosition) {
                                episodeIndex = episodePosition;

                                setPlayerCallback(new LinkLoader.ActionCallback() {
                                    @Override
                                    public void onAdClosed() {
                                        episodeDialog.dismiss();
                                        MainActivity.initAds(PlayerActivity.this);
                                        selectEpisode(episodePosition);
                                    }

                                    @Override
                                    public void onAdFailed() {
                                        episodeDialog.dismiss();
                                        MainActivity.initAds(PlayerActivity.this);
                                        selectEpisode(episodePosition);
                                    }
                                });

                                MainActivity.showAd(PlayerActivity.this, true, actionCallback);
                            } else {
                                player.setPlayWhenReady(true);
                                episodeDialog.dismiss();
                            }
                        }
                    });
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }

        episodeDialog.findViewById(R.id.bt_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                player.setPlayWhenReady(true);
                episodeDialog.dismiss();
            }
        });

        // Back closes the picker and resumes. Returning false lets the dialog's default handling
        // continue, which does nothing more because the dialog is not cancelable.
        episodeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    player.setPlayWhenReady(true);
                    episodeDialog.dismiss();
                }
                return false;
            }
        });

        params.windowAnimations = R.style.dialogstyle;

        episodeDialog.getWindow().setAttributes(params);
        episodeDialog.show();
    }

    /**
     * Moves to the next episode, crossing into the next season when the current one is exhausted.
     * The next season's list is rebuilt from SeasonActivity's static data when that exists, or
     * else from the Intent's seasons and episodes. That episode's servers and subtitles are then
     * collected from linkItems, and playback restarts after an ad. The next season must contain at
     * least one episode, because index 0 is read.
     */
    private void playNextEpisode() {
        if (!seasons.isEmpty() && !episodeItems.isEmpty()) {

            episodeIndex++;

            if (episodeIndex < episodeItems.size()) {
                episodeId = episodeItems.get(episodeIndex).getEpisodeId();
                episodeTitle = episodeItems.get(episodeIndex).getEpisodeTitle();
            } else {
                seasonIndex++;

                if (SeasonActivity.seasons != null && !SeasonActivity.seasons.isEmpty()) {
                    if (seasonIndex < SeasonActivity.seasons.size()) {
                        seasonId = SeasonActivity.seasons.get(seasonIndex).getId();
                        seasonTitle = SeasonActivity.seasons.get(seasonIndex).getTitle();
                        SeasonActivity.seasonTitle = seasonTitle;
                        SeasonActivity.seasonId = seasonId;

                        // The new list becomes SeasonActivity's main list and this activity's
                        // episodeItems, so both refer to the same object.
                        SeasonActivity.mainItems = new ArrayList<>();
                        episodeItems = new ArrayList<>();

                        String nextSeasonId = SeasonActivity.seasons.get(seasonIndex).getId();

                        for (int i = 0; i < SeasonActivity.episodes.size(); i++) {
                            if (SeasonActivity.episodes.get(i).getSeasonId().equals(nextSeasonId)) {
                                EpisodeItem episodeItem = new EpisodeItem();
                                episodeItem.setEpisodeId(SeasonActivity.episodes.get(i).getEpisodeId());
                                episodeItem.setName(SeasonActivity.episodes.get(i).getName());
                                episodeItem.setEpisodeName(SeasonActivity.episodes.get(i).getEpisodeName());
                                episodeItem.setSeasonId(SeasonActivity.episodes.get(i).getSeasonId());
                                episodeItem.setImage(SeasonActivity.episodes.get(i).getImage());
                                episodeItem.setRating(SeasonActivity.episodes.get(i).getRating());
                                episodeItem.setReleaseDate(SeasonActivity.episodes.get(i).getReleaseDate());
                                episodeItem.setSeasonName(SeasonActivity.episodes.get(i).getSeasonName());
                                episodeItem.setEpisodeTitle(SeasonActivity.episodes.get(i).getEpisodeTitle());
                                episodeItem.setDescription(SeasonActivity.episodes.get(i).getDescription());
                                episodeItem.setEpTitle(SeasonActivity.episodes.get(i).getEpTitle());

                                SeasonActivity.mainItems.add(episodeItem);
                            }
                        }

                        episodeItems = SeasonActivity.mainItems;

                        episodeIndex = 0;
                        episodeId = episodeItems.get(0).getEpisodeId();
                        episodeTitle = episodeItems.get(episodeIndex).getEpisodeTitle();
                    }
                } else {
                    if (seasonIndex < seasons.size()) {
                        seasonId = seasons.get(seasonIndex).getId();
                        seasonTitle = seasons.get(seasonIndex).getTitle();

                        episodeItems = new ArrayList<>();
                        String nextSeasonId = seasons.get(seasonIndex).getId();

                        for (int i = 0; i < allEpisodes.size(); i++) {
                            if (allEpisodes.get(i).getSeasonId().equals(nextSeasonId)) {
                                EpisodeItem episodeItem = new EpisodeItem();
                                episodeItem.setEpisodeId(allEpisodes.get(i).getEpisodeId());
                                episodeItem.setName(allEpisodes.get(i).getName());
                                episodeItem.setEpisodeName(allEpisodes.get(i).getEpisodeName());
                                episodeItem.setSeasonId(allEpisodes.get(i).getSeasonId());
                                episodeItem.setImage(allEpisodes.get(i).getImage());
                                episodeItem.setRating(allEpisodes.get(i).getRating());
                                episodeItem.setReleaseDate(allEpisodes.get(i).getReleaseDate());
                                episodeItem.setSeasonName(allEpisodes.get(i).getSeasonName());
                                episodeItem.setEpisodeTitle(allEpisodes.get(i).getEpisodeTitle());
                                episodeItem.setDescription(allEpisodes.get(i).getDescription());
                                episodeItem.setEpTitle(allEpisodes.get(i).getEpTitle());

                                episodeItems.add(episodeItem);
                            }
                        }

                        episodeIndex = 0;
                        episodeId = episodeItems.get(0).getEpisodeId();
                        episodeTitle = episodeItems.get(episodeIndex).getEpisodeTitle();
                    }
                }
            }

            // With an empty linkItems nothing starts and the finished player stays idle.
            if (!linkItems.isEmpty()) {
                serverNames = new ArrayList<>();
                linkTypes = new ArrayList<>();
                serverLinks = new ArrayList<>();
                subtitleNames = new ArrayList<>();
                subtitleUrls = new ArrayList<>();

                if (episodeId != null) {
                    for (int i = 0; i < linkItems.size(); i++) {
                        if (linkItems.get(i).getLinkEpisodeId().equals(episodeId)) {
                            serverNames.add(String.valueOf(linkItems.get(i).getSource()));
                            linkTypes.add(String.valueOf(linkItems.get(i).getType()));
                            serverLinks.add(String.valueOf(linkItems.get(i).getLink()));
                        }
                    }
                }

                // Servers were found for the new episode. Subtitles are collected by episode id,
                // and playback restarts from the beginning after the ad.
                if (!serverNames.isEmpty() && !linkTypes.isEmpty() && !serverLinks.isEmpty()) {
                    if (!subtitleItems.isEmpty()) {
                        for (int i = 0; i < subtitleItems.size(); i++) {
                            if (subtitleItems.get(i).getSubtitleEpisodeId().equals(episodeId)) {
                                subtitleNames.add(String.valueOf(subtitleItems.get(i).getSubtitleName()));
                                subtitleUrls.add(String.valueOf(subtitleItems.get(i).getSubtitleUrl()));
                            }
                        }
                    }

                    setPlayerCallback(new LinkLoader.ActionCallback() {
                        @Override
                        public void onAdClosed() {
                            MainActivity.initAds(PlayerActivity.this);

                            // Starts the new episode from its start, unless startPlayback finds an
                            // unfinished position for it in history.
                            resumeWindow = 0;
                            resumePosition = 0;

                            startPlayback();
                        }

                        @Override
                        public void onAdFailed() {
                            MainActivity.initAds(PlayerActivity.this);

                            resumeWindow = 0;
                            resumePosition = 0;

                            startPlayback();
                        }
                    });

                    MainActivity.showAd(this, true, actionCallback);

                } else {
                    showLinkUnavailable();
                }
            }
        }
    }

    /**
     * Plays the episode at position in filteredEpisodes. It collects that episode's servers and
     * subtitles from linkItems, updates the episode ids and titles, and restarts playback from the
     * start. Without any server for it, the user sees the link-unavailable dialog.
     */
    private void selectEpisode(int position) {
        if (!linkItems.isEmpty()) {
            ArrayList<String> serveNames = new ArrayList<>();
            ArrayList<String> typeStrings = new ArrayList<>();
            ArrayList<String> serveLinks = new ArrayList<>();
            ArrayList<String> subNames = new ArrayList<>();
            ArrayList<String> subUrls = new ArrayList<>();

            for (int i = 0; i < linkItems.size(); i++) {
                if (linkItems.get(i).getLinkEpisodeId().equals(filteredEpisodes.get(position).getEpisodeId())) {
                    serveNames.add(String.valueOf(linkItems.get(i).getSource()));
                    typeStrings.add(String.valueOf(linkItems.get(i).getType()));
                    serveLinks.add(String.valueOf(linkItems.get(i).getLink()));
                }
            }

            if (!serveNames.isEmpty() && !typeStrings.isEmpty() && !serveLinks.isEmpty()) {
                if (!subtitleItems.isEmpty()) {
                    for (int i = 0; i < subtitleItems.size(); i++) {
                        if (subtitleItems.get(i).getSubtitleEpisodeId().equals(filteredEpisodes.get(position).getEpisodeId())) {
                            subNames.add(String.valueOf(subtitleItems.get(i).getSubtitleName()));
                            subUrls.add(String.valueOf(subtitleItems.get(i).getSubtitleUrl()));
                        }
                    }
                }

                String commonEpisodeId = filteredEpisodes.get(position).getEpisodeId();
                String commonSeasonId = filteredEpisodes.get(position).getSeasonId();
                String commonEpisodeTitle = filteredEpisodes.get(position).getEpisodeTitle();
                String commonEpTitle = filteredEpisodes.get(position).getEpTitle();

                seasonId = commonSeasonId;
                episodeId = commonEpisodeId;
                episodeTitle = commonEpisodeTitle;
                episodeName = commonEpTitle;
                // Takes the series status from MovieDetailActivity's static field when it is set,
                // and keeps the current one otherwise.
                if (MovieDetailActivity.seriesStatus != null) {
                    seriesStatus = MovieDetailActivity.seriesStatus;
                }

                subtitleNames = subNames;
                subtitleUrls = subUrls;

                serverNames = serveNames;
                linkTypes = typeStrings;
                serverLinks = serveLinks;

                // New links are added to the session's tried-link list and none are removed, so a
                // later fresh-link request sends all of them.
                allLinks.addAll(serveLinks);

                resumeWindow = 0;
                resumePosition = 0;
                episodeDialog.dismiss();
                startPlayback();
            } else {
                showLinkUnavailable();
            }
        } else {
            showLinkUnavailable();
        }
    }

    /**
     * Lists the remaining servers. Picking another one saves the position, releases the player,
     * sends a report for the link being left, and loads the new server. Because releasePlayer
     * keeps the resume fields, the new server resumes where the old one stopped.
     */
    private void showServerDialog() {
        // The flags are re-armed when the dialog opens, so the newly chosen server's loader tasks
        // do their work.
        qualityReady = true;
        qualityFetchPending = true;
        fallbackLoadPending = true;
        fallbackReady = true;

        AlertDialog.Builder serverDialogBuilder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
        ArrayAdapter<String> serverDialogAdapter = new ArrayAdapter<>(this, R.layout.ggowdogbo);

        serverDialogBuilder.setTitle(R.string.serv);

        for (int i = 0; i < serverNames.size(); i++) {
            serverDialogAdapter.add(serverNames.get(i));
        }

        serverDialogBuilder.setAdapter(serverDialogAdapter, (dialog, which) -> {

            Log.d("TAG", String.valueOf(which));

            for (int i = 0; i < serverNames.size(); i++) {
                if (which == i) {
                    Log.d("TAG", serverNames.get(i));

                    if (!serverName.equals(serverNames.get(i))) {
                        if (player != null) {
                            savePlaybackState();
                            releasePlayer();
                        }

                        if (serverName.equals(getString(R.string.tb))) {
                            new ReportTask().execute(UrlBuilder.decode(getString(R.string.gidwtwwdo), MovieBoxApp.getInstance().getApiKey(1)) + UrlBuilder.decode(getString(R.string.tdoottubw), MovieBoxApp.getInstance().getApiKey(1)) + currentLink + UrlBuilder.decode(getString(R.string.gtdwwwbdb), MovieBoxApp.getInstance().getApiKey(1)) + referrer + UrlBuilder.decode(getString(R.string.obguwdbti), MovieBoxApp.getInstance().getApiKey(1)) + AppInfo.getVersion() + UrlBuilder.decode(getString(R.string.bgdodigiw), MovieBoxApp.getInstance().getApiKey(1)) + DeviceInfo.getId(PlayerActivity.this) + UrlBuilder.decode(getString(R.string.twouuiodu), MovieBoxApp.getInstance().getApiKey(1)) + MovieBoxApp.getInstance().getAccessKey() + MovieBoxApp.getInstance().getApiKey(2) + UrlBuilder.decode(getString(R.string.obbbbgutu), MovieBoxApp.getInstance().getApiKey(1)) + MovieBoxApp.getInstance().getAccessNum());
                        } else {
                            new ReportTask().execute(UrlBuilder.decode(getString(R.string.gidwtwwdo), MovieBoxApp.getInstance().getApiKey(1)) + UrlBuilder.decode(getString(R.string.tdoottubw), MovieBoxApp.getInstance().getApiKey(1)) + currentLink + UrlBuilder.decode(getString(R.string.obguwdbti), MovieBoxApp.getInstance().getApiKey(1)) + AppInfo.getVersion() + UrlBuilder.decode(getString(R.string.bgdodigiw), MovieBoxApp.getInstance().getApiKey(1)) + DeviceInfo.getId(PlayerActivity.this) + UrlBuilder.decode(getString(R.string.twouuiodu), MovieBoxApp.getInstance().getApiKey(1)) + MovieBoxApp.getInstance().getAccessKey() + MovieBoxApp.getInstance().getApiKey(2) + UrlBuilder.decode(getString(R.string.obbbbgutu), MovieBoxApp.getInstance().getApiKey(1)) + MovieBoxApp.getInstance().getAccessNum());
                        }
                        // currentLink changes only after the report above, which names the link
                        // being left.
                        currentLink = serverLinks.get(i);
                        serverName = serverNames.get(i);
                        loadSource(i);
                    } else {
                        showToastRes(R.string.oggoudbdt);
                    }
                }
            }

        });
        serverDialogBuilder.show();
    }

    /**
     * Offers five speeds. The dialog row index maps, in order, to 0.5, 0.75, 1, 1.25 and 1.5,
     * which go to PlaybackParameters, and the on-screen label is updated to match.
     */
    private void showSpeedDialog() {
        AlertDialog.Builder speedDialogBuilder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
        ArrayAdapter<String> speedDialogAdapter = new ArrayAdapter<>(this, R.layout.ggowdogbo);

        speedDialogAdapter.addAll("0.5x", "0.75x", "Normal(1x)", "1.25x", "1.5x");

        speedDialogBuilder.setAdapter(speedDialogAdapter, (dialog, which) -> {
            switch (which) {
                case 0:
                    player.setPlaybackParameters(new PlaybackParameters((float) 0.5));
                    speedText.setText("(0.5x)");
                    break;
                case 1:
                    player.setPlaybackParameters(new PlaybackParameters((float) 0.75));
                    speedText.setText("(0.75x)");
                    break;
                case 2:
                    player.setPlaybackParameters(new PlaybackParameters((float) 1));
                    speedText.setText("(1x)");
                    break;
                case 3:
                    player.setPlaybackParameters(new PlaybackParameters((float) 1.25));
                    speedText.setText("(1.25x)");
                    break;
                case 4:
                    player.setPlaybackParameters(new PlaybackParameters((float) 1.5));
                    speedText.setText("(1.5x)");
                    break;
            }
        });
        speedDialogBuilder.setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());
        speedDialogBuilder.show();
    }

    /**
     * Switching subtitles reprepares the same player with the new track after saving the position,
     * so playback continues from the same point. Picking the current subtitle only shows a toast.
     */
    private void showSubtitleDialog() {
        AlertDialog.Builder subtitleDialogBuilder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
        ArrayAdapter<String> subtitleDialogAdapter = new ArrayAdapter<>(this, R.layout.ggowdogbo);

        subtitleDialogBuilder.setTitle(R.string.wugdubbgg);

        for (int i = 0; i < subtitleNames.size(); i++) {
            subtitleDialogAdapter.add(subtitleNames.get(i));
        }

        subtitleDialogBuilder.setAdapter(subtitleDialogAdapter, (dialog, which) -> {

            for (int i = 0; i < subtitleNames.size(); i++) {
                if (which == i) {
                    if (!subtitleName.equals(subtitleNames.get(i))) {
                        subtitleUrl = subtitleUrls.get(i);
                        subtitleName = subtitleNames.get(i);

                        if (player != null) {
                            savePlaybackState();
                        }

                        subtitleListText.setText(subtitleNames.get(i));

                        loadingSpinner.setVisibility(View.VISIBLE);
                        prepareVideoSource();
                    } else {
                        showToastRes(R.string.oobigggit);
                    }
                }
            }
        });
        subtitleDialogBuilder.show();
    }

    /**
     * Hides the whole control bar and shows the lock overlay. Tapping the lock icon calls
     * unlockControls to restore it.
     */
    private void lockControls() {

        controlsLayout.setVisibility(View.INVISIBLE);
        lockedLayout.setVisibility(View.VISIBLE);
    }

    private void unlockControls() {

        controlsLayout.setVisibility(View.VISIBLE);
        lockedLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Requests a fresh server list after every server has failed. The current server lists are
     * cleared first on the UI thread.
     */
    @SuppressLint("StaticFieldLeak")
    private class LinksFetchTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... inputParams) {
            String result = null;
            try {
                result = HttpClient.get(inputParams[0]);
            } catch (IOException e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            serverNames = new ArrayList<>();
            serverLinks = new ArrayList<>();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (result != null && result.length() != 0) {
                try {
                    // Entries read from kalbe.gotyoudata that are flagged NORMAL hold an array of
                    // {src, link}. Sources DV and DB are skipped, and the rest are added as new
                    // servers and recorded as tried links.
                    JSONArray jsonArray = new JSONObject(result).getJSONObject("kalbe").getJSONArray("gotyoudata");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        ContentItem contentItem = new ContentItem();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        if (!jsonObject.getString("flag").equals("NORMAL")) {
                            contentItem.setDirectUrl(jsonObject.getString("drecturl"));
                        } else {
                            try {
                                JSONArray jsonArrayLinks = jsonArray.getJSONObject(i).getJSONArray("drecturl");

                                for (int j = 0; j < jsonArrayLinks.length(); j++) {
                                    JSONObject jsonNestedObject = jsonArrayLinks.getJSONObject(j);

                                    if (!"DV".equals(jsonNestedObject.getString("src")) && !"DB".equals(jsonNestedObject.getString("src"))) {
                                        serverNames.add(jsonNestedObject.getString("src"));
                                        serverLinks.add(jsonNestedObject.getString("link"));
                                        sourceNames.add(jsonNestedObject.getString("src"));
                                        allLinks.add(jsonNestedObject.getString("link"));
                                    }
                                }
                            } catch (JSONException exception) {
                                exception.printStackTrace();
                            }
                        }
                    }

                    // startPlayback runs even when no server was added. It then takes its
                    // no-server path, sending a report and showing the error dialog.
                    startPlayback();
                } catch (JSONException exception) {
                    exception.printStackTrace();
                    showErrorExitDialog();
                }
            } else {
                // A null or empty response means the list could not be fetched. The user gets a
                // snackbar and the closing dialog.
                Snackbar.make(rootView, R.string.ytzszaztlaz, Snackbar.LENGTH_SHORT).show();
                showErrorExitDialog();
            }
        }
    }

    /**
     * Shows a dialog that cannot be dismissed; its only button releases the player and finishes.
     */
    private void showErrorExitDialog() {
        AlertDialog.Builder errorDialogBuilder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
        errorDialogBuilder.setTitle(getString(R.string.ddoooditd));
        errorDialogBuilder.setCancelable(false);
        errorDialogBuilder.setMessage(getString(R.string.ougguogug));
        errorDialogBuilder.setPositiveButton("OK", (dialog, which) -> {
            releaseResources();
            dialog.dismiss();
            finish();
        });

        AlertDialog alert = errorDialogBuilder.create();
        alert.show();
    }

    /**
     * Shows that no link exists. Close finishes the activity, while back only dismisses the dialog
     * because it is cancelable.
     */
    private void showLinkUnavailable() {
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Link not available");
        alertDialogBuilder.setMessage("We'r sorry, link movie not available right now.");
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setNegativeButton("Close", (dialog, whichButton) -> {
            dialog.dismiss();
            finish();
        });

        alertDialogBuilder.create().show();
    }

    /**
     * Uses the application context, so a toast can still show while the activity is finishing.
     */
    private void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    private void showToastRes(int messageResId) {
        showToast(getString(messageResId));
    }

    /**
     * Takes the extractor's links as the quality list. For tb and db the last label containing
     * "480" is played, for example index 1 of ["1080p","480p","360p"], falling back to the first.
     * Other servers play the first link. An empty result reports and drops the server.
     */
    private void applyResolvedLinks(ArrayList<LinkItem> linkList) {
        qualityLabels = new ArrayList<>();
        qualityUrls = new ArrayList<>();

        for (int i = 0; i < linkList.size(); i++) {
            qualityLabels.add(linkList.get(i).getQuality());
            qualityUrls.add(linkList.get(i).getUrl());
        }

        if (serverName.equals(getString(R.string.tb)) || serverName.equals(getString(R.string.db))) {
            if (!qualityUrls.isEmpty()) {
                int preferredIndex = -1;
                for (int i = 0; i < qualityLabels.size(); i++) {
                    if (qualityLabels.get(i).toUpperCase().contains("480")) {
                        preferredIndex = i;
                    }
                }
                if (preferredIndex == -1) {
                    preferredIndex = 0;
                }
                currentUrl = qualityUrls.get(preferredIndex);
                qualityLabel = qualityLabels.get(preferredIndex);
            } else {
                reportLinkStatus();
                return;
            }
        } else {
            if (!qualityUrls.isEmpty()) {
                currentUrl = qualityUrls.get(0);
            } else {
                reportLinkStatus();
                return;
            }

            if (!qualityLabels.isEmpty()) {
                qualityLabel = qualityLabels.get(0);
            } else {
                qualityLabels.add(getString(R.string.hd));
                qualityLabel = getString(R.string.hd);
            }
        }

        loadingSpinner.setVisibility(View.VISIBLE);
        loadStream();
    }

    /**
     * Plays one resolved link as HD. A null link, or one with a null URL, reports and drops the
     * server instead.
     */
    private void handleSingleLink(LinkItem link) {
        String resolvedUrl = null;
        if (link != null) {
            resolvedUrl = link.getUrl();
        }
        if (resolvedUrl != null) {
            qualityLabels = new ArrayList<>();
            qualityUrls = new ArrayList<>();

            qualityLabels.add(getString(R.string.hd));
            qualityUrls.add(link.getUrl());
            currentUrl = qualityUrls.get(0);
            qualityLabel = getString(R.string.hd);

            loadingSpinner.setVisibility(View.VISIBLE);
            loadStream();
        } else {
            reportLinkStatus();
        }
    }

    /**
     * Static GET used for every report, so it holds no reference to the activity. It reaches the
     * finish callback through the static flag and listener.
     */
    @SuppressLint("StaticFieldLeak")
    private static class ReportTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... inputParams) {
            String result = null;
            try {
                result = HttpClient.get(inputParams[0]);
            } catch (IOException e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Once exit is confirmed, the first report to complete finishes the activity, whatever
            // its result, because a failed request also reaches here with a null result.
            if (finishRequested) {
                finishListener.onFinish();
            }
        }
    }

    /**
     * Captures the current item and position for a later resume. Negative values are clamped to 0;
     * for example an unknown duration (C.TIME_UNSET) is stored as 0.
     */
    private void savePlaybackState() {
        resumeWindow = player.getCurrentMediaItemIndex();
        resumePosition = Math.max(0L, player.getContentPosition());
        resumeDuration = Math.max(0L, player.getDuration());
    }

    /**
     * Does nothing for a null Intent. It logs a fixed marker line before starting the activity.
     */
    public static void launchActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) return;
        activity.startActivity(intent);
    }

    public enum ControlMode {
        LOCK,
        FULLSCREEN
    }

    /**
     * Drives the spinner, end-of-video handling, codec warnings and error recovery for whichever
     * player is current. It reads and writes the activity's fields directly.
     */
    private class PlayerEventListener implements Player.Listener {

        @Override
        public void onPlaybackStateChanged(int playbackState) {
            if (playbackState == Player.STATE_BUFFERING) {
                loadingSpinner.setVisibility(View.VISIBLE);
                // The buffering hint appears once per activity, and only when no quality label is
                // exactly "HD".
                if (showBufferWarning && !qualityLabels.contains("HD")) {
                    showBufferWarning = false;
                    showToastRes(R.string.ttypzyzssay);
                }
            } else if (playbackState == Player.STATE_IDLE) {
                loadingSpinner.setVisibility(View.VISIBLE);
            } else if (playbackState == Player.STATE_ENDED) {
                // Handles the end once per startPlayback. The duration is set equal to the
                // position, so the stored row reads as finished and the next open starts over (see
                // the resume check in startPlayback).
                if (playbackEnded) {
                    playbackEnded = false;
                    resumeWindow = player.getCurrentMediaItemIndex();
                    resumePosition = Math.max(0L, player.getContentPosition());
                    resumeDuration = resumePosition;

                    savePlayback();

                    if (!clipType.equals("Movies")) {
                        updateNextButton();
                    }

                    // Movies never set hasNextEpisode, so they release and finish here. Series
                    // continue with the next episode while one exists.
                    if (hasNextEpisode) {
                        playNextEpisode();
                    } else {
                        releaseResources();
                        finish();
                    }
                }
            } else if (playbackState == Player.STATE_READY) {
                loadingSpinner.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onTracksChanged(Tracks trackGroups) {
            // Compares by identity, so each new Tracks object is checked once. It warns when video
            // or audio tracks exist but none can be decoded.
            if (trackGroups != lastTrackGroups) {
                MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();

                if (mappedTrackInfo != null) {
                    if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO) == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                        showToastRes(R.string.paptlzasalp);
                    }

                    if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_AUDIO) == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                        showToastRes(R.string.szaallszypz);
                    }
                }

                lastTrackGroups = trackGroups;
            }
        }

        @Override
        public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
            // After an error, every jump in position updates the resume fields, so a retry or
            // server switch starts from the latest point.
            if (playerErrored && player != null) {
                savePlaybackState();
            }
        }

        @Override
        public void onPlayerError(PlaybackException playbackException) {
            // The player reports its errors as ExoPlaybackException, which the type checks below
            // need.
            ExoPlaybackException error = (ExoPlaybackException) playbackException;
            // Re-arms the loader flags for whichever recovery path runs next.
            qualityReady = true;
            qualityFetchPending = true;
            fallbackReady = true;
            fallbackLoadPending = true;

            if (error.type == ExoPlaybackException.TYPE_RENDERER) {
                Exception cause = error.getRendererException();
                if (cause instanceof com.google.android.exoplayer2.mediacodec.MediaCodecRenderer.DecoderInitializationException) {
                    com.google.android.exoplayer2.mediacodec.MediaCodecRenderer.DecoderInitializationException rendererException = (com.google.android.exoplayer2.mediacodec.MediaCodecRenderer.DecoderInitializationException) cause;
                    if (rendererException.codecInfo == null && !(rendererException.getCause() instanceof com.google.android.exoplayer2.mediacodec.MediaCodecUtil.DecoderQueryException)) {
                        if (rendererException.secureDecoderRequired) {
                            getString(R.string.yztpylttata, rendererException.mimeType);
                        } else {
                            getString(R.string.ztlslstzssy, rendererException.mimeType);
                        }
                    }
                }
            }

            playerErrored = true;

            // When playback has fallen behind a live window, the resume point is cleared and a new
            // player is built at the default position.
            if (isBehindLiveWindow(error)) {
                resetPlaybackPosition();
                loadingSpinner.setVisibility(View.VISIBLE);
                loadStream();
            } else if (useFallback) {
                // Only the db server reaches this branch: the current quality is dropped and the
                // next one is tried.
                fallbackQuality();
            } else if (HttpClient.isOnline(PlayerActivity.this)) {
                // Online, the failure is blamed on the link and reported, and the next server is
                // tried. The error must carry a cause, because requireNonNull throws otherwise.
                // For example, cause text ending in "404" gives responseCode "404".
                showToastRes(R.string.ibdigtdgi);
                // The last three characters of the error's cause are the HTTP status code
                responseCode = Objects.requireNonNull(error.getCause()).toString().substring(error.getCause().toString().length() - 3);
                reportLinkStatus();
            } else {
                // Offline, the retry dialog opens after two seconds and the player stays as it is.
                new Handler().postDelayed(PlayerActivity.this::showRetryDialog, 2000);
            }
        }
    }

    /**
     * Saves the position, then offers Retry, which rebuilds the player for the same currentUrl
     * through loadStream and resumes from that position, or Exit, which releases and finishes.
     */
    private void showRetryDialog() {
        if (player != null) {
            savePlaybackState();
        }

        AlertDialog.Builder retryDialogBuilder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
        retryDialogBuilder.setTitle(getString(R.string.wgoigwdoo));
        retryDialogBuilder.setCancelable(false);
        retryDialogBuilder.setMessage(getString(R.string.ottwdtbwu));
        retryDialogBuilder.setPositiveButton("Retry", (dialog, which) -> {
            dialog.dismiss();
            loadStream();
        });
        retryDialogBuilder.setNegativeButton("Exit", (dialog, which) -> {
            dialog.dismiss();
            releaseResources();
            finish();
        });

        AlertDialog alert = retryDialogBuilder.create();
        alert.show();
    }

}
