/*
 * Robolectric tests of the album grid in ViewFilesActivity and the single-picture screen in
 * Share_Activity. Each test writes small JPEG files into the PhotoSuit folder on external storage,
 * opens the album, and checks which files it lists and how its static update call switches between
 * grid and placeholder. The tests also check what deleting or sharing from the picture screen
 * does. The picture screen receives its file through the "temp_savedPath" extra, the same extra
 * the album's tap sends.
 */
package com.midevex.photosuit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareAlbumTest {
    /**
     * Album folder under the per-test external storage root; save writes here.
     */
    File album = new File(Environment.getExternalStorageDirectory(), "PhotoSuit");

    /**
     * Writes a blank 40x30 bitmap as JPEG at quality 90 whatever the name's extension, creating
     * the folder on first use.
     */
    private File save(String name) throws Exception {
        album.mkdirs();
        File file = new File(album, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private ViewFilesActivity openAlbum() {
        // Fixed before setup so every test builds the album with the same screen height.
        SplashScreen.screenHeight = 400;
        ViewFilesActivity activity = Robolectric.buildActivity(ViewFilesActivity.class).setup().get();
        // Runs posted main-looper work so the grid has laid out its items before a test counts
        // them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private Share_Activity openShare(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Share_Activity.class).putExtra("temp_savedPath", path);
        return Robolectric.buildActivity(Share_Activity.class, intent).setup().get();
    }

    @Test
    public void albumOpensPictureWhoseDeleteDropsIt() throws Exception {
        save("a.jpg");
        save("b.jpg");
        save("c.png");
        ViewFilesActivity activity = openAlbum();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.card_recycler_view2);
        // Three files were saved, but the file named c.png is expected to be left out.
        assertEquals(2, grid.getChildCount());

        Taps.tapItem(grid, 1);
        // Robolectric records started intents rather than launching them, so the picture screen is
        // opened by hand below with the path taken from here.
        Intent next = shadowOf(activity).getNextStartedActivity();
        String path = next.getStringExtra("temp_savedPath");
        assertEquals(ViewFilesActivity.imagePaths.get(1), path);

        Share_Activity share = openShare(path);
        // 40 is the width that save wrote.
        assertEquals(40, ((BitmapDrawable) ((ImageView) share.findViewById(R.id.shareImage)).getDrawable()).getBitmap().getWidth());
        share.findViewById(R.id.delete).performClick();
        assertFalse(new File(path).exists());
        assertTrue(share.isFinishing());
        // The album's grid only shrinks after posted main-thread work runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, grid.getChildCount());

        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // Clicks every ImageButton child of the toolbar; the test expects this to finish the
        // album.
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyAlbumShowsPlaceholderUntilUpdate() throws Exception {
        // Nothing is saved first, so the album opens empty.
        openAlbum();
        assertEquals(View.VISIBLE, ViewFilesActivity.placeholderView.getVisibility());
        assertEquals(View.GONE, ViewFilesActivity.recyclerView.getVisibility());

        String path = save("new.jpg").getPath();
        // The second argument false adds the path to the album and true removes it, as the
        // assertions after each call show.
        ViewFilesActivity.update(path, false);
        assertEquals(View.GONE, ViewFilesActivity.placeholderView.getVisibility());
        assertEquals(View.VISIBLE, ViewFilesActivity.recyclerView.getVisibility());
        assertEquals(1, ViewFilesActivity.adapter.getItemCount());

        ViewFilesActivity.update(path, true);
        assertEquals(View.VISIBLE, ViewFilesActivity.placeholderView.getVisibility());
        assertEquals(View.GONE, ViewFilesActivity.recyclerView.getVisibility());
    }

    @Test
    public void resumedAlbumKeepsOneBanner() {
        ActivityController<ViewFilesActivity> album = Robolectric.buildActivity(ViewFilesActivity.class).setup();
        // A second resume must not add another banner to the container.
        album.pause().resume();
        assertEquals(1, ((ViewGroup) album.get().findViewById(R.id.viewFilebanner)).getChildCount());
    }

    @Test
    public void shareSendsJpegThroughFileProvider() throws Exception {
        File file = save("s.jpg");
        // FileProvider keeps the first storage root it saw; each test has its own
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        Share_Activity share = openShare(file.getPath());
        // The started activity is a chooser; the send intent itself travels inside it as
        // EXTRA_INTENT.
        share.findViewById(R.id.share).performClick();
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // Reading through the content URI must give the whole file, so the URI resolves back to
        // the saved JPEG.
        try (InputStream in = share.getContentResolver().openInputStream(uri)) {
            assertEquals(file.length(), in.readAllBytes().length);
        }
    }
}
