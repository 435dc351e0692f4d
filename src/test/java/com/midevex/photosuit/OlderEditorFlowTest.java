/*
 * Walks through the frame-based editor screens: choosing a frame in Frames, editing in
 * PhotoFrameActivity, and browsing saves in GalleryActivity. A photo moves inside a frame, gets a
 * caption with a font and colour, is saved as a JPEG, then previewed, shared, set as wallpaper or
 * deleted. The class runs in native graphics mode, so the saved JPEG holds real pixels whose
 * colours can be checked. reset() puts back the static photo, frame and app list that these
 * screens read. It does not delete the PhotoSuit folder.
 */
package com.midevex.photosuit;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.midevex.photosuit.PhotoFrameActivity.ImageResources;
import com.midevex.photosuit.util.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OlderEditorFlowTest {
    /**
     * Every screen in this flow saves into and lists from this folder.
     */
    File dir = new File(Environment.getExternalStorageDirectory(), "PhotoSuit");

    @Before
    public void reset() {
        FirstScreen.apps = null;
        // A 200x200 bitmap serves as the photo. The gallery test also compresses it into its
        // sample files.
        AppConstants.croppedBitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        ImageResources.frameResId = R.drawable.suit1;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends a single event of the given action at (x, y), with zero down and event times.
     */
    static void touch(View v, int action, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /**
     * Reads the Uri last set on the preview ImageView through reflection, since ImageView has no
     * public getter for it.
     */
    static Uri preview(GalleryActivity g) {
        return ReflectionHelpers.getField(g.previewImage, "mUri");
    }

    @Test
    public void framesPickOpensEditorWithThatFrameAndFrameButtonGoesOn() {
        Frames f = Robolectric.buildActivity(Frames.class).setup().get();
        GridView grid = (GridView) f.findViewById(R.id.gridview_frames);
        // The grid offers 14 frames, and the banner container holds one ad view.
        assertEquals(14, grid.getAdapter().getCount());
        assertEquals(1, ((ViewGroup) f.findViewById(R.id.banner)).getChildCount());
        grid.getAdapter().getView(13, null, grid).performClick();
        // The last item, index 13, selects suit20 and stores 13 as the selected index.
        assertEquals(R.drawable.suit20, ImageResources.frameResId);
        assertEquals(13, Frames.selectedIndex);

        Intent next = shadowOf(f).getNextStartedActivity();
        PhotoFrameActivity p = Robolectric.buildActivity(PhotoFrameActivity.class, next).setup().get();
        assertSame(AppConstants.croppedBitmap, ((BitmapDrawable) p.photoView.getDrawable()).getBitmap());
        assertEquals(R.drawable.suit20, shadowOf(p.frameContainer.getBackground()).getCreatedFromResId());
        // The first frame button switches back to suit1 and resets the selected index to 0.
        p.findViewById(R.id.frame1).performClick();
        assertEquals(0, Frames.selectedIndex);
        assertEquals(R.drawable.suit1, shadowOf(p.frameContainer.getBackground()).getCreatedFromResId());

        // imageView1 closes the Frames screen.
        f.findViewById(R.id.imageView1).performClick();
        assertTrue(f.isFinishing());
    }

    @Test
    public void captionFontColourSaveThenGalleryPreviewsSharesAndSetsWallpaper() {
        PhotoFrameActivity p = Robolectric.buildActivity(PhotoFrameActivity.class).setup().get();
        p.findViewById(R.id.text1).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(ask).getView()).setText("Hi");
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Hi", p.overlayText.getText().toString());
        // Accepting the caption opens the font list right away.
        assertTrue(p.fontDialog.isShowing());
        ListView fonts = p.fontListView;
        // Font row 3 applies the harryPielFont typeface.
        fonts.performItemClick(fonts.getAdapter().getView(3, null, fonts), 3, 3);
        assertEquals(p.harryPielFont, p.overlayText.getTypeface());
        Dialog picker = ShadowDialog.getLatestDialog();
        idle();
        // The colour picker reacts to ACTION_UP, so an up event at (1, 1) picks the top-left
        // swatch, which is red.
        touch(((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0), MotionEvent.ACTION_UP, 1, 1);
        assertEquals(Color.RED, p.overlayText.getCurrentTextColor());

        p.findViewById(R.id.save1).performClick();
        // The saved file's path is kept in the static outputFile field.
        File jpeg = PhotoFrameActivity.outputFile;
        assertEquals(dir, jpeg.getParentFile());
        Bitmap shot = BitmapFactory.decodeFile(jpeg.getPath());
        // The JPEG has the same width as the frame container.
        assertEquals(p.frameContainer.getWidth(), shot.getWidth());
        int red = 0;
        // Scans a 60x60 block that starts at (200, 200). i % 60 is the column and i / 60 the row,
        // so i = 61 reads pixel (201, 201). JPEG smoothing is why only more than 20 strongly red
        // pixels are required.
        for (int i = 0; i < 3600; i++)
            red += Color.red(shot.getPixel(200 + i % 60, 200 + i / 60)) > 200 ? 1 : 0;
        assertTrue(red > 20);
        // Bare spots keep the screen's light background, not black
        assertEquals(0xfa, Color.green(shot.getPixel(2, 2)), 3);
        // The default passed here is 0, so reading -1 proves the extra was set.
        Intent next = shadowOf(p).getNextStartedActivity();
        assertEquals(-1, next.getIntExtra("position", 0));

        GalleryActivity g = Robolectric.buildActivity(GalleryActivity.class, next).setup().get();
        // The gallery opened after saving previews exactly the saved file.
        assertEquals(Uri.fromFile(jpeg), preview(g));
        g.shareButton.performClick();
        Intent share = shadowOf(g).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share intent sends the file as EXTRA_STREAM.
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(jpeg.getName()));
        g.wallpaperButton.performClick();
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void touchesMovePhotoAndCaptionDefaultResetsAndBackAsks() {
        PhotoFrameActivity p = Robolectric.buildActivity(PhotoFrameActivity.class).setup().get();
        touch(p.frameContainer, MotionEvent.ACTION_DOWN, 10, 10);
        // Moving the touch from (10, 10) to (40, 50) translates the photo by (30, 40).
        touch(p.frameContainer, MotionEvent.ACTION_MOVE, 40, 50);
        Matrix moved = new Matrix();
        moved.setTranslate(30, 40);
        assertEquals(moved, p.photoView.getImageMatrix());
        // The default icon resets the photo matrix to identity.
        p.defaultIconView.performClick();
        assertTrue(p.photoView.getImageMatrix().isIdentity());

        touch(p.overlayText, MotionEvent.ACTION_DOWN, 210, 210);
        // A 50-by-20 drag on the caption leaves its margins at left 250 and top 220.
        touch(p.overlayText, MotionEvent.ACTION_MOVE, 260, 230);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) p.overlayText.getLayoutParams();
        assertEquals(250, lp.leftMargin);
        assertEquals(220, lp.topMargin);

        p.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit to main screen?", shadowOf(ask).getMessage().toString());
        // Negative keeps the editor open; positive finishes it.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(ask.isShowing() || p.isFinishing());
        p.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(p.isFinishing());
    }

    @Test
    public void galleryListsPicturesNewestFirstAndDeletesThePreviewed() throws Exception {
        dir.mkdirs();
        // All four files hold PNG data, but only the names decide what is listed. The .txt file is
        // left out, and extensions match regardless of case.
        String[] names = {"new.jpg", "notes.txt", "old.PNG", "mid.jpeg"};
        // The list is sorted newest first by modified time. new (3), mid (2), old (1) give that
        // order, and notes (4) is skipped even though it is the newest.
        long[] times = {3, 4, 1, 2};
        for (int i = 0; i < names.length; i++) {
            File file = new File(dir, names[i]);
            try (FileOutputStream out = new FileOutputStream(file)) {
                AppConstants.croppedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            assertTrue(file.setLastModified(1000000L * times[i]));
        }
        GalleryActivity g = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        assertEquals(Arrays.asList("new.jpg", "mid.jpeg", "old.PNG"), names(g.photoFiles));
        // The newest picture is the one previewed first.
        assertEquals(Uri.fromFile(new File(dir, "new.jpg")), preview(g));
        // Delete removes the previewed file, finishes this screen and starts a new
        // GalleryActivity.
        g.deleteButton.performClick();
        assertFalse(new File(dir, "new.jpg").exists());
        assertTrue(g.isFinishing());
        assertEquals(GalleryActivity.class.getName(), shadowOf(g).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Turns File entries into a list of names, in order, for comparison.
     */
    static ArrayList<String> names(File[] files) {
        ArrayList<String> list = new ArrayList<>();
        for (File f : files) list.add(f.getName());
        return list;
    }

    @Test
    public void galleryWhoseFolderCantBeListedShowsNoPictures() throws Exception {
        dir.getParentFile().mkdirs();
        // A plain file where the folder should be means the folder cannot be listed, so the screen
        // shows no pictures and hides Share.
        assertTrue(dir.createNewFile());
        GalleryActivity g = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        assertEquals(0, g.photoFiles.length);
        assertEquals(View.INVISIBLE, g.shareButton.getVisibility());
    }

    @Test
    public void galleryWithoutFolderMakesItSaysNoImagesAndListsAppsToOpen() {
        // Two apps are supplied for the grid that an empty gallery shows instead of pictures.
        FirstScreen.apps = new ArrayList<>(Arrays.asList(new FirstScreen.AppInfo("One", "market://details?id=one", null),
                new FirstScreen.AppInfo("Two", "market://details?id=two", null)));
        GalleryActivity g = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        // The gallery creates the missing folder and shows the "No Images " toast.
        assertTrue(dir.isDirectory());
        assertEquals("No Images ", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, g.deleteButton.getVisibility());

        // One second lets the grid lay out its children, so they can be read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Two", ((TextView) g.gridView.getChildAt(1)).getText().toString());
        // Tapping item 1 opens the second app's URL.
        g.gridView.performItemClick(g.gridView.getChildAt(1), 1, 1);
        assertEquals("market://details?id=two", shadowOf(g).getNextStartedActivity().getDataString());
    }
}
