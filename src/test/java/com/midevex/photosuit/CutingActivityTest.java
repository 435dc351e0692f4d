/*
 * Tests CutingActivity on a 100 x 100 solid red PNG written before each test. A drawn triangle is
 * cut out and handed to a newly started editor, and an empty path returns the whole fitted photo
 * to an editor that started the crop. Backing out clears EditingActivity.returnedFromCrop, and an
 * unreadable photo closes the screen.
 */
package com.midevex.photosuit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.midevex.photosuit.Crop.CropData;
import com.midevex.photosuit.Crop.CutingActivity;
import com.midevex.photosuit.util.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutingActivityTest {

    @Before
    public void pickPhoto() throws Exception {
        Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        File file = new File(Environment.getExternalStorageDirectory(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CropData.imageUri = Uri.fromFile(file);
        // Each test starts with no earlier crop and with the editor flag off.
        AppConstants.croppedBitmap = null;
        EditingActivity.returnedFromCrop = false;
    }

    private CutingActivity crop() {
        CutingActivity crop = Robolectric.buildActivity(CutingActivity.class).setup().get();
        // Runs pending main-thread work, so the drawing view has been laid out and sized before
        // tests read its width.
        shadowOf(Looper.getMainLooper()).idle();
        return crop;
    }

    private View drawView(CutingActivity crop) {
        return ((FrameLayout) crop.findViewById(R.id.cutLayout)).getChildAt(0);
    }

    private void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, and the coordinates are relative to the
        // view.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void drawnPathCutsPhotoAndOpensEditor() {
        CutingActivity crop = crop();
        View view = drawView(crop);
        // Starts 40 px left of and 20 px above the view's centre, so the shape lies over the
        // centred photo.
        float x = view.getWidth() / 2f - 40, y = view.getHeight() / 2f - 20;
        // A triangle 80 x 40 over the middle of the photo
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_MOVE, x + 80, y);
        // Any action other than ACTION_DOWN adds a line, so UP closes the triangle at (x, y + 40)
        // and the bounds are 80 x 40.
        touch(view, MotionEvent.ACTION_UP, x, y + 40);
        crop.findViewById(R.id.done).performClick();

        Bitmap cut = AppConstants.croppedBitmap;
        assertEquals(80, cut.getWidth());
        assertEquals(40, cut.getHeight());
        // In cut coordinates the corners are (0,0), (80,0) and (0,40), and a point is inside where
        // x/80 + y/40 <= 1. (5,5) gives 0.19, inside, and (75,35) gives 1.81, outside.
        assertEquals(Color.RED, cut.getPixel(5, 5));
        assertEquals(Color.TRANSPARENT, cut.getPixel(75, 35));
        assertTrue(crop.isFinishing());

        Intent next = shadowOf(crop).getNextStartedActivity();
        assertEquals(EditingActivity.class.getName(), next.getComponent().getClassName());
        EditingActivity editor = Robolectric.buildActivity(EditingActivity.class, next).setup().get();
        ImageView shown = (ImageView) editor.findViewById(R.id.crpImage);
        // The same object, not a copy: the editor shows croppedBitmap itself.
        assertSame(cut, ((BitmapDrawable) shown.getDrawable()).getBitmap());
    }

    @Test
    public void cropStartedByEditorReturnsToIt() {
        EditingActivity.returnedFromCrop = true;
        CutingActivity crop = crop();
        View view = drawView(crop);
        crop.findViewById(R.id.done).performClick();
        // Nothing drawn: the whole photo, fitted to the view
        int side = Math.min(view.getWidth(), view.getHeight());
        assertEquals(side, AppConstants.croppedBitmap.getWidth());
        assertEquals(side, AppConstants.croppedBitmap.getHeight());
        assertNull(shadowOf(crop).getNextStartedActivity());
        assertTrue(crop.isFinishing());
        assertFalse(EditingActivity.returnedFromCrop);

        // Backing out of an editor's crop leaves no mark on the next crop
        EditingActivity.returnedFromCrop = true;
        // This crop is backed out without Done, which must reset the flag set just above.
        crop().onBackPressed();
        crop = crop();
        crop.findViewById(R.id.done).performClick();
        assertNotNull(shadowOf(crop).getNextStartedActivity());

        // A photo that can't be read closes the crop screen
        CropData.imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "gone.png"));
        // The decode fails, so onCreate backs out at once.
        assertTrue(crop().isFinishing());
    }
}
