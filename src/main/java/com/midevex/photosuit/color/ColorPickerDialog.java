/*
 * Shows a dialog whose only view paints the colour grid itself and maps a released touch back to a
 * cell. Drawing and hit-testing both go through colorAt, so a tapped cell reports the colour
 * painted there. The colour is passed through the two-argument callback with false.
 */
package com.midevex.photosuit.color;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

/**
 * A palette of 13 x 8 swatches: a column per hue (the last one grey), darker down the rows. A tap
 * passes the colour to the listener and closes the dialog.
 */
public class ColorPickerDialog extends Dialog {
    ColorSelectedListener listener;

    public interface ColorSelectedListener {
        void onColorSelected(int color);

        void onColorSelected(int color, Boolean isSpecial);
    }

    public ColorPickerDialog(Context context, int initialColor, ColorSelectedListener listener) {
        super(context);
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new View(context) {
            Paint paint = new Paint();

            @Override
            protected void onMeasure(int widthSpec, int heightSpec) {
                int width = MeasureSpec.getSize(widthSpec);
                // Height is width * 8 / 13, so cells are square: 650 px wide gives 400 px tall and
                // 50 px cells.
                setMeasuredDimension(width, width * 8 / 13);
            }

            @Override
            protected void onDraw(Canvas canvas) {
                float w = getWidth() / 13f, h = getHeight() / 8f;
                for (int i = 0; i < 13; i++)
                    for (int j = 0; j < 8; j++) {
                        paint.setColor(colorAt(i, j));
                        canvas.drawRect(i * w, j * h, i * w + w, j * h + h, paint);
                    }
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Scales the touch to grid indices: x = 325 in a 650 px wide view gives column
                    // 6.
                    int column = (int) (event.getX() * 13 / getWidth()), row = (int) (event.getY() * 8 / getHeight());
                    listener.onColorSelected(colorAt(column, row), false);
                    dismiss();
                }
                return true;
            }
        });
    }

    int colorAt(int column, int row) {
        // Hue steps 30 degrees per column, 0 to 330 over columns 0 to 11, and column 12 has no
        // saturation. Value falls from 1 at row 0 to 0.125 at row 7, so no cell is black.
        return Color.HSVToColor(new float[]{column * 30, column < 12 ? 1 : 0, 1 - row / 8f});
    }
}
