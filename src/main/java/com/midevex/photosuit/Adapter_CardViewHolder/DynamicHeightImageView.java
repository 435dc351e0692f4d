package com.midevex.photosuit.Adapter_CardViewHolder;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that keeps aspect ratio when scaled
 */
public class DynamicHeightImageView extends ImageView {

    private double heightRatio;

    /**
     * Made in code (attrs null) or from a layout file.
     */
    public DynamicHeightImageView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public double getHeightRatio() {
        return heightRatio;
    }

   @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a positive ratio, the height follows the given width; for example, width 400 and
        // ratio 0.75 gives 300. A zero or negative ratio falls back to normal measuring.
        if (heightRatio > 0.0) {
            // set the image views size
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = (int) (width * heightRatio);
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Sets the height ratio (i.e. ratio between image height and width).
     * i.e. 1 equals a square, 0.5 means that the height is only half of the width.
     *
     * @param ratio the ratio
     */
    public void setHeightRatio(double ratio) {
        // Re-layout is requested only when the ratio actually changes, which avoids needless
        // layout passes while binding.
        if (ratio != heightRatio) {
            heightRatio = ratio;
            requestLayout();
        }
    }

}
