package com.midevex.photosuit.Crop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.midevex.photosuit.EditingActivity;
import com.midevex.photosuit.R;
import com.midevex.photosuit.util.AppConstants;

/**
 * Shows the photo at CropData.imageUri fitted to the screen; the user draws around the face and
 * Done cuts the photo along that path into AppConstants.croppedBitmap.
 */
public class CutingActivity extends AppCompatActivity {
    /**
     * photo is originalBitmap scaled to the view, and left/top is where it is drawn. path is in
     * the same view coordinates.
     */
    Bitmap originalBitmap, photo;
    Path path = new Path();
    int left, top;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cuting_activity);
        try {
            // Any failure to open or decode leaves originalBitmap null, and the check below
            // handles that.
            originalBitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(CropData.imageUri));
        } catch (Exception e) {
        }
        if (originalBitmap == null) { // gone or not an image: back where the pick started
            onBackPressed();
            return;
        }
        ((FrameLayout) findViewById(R.id.cutLayout)).addView(new CutView(this));

        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RectF bounds = new RectF();
                path.computeBounds(bounds, true);
                // A tap or an empty path gives bounds under 1 px. Cast to int that would be 0,
                // which Bitmap.createBitmap rejects, so the whole photo is used instead.
                if (bounds.width() >= 1 && bounds.height() >= 1) {
                    // Transparent outside the path, trimmed to its bounds
                    AppConstants.croppedBitmap = Bitmap.createBitmap((int) bounds.width(), (int) bounds.height(),
                            Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(AppConstants.croppedBitmap);
                    // This moves the path's top-left corner to 0,0. For example, with bounds left
                    // 120 and top 300 the photo lands at left - 120, top - 300.
                    canvas.translate(-bounds.left, -bounds.top);
                    // The clip must come before the draw. A new ARGB_8888 bitmap starts
                    // transparent, so pixels outside the outline stay clear, and the open outline
                    // is filled as if closed.
                    canvas.clipPath(path);
                    canvas.drawBitmap(photo, left, top, null);
                } else {
                    // This is the photo at view scale, not at the size it was decoded.
                    AppConstants.croppedBitmap = photo;
                }
                // The editor that started the crop shows the new photo in onResume
                if (EditingActivity.returnedFromCrop)
                    EditingActivity.returnedFromCrop = false;
                else
                    startActivity(new Intent(CutingActivity.this, EditingActivity.class));
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // No crop to return: the next one, from the Suits tab, must open the editor
        EditingActivity.returnedFromCrop = false;
        super.onBackPressed();
    }

    /**
     * Draws the photo centred at view scale and the path the finger draws.
     */
    class CutView extends View {
        Paint paint = new Paint();

        CutView(Context context) {
            super(context);
            paint.setColor(Color.RED);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(5);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // The smaller ratio keeps the whole photo on screen. For example, 1000 x 2000 in a 500
            // x 800 view gives scale min(0.5, 0.4) = 0.4, so the photo is 400 x 800 at left 50,
            // top 0.
            float scale = Math.min(w / (float) originalBitmap.getWidth(), h / (float) originalBitmap.getHeight());
            photo = Bitmap.createScaledBitmap(originalBitmap, (int) (originalBitmap.getWidth() * scale),
                    (int) (originalBitmap.getHeight() * scale), true);
            left = (w - photo.getWidth()) / 2;
            top = (h - photo.getHeight()) / 2;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(photo, left, top, null);
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // A new touch drops the old outline. Every other action, UP included, adds a corner.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                path.reset();
                path.moveTo(event.getX(), event.getY());
            } else {
                path.lineTo(event.getX(), event.getY());
            }
            invalidate();
            // Returning true is what keeps MOVE and UP events coming to this view.
            return true;
        }
    }
}
