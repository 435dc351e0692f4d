/*
 * Keeps a sticker image with a white frame view laid over it and handles the sticker's own
 * touches. Moving past a 10 px threshold drags it. A touch that never drags shows the frame on an
 * unframed sticker. On a sticker already framed, such a touch stores its position among its
 * ClipArt siblings in AppConstants and calls EditingActivity.textClick(false). Frame visibility is
 * the only selection state, and disableAll clears it.
 */
package com.midevex.photosuit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.midevex.photosuit.util.AppConstants;

/**
 * A text sticker on the editor canvas. Dragging moves it; a tap selects it, and a tap on the
 * selected one opens it in the text panel.
 */
public class ClipArt extends RelativeLayout {
    public ImageView imageView;
    public View selectionView;
    float downX, downY, startX, startY;
    boolean moved;

    public ClipArt(Context context, Bitmap bitmap) {
        super(context);
        imageView = new ImageView(context);
        imageView.setId(1);
        imageView.setPadding(6, 6, 6, 6);
        imageView.setImageBitmap(bitmap);
        addView(imageView);

        // The frame takes the image's bounds, so it follows a changed bitmap
        GradientDrawable frame = new GradientDrawable();
        frame.setStroke(3, Color.WHITE);
        selectionView = new View(context);
        selectionView.setBackgroundDrawable(frame);
        // Zero size is fine: the four ALIGN rules below stretch the frame over the image view,
        // padding included.
        LayoutParams params = new LayoutParams(0, 0);
        params.addRule(ALIGN_LEFT, 1);
        params.addRule(ALIGN_TOP, 1);
        params.addRule(ALIGN_RIGHT, 1);
        params.addRule(ALIGN_BOTTOM, 1);
        addView(selectionView, params);
    }

    public void disableAll() {
        selectionView.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                startX = getX();
                startY = getY();
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw coordinates, since event.getX is relative to this view, which moves while
                // dragging; 6 px right and 5 down gives 11, past the threshold.
                float dx = event.getRawX() - downX, dy = event.getRawY() - downY;
                if (Math.abs(dx) + Math.abs(dy) > 10)
                    moved = true;
                if (moved) {
                    // The offset includes the first 10 px, so the sticker lands under the finger.
                    setX(startX + dx);
                    setY(startY + dy);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (moved)
                    break;
                if (selectionView.getVisibility() == View.VISIBLE) {
                    // Its index among the stickers is its TextItem's index
                    ViewGroup parent = (ViewGroup) getParent();
                    int index = 0;
                    // Counts only ClipArt children before this one: children [ImageView, ClipArt,
                    // ClipArt] give the second sticker index 1.
                    for (int i = 0; parent.getChildAt(i) != this; i++)
                        if (parent.getChildAt(i) instanceof ClipArt)
                            index++;
                    AppConstants.selectedTextIndex = index;
                    AppConstants.isNewText = false;
                    EditingActivity.textClick(false);
                } else {
                    EditingActivity.disableall();
                    selectionView.setVisibility(View.VISIBLE);
                }
                break;
        }
        // Consuming ACTION_DOWN is what delivers the gesture's later events here.
        return true;
    }
}
