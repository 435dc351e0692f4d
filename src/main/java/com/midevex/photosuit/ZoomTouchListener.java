/*
 * Turns touches on an ImageView into a transform held in one static Matrix: one finger translates,
 * and two fingers scale and rotate about their midpoint. Each gesture copies the matrix into
 * savedMatrix when it starts, and every move rebuilds the transform from that copy. Changes are
 * therefore measured from the gesture's start, not summed per event. All fields are static, so all
 * instances share one matrix.
 */
package com.midevex.photosuit;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Drags, pinch-zooms and rotates the touched ImageView through its image matrix. The state is
 * static, so PhotoFrameActivity can reset it.
 */
public class ZoomTouchListener implements View.OnTouchListener {
    public static int NONE = 0, DRAG = 1, ZOOM = 2, mode = 0;
    public static float oldDistance = 1f, startRotation = 0f, newRotation = 0f;
    public static float[] lastEvent = null;
    public static Matrix matrix = new Matrix(), savedMatrix = new Matrix();
    public static PointF start = new PointF(), mid = new PointF();

    /** A new listener starts from the photo as it is shown, not where an earlier screen left it. */
    public ZoomTouchListener() {
        matrix = new Matrix();
        savedMatrix = new Matrix();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView view = (ImageView) v;
        view.setScaleType(ImageView.ScaleType.MATRIX);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Snapshot of the transform, so the drag offset below applies to it rather than to
                // the previous move's result.
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Second finger: remember spacing, midpoint and angle
                oldDistance = spacing(event);
                savedMatrix.set(matrix);
                mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                mode = ZOOM;
                lastEvent = new float[]{event.getX(0), event.getX(1), event.getY(0), event.getY(1)};
                startRotation = rotation(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting either finger ends the gesture; the remaining finger moves nothing until
                // a finger goes down again.
                mode = NONE;
                lastEvent = null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.set(savedMatrix);
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                } else if (mode == ZOOM) {
                    matrix.set(savedMatrix);
                    // Example: fingers 100 px apart at POINTER_DOWN and 150 px apart now give
                    // scale 1.5 about the saved midpoint.
                    float scale = spacing(event) / oldDistance;
                    matrix.postScale(scale, scale, mid.x, mid.y);
                    newRotation = rotation(event);
                    // Rotates by how much the angle of the line between the two fingers has
                    // changed since the second finger went down.
                    matrix.postRotate(newRotation - startRotation, mid.x, mid.y);
                }
                break;
        }
        // Applied on each event, so the view shows the shared matrix.
        view.setImageMatrix(matrix);
        return true;
    }

    private float spacing(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private float rotation(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1)));
    }
}
