/*
 * Robolectric tests drive Main2Activity against the local YouTubeStub HTTP server. That server is
 * started once, on the port of the baseurl string, and is kept in a static field across tests.
 * Each test launches the activity, then settle runs the main looper until no page's progress bar
 * is visible, so loads on other threads can post their results. Helpers reach a page's grid by its
 * fragment tag, bind cards straight through the grid's adapter, and count playlist requests from
 * the app's "ashiqdebugurl" log lines. Started activities are read back one per call, from the
 * shadow's queue of started intents.
 */
package iq.osamasw.ashiqiraqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;

import stubs.YouTubeStub;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Shared by every test in the JVM; null means no server runs, which the refresh test sets
     * after stopping it so that startStub binds a fresh one on the same port.
     */
    private static HttpServer stub;

    private static void startStub() throws IOException {
        if (stub == null) {
            // The port comes from the app's own baseurl string, so the app's requests reach this
            // server; a second call while one runs does nothing.
            stub = YouTubeStub.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.baseurl)).getPort());
        }
    }

    /** Runs the main looper until no page of the activity is loading, in 200 rounds at most. */
    static void settle(FragmentActivity activity) throws InterruptedException {
        // Each round lets 50 ms of main-looper time pass and 20 ms of real time, so work on other
        // threads can finish; after 200 rounds (200 × 20 ms = 4 s of real sleep) it returns
        // without failing, so a load that never ends shows up later as a failed assertion.
        for (int i = 0; i < 200 && loading(activity); i++) {
            Thread.sleep(20);
        }
    }

    private static boolean loading(FragmentActivity activity) {
        // Idling first runs posted results, so a load that has just finished can hide its bar
        // before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Fragments with no view yet are skipped, so a page the pager has not created counts
            // as not loading.
            if (fragment.getView() != null
                    && fragment.getView().findViewById(R.id.progressBar).getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    static RecyclerView grid(FragmentActivity activity, int page) {
        // Looks the page up by the "android:switcher:<container id>:<position>" tag; a page the
        // pager has not created gives null and the next line throws.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":" + page);
        return fragment.getView().findViewById(R.id.moviesrv);
    }

    /** Starts the app with the stand-in serving, and waits for its pages to load. */
    static Main2Activity launch() throws Exception {
        startStub();
        // setup takes the activity through create, start and resume, so its pages begin loading
        // before settle waits on them.
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class).setup().get();
        settle(activity);
        return activity;
    }

    /** The card that the grid's adapter binds for position, as the grid would show it. */
    static VideoAdapter.VideoViewHolder card(RecyclerView grid, int position) {
        // A fresh holder of view type 0, bound but never attached, shows what binding sets
        // whatever the grid has scrolled to; it takes for granted that the adapter has one view
        // type.
        RecyclerView.ViewHolder holder = grid.getAdapter().createViewHolder(grid, 0);
        grid.getAdapter().bindViewHolder(holder, position);
        return (VideoAdapter.VideoViewHolder) holder;
    }

    /** The requests sent for playlistId, as loadVideos logs each one. */
    private static int requests(String playlistId) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ashiqdebugurl")) {
            // The trailing "&" keeps one ID from matching a longer one that starts with it, so the
            // playlistId must be followed by another parameter in the logged URL.
            count += item.msg.contains("playlistId=" + playlistId + "&") ? 1 : 0;
        }
        return count;
    }

    private static Typeface font() {
        return Typeface.createFromAsset(RuntimeEnvironment.getApplication().getAssets(), "fonts/droid.ttf");
    }

    private static String opened(Main2Activity activity) {
        // Each call takes the next intent from the queue of started activities, so several calls
        // read them in the order they were started; with none left, this throws.
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    @Test
    public void startShowsTheElevenTabsInPageTitleOrderAndTheBundledFont() throws Exception {
        Main2Activity activity = launch();
        assertTrue(Fresco.hasBeenInitialized());
        assertNotNull(activity.getSupportActionBar());
        TabLayout tabs = activity.findViewById(R.id.tabs);
        int[] titles = {R.string.tab3, R.string.tab4, R.string.tab5, R.string.tab11, R.string.tab6, R.string.tab7,
                R.string.tab9, R.string.tab8, R.string.tab1, R.string.tab2, R.string.tab10};
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(activity.getString(titles[i]), tabs.getTabAt(i).getText());
            // Reaches into TabLayout's views: child 0 is the strip of tabs, and child 1 of each
            // tab view is taken as its title, where the bundled font is checked.
            TextView title = (TextView) ((ViewGroup) ((ViewGroup) tabs.getChildAt(0)).getChildAt(i)).getChildAt(1);
            assertEquals(font(), title.getTypeface());
        }
        // The pager opens on its first page, the one titled tab3.
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.container)).getCurrentItem());
    }

    @Test
    public void playlistShowsCardsWithThumbnailsInThreeColumnsOrFiveInLandscape() throws Exception {
        RecyclerView grid = grid(launch(), 0);
        // Portrait gives three columns; the landscape check below needs a relaunch.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        VideoAdapter.VideoViewHolder first = card(grid, 0);
        assertEquals("Ath playlist video 1", first.title.getText().toString());
        assertEquals(font(), first.title.getTypeface());
        assertTrue(first.thumbnail.hasController());
        // The sixth item has no thumbnails and is left out.
        assertEquals("Ath playlist video 7", card(grid, 5).title.getText().toString());

        // New qualifiers only reach activities created after this, hence the second launch; the
        // server is already running, so startStub does nothing there.
        RuntimeEnvironment.setQualifiers("+land");
        assertEquals(5, ((GridLayoutManager) grid(launch(), 0).getLayoutManager()).getSpanCount());
    }

    @Test
    public void scrollingToTheEndLoadsEachLaterPageOnceAndStopsAfterTheLast() throws Exception {
        Main2Activity activity = launch();
        RecyclerView grid = grid(activity, 0);
        String playlistId = activity.getString(R.string.athplay);
        // The first two scrolls each fetch the next page; the third reaches the end of the last
        // page, which has no next token, and must send nothing.
        for (int i = 0; i < 3; i++) {
            grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
            settle(activity);
        }
        // 45 items less the one without thumbnails, one request for each of the three pages.
        assertEquals(44, grid.getAdapter().getItemCount());
        // A playlist item numbered n after the sixth lands at position n - 2: video 21 is item 21,
        // one place earlier without the sixth, and zero-based that is 19; video 45 likewise lands
        // at 43.
        assertEquals("Ath playlist video 21", card(grid, 19).title.getText().toString());
        assertEquals("Ath playlist video 45", card(grid, 43).title.getText().toString());
        // One request at launch plus one for each later page.
        assertEquals(3, requests(playlistId));
    }

    @Test
    public void withoutNetworkOnlyTheToastShowsAndNothingIsAsked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With no active network the app must not start a load; launch is not used, so the server
        // may not be running and nothing has to answer.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class).setup().get();
        // Only posted work is run here, since no load should exist to wait for.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        // No adapter is set on the grid at all, not merely an empty one.
        assertNull(grid(activity, 0).getAdapter());
        assertTrue(ShadowLog.getLogsForTag("ashiqdebugurl").isEmpty());
    }

    @Test
    public void tappingACardOpensItsVideo() throws Exception {
        Main2Activity activity = launch();
        card(grid(activity, 0), 0).container.performClick();
        // The card opens the short youtu.be link built from its video ID.
        assertEquals("https://youtu.be/athVideo01", opened(activity));
    }

    @Test
    public void socialButtonsOpenTheirPages() throws Exception {
        Main2Activity activity = launch();
        activity.findViewById(R.id.instagram).performClick();
        // Each click starts one activity, read back in click order.
        assertEquals(activity.getString(R.string.url_instagram), opened(activity));
        activity.findViewById(R.id.sound).performClick();
        assertEquals(activity.getString(R.string.url_soundcloud), opened(activity));
        activity.findViewById(R.id.twitter).performClick();
        assertEquals(activity.getString(R.string.url_twitter), opened(activity));
    }

    /** Opens the drawer, picks item from it and tells whether the drawer has closed. */
    private static boolean pick(Main2Activity activity, int item) {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opening without animation makes the drawer open at once, so the pick starts from an open
        // drawer.
        drawer.openDrawer(GravityCompat.START, false);
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // The item's handler runs synchronously; the drawer's close slide still needs frames,
        // which closed supplies.
        return closed(drawer);
    }

    /** Runs the drawer's slide frame by frame, as drawing would, and tells whether it ended closed. */
    private static boolean closed(DrawerLayout drawer) {
        // 50 rounds of 20 ms give the slide 1 s of main-looper time to finish before the drawer's
        // state is read.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
        return !drawer.isDrawerOpen(GravityCompat.START);
    }

    @Test
    public void drawerItemsOpenTheirPagesAndCloseTheDrawer() throws Exception {
        Main2Activity activity = launch();
        assertTrue(pick(activity, R.id.nav_sub));
        // Subscribe opens the channel page with sub_confirmation=1, and rating opens the store by
        // the app's package name.
        assertEquals("https://www.youtube.com/channel/UCexampleChannelId?sub_confirmation=1", opened(activity));
        assertTrue(pick(activity, R.id.nav_rate));
        assertEquals("market://details?id=iq.osamasw.ashiqiraqi", opened(activity));
        assertTrue(pick(activity, R.id.nav_fb));
        assertEquals(activity.getString(R.string.action_fb_url), opened(activity));
        // Exit closes the drawer and also finishes the activity.
        assertTrue(pick(activity, R.id.nav_exit));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateFallsBackToTheWebPageWithoutAStoreApp() throws Exception {
        Main2Activity activity = launch();
        String web = "https://play.google.com/store/apps/details?id=iq.osamasw.ashiqiraqi";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // With activity checks on, starting an intent that nothing resolves throws; only the web
        // page resolves here, to the browser registered above, so the market link fails and the
        // app must open the web page instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(pick(activity, R.id.nav_rate));
        assertEquals(web, opened(activity));
    }

    @Test
    public void backClosesAnOpenDrawerBeforeLeaving() throws Exception {
        Main2Activity activity = launch();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        // While the drawer is open, back only closes it; the second back, with the drawer closed,
        // finishes the activity.
        activity.onBackPressed();
        assertTrue(closed(drawer));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void optionsMenuOpensFacebookAndExits() throws Exception {
        Main2Activity activity = launch();
        // Items are run on the toolbar's menu directly, without opening the overflow.
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        menu.performIdentifierAction(R.id.action_fb, 0);
        // Facebook here uses action_fb_urlabove, a different string from the drawer's
        // action_fb_url.
        assertEquals(activity.getString(R.string.action_fb_urlabove), opened(activity));
        assertFalse(activity.isFinishing());
        menu.performIdentifierAction(R.id.action_exit, 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aboutFromTheDrawerShowsTheAboutText() throws Exception {
        Main2Activity activity = launch();
        pick(activity, R.id.nav_about);
        // The intent the drawer started is built into a real ScrollingActivity, so the check
        // covers both the target class and the screen's text.
        Intent about = shadowOf(activity).getNextStartedActivity();
        ScrollingActivity screen = Robolectric.buildActivity(ScrollingActivity.class, about).setup().get();
        assertEquals(ScrollingActivity.class.getName(), about.getComponent().getClassName());
        assertEquals(screen.getString(R.string.about_text), ((TextView) screen.findViewById(R.id.about_text)).getText().toString());
    }

    @Test
    public void refreshLoadsAgainFromTheLastVideosPageToken() throws Exception {
        Main2Activity activity = launch();
        RecyclerView grid = grid(activity, 0);
        int before = requests(activity.getString(R.string.athplay));
        int shown = grid.getAdapter().getItemCount();
        View refresh = ((View) grid.getParent()).findViewById(R.id.refresh_m);
        // The refresh button starts hidden.
        assertEquals(View.GONE, refresh.getVisibility());
        // A later page that can't be had shows the button, and the grid keeps its cards.
        stub.stop(0);
        stub = null;
        grid.scrollToPosition(shown - 1);
        settle(activity);
        assertEquals(View.VISIBLE, refresh.getVisibility());
        assertEquals(shown, grid.getAdapter().getItemCount());
        startStub();
        // Refresh must load again from the page token stored on the last video shown.
        refresh.performClick();
        // The page joins the grid's list only when the grid is told, not while it is read.
        for (int i = 0; i < 25; i++) {
            // Real time passes without idling the main looper, so a load finishing on another
            // thread cannot yet change the count.
            Thread.sleep(20);
            assertEquals(shown, grid.getAdapter().getItemCount());
        }
        // Settling delivers the page; the button hides again and the grid ends with the playlist's
        // last video.
        settle(activity);
        assertEquals(View.GONE, refresh.getVisibility());
        assertEquals(before + 2, requests(activity.getString(R.string.athplay)));
        assertEquals("Ath playlist video 45", card(grid, grid.getAdapter().getItemCount() - 1).title.getText().toString());
    }

    @Test
    public void unknownPlaylistLeavesAnEmptyGrid() throws Exception {
        Main2Activity activity = launch();
        // A page built by hand, given a playlist ID the server does not know through its
        // "playlistID" argument.
        PlaylistFragment page = new PlaylistFragment();
        Bundle arguments = new Bundle();
        arguments.putString("playlistID", "PLunknown");
        page.setArguments(arguments);
        // commitNow creates the fragment's view before returning, so settle sees its progress bar.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        settle(activity);
        // The server answers 404 playlistNotFound; a single request shows the app does not retry,
        // and the grid gets an adapter with no items rather than none.
        assertEquals(1, requests("PLunknown"));
        assertEquals(0, ((RecyclerView) page.getView().findViewById(R.id.moviesrv)).getAdapter().getItemCount());
    }
}
