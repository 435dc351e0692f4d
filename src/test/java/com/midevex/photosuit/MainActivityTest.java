/*
 * Tests MainActivity's storage-permission gate, its three feed-filled app lists, the Apps tab with
 * its retry timer, the menu links, the exit dialog and the ad banner. Every test starts the local
 * feed server and clears the static lists and MoreAppsFragment.retryCount, because these outlive a
 * single activity. When the activity is online, tearDown waits until updateAppsList has data
 * before stopping the server. That way a feed request still in flight cannot spill into the next
 * test. Time-based checks step the main looper one second at a time, so each scheduled check runs
 * at its own moment.
 */
package com.midevex.photosuit;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.midevex.photosuit.Adapter_CardViewHolder.MoreAppsFragment;
import com.midevex.photosuit.util.AppConstants;
import com.midevex.photosuit.util.AppItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import feed.FeedServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * The application object is shared by the permission grants, the fake package installs and the
     * connectivity shadow.
     */
    Application app = RuntimeEnvironment.getApplication();
    ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    FeedServer feeds;
    ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        feeds = Feeds.start();
        MainActivity.appList.clear();
        AppConstants.moreApps.clear();
        AppConstants.updateAppsList.clear();
        // Reset so the count of list checks starts from zero in each test.
        MoreAppsFragment.retryCount = 0;
    }

    @After
    public void tearDown() throws Exception {
        // let a running feed chain end before the next test
        if (controller.get().isOnline) Feeds.await(() -> !AppConstants.updateAppsList.isEmpty());
        // Runs after the wait above, so the server is not stopped while a feed is still being
        // read.
        feeds.stop();
    }

    MainActivity start(boolean granted) {
        // Granting before setup lets onCreate go straight to building the tabs, without asking for
        // permission.
        if (granted) shadowOf(app).grantPermissions(STORAGE);
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        return controller.get();
    }

    /**
     * Registers a fake installed package. The flags decide whether the app filter treats it as a
     * system package.
     */
    void install(String pkg, int flags) {
        PackageInfo p = new PackageInfo();
        p.packageName = pkg;
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(p);
    }

    static void seconds(int n) {
        // Advancing one second per step runs whatever is due in each second before moving on.
        for (int i = 0; i < n; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static String names(List<AppItem> apps) {
        // Turns a list into a string such as "[A, B]", so a whole list can be checked with one
        // assertion.
        return apps.stream().map(AppItem::getAppName).collect(Collectors.toList()).toString();
    }

    @Test
    public void tabsSelectTheirPages() {
        MainActivity a = start(true);
        ViewGroup tabs = (ViewGroup) a.findViewById(R.id.tabs);
        assertEquals("Suits", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("Apps [Ads]", ((TextView) tabs.getChildAt(1)).getText().toString());
        tabs.getChildAt(1).performClick();
        assertEquals(1, MainActivity.viewPager.getCurrentItem());
        // Clicking a tab selects its page and moves the selected state to that tab alone.
        assertTrue(tabs.getChildAt(1).isSelected() && !tabs.getChildAt(0).isSelected());
    }

    @Test
    public void deniedStorageAsksAgainOnReturnAndExitFinishes() {
        MainActivity a = start(false);
        assertEquals(STORAGE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        // Without the permission, the activity asks for it and leaves the pager without an
        // adapter.
        assertNull(MainActivity.viewPager.getAdapter());
        a.onRequestPermissionsResult(0, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("App requires Storage permissions to work perfectly..!", shadowOf(asked).getTitle().toString());
        // The positive button opens this app's system settings page, addressed by its package:
        // URI.
        asked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.midevex.photosuit", settings.getDataString());

        // Returning from settings without the grant shows a new dialog, not the old one.
        controller.pause().resume();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(again != asked && again.isShowing());
        shadowOf(app).grantPermissions(STORAGE);
        // With the grant in place, the next resume builds the two tabs.
        controller.pause().resume();
        assertEquals(2, ((ViewGroup) a.findViewById(R.id.tabs)).getChildCount());
        // The negative button on the repeated dialog finishes the activity.
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void feedsFillTheListsWithoutInstalledApps() throws Exception {
        // Beard Booth is installed as a normal app, so it is dropped from the lists. Police Suit
        // is flagged as a system package, so it stays.
        install("com.example.beardbooth", 0);
        install("com.example.policesuit", ApplicationInfo.FLAG_SYSTEM);
        start(true);
        // The update list fills last, so waiting on it covers all three lists.
        assertTrue(Feeds.await(() -> !AppConstants.updateAppsList.isEmpty()));
        // a system package doesn't count as installed
        assertEquals("[Face Changer, Hair Studio, Police Suit, Kids Suit]", names(MainActivity.appList));
        assertEquals("[Wedding Suit, Army Suit, Women Dress]", names(AppConstants.moreApps));
        // The update list keeps only the two apps shown here.
        assertEquals("[Face Changer, Hair Studio]", names(AppConstants.updateAppsList));
    }

    @Test
    public void appsTabShowsMoreAppsAndOpensOne() throws Exception {
        MainActivity a = start(true);
        assertTrue(Feeds.await(() -> !AppConstants.moreApps.isEmpty()));
        ((ViewGroup) a.findViewById(R.id.tabs)).getChildAt(1).performClick();
        seconds(1);
        GridView grid = (GridView) a.findViewById(R.id.gridView1);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(4, grid.getCount());
        // A row is built directly from the adapter, so its text and its click can be checked
        // without laying out the grid.
        View row = grid.getAdapter().getView(3, null, grid);
        assertEquals("Women Dress", ((TextView) row.findViewById(R.id.tv_cache_name)).getText().toString());
        // Clicking position 3 opens that app's market URL.
        grid.performItemClick(row, 3, 3);
        assertEquals("market://details?id=com.example.womendress", shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void failingFeedShowsRetryAfter15ChecksAndRetryReloads() throws Exception {
        String newApps = MainActivity.newAppsUrl;
        // A missing feed file makes the more-apps load fail while the earlier stages still
        // complete.
        MainActivity.newAppsUrl = feeds.base + "missing.xml";
        MainActivity a = start(true);
        // loadStage reaching 1 marks the point where the failing stage has begun.
        assertTrue(Feeds.await(() -> MainActivity.loadStage == 1));
        View error = a.findViewById(R.id.net_error), retry = a.findViewById(R.id.retry);
        // The error stays hidden through 14 one-second checks and appears on the 15th.
        seconds(14);
        assertEquals(View.GONE, error.getVisibility());
        seconds(1);
        assertTrue(error.getVisibility() == View.VISIBLE && retry.getVisibility() == View.VISIBLE);

        NetworkInfo net = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // Offline, Retry only shows a No Internet alert. The retry button is still visible 15
        // seconds later.
        retry.performClick();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("No Internet"));
        seconds(15);
        assertEquals(View.VISIBLE, retry.getVisibility());

        shadowOf(cm).setActiveNetworkInfo(net);
        MainActivity.newAppsUrl = newApps;
        // With the URL and the network restored, Retry reloads the feed. Once the list fills, the
        // grid is shown and the error is hidden.
        retry.performClick();
        assertTrue(Feeds.await(() -> !AppConstants.moreApps.isEmpty()));
        seconds(1);
        assertEquals(View.VISIBLE, a.findViewById(R.id.gridView1).getVisibility());
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void menuOpensMoreLikeAndAlbum() {
        MainActivity a = start(true);
        shadowOf(a).clickMenuItem(R.id.more);
        // More opens the publisher search, Like opens this app's own market page, and Album opens
        // ViewFilesActivity.
        assertEquals("market://search?q=pub:Sample+Studio", shadowOf(a).getNextStartedActivity().getDataString());
        shadowOf(a).clickMenuItem(R.id.action_like);
        assertEquals("market://details?id=com.midevex.photosuit", shadowOf(a).getNextStartedActivity().getDataString());
        shadowOf(a).clickMenuItem(R.id.action_album);
        assertEquals(ViewFilesActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backShowsExitDialogWithFeedApps() throws Exception {
        // Beard Booth and Kids Suit are installed, so both are dropped from the filtered list.
        install("com.example.beardbooth", 0);
        install("com.example.kidssuit", 0);
        MainActivity a = start(true);
        assertTrue(Feeds.await(() -> !MainActivity.appList.isEmpty()));
        a.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        // fewer than four left after the drop: the suits feed is kept whole
        assertEquals("Beard Booth", ((TextView) exit.findViewById(R.id.thirdText)).getText().toString());
        // The first slot opens Face Changer.
        exit.findViewById(R.id.firstImage).performClick();
        assertEquals("market://details?id=com.example.facechanger", shadowOf(a).getNextStartedActivity().getDataString());
        exit.findViewById(R.id.cancelImage).performClick();
        // Cancel dismisses the dialog and the activity keeps running.
        assertFalse(exit.isShowing() || a.isFinishing());
        a.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.exitImage).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void bannerLoadsOnResume() {
        MainActivity a = start(true);
        // Online, the banner container is visible straight after setup.
        assertEquals(View.VISIBLE, a.findViewById(R.id.banner_lay).getVisibility());
        controller.pause().resume();
        ViewGroup banner = (ViewGroup) a.findViewById(R.id.mainbanner);
        // After a resume, mainbanner holds exactly one AdView.
        assertTrue(banner.getChildCount() == 1 && banner.getChildAt(0) instanceof AdView);
    }

    @Test
    public void offlineMenuWarnsNoBannerAndBackFinishes() {
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity a = start(true);
        // Offline, each of the three menu items shows a No Internet alert and starts nothing.
        for (int id : new int[]{R.id.more, R.id.action_like, R.id.action_album}) {
            shadowOf(a).clickMenuItem(id);
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(d.isShowing() && shadowOf(d).getMessage().toString().contains("No Internet"));
            d.dismiss();
        }
        assertNull(shadowOf(a).getNextStartedActivity());
        // The banner container is hidden when there is no network.
        assertEquals(View.GONE, a.findViewById(R.id.banner_lay).getVisibility());
        // A path is added so the test can check that back clears the list.
        ViewFilesActivity.imagePaths.add("a.jpg");
        a.onBackPressed();
        // Offline, back clears the saved-image list and finishes without showing the exit dialog.
        assertTrue(ViewFilesActivity.imagePaths.isEmpty() && a.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // the Apps tab stops checking for its list once it is gone
        controller.pause().stop().destroy();
        // Two more seconds pass after destroy, but retryCount stays 0 because the checks have
        // stopped.
        seconds(2);
        assertEquals(0, MoreAppsFragment.retryCount);
    }
}
