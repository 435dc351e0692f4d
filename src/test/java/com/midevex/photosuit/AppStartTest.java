/*
 * Runs the app's launch path in Robolectric with native graphics. SplashScreen is built from the
 * package's launch intent, must start MainActivity and finish, and MainActivity is then built from
 * that same intent. After checking that the tab strip has two tabs, the test waits for the app
 * feed and the pager adapter, lets background work settle, and draws the decor view into a PNG
 * file.
 */
package com.midevex.photosuit;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.midevex.photosuit.util.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import feed.FeedServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: SplashScreen launched as a launcher would, on to MainActivity on the feed stand-in;
 * writes a picture of the main screen to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherOpensMainScreenWithTwoTabs() throws Exception {
        FeedServer feeds = Feeds.start();
        Application app = RuntimeEnvironment.getApplication();
        // Granted before any activity starts, so the app runs as if the user had allowed storage
        // writes.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());

        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
        // Robolectric records started activities instead of launching them; this one is then set
        // up by hand.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) main.findViewById(R.id.tabs);
        assertEquals(2, tabs.getChildCount());
        Feeds.await(() -> !AppConstants.moreApps.isEmpty() && MainActivity.viewPager.getAdapter() != null);
        // Three seconds of alternating real sleeps, which give background threads time, and looper
        // idling, which runs what they post to the main thread.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(main.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        View root = main.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // Glide cross-fades from the placeholder, timed from the first draw
        shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The second draw, after the idle, captures the settled images.
        root.draw(new Canvas(picture));
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(png.length() > 0);
        feeds.stop();
    }
}
