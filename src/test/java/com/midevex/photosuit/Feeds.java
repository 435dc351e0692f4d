package com.midevex.photosuit;

import android.os.Looper;

import java.io.File;
import java.util.concurrent.Callable;

import feed.FeedServer;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: the feed stand-in with MainActivity's feed URLs pointed at it, and a wait on the main looper. */
public class Feeds {
    public static FeedServer start() throws Exception {
        FeedServer server = new FeedServer(new File("stubs/feed"));
        // Each feed URL points at a file under stubs/feed. A test can swap one for a missing name.
        MainActivity.suitsUrl = server.base + "ps1.xml";
        MainActivity.newAppsUrl = server.base + "newapps.xml";
        MainActivity.updateUrl = server.base + "update.xml";
        return server;
    }

    /** Runs the main looper until the condition holds (at most ten seconds). */
    public static boolean await(Callable<Boolean> condition) throws Exception {
        // 200 rounds of 50 ms give the ten seconds. Idling each round runs whatever the feed
        // threads posted.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more, so a condition met on the final idle still counts.
        return condition.call();
    }
}
