/*
 * Drives EditingActivity under Robolectric through each of its editing paths: the suit panel with
 * locked suits and rewarded unlocks, background colours and patterns, a gallery pick that goes
 * through cropping and back, text stickers that are created and then edited, saving to a JPEG, and
 * the back-to-exit dialog. The activity reads static fields in AppConstants, SplashScreen and
 * SuitsFragment, so start() resets every one of them before building a fresh, resumed activity. A
 * test could otherwise pass or fail because of what an earlier test left behind. The helpers open
 * a panel by clicking its button and idling the looper. They then return the single RecyclerView
 * that the suit and pattern panels share. Dialog checks always read the most recently created
 * dialog.
 */
package com.midevex.photosuit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.midevex.photosuit.Adapter_CardViewHolder.SuitsFragment;
import com.midevex.photosuit.Crop.CutingActivity;
import com.midevex.photosuit.color.ColorPickerDialog;
import com.midevex.photosuit.util.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static com.midevex.photosuit.Taps.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditingActivityTest {
    /**
     * Kept so a test can move the already-running editor through pause and resume, which makes it
     * reload the photo.
     */
    ActivityController<EditingActivity> controller;
    EditingActivity a;

    @Before
    public void start() {
        // Index 3 is zero-based, so the editor opens showing the fourth suit (R.drawable.suit4).
        AppConstants.selectedSuit = 3;
        // A 40x40 bitmap stands in for the cropped photo. Tests compare it by identity, so it must
        // be a fresh object in each run.
        AppConstants.croppedBitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // The list is declared as List<Integer>, so lockedSuitIndices must be an Integer array for
        // contains(i) to match the boxed loop index.
        List<Integer> locked = Arrays.asList(AppConstants.lockedSuitIndices);
        AppConstants.lockStates = new ArrayList<>();
        // Builds 30 flags, one for each suit position, true where the index is listed as locked.
        // The tests depend on positions 5 and 11 being locked.
        for (int i = 0; i < 30; i++)
            AppConstants.lockStates.add(locked.contains(i));
        // Cleared so that no interstitial created by an earlier test is present when this activity
        // starts.
        SplashScreen.interstitialAd = null;
        // Starts false so that the reward test can show the unlock raised it.
        SuitsFragment.needsRefresh = false;
        // setup() runs create, start, resume and makes the window visible, so the views can be
        // found and clicked at once.
        controller = Robolectric.buildActivity(EditingActivity.class).setup();
        a = controller.get();
    }

    View view(int id) {
        return a.findViewById(id);
    }

    /**
     * Both the suit button and the pattern button fill the same RecyclerView id. The idle lets
     * posted adapter work finish before items are read or tapped.
     */
    RecyclerView panel(int button) {
        view(button).performClick();
        idle();
        return (RecyclerView) view(R.id.framePatterRecyclerView);
    }

    /**
     * Robolectric records which resource a drawable was inflated from, so this id can be compared
     * with R.drawable constants.
     */
    static int resId(ImageView image) {
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    /**
     * Reopens the suit panel and returns the lock overlay inside the item at that position. This
     * is the view shown over a suit that is still locked.
     */
    View lockOverlay(int position) {
        return item(panel(R.id.suit), position).findViewById(R.id.whitespace_rel);
    }

    // Taps the top-left swatch of the open picker: pure red
    static void pickRed() {
        // The colour picker must be the newest dialog, otherwise the cast and the tap below would
        // hit the wrong window.
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker instanceof ColorPickerDialog);
        ViewGroup content = (ViewGroup) picker.findViewById(android.R.id.content);
        // A touch at (1, 1) with zero movement counts as a tap on the first swatch, not a drag.
        touch(content.getChildAt(0), 1, 1, 0, 0);
        // Picking a colour has to close the picker on its own.
        assertFalse(picker.isShowing());
    }

    /**
     * Reads the title TextView of the app's custom dialog layout, which the exit and no-internet
     * dialogs share.
     */
    static String dialogTitle() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_title)).getText().toString();
    }

    @Test
    public void showsSuitOverPhotoAndDragMovesPhoto() {
        assertEquals(R.drawable.suit4, resId((ImageView) view(R.id.suits)));
        ImageView photo = (ImageView) view(R.id.crpImage);
        // assertSame proves the image view shows the very bitmap held in AppConstants, not a
        // decoded or scaled copy.
        assertSame(AppConstants.croppedBitmap, ((BitmapDrawable) photo.getDrawable()).getBitmap());
        float[] before = new float[9], after = new float[9];
        photo.getImageMatrix().getValues(before);
        // The drag offset of (30, -10) must appear one-to-one in the matrix translation, so a
        // one-finger move only translates the image and never scales it.
        touch(photo, 20, 20, 30, -10);
        photo.getImageMatrix().getValues(after);
        assertEquals(before[Matrix.MTRANS_X] + 30, after[Matrix.MTRANS_X], 0.01);
        assertEquals(before[Matrix.MTRANS_Y] - 10, after[Matrix.MTRANS_Y], 0.01);

        // The next editor's photo stays where it is shown on a plain tap
        ImageView next = (ImageView) Robolectric.buildActivity(EditingActivity.class).setup().get().findViewById(R.id.crpImage);
        // A copy is taken because getImageMatrix can hand back the view's own live matrix, and
        // comparing that object with itself would always pass.
        Matrix shown = new Matrix(next.getImageMatrix());
        touch(next, 20, 20, 0, 0);
        // Matrix.equals compares all nine values, so even a tiny translation from a tap would fail
        // this check.
        assertEquals(shown, next.getImageMatrix());
    }

    @Test
    public void suitsPanelChangesSuitAndLockedSuitStaysLockedWithoutFill() {
        // Opening the suit panel also has to make gallery_layout visible.
        RecyclerView suits = panel(R.id.suit);
        assertEquals(View.VISIBLE, view(R.id.gallery_layout).getVisibility());
        // Position 1 maps to suit2: the drawable number is the position plus one.
        tapItem(suits, 1);
        assertEquals(R.drawable.suit2, resId((ImageView) view(R.id.suits)));
        panel(R.id.suit);
        // Position 5 is locked. No rewarded ad was filled, so the tap changes nothing: the suit
        // stays suit2, no dialog stays open, and no unlock is stored.
        tapItem(suits, 5);
        assertEquals(R.drawable.suit2, resId((ImageView) view(R.id.suits)));
        assertTrue(AppConstants.lockStates.get(5));
        assertEquals(View.VISIBLE, lockOverlay(5).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The preference key uses the one-based suit number, so position 5 would be written as
        // "suit6_locked".
        assertFalse(a.getSharedPreferences(a.getPackageName(), 0).contains("suit6_locked"));
    }

    @Test
    public void rewardUnlocksSuitAndOfflineTapShowsNoInternet() {
        RecyclerView suits = panel(R.id.suit);
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The online info is kept so the network can be restored after the offline part of the
        // test.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the activity treat the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        tapItem(suits, 5);
        assertEquals("No Internet Connection please try again later.", dialogTitle());
        // Going offline must leave the suit locked.
        assertTrue(AppConstants.lockStates.get(5));

        shadowOf(cm).setActiveNetworkInfo(online);
        // Marks the rewarded video as loaded, so the next tap on a locked suit goes through to the
        // reward.
        MobileAds.getRewardedVideoAdInstance(a).fillForTest();
        panel(R.id.suit);
        tapItem(suits, 11);
        // The default passed here is true, so reading false proves the unlock was actually written
        // for suit 12 (position 11).
        assertFalse(a.getSharedPreferences(a.getPackageName(), 0).getBoolean("suit12_locked", true));
        // Exactly one preference exists, which shows the offline tap on position 5 stored nothing.
        assertEquals(1, a.getSharedPreferences(a.getPackageName(), 0).getAll().size());
        assertFalse(AppConstants.lockStates.get(11));
        assertTrue(SuitsFragment.needsRefresh);
        // After the unlock, the lock overlay for that item is hidden when the panel is drawn
        // again.
        assertEquals(View.GONE, lockOverlay(11).getVisibility());
    }

    @Test
    public void backgroundPanelColourPickerAndPattern() {
        // In the pattern panel, position 0 opens the colour picker instead of applying a pattern.
        RecyclerView patterns = panel(R.id.pattern);
        tapItem(patterns, 0);
        pickRed();
        View canvas = view(R.id.main_layout);
        // A picked colour is set as a plain ColorDrawable background on main_layout.
        assertEquals(Color.RED, ((ColorDrawable) canvas.getBackground()).getColor());
        panel(R.id.pattern);
        tapItem(patterns, 3);
        // Position 3 applies bg4. As with suits, the drawable number is the position plus one.
        assertEquals(R.drawable.bg4, shadowOf(canvas.getBackground()).getCreatedFromResId());
    }

    @Test
    public void galleryPickGoesThroughCropAndBack() throws Exception {
        Bitmap first = AppConstants.croppedBitmap;
        view(R.id.gallry).performClick();
        // The gallery button first shows a chooser dialog. Its openGallery option sends the
        // ACTION_PICK intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.openGallery).performClick();
        ShadowActivity shadow = shadowOf(a);
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // A real 60x80 PNG file is written so the activity has an actual image to read from the
        // returned Uri.
        File picked = new File(a.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers RESULT_OK with the file Uri to the pick request. The activity answers by
        // starting the crop screen.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadow.getNextStartedActivity();
        assertEquals(CutingActivity.class.getName(), crop.getComponent().getClassName());

        // The crop screen is built from the exact intent the editor sent, so it receives the same
        // data.
        CutingActivity cut = Robolectric.buildActivity(CutingActivity.class, crop).setup().get();
        cut.findViewById(R.id.done).performClick();
        assertTrue(cut.isFinishing());
        // Done closes the crop screen by finishing it, not by starting the editor again.
        assertNull(shadowOf(cut).getNextStartedActivity());
        // Pausing and resuming the existing editor copies in the new AppConstants.croppedBitmap
        // that the crop step produced.
        controller.pause().resume();
        ImageView photo = (ImageView) view(R.id.crpImage);
        assertSame(AppConstants.croppedBitmap, ((BitmapDrawable) photo.getDrawable()).getBitmap());
        // The shown bitmap must be a new object, not the 40x40 one set up in start().
        assertNotSame(first, AppConstants.croppedBitmap);
    }

    @Test
    public void textPanelColourFontsAndDoneAddsSticker() {
        view(R.id.text).performClick();
        idle();
        EditText editor = (EditText) view(R.id.nameeditext);
        // The text panel opens with "Maple Studio" already filled in.
        assertEquals("Maple Studio", editor.getText().toString());
        RecyclerView colours = (RecyclerView) view(R.id.colorrecyclerview);
        tapItem(colours, 0);
        pickRed();
        assertEquals(Color.RED, editor.getCurrentTextColor());
        // Position 2 is a fixed colour, #4f70b0, and it replaces the red that was just picked.
        tapItem(colours, 2);
        assertEquals(Color.parseColor("#4f70b0"), editor.getCurrentTextColor());
        ((Spinner) view(R.id.textfontstyle)).setSelection(5);
        ((Spinner) view(R.id.textfontstyleboldoritealic)).setSelection(1);
        // The spinners pass on their selections through posted callbacks, so the looper must run
        // before the typeface is checked.
        idle();
        assertEquals(Typeface.BOLD, editor.getTypeface().getStyle());
        // Font position 5 loads the asset font/f5.ttf, and style position 1 makes it bold.
        assertEquals("font/f5.ttf", shadowOf(editor.getTypeface()).getFontDescription().getFamilyName());

        // Done hides the panel and adds a ClipArt as the third child of main_layout. It also
        // records the text and the last colour in the static EditingActivity.textItems list.
        view(R.id.donetext).performClick();
        ViewGroup canvas = (ViewGroup) view(R.id.main_layout);
        assertEquals(View.GONE, view(R.id.textdialoglinlay).getVisibility());
        assertTrue(canvas.getChildAt(2) instanceof ClipArt);
        assertEquals("Maple Studio", EditingActivity.textItems.get(0).text);
        assertEquals(Color.parseColor("#4f70b0"), EditingActivity.textItems.get(0).getColor());
    }

    @Test
    public void stickerDragsAndEditingReplacesItsText() {
        view(R.id.text).performClick();
        view(R.id.donetext).performClick();
        idle();
        // Child 2 is the sticker. The first two children are already in main_layout before any
        // text is added.
        ClipArt sticker = (ClipArt) ((ViewGroup) view(R.id.main_layout)).getChildAt(2);
        float x = sticker.getX();
        // A 40-pixel horizontal drag moves the sticker's x by exactly 40.
        touch(sticker, 10, 10, 40, 0);
        assertEquals(x + 40, sticker.getX(), 0.01);
        // The current bitmap is kept so the test can show that editing the text renders a new one.
        Bitmap old = ((BitmapDrawable) sticker.imageView.getDrawable()).getBitmap();

        // A touch with no movement counts as a tap. It reopens the text panel in edit mode, so
        // isNewText is false.
        touch(sticker, 10, 10, 0, 0);
        assertEquals(View.VISIBLE, view(R.id.textdialoglinlay).getVisibility());
        assertFalse(AppConstants.isNewText);
        EditText editor = (EditText) view(R.id.nameeditext);
        editor.setText("Hi");
        view(R.id.donetext).performClick();
        // Still three children: the edit replaces the existing sticker's text and image instead of
        // adding another sticker.
        assertEquals(3, ((ViewGroup) view(R.id.main_layout)).getChildCount());
        assertEquals("Hi", EditingActivity.textItems.get(0).text);
        assertNotSame(old, ((BitmapDrawable) sticker.imageView.getDrawable()).getBitmap());
    }

    @Test
    public void emptyTextIsRefusedAndCancelClosesPanel() {
        view(R.id.text).performClick();
        ((EditText) view(R.id.nameeditext)).setText("");
        // Empty text is refused with a toast, and the panel stays open.
        view(R.id.donetext).performClick();
        assertEquals("please enter text", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, view(R.id.textdialoglinlay).getVisibility());
        view(R.id.canceltext).performClick();
        assertEquals(View.GONE, view(R.id.textdialoglinlay).getVisibility());
        // Two children means cancelling added no sticker.
        assertEquals(2, ((ViewGroup) view(R.id.main_layout)).getChildCount());
    }

    @Test
    public void saveWritesJpegAndOpensShare() {
        shadowOf(a).clickMenuItem(R.id.Save);
        // Saves go into a folder named after the app_name string, under external storage.
        File[] saved = new File(Environment.getExternalStorageDirectory(), a.getString(R.string.app_name)).listFiles();
        assertEquals(1, saved.length);
        // The file name is "suits-", then six digits, an underscore, six more digits and ".jpg",
        // for example suits-123456_654321.jpg. The file must also be non-empty.
        assertTrue(saved[0].getName().matches("suits-\\d{6}_\\d{6}\\.jpg") && saved[0].length() > 0);
        // The saved path is added to the static list that ViewFilesActivity reads.
        assertTrue(ViewFilesActivity.imagePaths.contains(saved[0].getAbsolutePath()));
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(Share_Activity.class.getName(), share.getComponent().getClassName());
        // getIntExtra falls back to 0 here, so reading 1 proves the index extra was actually set.
        assertEquals(1, share.getIntExtra("index", 0));
        assertEquals(saved[0].getAbsolutePath(), share.getStringExtra("temp_savedPath"));
    }

    @Test
    public void saveThatCannotWriteSaysSoAndOpensNoShare() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), a.getString(R.string.app_name));
        // delete() has to succeed, so the folder already exists after setup. A plain file with the
        // same name then takes its place, which makes the JPEG write fail.
        assertTrue(folder.delete() && folder.createNewFile());
        shadowOf(a).clickMenuItem(R.id.Save);
        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void saveWithoutPhotoDoesNothing() {
        // With no photo, saving must neither write a file nor start the share screen.
        AppConstants.croppedBitmap = null;
        shadowOf(a).clickMenuItem(R.id.Save);
        // list() returning zero entries shows that the folder exists but is empty.
        assertEquals(0, new File(Environment.getExternalStorageDirectory(), a.getString(R.string.app_name)).list().length);
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void backAsksToExit() {
        a.onBackPressed();
        assertEquals("Do you want to exit?", dialogTitle());
        // Back alone only shows the exit dialog. The activity finishes only when btn_exit is
        // pressed.
        assertFalse(a.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit).performClick();
        assertTrue(a.isFinishing());
    }
}
