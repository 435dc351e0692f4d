/*
 * Robolectric tests of the suit grid in MainActivity, covering 30 items in two columns and the
 * lock read for each from the private preferences keys such as "suit12_locked". The tests also
 * cover unlocking through the rewarded ad, the offline dialog, the reload on resume, and the
 * chooser that sends a gallery or camera photo on to CutingActivity. Grid positions count from 0
 * but keys count from 1, so position 11 is read from "suit12_locked". Each test starts a local
 * FeedServer through Feeds in setUp. tearDown waits for AppConstants.updateAppsList to fill before
 * stopping that server.
 */
package com.midevex.photosuit;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.midevex.photosuit.Adapter_CardViewHolder.DynamicHeightImageView;
import com.midevex.photosuit.Adapter_CardViewHolder.SuitsFragment;
import com.midevex.photosuit.Crop.CropData;
import com.midevex.photosuit.Crop.CutingActivity;
import com.midevex.photosuit.util.AppConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import feed.FeedServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SuitsFragmentTest {
    Application app = RuntimeEnvironment.getApplication();
    /**
     * The same preferences file the app uses, named after the package, so values written here are
     * read by the activity.
     */
    SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    FeedServer feeds;
    ActivityController<MainActivity> controller;
    ShadowActivity activity;
    RecyclerView grid;

    @Before
    public void setUp() throws Exception {
        feeds = Feeds.start();
        // Cleared so tearDown's wait sees only this test's feed result, not a list left by an
        // earlier test.
        AppConstants.updateAppsList.clear();
        // Granted up front so the activity's storage permission check passes without a request
        // dialog.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() throws Exception {
        // let MainActivity's feed chain end before the next test
        Feeds.await(() -> !AppConstants.updateAppsList.isEmpty());
        feeds.stop();
    }

    void start() {
        // setup takes the activity through create, start and resume. The shadow is kept to read
        // started intents and to feed results back.
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        activity = shadowOf(controller.get());
        grid = (RecyclerView) controller.get().findViewById(R.id.card_recycler_view);
    }

    View card(int position) {
        return Taps.item(grid, position);
    }

    void tap(int position) {
        Taps.tapItem(grid, position);
    }

    /**
     * Visibility of the card's whitespace_rel overlay, which is VISIBLE on a locked suit.
     */
    int overlay(int position) {
        return card(position).findViewById(R.id.whitespace_rel).getVisibility();
    }

    @Test
    public void gridShowsThirtySuitsInTwoColumnsWithLocks() {
        start();
        assertEquals(30, grid.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(View.GONE, overlay(4));
        assertEquals(View.VISIBLE, overlay(5));
        // the package's image view that keeps a height ratio
        DynamicHeightImageView image = new DynamicHeightImageView(app, null);
        // Ratio 0.5 at an exact width of 400 gives 400 * 0.5 = 200; a height spec of 0 is
        // UNSPECIFIED with size 0.
        image.setHeightRatio(0.5);
        image.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), 0);
        assertEquals(200, image.getMeasuredHeight());
    }

    @Test
    public void storedValuesSetTheLocksAndMissingKeysReadLocked() {
        prefs.edit().putBoolean("suit12_locked", false).commit();
        start();
        String locked = "";
        // Collects the locked positions as text, e.g. "5 17 23 29 ".
        for (int i = 0; i < 30; i++) if (AppConstants.lockStates.get(i)) locked += i + " ";
        // Only positions 5, 11, 17, 23 and 29 are lockable here. Position 11 is missing because
        // its key was stored false. The others read locked because their keys are absent.
        assertEquals("5 17 23 29 ", locked);
        assertEquals(30, AppConstants.lockStates.size());
    }

    @Test
    public void lockedSuitStaysLockedWithoutAdFillAndRewardUnlocksIt() {
        start();
        tap(0);
        Robolectric.buildActivity(EditingActivity.class).setup(); // its listener on the one ad object
        // Without a fill the stub ad reports a load failure, so the loading dialog must end hidden
        // and suit 11 stay locked.
        tap(11);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog && !loading.isShowing());
        assertTrue(AppConstants.lockStates.get(11));
        // Makes the next load succeed, so show() rewards the user.
        MobileAds.getRewardedVideoAdInstance(app).fillForTest();
        tap(11);
        // The reward must store exactly one entry, the key for position 11.
        assertEquals("{suit12_locked=false}", prefs.getAll().toString());
        assertFalse(AppConstants.lockStates.get(11) || loading.isShowing());
        assertEquals(View.GONE, overlay(11));
    }

    @Test
    public void lockedSuitOfflineSaysNoConnection() {
        start();
        // No active network makes the app treat the device as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(5);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("No Internet Connection please try again later.", ((TextView) d.findViewById(R.id.txt_title)).getText().toString());
        d.findViewById(R.id.btn_exit).performClick();
        assertFalse(d.isShowing());
    }

    @Test
    public void needsRefreshReloadsLocksOnReturn() {
        start();
        prefs.edit().putBoolean("suit24_locked", false).commit();
        // A plain return does not reread preferences, so position 23 keeps its old lock.
        controller.pause().resume();
        assertTrue(AppConstants.lockStates.get(23));
        // With the flag set, the next resume reloads the locks, after posted work runs, and clears
        // the flag.
        SuitsFragment.needsRefresh = true;
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppConstants.lockStates.get(23) || SuitsFragment.needsRefresh);
    }

    @Test
    public void unlockedSuitOpensChooserAndGalleryPhotoGoesToCutting() {
        start();
        tap(0);
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Choose", shadowOf(chooser).getTitle().toString());
        chooser.findViewById(R.id.openGallery).performClick();
        Intent pick = activity.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // Delivers the pick's result to the activity, which should keep the photo URI and start
        // cutting.
        activity.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(photo, CropData.imageUri);
        assertEquals(CutingActivity.class.getName(), activity.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cameraNeedsACameraAppAndItsPhotoGoesToCutting() throws Exception {
        start();
        tap(0);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.openCamera).performClick();
        // No app handles image capture yet, so nothing is started.
        assertNull(activity.getNextStartedActivity());
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        // The capture intent is implicit, so the filter needs CATEGORY_DEFAULT for it to resolve
        // to the fake camera.
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capture);
        tap(0);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.openCamera).performClick();
        Intent shot = activity.getNextStartedActivity();
        assertEquals(new File(Environment.getExternalStorageDirectory(), "suites.jpg"), AppConstants.cameraFile);
        // Output URI from the provider authority and its external_files path for the file
        // suites.jpg.
        assertEquals("content://com.midevex.photosuit.provider/external_files/suites.jpg", shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString());
        // No data comes back because the camera writes to the output file; the app uses cameraFile
        // as the image instead.
        activity.receiveResult(shot, Activity.RESULT_OK, null);
        assertEquals(Uri.fromFile(AppConstants.cameraFile), CropData.imageUri);
        assertTrue(AppConstants.fromCamera);
        assertEquals(CutingActivity.class.getName(), activity.getNextStartedActivity().getComponent().getClassName());
    }
}
