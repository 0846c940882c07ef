/*
 * Drives the app's main screen from launch onward under Robolectric. Each scenario first runs
 * HomeActivity, takes the MainActivity intent it queued, and then builds MainActivity from that
 * intent. Any edit to DataStore.categories made between those two steps is the data the new screen
 * builds its tabs and dialogs from. The helpers read tab titles, the recent tab's visibility,
 * started intents and visible text, and fire drawer items through the navigation menu. The main
 * looper is drained after setup and after each drawer action so posted UI work has run before the
 * asserts.
 */
package com.selrilio.watchfreemovies.moviebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import app.data.WatchedDatabaseHelper;
import app.movies.source.LinkLoader;

import com.common.model.Category;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The main screen as the start joins it: HomeActivity loads the shipped settings and opens
 * MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /** Runs HomeActivity as the launcher does and returns the intent it starts. */
    static Intent home() {
        // setup() takes the activity through create, start and resume. By the time it returns,
        // HomeActivity must already have finished and queued its hand-off intent.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(home.isFinishing());
        // getNextStartedActivity pops from the shadow's queue of started intents, so each call
        // consumes one and a later call sees the next intent or null.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Builds MainActivity from the given intent, then idles the main looper so that anything the
     * screen posted during setup has run before callers inspect it.
     */
    static ActivityController<MainActivity> main(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    static MainActivity start() {
        return main(home()).get();
    }

    /**
     * Reads every tab in index order regardless of visibility, so the recent tab at index 0 is
     * listed even while it is GONE.
     */
    static List<String> tabTitles(MainActivity main) {
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        return titles;
    }

    static int recentTabVisibility(MainActivity main) {
        // Whether anything has been watched shows up in the visibility of tab 0's view, not in the
        // tab count, which stays the same either way.
        return ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(0).view.getVisibility();
    }

    /**
     * Asserts the item is visible first, so a scenario cannot pass by firing an item the user
     * could not reach. It then idles the looper for the work the selection posts.
     */
    static void drawer(MainActivity main, int itemId) {
        Menu menu = ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu();
        assertTrue(menu.findItem(itemId).isVisible());
        menu.performIdentifierAction(itemId, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search of the view tree for a TextView whose exact text equals the given string.
     * A match counts only if isShown(), meaning it and every ancestor are visible. A hidden match
     * makes that branch return false, and the search goes on through the remaining siblings.
     */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static Intent next(MainActivity main) {
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Before anything is watched the recent tab exists but is hidden. The first category tab, at
     * index 1, is selected in both the tab layout and the pager.
     */
    @Test
    public void mainScreenShowsTheCurrentCategorysTabsAndTheRecentTabOnceSomethingIsWatched() {
        ActivityController<MainActivity> controller = main(home());
        MainActivity main = controller.get();
        assertEquals(Arrays.asList("Recent Watched", "Latest Movies", "Popular Movies"), tabTitles(main));
        assertEquals(View.GONE, recentTabVisibility(main));
        assertEquals(1, ((TabLayout) main.findViewById(R.id.tab_layout)).getSelectedTabPosition());
        assertEquals(1, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals("Movie Box", String.valueOf(((Toolbar) main.findViewById(R.id.toolbar)).getTitle()));

        // Writes a watched row straight into the table and then cycles pause and resume. The
        // recent tab turning visible shows that the watched state is read again on resume, not
        // only at create.
        ContentValues row = new ContentValues();
        row.put("unid", "42");
        row.put("unmee", "Film");
        new WatchedDatabaseHelper(main).insertRowDefault("watchedzz", row, null);
        controller.pause().resume();
        assertEquals(View.VISIBLE, recentTabVisibility(main));
    }

    @Test
    public void mainScreenStartsWithACategoryLackingTitleAndRateMessageAndWithNoCategoryAtAll() {
        Intent intent = home();
        // Swapped in after HomeActivity has run and before MainActivity is built. Gson leaves
        // every field other than categoryName null, which is the case under test.
        DataStore.categories.set(0, new Gson().fromJson("{categoryName: 'Movies'}", Category.class));
        ActivityController<MainActivity> controller = main(intent);
        // The resume path must also cope with those null fields. The tabs are unchanged from the
        // full category.
        controller.pause().resume();
        assertEquals(Arrays.asList("Recent Watched", "Latest Movies", "Popular Movies"), tabTitles(controller.get()));

        intent = home();
        // With no categories at all, only the recent tab is built.
        DataStore.categories.clear();
        MainActivity main = main(intent).get();
        assertEquals(Arrays.asList("Recent Watched"), tabTitles(main));
        // with no category to rename, the category switches are hidden
        assertFalse(((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().findItem(R.id.Anime).isVisible());
    }

    @Test
    public void termsDialogDrawsItsPagesInPlaceDeclineClosesAndAcceptSavesAndAsksForNotifications() {
        MainActivity main = start();
        // The terms dialog appears only after a delay, so 2 s of looper time pass before the
        // latest dialog is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Dialog terms = ShadowDialog.getLatestDialog();
        WebView page = terms.findViewById(R.id.zwebView);
        // The page is given to the WebView as data with a base URL rather than loaded by
        // navigation.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("term.html"));
        // Link taps are intercepted (the client returns true) and the dialog reloads its own HTML
        // in place. term.html yields the Terms of Use text and index.html the Privacy Policy text.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://example.com/term.html"));
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Terms of Use"));
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://example.com/index.html"));
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Privacy Policy"));
        terms.findViewById(R.id.bt_decline).performClick();
        assertTrue(main.isFinishing());

        main = start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_accept).performClick();
        // Accepting stores agreed=true in the "prefs" file and asks for the notification
        // permission. The screen stays open.
        assertTrue(main.getSharedPreferences("prefs", 0).getBoolean("agreed", false));
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(main.isFinishing());

        // Preferences persist between starts within the same run. After agreeing, no new dialog
        // appears within the same 2 s window, so the latest dialog is the same object as before.
        start();
        Dialog before = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void notificationPromptOpensTheAppsSettingsAndAnUpdateDialogOpensItsLinkInsteadOfTheTabs() {
        MainActivity main = start();
        // The OK button opens the system notification settings page for this package, passing the
        // package name in the APP_PACKAGE extra.
        main.showNotificationDialog(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_oke).performClick();
        Intent settings = next(main);
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        assertEquals(main.getPackageName(), settings.getStringExtra("android.provider.extra.APP_PACKAGE"));

        // Three cases: a real link, "*", and null. Gson.toJson(null) yields the literal null, so
        // the field stays null.
        for (String actionUrl : new String[]{"https://example.com/new", "*", null}) {
            Intent intent = home();
            DataStore.categories.set(0, new Gson().fromJson("{dialogTitle: 'Update', dialogMessage: 'A new version is out',"
                    + " actionUrl: " + new Gson().toJson(actionUrl) + ", categoryName: 'Movies'}", Category.class));
            main = main(intent).get();
            // A category carrying dialog text leads to an update dialog instead of tabs, so no tab
            // is built.
            assertEquals(0, ((TabLayout) main.findViewById(R.id.tab_layout)).getTabCount());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            androidx.appcompat.app.AlertDialog update = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
            update.getButton(Dialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Both "*" and null only dismiss the dialog and start nothing. A real URL starts an
            // intent whose data is that URL.
            if (actionUrl == null || actionUrl.equals("*")) {
                assertFalse(update.isShowing());
                assertEquals(null, next(main));
            } else {
                assertEquals(actionUrl, next(main).getDataString());
            }
        }
    }

    @Test
    public void rateBannerFiveStarsOpensTheStoreFewerShowFeedbackAndSendingShowsItsSnackbar() {
        MainActivity main = start();
        View banner = main.findViewById(R.id.ratehome);
        assertEquals("Enjoying the app? Rate it or tell us what to improve.", ((TextView) main.findViewById(R.id.rateapp)).getText().toString());
        main.findViewById(R.id.bt_ratenow).performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, rate.findViewById(R.id.linear_layout_rate).getVisibility());
        RatingBar stars = rate.findViewById(R.id.AppCompatRatingBar_dialog_rating_app);
        // Calling the listener directly with fromUser=true stands in for a user's tap. Five stars
        // open the store page for this package and dismiss the dialog.
        stars.getOnRatingBarChangeListener().onRatingChanged(stars, 5, true);
        assertEquals("market://details?id=" + main.getPackageName(), next(main).getDataString());
        assertFalse(rate.isShowing());

        main.findViewById(R.id.bt_ratenow).performClick();
        rate = ShadowDialog.getLatestDialog();
        stars = rate.findViewById(R.id.AppCompatRatingBar_dialog_rating_app);
        // Three stars, which is fewer than five, swap the rating panel for the feedback panel in
        // the same dialog.
        stars.getOnRatingBarChangeListener().onRatingChanged(stars, 3, true);
        assertEquals(View.VISIBLE, rate.findViewById(R.id.linear_layout_feedback).getVisibility());
        assertEquals(View.GONE, rate.findViewById(R.id.linear_layout_rate).getVisibility());
        ((EditText) rate.findViewById(R.id.edit_text_feed_back)).setText("More anime please");
        // Sending feedback hides the home banner and puts the string resource checked below
        // somewhere visible in the window.
        rate.findViewById(R.id.buttun_send_feedback).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, banner.getVisibility());
        assertTrue(shows(main.getWindow().getDecorView(), main.getString(R.string.yplatazalpa)));

        // The request item opens a dialog with its own panel. Sending a request shows a different
        // confirmation string.
        drawer(main, R.id.menu_go_req);
        Dialog request = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, request.findViewById(R.id.linear_layout_request).getVisibility());
        ((EditText) request.findViewById(R.id.edit_text_request)).setText("Some film");
        request.findViewById(R.id.buttun_send_request).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(main.getWindow().getDecorView(), main.getString(R.string.asaltlzzatt)));
    }

    @Test
    public void contactDialogShareAndTheCategorySwitchWhoseTabsFollow() {
        ActivityController<MainActivity> first = main(home());
        MainActivity main = first.get();
        // This captures the static timer belonging to the first screen before the switches below
        // start new screens. The final check then targets this timer specifically.
        Timer timer = MainActivity.reloadTimer;
        drawer(main, R.id.menu_go_group);
        Dialog contact = ShadowDialog.getLatestDialog();
        assertEquals("Join the community", ((TextView) contact.findViewById(R.id.title)).getText().toString());
        // The Instagram button opens the site and closes the dialog.
        contact.findViewById(R.id.iglay).performClick();
        assertEquals("https://www.instagram.com/", next(main).getDataString());
        assertFalse(contact.isShowing());

        drawer(main, R.id.kitapenga);
        Intent share = next(main);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text must end in "=" followed by the package id.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("=" + main.getPackageName()));

        // tab word and category name each drawer item leads to
        String[][] switches = {{"Anime", "Anime"}, {"Drakor", "Drakor"}, {"Series", "Seasons"}, {"Movies", "Movies"}};
        // Each switch writes its category name into slot 0, finishes the screen, and starts a new
        // one. Series stores the category name "Seasons", yet its tabs read "Latest Series" and
        // "Popular Series".
        int[] items = {R.id.Anime, R.id.Drakor, R.id.Series, R.id.Movies};
        for (int i = 0; i < items.length; i++) {
            drawer(main, items[i]);
            assertTrue(main.isFinishing());
            assertEquals(switches[i][1], DataStore.categories.get(0).getCategoryName());
            // next(main) is the intent the finishing screen started. Running it builds the screen
            // for the new category, and the next iteration continues from that screen.
            main = main(next(main)).get();
            assertEquals(Arrays.asList("Recent Watched", "Latest " + switches[i][0], "Popular " + switches[i][0]), tabTitles(main));
        }
        // the first screen, closed after the next one started, stops its own ad reload timer
        first.pause().stop().destroy();
        // Timer.schedule throws IllegalStateException once the timer has been cancelled, so this
        // proves that destroying the first screen cancelled its timer.
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0));
    }

    @Test
    public void searchFieldOpensSearchActivityWithTheQuery() {
        MainActivity main = start();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // The search view is the action view of a toolbar menu item. setQuery with submit=true
        // fires the submit listener just as pressing enter would.
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.ibalpunsamo).getActionView();
        search.setQuery("dune", true);
        Intent intent = next(main);
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("dune", intent.getStringExtra("ibalpunsamo"));
    }

    @Test
    public void adGateEndsInTheFailureCallbackForEveryStatusWhenNoAdIsReady() {
        MainActivity main = start();
        // For every ad status value, after initAds, a request for an ad must end in exactly one
        // onAdFailed and no onAdClosed, because no ad loads in this environment.
        for (String status : new String[]{"0", "1", "2"}) {
            MainActivity.adStatus = status;
            MainActivity.initAds(main);
            // Slot 0 counts closes and slot 1 counts failures. An array lets the anonymous
            // callback update them.
            int[] calls = new int[2];
            MainActivity.showAd(main, true, new LinkLoader.ActionCallback() {
                @Override
                public void onAdClosed() {
                    calls[0]++;
                }

                @Override
                public void onAdFailed() {
                    calls[1]++;
                }
            });
            // The status string is the assertion message, so a failure names the status that
            // broke.
            assertEquals(status, 0, calls[0]);
            assertEquals(status, 1, calls[1]);
        }
    }

    @Test
    public void drawerOpensHomeWhichRestartsTheMainScreenAndTheDictionary() {
        MainActivity main = start();
        drawer(main, R.id.urangjot);
        Intent home = next(main);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Running HomeActivity with the intent from the drawer makes it start its next activity
        // with FLAG_ACTIVITY_CLEAR_TOP. That closes whatever sits above an existing instance
        // rather than stacking a new one.
        HomeActivity restart = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        assertTrue((shadowOf(restart).getNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // This drawer item opens DictionaryActivity, whose toolbar title and body text are checked
        // on a fresh instance built from that intent.
        drawer(main, R.id.kamusocanti);
        Intent dictionary = next(main);
        assertEquals(DictionaryActivity.class.getName(), dictionary.getComponent().getClassName());
        DictionaryActivity screen = Robolectric.buildActivity(DictionaryActivity.class, dictionary).setup().get();
        assertEquals("Dictionary", String.valueOf(((Toolbar) screen.findViewById(R.id.toolbar)).getTitle()));
        assertTrue(shows(screen.getWindow().getDecorView(), screen.getString(R.string.dictionary_text)));
    }
}
