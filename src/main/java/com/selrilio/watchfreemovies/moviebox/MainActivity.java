/*
 * Runs the app's main screen: onCreate reads ad ids, social links and messages from the tab
 * database and the shared category list, starts the ad SDKs through the static initAds and
 * scheduleRewardedReload, then either builds a category-filtered tab pager with a navigation
 * drawer or, when the first category carries a dialog title, shows only an update dialog. Static
 * ad objects, the ad status string and adCallback are shared with other screens through showAd,
 * which picks a network by that status and answers through the callback's onAdClosed or
 * onAdFailed. Dialogs for terms, rating and feedback, contact links and notification settings are
 * built on demand, and feedback and requests leave as one background GET through UrlFetchTask.
 * onResume keeps the recent tab's visibility current, and onDestroy closes the store and cancels
 * the timer this instance started.
 */
package com.selrilio.watchfreemovies.moviebox;

import app.util.Defaults;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.data.TabDatabaseHelper;
import app.data.WatchedDatabaseHelper;
import app.ui.fragments.HomeFragment;
import app.ui.fragments.RecentListFragment;
import app.movies.source.LinkLoader;
import app.movies.source.PreferenceStore;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.bumptech.glide.Glide;
import com.common.model.Category;
import com.data.model.ContentItem;
import com.streamtools.util.HttpClient;
import com.streamtools.util.UrlBuilder;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdExtendedListener;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity {
    /**
     * Static and shared: each onCreate and each initAds that finds the interstitial id missing
     * replaces it with a new store, and scheduleRewardedReload may do the same from its timer
     * thread, so whichever instance wrote it last is the one onDestroy closes.
     */
    @SuppressLint("StaticFieldLeak")
    static TabDatabaseHelper configStore;
    public static InterstitialAd fbInterstitial;
    /**
     * True until the first initAds call creates both AppLovin ad objects. Every later call only
     * recreates the interstitial, and only when it is not ready.
     */
    public static Boolean firstLaunch = true;
    public static MaxAdView applovinBanner;
    /**
     * Kept static so the dismissal handler inside it can pass the same listener to the next load.
     */
    public static InterstitialAdListener fbAdListener;
    public static MaxInterstitialAd applovinInterstitial;
    public static MaxRewardedAd applovinRewarded;
    /**
     * Listener from the most recent showAd call. Every ad listener in this class reports through
     * it, so a newer showAd call redirects the callbacks of any ad still on screen.
     */
    public static LinkLoader.ActionCallback adCallback;
    /**
     * adStatus picks the ad path: "0" initialises Facebook in initAds and tries it first in
     * showAd, "1" tries the AppLovin rewarded ad first, and any other value tries the AppLovin
     * interstitial first.
     */
    public static String adStatus, fbInterstitialId, applovinInterstitialId, applovinRewardedId;
    /**
     * Context of the last showAd call. The rewarded listeners cast it to Activity when they obtain
     * a new rewarded ad, so it must be an Activity.
     */
    private static Context appContext;
    /**
     * Holds only the timer from the latest scheduleRewardedReload call; each call replaces it, so
     * a per-instance copy is needed to cancel the right one.
     */
    public static Timer reloadTimer;
    /**
     * The reload timer this instance started; a later instance replaces reloadTimer before this
     * one is destroyed.
     */
    private Timer ownReloadTimer;
    private static ProgressDialog progressDialog;
    /**
     * Index-aligned with tabTitles: both get one entry per matching tab in the same loop of
     * onCreate, and setupViewPager reads them by the same index.
     */
    List<Integer> tabOrders = new ArrayList<>();
    SharedPreferences prefs;
    /**
     * Filled from the first shared category; on the fallback path they stay null, which turns off
     * the rate image, the rate-panel hiding and the menu filter.
     */
    String rateVisible, rateMessage, rateImageUrl, menuFilter;
    RelativeLayout ratingLayout;
    ImageView iconView;
    TextView rateAppText;
    Button rateNowButton;
    FragmentTabAdapter pagerAdapter;
    View rootView;
    /**
     * dialogTitle decides the screen mode: non-empty means update dialog only. storeUrl must be
     * non-null whenever rateMessage is non-empty, because setupDrawer tests it with contains.
     */
    String commTitle, commContent, storeUrl, dialogMessage, dialogTitle, actionUrl;
    TextView messageView;
    Dialog activeDialog;
    String fbUrl, instagramUrl, telegramUrl;
    /**
     * Read once in onCreate. saveAgreed writes the preference but leaves this field as it was for
     * the rest of this instance.
     */
    boolean agreed;
    /**
     * Every tab row from the store; onCreate keeps only those whose category id equals categoryId.
     */
    ArrayList<ContentItem> channelList;
    private String youtubeHtml;
    /**
     * Its hasWatchedItems result decides whether tab 0, the recent list, is shown, both in
     * setupTabs and on every onResume.
     */
    WatchedDatabaseHelper statusChecker;
    /**
     * Registered as a field initialiser because the Activity Result API requires registration
     * before the activity is started. The granted result is not used.
     */
    private final ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),
            isGranted -> { }
    );
    private String termsHtml, indexHtml;
    /**
     * Same list object as DataStore.categories, not a copy, so the drawer's rename of element 0 is
     * what the restarted activity reads. Null when the shared list was null or empty.
     */
    public ArrayList<Category> categoryList;
    public String adIds;
    List<String> tabTitles = new ArrayList<>();
    private DrawerLayout drawerLayout;
    private String packageName;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Toolbar toolbar;
    private String recentTitle;
    /**
     * Set only by the name switch in onCreate; stays null for an unknown or missing name.
     */
    String categoryId;
    String categoryName;
    private Dialog notificationDialog;

    public static void initAds(Context context) {
        // Jika ID iklan Applovin kosong, ambil dari database
        if (applovinInterstitialId == null || applovinInterstitialId.isEmpty()) {
            // Built on the application context, so the store does not hold the caller even though
            // the field is static.
            configStore = new TabDatabaseHelper(context.getApplicationContext());
            applovinInterstitialId = configStore.getIdByType("APPLOVININTER");
            applovinRewardedId = configStore.getIdByType("APPLOVINREWARD");
            adStatus = configStore.getIdByType("STATUS");
            fbInterstitialId = configStore.getIdByType("FBINTER");
        }

        // Jika status iklan adalah Facebook (0), inisialisasi Facebook Audience Network
        if (adStatus.equals("0")) {
            // The network is initialised before the interstitial object is created from the stored
            // id; a new interstitial replaces the previous one on every call with status "0".
            AudienceNetworkAds.initialize(context);
            fbInterstitial = new InterstitialAd(context, fbInterstitialId);
            AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");

            // Stored in a static field so the dismissal handler can load the next ad with
            // this same listener.
            fbAdListener = new InterstitialAdExtendedListener() {
                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // The caller's callback runs first, then the next ad is loaded for the next
                    // display.
                    adCallback.onAdClosed(); // Callback ketika iklan ditutup
                    fbInterstitial.loadAd(fbInterstitial.buildLoadAdConfig().withAdListener(MainActivity.fbAdListener).build());
                    Defaults.noOp();
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Kosong
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Kosong
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Kosong
                }

                @Override
                public void onInterstitialActivityDestroyed() {
                    // Kosong
                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Kosong
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Kosong
                }

                @Override
                public void onRewardedAdCompleted() {
                    // Kosong
                }

                @Override
                public void onRewardedAdServerFailed() {
                    // Kosong
                }

                @Override
                public void onRewardedAdServerSucceeded() {
                    // Kosong
                }
            };
            // The first load uses the listener just built, so each dismissal starts the next load
            // with the same listener, keeping one ad queued for the next showAd.
            fbInterstitial.loadAd(fbInterstitial.buildLoadAdConfig().withAdListener(fbAdListener).build());
            Defaults.noOp();
        }

        // Initialize SDK Applovin
        AppLovinSdk.initializeSdk(context, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
            }
        });
        AppLovinSdk.getInstance(context).setMediationProvider("max");
        // The list holds a template value, so no real device is registered for test ads by this
        // line.
        AppLovinSdk.getInstance(context).getSettings().setTestDeviceAdvertisingIds(Arrays.asList("YOUR_TEST_DEVICE_ADVERTISING_ID"));

        // Jika baru pertama kali diluncurkan, inisialisasi iklan Applovin
        if (firstLaunch) {
            firstLaunch = false;

            // The cast requires an Activity; passing an application or service context throws
            // ClassCastException here.
            applovinInterstitial = new MaxInterstitialAd(applovinInterstitialId, (Activity) context);
            Defaults.noOp();

            // The rewarded ad comes from getInstance for the stored id rather than a constructor,
            // and is only fetched on the first launch.
            applovinRewarded = MaxRewardedAd.getInstance(applovinRewardedId, (Activity) context);
            Defaults.noOp();
        } else {
            // Jika iklan Applovin tidak siap, inisialisasi iklan Applovin
            if (!applovinInterstitial.isReady()) {
                // A ready interstitial is kept across calls so an already loaded ad is not
                // discarded when another screen calls initAds again.
                applovinInterstitial = new MaxInterstitialAd(applovinInterstitialId, (Activity) context);
                Defaults.noOp();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Setup order: read configuration, start ads, bind rate views, copy the first category's
     * fields or the resource defaults, map the category name to an id, then build the normal
     * screen or the update dialog.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.iwtooobuo);
        recentTitle = "Recent Watched";

        statusChecker = new WatchedDatabaseHelper(this.getApplicationContext());
        channelList = new ArrayList<>();
        // Reassigns the static store, so an earlier instance's store is replaced before that
        // instance's onDestroy closes whatever the field then holds.
        configStore = new TabDatabaseHelper(getBaseContext());
        channelList = configStore.getTabs();
        Boolean.parseBoolean(configStore.getIdByType("HOME"));
        Boolean.valueOf(configStore.getIdByType("STATUSIKLAN"));
        Boolean.valueOf(configStore.getIdByType("STATUSBANNER"));
        adIds = configStore.getIdByType("IDS");
        configStore.getIdByType("BANNERADMOB");
        configStore.getIdByType("INTERADMOB");
        configStore.getIdByType("APPLOVINBANNER");
        // These ids are read here on every onCreate, before initAds, so initAds sees the latest
        // values and skips its own database read because the interstitial id is already set.
        applovinInterstitialId = configStore.getIdByType("APPLOVININTER");
        applovinRewardedId = configStore.getIdByType("APPLOVINREWARD");
        fbInterstitialId = configStore.getIdByType("FBINTER");
        adStatus = configStore.getIdByType("STATUS");
        commTitle = configStore.getIdByType("titlecomm");
        commContent = configStore.getIdByType("contentcomm");
        fbUrl = configStore.getIdByType("fb");
        instagramUrl = configStore.getIdByType("ig");
        telegramUrl = configStore.getIdByType("tele");

        if (adIds != null && !adIds.equals("")) {
            Integer.parseInt(adIds);
        }

        // initAds must run before the timer starts, since the timer's first tick after 500 ms
        // checks the rewarded object that initAds created.
        initAds(this);
        scheduleRewardedReload(this);
        // Captures the timer just started; a later instance's scheduleRewardedReload replaces the
        // static field before this one's onDestroy runs.
        ownReloadTimer = reloadTimer;

        rateNowButton = findViewById(R.id.bt_ratenow);
        rateAppText = findViewById(R.id.rateapp);
        iconView = findViewById(R.id.ic_img);
        ratingLayout = findViewById(R.id.ratehome);
        prefs =  getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // Defaults to false, so a fresh install sees the terms dialog two seconds after the normal
        // screen appears.
        agreed = this.prefs.getBoolean("agreed", false);
        if (DataStore.categories != null && !DataStore.categories.isEmpty()) {
            categoryList = DataStore.categories;
            // Only element 0 is read; further categories never affect this screen.
            Category selectedCategory = categoryList.get(0); // ambil data pertama saja
            dialogTitle = selectedCategory.getDialogTitle();
            rateVisible = selectedCategory.getRateVisible();
            actionUrl = selectedCategory.getActionUrl();
            storeUrl = selectedCategory.getStoreUrl();
            dialogMessage = selectedCategory.getDialogMessage();
            youtubeHtml = selectedCategory.getYoutubeHtml();
            termsHtml = selectedCategory.getTermsHtml();
            indexHtml = selectedCategory.getIndexHtml();
            rateMessage = selectedCategory.getRateMessage();
            rateImageUrl = selectedCategory.getRateImageUrl();
            categoryName = selectedCategory.getCategoryName();
            menuFilter = selectedCategory.getMenuFilter();
        } else {
            // Set default value jika list kategori kosong
            String pkg = getPackageName();
            // Fallback path: the action URL is a resource prefix with this package's name
            // appended, and dialogTitle, storeUrl and rateMessage stay null, so this path always
            // builds the normal screen with the rate button opening the rate dialog.
            actionUrl = getResources().getString(R.string.iutogiowb) + pkg;
            termsHtml = getResources().getString(R.string.bdudwbogu);
            indexHtml = getResources().getString(R.string.bdudwbogu);
            youtubeHtml = getResources().getString(R.string.dowowwbtt);
        }

        // Maps the first category's name to the id compared with each tab's category id, e.g.
        // "Movies" gives "1" and keeps only tabs whose getCategoryId() is "1". Any other name, or
        // none, leaves categoryId unset, so no tab matches it.
        switch (categoryName == null ? "" : categoryName) {
            case "Anime":
                categoryId = "0";
                break;
            case "Movies":
                categoryId = "1";
                break;
            case "Drakor":
                categoryId = "2";
                break;
            case "Seasons":
                categoryId = "3";
                break;
        }

        // The icon is loaded only when a rate message exists, even though the image comes from
        // rateImageUrl.
        if (rateMessage != null && !rateMessage.isEmpty()) {
            Glide.with(this)
                    .load(rateImageUrl)
                    .into(iconView);
        }

        // Only the exact value "0" hides the rate panel; null or any other value leaves it
        // visible.
        if (rateVisible != null && rateVisible.equals("0")) {
            ratingLayout.setVisibility(View.GONE);
        }

        // An empty or missing dialogTitle is the normal path that builds tabs, toolbar and drawer.
        // Any non-empty title shows only the update dialog, so tabLayout, viewPager and toolbar
        // stay unassigned; onResume relies on the same test before it touches tabLayout.
        if (dialogTitle == null || dialogTitle.isEmpty()) {
            // Example: tabs with category ids "1", "0" and "1" and categoryId "1" keep the first
            // and third tab in their stored order; with categoryId null, equals never matches and
            // no home tab is added.
            if (!channelList.isEmpty()) {
                for (int i = 0; i < channelList.size(); i++) {
                    ContentItem contentItem = channelList.get(i);
                    if (contentItem.getCategoryId().equals(categoryId)) {
                        tabTitles.add(contentItem.getTitle());
                        tabOrders.add(contentItem.getTabOrder());
                    }
                }
            } else {
                // With no tabs at all, this alert is non-cancellable and its only button finishes
                // the activity; the rest of setup still runs behind it.
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
                builder.setTitle(getString(R.string.psytaatptya));
                builder.setCancelable(false);
                builder.setMessage(getString(R.string.ayztazplszy));
                builder.setPositiveButton("OK", (dialog, which) -> {
                    dialog.dismiss();
                    finish();
                });
                builder.create().show();
            }
            // The LOGOUT extra ends the activity, but this call still finishes building views,
            // drawer and tabs before the finish takes effect.
            if (getIntent().getBooleanExtra("LOGOUT", false)) {
                finish();
            }
            // Stored for shareApp, which can only be reached from the drawer built on this path.
            packageName = this.getApplicationContext().getPackageName();
            tabLayout = findViewById(R.id.tab_layout);
            viewPager = findViewById(R.id.view_pager);

            toolbar = findViewById(R.id.toolbar);
            toolbar.setTitleTextColor(getColor(R.color.adikic));
            setSupportActionBar(toolbar);
            rootView = findViewById(android.R.id.content);
            // The home-as-up icon is set here and again on the drawer toggle, so the same drawable
            // shows whichever one draws the button.
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.dwiggtuot);
            }

            // The drawer must be set up after the toolbar is assigned, because the toggle is built
            // with it; setupTabs needs tabLayout and viewPager found above.
            setupDrawer();
            setupTabs();

            if (!agreed) {
                // Delayed by 2000 ms on the main looper, so the tabs are visible before the terms
                // appear.
                new Handler().postDelayed(this::showTermsDialog, 2000);
            }

        } else {
            // The update dialog replaces the whole screen: no tabs, toolbar or drawer are created,
            // and the options menu still inflates.
            showUpdateDialog();
        }

    }

    /**
     * A non-cancellable dialog that must end in accept or decline.
     */
    private void showTermsDialog() {


        // Checked again because the delayed post can run after agreement is already recorded for
        // this instance.
        if (!agreed) {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.obtigoidg);
            dialog.setCancelable(false);

            // The window attributes are copied and then widened to full screen width while keeping
            // the content height.
            final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(Objects.requireNonNull(dialog.getWindow()).getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

            WebView webView = dialog.findViewById(R.id.zwebView);

            // The intro wraps youtubeHtml in a dark page whose font is loaded from the app assets;
            // a null youtubeHtml would be inserted as the text "null".
            String introPage = "<html><head><style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/ubuntu_light.ttf\")}"
                    + "body {font-family: MyFont;color: #ffffff;text-align:left;background: #252727} a{color:#ffbc27; text-decoration:none; font-weight:bold;}</style></head>"
                    + "<body>" + youtubeHtml + "</body></html>";

            // Links are matched by substring in this order: "/term.html", then "/index.html", then
            // "youtube.com". A matching link is redrawn in place from the stored HTML with the
            // same dark style. Any other link is handed to an external viewer. Returning true keeps
            // the WebView from loading the link itself in either case.
            webView.setWebViewClient(new WebViewClient(){
                @Override
                @SuppressLint("NewApi")
                public boolean shouldOverrideUrlLoading(WebView view, String url){
                    String page;
                    if (url.contains("/term.html")) {
                        page = "<html><head><style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/ubuntu_light.ttf\")}body{font-family: MyFont;color: #ffffff;text-align:justify;background: #252727} a{color:#ffbc27; text-decoration:none; font-weight:bold;</style></head><body>" + termsHtml + "</body></html>";
                        view.loadDataWithBaseURL(null, page, null, null, null);
                    } else if (url.contains("/index.html")) {
                        page = "<html><head><style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/ubuntu_light.ttf\")}body{font-family: MyFont;color: #ffffff;text-align:justify;background: #252727} a{color:#ffbc27; text-decoration:none; font-weight:bold;</style></head><body>" + indexHtml + "</body></html>";
                        view.loadDataWithBaseURL(null, page, null, null, null);
                    } else if (url.contains("youtube.com")) {
                        page = "<html><head><style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/ubuntu_light.ttf\")}body{font-family: MyFont;color: #ffffff;text-align:justify;background: #252727} a{color:#ffbc27; text-decoration:none; font-weight:bold;</style></head><body>" + youtubeHtml + "</body></html>";
                        view.loadDataWithBaseURL(null, page, null, null, null);
                    } else {
                        // Unknown links open outside the app; no ActivityNotFoundException is
                        // caught here, unlike the store and contact links.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        view.getContext().startActivity(intent);
                        return true;
                    }
                    return true;
                }
            });

            // A null base URL makes relative links resolve against a blank page, so the stored
            // HTML's links reach shouldOverrideUrlLoading as absolute URLs.
            webView.loadDataWithBaseURL(null, introPage, "text/html;charset=UTF-8", "utf-8", null);

            // Accepting records agreement before asking for notifications, so the terms are not
            // shown again on the next launch even if the permission step is left unfinished.
            dialog.findViewById(R.id.bt_accept).setOnClickListener(view -> {
                saveAgreed();
                requestNotificationPermission();
                dialog.dismiss();
            });
            // Declining closes the activity without saving, so the terms appear again on the next
            // launch.
            dialog.findViewById(R.id.bt_decline).setOnClickListener(view -> {
                dialog.dismiss();
                MainActivity.this.finish();
            });
            layoutParams.windowAnimations = R.style.dialogstyle;
            dialog.getWindow().setAttributes(layoutParams);
            dialog.show();
        }
    }

    private void saveAgreed() {
        // apply writes the preference asynchronously; the agreed field of this instance is not
        // changed.
        SharedPreferences.Editor edit = getSharedPreferences("prefs", MODE_PRIVATE).edit();
        edit.putBoolean("agreed", true);
        edit.apply();
    }

    private void shareApp() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // The text is a resource prefix followed by packageName, which is only assigned on the
        // normal path of onCreate.
        intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.ltlppyslssa) + packageName);
        intent.setType("text/plain");
        startActivity(intent);
    }


    /**
     * Stores the listener and context first, then answers exactly once per call path: either an ad
     * listener is attached to a ready ad, or onAdFailed is called synchronously before returning.
     * Example: status "1" with no ready rewarded ad but a ready interstitial attaches the
     * interstitial listener; with neither ready the caller gets onAdFailed at once.
     */
    public static void showAd(Context context, Boolean rewarded, LinkLoader.ActionCallback listener) {
        adCallback = listener;
        appContext = context;

        if (adStatus.equals("0")) {
            // When the Facebook interstitial is loaded this branch wins, and neither AppLovin ad
            // is touched.
            if (fbInterstitial != null && fbInterstitial.isAdLoaded()) {
                Defaults.isDisabled();

            } else if (applovinRewarded != null && applovinRewarded.isReady()) {
                applovinRewarded.setListener(new MaxRewardedAdListener() {
                    @Override
                    public void onAdLoaded(MaxAd ad) {

                    }

                    @Override
                    public void onAdLoadFailed(String adUnitId, MaxError error) {

                    }

                    @Override
                    public void onAdDisplayed(MaxAd ad) {

                    }

                    // After the caller hears onAdClosed, a rewarded ad that is no longer ready is
                    // replaced by a fresh instance for the same id, cast from the stored context.
                    @Override
                    public void onAdHidden(MaxAd ad) {
                        adCallback.onAdClosed();
                        if (!applovinRewarded.isReady()) {

                            applovinRewarded = MaxRewardedAd.getInstance(applovinRewardedId, (Activity) appContext);
                            Defaults.noOp();
                        }
                    }

                    @Override
                    public void onAdClicked(MaxAd ad) {

                    }

                    // A display failure reports onAdFailed but keeps the current rewarded
                    // instance.
                    @Override
                    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                        adCallback.onAdFailed();
                    }

                    @Override
                    public void onUserRewarded(MaxAd ad, MaxReward reward) {

                    }

                    @Override
                    public void onRewardedVideoStarted(MaxAd ad) {

                    }

                    @Override
                    public void onRewardedVideoCompleted(MaxAd ad) {

                    }
                });
                Defaults.noOp();
            } else if (applovinInterstitial != null && applovinInterstitial.isReady()) {
                applovinInterstitial.setListener(new MaxAdListener() {
                    @Override
                    public void onAdLoaded(MaxAd ad) {

                    }

                    @Override
                    public void onAdLoadFailed(String adUnitId, MaxError error) {
                        adCallback.onAdFailed();
                    }

                    @Override
                    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                        adCallback.onAdFailed();
                    }

                    @Override
                    public void onAdDisplayed(MaxAd ad) {

                    }

                    @Override
                    public void onAdHidden(MaxAd ad) {
                        adCallback.onAdClosed();
                    }

                    @Override
                    public void onAdClicked(MaxAd ad) {

                    }
                });
                Defaults.noOp();
            } else {
                // None of the three ads is available, so the caller is told at once instead of
                // waiting.
                adCallback.onAdFailed();
            }
        } else if (adStatus.equals("1")) {

            if (applovinRewarded != null && applovinRewarded.isReady()) {
                applovinRewarded.setListener(new MaxRewardedAdListener() {
                    @Override
                    public void onAdLoaded(MaxAd ad) {

                    }

                    @Override
                    public void onAdLoadFailed(String adUnitId, MaxError error) {

                    }

                    @Override
                    public void onAdDisplayed(MaxAd ad) {

                    }

                    @Override
                    public void onAdHidden(MaxAd ad) {
                        adCallback.onAdClosed();
                        if (!applovinRewarded.isReady()) {

                            applovinRewarded = MaxRewardedAd.getInstance(applovinRewardedId, (Activity) appContext);
                            Defaults.noOp();
                        }
                    }

                    @Override
                    public void onAdClicked(MaxAd ad) {

                    }

                    @Override
                    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                        adCallback.onAdFailed();
                    }

                    @Override
                    public void onUserRewarded(MaxAd ad, MaxReward reward) {

                    }

                    @Override
                    public void onRewardedVideoStarted(MaxAd ad) {

                    }

                    @Override
                    public void onRewardedVideoCompleted(MaxAd ad) {

                    }
                });
                Defaults.noOp();
            } else if (applovinInterstitial != null && applovinInterstitial.isReady()) {
                applovinInterstitial.setListener(new MaxAdListener() {
                    @Override
                    public void onAdLoaded(MaxAd ad) {

                    }

                    @Override
                    public void onAdLoadFailed(String adUnitId, MaxError error) {
                        adCallback.onAdFailed();
                    }

                    @Override
                    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                        adCallback.onAdFailed();
                    }

                    @Override
                    public void onAdDisplayed(MaxAd ad) {

                    }

                    @Override
                    public void onAdHidden(MaxAd ad) {
                        adCallback.onAdClosed();
                    }

                    @Override
                    public void onAdClicked(MaxAd ad) {

                    }
                });
                Defaults.noOp();
            } else {
                adCallback.onAdFailed();
            }
        } else {
            if (applovinInterstitial != null && applovinInterstitial.isReady()) {
                applovinInterstitial.setListener(new MaxAdListener() {
                    @Override
                    public void onAdLoaded(MaxAd ad) {

                    }

                    @Override
                    public void onAdLoadFailed(String adUnitId, MaxError error) {
                        adCallback.onAdFailed();
                    }

                    @Override
                    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                        adCallback.onAdFailed();
                    }

                    @Override
                    public void onAdDisplayed(MaxAd ad) {

                    }

                    @Override
                    public void onAdHidden(MaxAd ad) {
                        adCallback.onAdClosed();
                    }

                    @Override
                    public void onAdClicked(MaxAd ad) {

                    }
                });
                Defaults.noOp();
            } else if (applovinRewarded != null && applovinRewarded.isReady()) {
                applovinRewarded.setListener(new MaxRewardedAdListener() {
                    @Override
                    public void onAdLoaded(MaxAd ad) {

                    }

                    @Override
                    public void onAdLoadFailed(String adUnitId, MaxError error) {

                    }

                    @Override
                    public void onAdDisplayed(MaxAd ad) {

                    }

                    // In this fallback the rewarded ad is not replaced on close; it is only
                    // replaced when display fails and it is no longer ready.
                    @Override
                    public void onAdHidden(MaxAd ad) {
                        adCallback.onAdClosed();
                    }

                    @Override
                    public void onAdClicked(MaxAd ad) {

                    }

                    @Override
                    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                        adCallback.onAdFailed();
                        if (!applovinRewarded.isReady()) {

                            applovinRewarded = MaxRewardedAd.getInstance(applovinRewardedId, (Activity) appContext);
                            Defaults.noOp();
                        }
                    }

                    @Override
                    public void onUserRewarded(MaxAd ad, MaxReward reward) {

                    }

                    @Override
                    public void onRewardedVideoStarted(MaxAd ad) {

                    }

                    @Override
                    public void onRewardedVideoCompleted(MaxAd ad) {

                    }
                });
                Defaults.noOp();
            } else {
                adCallback.onAdFailed();
            }
        }
    }

    /**
     * The builder is prepared now, but the dialog is created and shown after 1000 ms; the only
     * button runs ActionLinkListener and the dialog cannot be cancelled.
     */
    private void showUpdateDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this,
                R.style.MyAlertDialogStyle);

        alertDialogBuilder.setTitle(dialogTitle);

        alertDialogBuilder
                .setMessage(dialogMessage)
                .setCancelable(false)
                .setPositiveButton("OK", new ActionLinkListener());

        new Handler().postDelayed(() -> {
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }, 1000);
    }

    private void requestNotificationPermission() {
        // On API 33 and up the runtime permission is requested only when missing and when no
        // rationale is due, so after the system asks for a rationale nothing is shown here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PermissionChecker.PERMISSION_GRANTED) {
                if (!shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                    permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
                }
            }
        }
        // Below API 33 there is no runtime permission, so the app checks the notification settings
        // and offers the settings dialog when they are off; exactly one of the two version
        // branches runs.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (!areNotificationsEnabled()) {
                showNotificationDialog(true);
            }
        }
    }
    /**
     * Starts a new timer whose first tick is after 500 ms and then every 30000 ms. Ticks run on
     * the timer's own thread, and a tick does nothing while a ready rewarded ad exists.
     */
    public static void scheduleRewardedReload(Context context) {
        reloadTimer = new Timer();
        reloadTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (applovinRewarded == null || !applovinRewarded.isReady()) {
                    // The id is read from a new store only when missing, so a tick never
                    // overwrites an id already set by onCreate or initAds.
                    if (applovinRewardedId == null || applovinRewardedId.isEmpty()) {
                        configStore = new TabDatabaseHelper(context.getApplicationContext());
                        applovinRewardedId = configStore.getIdByType("APPLOVINREWARD");
                    }
                    AppLovinSdk.initializeSdk(context, new AppLovinSdk.SdkInitializationListener() {
                        @Override
                        public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
                            // Placeholder kosong
                        }
                    });

                    AppLovinSdk.getInstance(context).setMediationProvider("max");

                    // The cast requires an Activity context, which is held by this task for as
                    // long as the timer runs.
                    applovinRewarded = MaxRewardedAd.getInstance(applovinRewardedId, (Activity) context);
                    applovinRewarded.setListener(new MaxRewardedAdListener() {

                        // After a close the caller hears onAdClosed and a new rewarded object is
                        // obtained at once, without the readiness check used in showAd.
                        @Override
                        public void onAdHidden(MaxAd ad) {
                            adCallback.onAdClosed();
                            applovinRewarded = MaxRewardedAd.getInstance(applovinRewardedId, (Activity) context);
                            Defaults.noOp();
                        }

                        @Override
                        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                            // Tidak digunakan
                        }

                        @Override
                        public void onUserRewarded(MaxAd ad, MaxReward reward) {
                            // Tidak digunakan
                        }

                        @Override
                        public void onRewardedVideoStarted(MaxAd ad) {
                            // Tidak digunakan
                        }

                        @Override
                        public void onRewardedVideoCompleted(MaxAd ad) {
                            // Tidak digunakan
                        }

                        @Override
                        public void onAdLoaded(MaxAd ad) {
                            // Tidak digunakan
                        }

                        // A load failure only re-obtains the rewarded object; the next tick 30
                        // seconds later retries the whole setup if it is still not ready.
                        @Override
                        public void onAdLoadFailed(String adUnitId, MaxError error) {
                            applovinRewarded = MaxRewardedAd.getInstance(applovinRewardedId, (Activity) context);
                            Defaults.noOp();
                        }

                        @Override
                        public void onAdDisplayed(MaxAd ad) {
                            // Tidak digunakan
                        }

                        @Override
                        public void onAdClicked(MaxAd ad) {
                            // Tidak digunakan
                        }
                    });

                    Defaults.noOp();
                }
            }
        }, 500, 30000);
    }


    private void openStoreLink() {
        // storeUrl comes only from the first category; on the fallback path it is null.
        Uri uri = Uri.parse(storeUrl);

        if (uri != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // When no app handles the direct view intent, a chooser is started for the same
                // URI instead.
                startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, uri), null));
            }
        }
    }
    private void setupTabs() {
        // The adapter must exist before setupViewPager, which fills it and attaches it to the
        // pager.
        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager());
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
        // Tab 0 is the recent-watched list, hidden when nothing has been watched; it stays in the
        // adapter, so tab indexes do not shift.
        if (!statusChecker.hasWatchedItems()) {
            Objects.requireNonNull(tabLayout.getTabAt(0)).view.setVisibility(View.GONE);
        } else {
            Objects.requireNonNull(tabLayout.getTabAt(0)).view.setVisibility(View.VISIBLE);
        }
        // With no home tab, the recent tab is the only one and stays selected.
        if (tabLayout.getTabCount() > 1) {
            tabLayout.getTabAt(1).select();
        }
        // Added after the initial selection so selecting tab 1 above does not go through this
        // listener; the pager listener added in setupViewPager already keeps the tab bar in step.
        tabLayout.addOnTabSelectedListener(createPageListener(viewPager));
    }

    @SuppressLint("NonConstantResourceId")
    private void setupDrawer() {
        // Without a rate message the button opens the rate dialog in rating mode and the text
        // shows dialogMessage; otherwise the button opens storeUrl.
        if (rateMessage == null || rateMessage.isEmpty()) {
            rateAppText.setText(dialogMessage);
            rateNowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRateDialog(false, false);
                }
            });
        } else {
            rateAppText.setText(rateMessage);
            // Labelled INSTALL when storeUrl contains the store's app-details path, DONATE for any
            // other address.
            if (storeUrl.contains("play.google.com/store/apps/details")) {
                rateNowButton.setText("INSTALL");
            } else {
                rateNowButton.setText("DONATE");
            }
            rateNowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openStoreLink();
                }
            });
        }

        drawerLayout = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.navigation_view);

        Menu menu = navigationView.getMenu();
        MenuItem menuGoGroup = menu.findItem(R.id.menu_go_group);
        MenuItem categoryAnime = menu.findItem(R.id.Anime);
        MenuItem categoryMovies = menu.findItem(R.id.Movies);
        MenuItem categoryTv = menu.findItem(R.id.Series);
        MenuItem categoryKdrama = menu.findItem(R.id.Drakor);
        // An empty Facebook link hides the whole contact entry, even when the Instagram or
        // Telegram links are set.
        if (fbUrl.isEmpty()) {
            menuGoGroup.setVisible(false);
        }
        // A menu filter of "0", or no shared category to rename, hides all four category switches.
        if (categoryList == null || (menuFilter != null && menuFilter.equals("0"))) {
            categoryAnime.setVisible(false);
            categoryMovies.setVisible(false);
            categoryTv.setVisible(false);
            categoryKdrama.setVisible(false);
        }

        // The toggle ties the toolbar's navigation button to the drawer; syncState below makes the
        // icon match the drawer's current open state.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.twigobtwi, R.string.obiiigdbw) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        actionBarDrawerToggle.setDrawerIndicatorEnabled(true);
        actionBarDrawerToggle.setHomeAsUpIndicator(ResourcesCompat.getDrawable(getResources(), R.drawable.dwiggtuot, getTheme()));
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();
        // Each category item renames the first shared category and restarts this activity with its
        // own intent and no transition, so onCreate maps the new name again. Example: choosing the
        // Drakor item stores "Drakor", which gives categoryId "2" and keeps only tabs of category
        // "2"; the Series item stores "Seasons", giving "3".
        navigationView.setNavigationItemSelectedListener((MenuItem menuItem) -> {
            drawerLayout.closeDrawers();
            switch (menuItem.getItemId()) {
                case R.id.Anime:
                    categoryList.get(0).setCategoryName("Anime");
                    Intent intentAnime = getIntent();
                    intentAnime.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    overridePendingTransition(0, 0);
                    startActivity(intentAnime);
                    overridePendingTransition(0, 0);
                    finish();
                    return true;
                case R.id.Movies:
                    categoryList.get(0).setCategoryName("Movies");
                    Intent intentMovies = getIntent();
                    intentMovies.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    overridePendingTransition(0, 0);
                    startActivity(intentMovies);
                    overridePendingTransition(0, 0);
                    finish();
                    return true;
                case R.id.Drakor:
                    categoryList.get(0).setCategoryName("Drakor");
                    Intent intentDrakor = getIntent();
                    intentDrakor.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    overridePendingTransition(0, 0);
                    startActivity(intentDrakor);
                    overridePendingTransition(0, 0);
                    finish();
                    return true;
                case R.id.Series:
                    categoryList.get(0).setCategoryName("Seasons");
                    Intent intentSeries = getIntent();
                    intentSeries.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    overridePendingTransition(0, 0);
                    startActivity(intentSeries);
                    overridePendingTransition(0, 0);
                    finish();
                    return true;
                case R.id.urangjot:
                    startActivity(new Intent(MainActivity.this, HomeActivity.class));
                    return true;
                case R.id.menu_go_group:
                    showContactDialog();
                    return true;
                case R.id.kamusocanti:
                    Intent dictionaryIntent = new Intent(MainActivity.this, DictionaryActivity.class);
                    startActivity(dictionaryIntent);
                    return true;
                case R.id.menu_go_rate:
                    showRateDialog(false, false);
                    return true;
                case R.id.menu_go_req:
                    showRateDialog(false, true);
                    return true;
                case R.id.kitapenga:
                    shareApp();
                    return true;
            }
            // Unknown items are also reported as handled, so the drawer highlights any tapped
            // item.
            return true;
        });
    }

    /**
     * Covers tab-to-page only; the page-change listener added in setupViewPager covers the
     * opposite direction.
     */
    private TabLayout.OnTabSelectedListener createPageListener(final ViewPager viewPager) {
        return new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        };

    }

    /**
     * Page 0 is always the recent-watched list, created with -3. One home page follows for each
     * collected title, and tabTitles and tabOrders stay index-aligned because both are filled in
     * the same loop in onCreate. The page-change listener keeps the tab bar following swipes.
     */
    private void setupViewPager(ViewPager viewPager) {
        pagerAdapter.addTab(RecentListFragment.newInstance(-3), recentTitle);
        for (int i = 0; i < tabTitles.size(); i++) {
            pagerAdapter.addTab(HomeFragment.newInstance(tabOrders.get(i), tabTitles.get(i)), tabTitles.get(i));
        }
        // All pages are added before the adapter is attached, and the adapter is never told of
        // later changes, so the page set is fixed for this instance.
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.manuutamo, menu);
        MenuItem searchMenuItem = menu.findItem(R.id.ibalpunsamo);
        // Losing focus collapses the search field and clears its text, so reopening starts empty.
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        searchView.setOnQueryTextFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                MenuItemCompat.collapseActionView(searchMenuItem);
                searchView.setQuery("", false);
            }
        });
        SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Intent intent = new Intent(MainActivity.this, SearchActivity.class);
                intent.putExtra("ibalpunsamo", query);
                startActivity(intent);
                searchView.clearFocus();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        };
        searchView.setOnQueryTextListener(queryListener);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * One layout with three panels: the request form when showRequestForm is true, otherwise the
     * rating panel, which a low rating swaps for the feedback panel. finishAfterClose ends the
     * activity after cancel, feedback send or back key, but not after a request send or a high
     * rating.
     */
    public void showRateDialog(boolean finishAfterClose, boolean showRequestForm) {
        // The field is shared with showContactDialog; the listeners below dismiss whatever dialog
        // the field holds when they fire.
        activeDialog = new Dialog(this);
        activeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activeDialog.setContentView(R.layout.igbiibuod);

        PreferenceStore appStore = new PreferenceStore(getApplicationContext());
        messageView = activeDialog.findViewById(R.id.content);
        messageView.setText(dialogMessage);

        Button btnCancel = activeDialog.findViewById(R.id.button_cancel);
        Button btnFeedback = activeDialog.findViewById(R.id.buttun_send_feedback);
        Button btnRequestCancel = activeDialog.findViewById(R.id.button_cancel_request);
        Button btnRequestSend = activeDialog.findViewById(R.id.buttun_send_request);

        RatingBar ratingBar = activeDialog.findViewById(R.id.AppCompatRatingBar_dialog_rating_app);

        LinearLayout feedbackLayout = activeDialog.findViewById(R.id.linear_layout_feedback);
        LinearLayout rateLayout = activeDialog.findViewById(R.id.linear_layout_rate);

        if (showRequestForm) {
            activeDialog.findViewById(R.id.linear_layout_request).setVisibility(View.VISIBLE);
        } else {
            rateLayout.setVisibility(View.VISIBLE);
        }

        // A transparent window background lets the layout's own shape show without the default
        // dialog frame.
        Objects.requireNonNull(activeDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        activeDialog.setCancelable(true);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(activeDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activeDialog.dismiss();
                if (finishAfterClose) {
                    finish();
                }
            }
        });

        EditText editTextFeedback = activeDialog.findViewById(R.id.edit_text_feed_back);

        btnRequestCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activeDialog.dismiss();
            }
        });

        btnFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rate panel on the main screen is hidden after feedback only when no rate
                // message is configured, so a configured install or donate button stays.
                if (rateMessage == null || rateMessage.isEmpty()) {
                    ratingLayout.setVisibility(View.GONE);
                }

                // Marks the app as rated in the preference store after feedback, just as a high
                // rating does.
                appStore.put("NOT_RATE_APP", "TRUE");

                // The query string is assembled from resolved resource pieces, API keys, device
                // info and the typed text, encoded. The request fires once in the background, and
                // its reply is not read.
                UrlFetchTask urlFetchTask = new UrlFetchTask();
                urlFetchTask.execute(
                        UrlBuilder.resolve(getString(R.string.gidwtwwdo), MovieBoxApp.getInstance().getApiKey(1)) +
                                UrlBuilder.resolve(getString(R.string.iwuuuoouo), MovieBoxApp.getInstance().getApiKey(1)) + Uri.encode("Feedback rating navigasi: " + editTextFeedback.getText().toString()) +
                                UrlBuilder.resolve(getString(R.string.wuugioogo), MovieBoxApp.getInstance().getApiKey(1)) +
                                MovieBoxApp.getInstance().getAccessKey() +
                                MovieBoxApp.getInstance().getApiKey(2) +
                                UrlBuilder.resolve(getString(R.string.obguwdbti), MovieBoxApp.getInstance().getApiKey(1)) +
                                AppInfo.getVersion() +
                                UrlBuilder.resolve(getString(R.string.bgdodigiw), MovieBoxApp.getInstance().getApiKey(1)) +
                                DeviceInfo.getId(MainActivity.this) +
                                UrlBuilder.resolve(getString(R.string.twouuiodu), MovieBoxApp.getInstance().getApiKey(1)) +
                                MovieBoxApp.getInstance().getAccessKey() +
                                MovieBoxApp.getInstance().getApiKey(2) +
                                UrlBuilder.resolve(getString(R.string.obbbbgutu), MovieBoxApp.getInstance().getApiKey(1)) +
                                MovieBoxApp.getInstance().getAccessNum()
                );

                Snackbar.make(rootView, R.string.yplatazalpa, Snackbar.LENGTH_SHORT).show();

                activeDialog.dismiss();
                if (finishAfterClose) {
                    finish();
                }
            }
        });

        EditText editTextRequest = activeDialog.findViewById(R.id.edit_text_request);

        // A request builds the same query as feedback with a different text prefix and one
        // different resource piece, and neither marks the app rated nor finishes the activity.
        btnRequestSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlFetchTask urlFetchTask = new UrlFetchTask();
                urlFetchTask.execute(
                        UrlBuilder.resolve(getString(R.string.gidwtwwdo), MovieBoxApp.getInstance().getApiKey(1)) +
                                UrlBuilder.resolve(getString(R.string.iwuuuoouo), MovieBoxApp.getInstance().getApiKey(1)) + Uri.encode("Request movie: " + editTextRequest.getText().toString()) +
                                UrlBuilder.resolve(getString(R.string.wuugioogo), MovieBoxApp.getInstance().getApiKey(1)) +
                                MovieBoxApp.getInstance().getAccessKey() +
                                MovieBoxApp.getInstance().getApiKey(2) +
                                UrlBuilder.resolve(getString(R.string.obguwdbti), MovieBoxApp.getInstance().getApiKey(1)) +
                                AppInfo.getVersion() +
                                UrlBuilder.resolve(getString(R.string.bgdodigiw), MovieBoxApp.getInstance().getApiKey(1)) +
                                DeviceInfo.getId(MainActivity.this) +
                                UrlBuilder.resolve(getString(R.string.tgdoogbod), MovieBoxApp.getInstance().getApiKey(1)) +
                                MovieBoxApp.getInstance().getAccessKey() +
                                MovieBoxApp.getInstance().getApiKey(2) +
                                UrlBuilder.resolve(getString(R.string.obbbbgutu), MovieBoxApp.getInstance().getApiKey(1)) +
                                MovieBoxApp.getInstance().getAccessNum()
                );

                Snackbar.make(rootView, R.string.asaltlzzatt, Snackbar.LENGTH_SHORT).show();

                activeDialog.dismiss();
            }
        });

        // Only user changes count. A rating above 4, such as 4.5 or 5, opens the store page,
        // trying the market URI first and the web details page when no app handles it; 4 or below
        // swaps the rating panel for the feedback panel.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (fromUser) {
                    if (rating > 4) {
                        if (rateMessage == null || rateMessage.isEmpty()) {
                            ratingLayout.setVisibility(View.GONE);
                        }

                        String packageName = getApplication().getPackageName();

                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));

                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
                        }

                        // The app is marked rated and the dialog closed right after the store
                        // opens, whichever store link was used.
                        appStore.put("NOT_RATE_APP", "TRUE");
                        activeDialog.dismiss();
                    } else {
                        feedbackLayout.setVisibility(View.VISIBLE);
                        rateLayout.setVisibility(View.GONE);
                    }

                }
            }
        });

        activeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back dismisses and may finish; returning false lets the dialog's own key
                // handling run as well.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    activeDialog.dismiss();
                    if (finishAfterClose) {
                        finish();
                    }
                }
                return false;
            }
        });

        lp.windowAnimations = R.style.dialogstyle;
        activeDialog.getWindow().setAttributes(lp);
        activeDialog.show();
    }


    public boolean areNotificationsEnabled() {
        // On API 26 and up, notifications count as off when disabled for the whole app or when any
        // channel has importance NONE; an app with no channels and notifications on returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager =
                    (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (!mNotificationManager.areNotificationsEnabled()) {
                return false;
            }
            // for channels
            List<NotificationChannel> channels = mNotificationManager.getNotificationChannels();
            for (NotificationChannel channel : channels) {
                if (channel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                    return false;
                }
            }
            return true;
        } else {
            // Older releases have no channels, so the compat check of the app-wide setting is
            // enough.
            return NotificationManagerCompat.from(getApplicationContext()).areNotificationsEnabled();
        }
    }

    /**
     * The config store is static and shared with initAds and the reload timer. Only the timer this
     * instance started is cancelled here.
     */
    @Override
    public void onDestroy() {
        // Closes the static store, which may have been replaced by a newer instance or by the
        // timer since this instance opened it.
        configStore.close();
        super.onDestroy();

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // Cancelling only this instance's timer leaves a newer instance's timer running.
        if (ownReloadTimer != null) {
            ownReloadTimer.cancel();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The tab check is guarded by dialogTitle being missing or empty, because tabLayout is
     * assigned only on that path in onCreate.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (dialogTitle == null || dialogTitle.isEmpty()) {
            if (!statusChecker.hasWatchedItems()) {
                Objects.requireNonNull(tabLayout.getTabAt(0)).view.setVisibility(View.GONE);
            } else {
                Objects.requireNonNull(tabLayout.getTabAt(0)).view.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only the exact value "*", or no link at all, makes the button just dismiss. Any other value
     * is opened as a link, and the dialog is non-cancellable, so this button is its only way out.
     */
    class ActionLinkListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // A null action URL also takes the dismiss path, so the fallback path with its built
            // URL always opens the link.
            if (actionUrl != null && !actionUrl.equals("*")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(actionUrl));
                startActivity(intent);

            } else {
                dialog.dismiss();
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class UrlFetchTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                return HttpClient.get(params[0]);
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * The title and content come from the stored comm fields; each of the three rows opens its own
     * link, falling back to a chooser when no app handles it, and then closes the dialog.
     */
    public void showContactDialog() {
        activeDialog = new Dialog(this);
        activeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activeDialog.setContentView(R.layout.wibiogodb);

        TextView title = activeDialog.findViewById(R.id.title);
        TextView content = activeDialog.findViewById(R.id.content);

        title.setText(commTitle);
        content.setText(commContent);

        LinearLayout fbLayout = activeDialog.findViewById(R.id.fblay);
        LinearLayout igLayout = activeDialog.findViewById(R.id.iglay);
        LinearLayout telegramLayout = activeDialog.findViewById(R.id.telelay);

        Objects.requireNonNull(activeDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        activeDialog.setCancelable(true);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(activeDialog.getWindow().getAttributes());
        // Unlike the rate dialog, this one wraps both width and height, so it sizes to its
        // content.
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        View btnClose = activeDialog.findViewById(R.id.bt_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activeDialog.dismiss();
            }
        });

        fbLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fbUrl)));
                } catch (ActivityNotFoundException e) {
                    startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(fbUrl)), null));
                }

                activeDialog.dismiss();
            }
        });

        igLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(instagramUrl)));
                } catch (ActivityNotFoundException e) {
                    startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(instagramUrl)), null));
                }

                activeDialog.dismiss();
            }
        });

        telegramLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(telegramUrl)));
                } catch (ActivityNotFoundException e) {
                    startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(telegramUrl)), null));
                }

                activeDialog.dismiss();
            }
        });



        // Back only dismisses; returning false lets the dialog's default handling run too.
        activeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    activeDialog.dismiss();
                }
                return false;
            }
        });

        lp.windowAnimations = R.style.dialogstyle;
        activeDialog.getWindow().setAttributes(lp);
        activeDialog.show();
    }

    /**
     * Shows a cancellable panel at the bottom of the screen with no dim behind it; its button
     * opens this app's notification settings and then cancels the panel.
     */
    public void showNotificationDialog(boolean notificationStatus) {
        notificationDialog = new Dialog(this, R.style.Theme_Dialog);
        notificationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        notificationDialog.setCancelable(true);
        notificationDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = notificationDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        wlp.gravity = Gravity.BOTTOM;
        // Clears the dim flag so the screen behind keeps its normal brightness.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        notificationDialog.setCancelable(true);
        notificationDialog.setContentView(R.layout.gtgwgotbi);
        notificationDialog.findViewById(R.id.button_oke).setOnClickListener(view -> {
            // API 26 and up use the settings extra for the package name; older releases get the
            // app_package and app_uid extras. Exactly one of the two blocks runs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startActivity(new Intent("android.settings.APP_NOTIFICATION_SETTINGS")
                        .putExtra("android.provider.extra.APP_PACKAGE", getPackageName()));
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                Intent localIntent = new Intent();
                localIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                localIntent.putExtra("app_package", getPackageName());
                localIntent.putExtra("app_uid", getApplicationInfo().uid);
                startActivity(localIntent);
            }
            notificationDialog.cancel();
        });
        notificationDialog.show();
    }

    /**
     * Holds the pages and titles in two lists filled together by addTab, so index i of one matches
     * index i of the other. Only the visible page reaches the resumed state because of the
     * behaviour flag passed to the superclass.
     */
    private static class FragmentTabAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public FragmentTabAdapter(FragmentManager fm) {
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int pos) {
            return fragments.get(pos);
        }

        /**
         * Appends to both lists together; it must be called before the adapter is attached, since
         * no change notification is sent.
         */
        public void addTab(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int pos) {
            // Returns the title stored at the same index as the page, which the tab bar shows
            // after setupWithViewPager.
            return titles.get(pos);
        }
    }
}
