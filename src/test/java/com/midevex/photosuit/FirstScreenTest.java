/*
 * Covers FirstScreen's start both online and offline. Online, the activity shows a loading dialog
 * and builds its two tabs only after the app feed arrives from the local stub server that
 * Feeds.start points at. The test then checks the Apps grid, Retry, the rate link and the four-app
 * exit dialog. Offline, the tabs appear at once, no loading dialog is created, and back deletes
 * the app's external data folder and finishes without asking. The online test clears the static
 * app lists first, so its waits cannot be satisfied by data left over from another test.
 */
package com.midevex.photosuit;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.midevex.photosuit.util.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

import feed.FeedServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FirstScreenTest {

    @Test
    public void onlineWaitsThenTabsAndBackShowsExitDialogWithFourApps() throws Exception {
        // The stub server serves the feed files from stubs/feed and is stopped at the end of the
        // test.
        FeedServer feeds = Feeds.start();
        FirstScreen.apps = null;
        MainActivity.appContext = null;
        AppConstants.moreApps.clear();
        final FirstScreen a = Robolectric.buildActivity(FirstScreen.class).setup().get();
        assertTrue(a.loadingDialog.isShowing());
        // The tab strip does not exist until the feed has arrived.
        assertNull(a.findViewById(R.id.tabs));
        assertNotNull(a.trackers.get(FirstScreen.TrackerName.APP_TRACKER));

        // Feeds.await polls for up to about ten seconds, idling the main looper between checks so
        // the feed callbacks can run.
        assertTrue(Feeds.await(() -> a.findViewById(R.id.tabs) != null && FirstScreen.apps != null));
        assertFalse(a.loadingDialog.isShowing());
        assertEquals(2, ((PagerSlidingTabStrip) a.findViewById(R.id.tabs)).getChildCount());
        // The Apps tab lists the feed's apps, and its Retry loads the feed again
        assertTrue(Feeds.await(() -> !AppConstants.moreApps.isEmpty()));
        // One second of looper time lets the grid's delayed fill run after moreApps has data.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(4, ((GridView) a.findViewById(R.id.gridView1)).getCount());
        // Emptying the list first means only a fresh load triggered by Retry can satisfy the next
        // wait.
        AppConstants.moreApps.clear();
        a.findViewById(R.id.retry).performClick();
        assertTrue(Feeds.await(() -> !AppConstants.moreApps.isEmpty()));
        a.findViewById(R.id.rate).performClick();
        assertEquals("market://details?id=com.midevex.photosuit", shadowOf(a).getNextStartedActivity().getDataString());

        a.onBackPressed();
        // The four exit-dialog slots map in order to the first four parsed apps. Each slot shows
        // that app's name and opens its url.
        int[] icons = {R.id.app1, R.id.app2, R.id.app3, R.id.app4}, names = {R.id.app1name, R.id.app2name, R.id.app3name, R.id.app4name};
        for (int i = 0; i < 4; i++) {
            FirstScreen.AppInfo app = (FirstScreen.AppInfo) FirstScreen.apps.get(i);
            assertEquals(app.getAppName(), ((TextView) a.exitDialog.findViewById(names[i])).getText().toString());
            a.exitDialog.findViewById(icons[i]).performClick();
            assertEquals(app.url, shadowOf(a).getNextStartedActivity().getDataString());
        }
        FirstScreen.AppInfo first = (FirstScreen.AppInfo) FirstScreen.apps.get(0);
        assertEquals("Face Changer market://details?id=com.example.facechanger", first.getAppName() + " " + first.url);
        // Cancel only dismisses the dialog; the activity keeps running.
        a.exitDialog.findViewById(R.id.cancel).performClick();
        assertFalse(a.exitDialog.isShowing());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        a.exitDialog.findViewById(R.id.exit).performClick();
        assertTrue(a.isFinishing());
        feeds.stop();
    }

    @Test
    public void offlineShowsTabsAtOnceAndBackDeletesDataFolderAndFinishes() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network makes FirstScreen take its offline path.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        File data = new File(Environment.getExternalStorageDirectory(), "Android/data/" + app.getPackageName());
        // A nested folder with files at two depths shows that the delete reaches down through
        // subfolders.
        assertTrue(new File(data, "cache/sub").mkdirs());
        assertTrue(new File(data, "cache/sub/a.tmp").createNewFile() && new File(data, "b.tmp").createNewFile());

        FirstScreen a = Robolectric.buildActivity(FirstScreen.class).setup().get();
        // Offline, the loading dialog field is never set.
        assertNull(a.loadingDialog);
        assertEquals(2, ((PagerSlidingTabStrip) a.findViewById(R.id.tabs)).getChildCount());
        a.onBackPressed();
        assertFalse(data.exists());
        // Offline, back finishes directly, without building an exit dialog.
        assertNull(a.exitDialog);
        assertTrue(a.isFinishing());
    }
}
