package com.midevex.photosuit;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: touches as a finger makes them, and taps on a RecyclerView's items. */
public class Taps {
    static void idle() {
        // 100 ms lets posted work and short delays run after each gesture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Down at (x, y), a move by (dx, dy) when there is one, and up. */
    static void touch(View v, float x, float y, float dx, float dy) {
        // All events of one gesture share this down time.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A plain tap sends no move, so it can't read as a scroll.
        if (dx != 0 || dy != 0)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 5, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        idle();
    }

    static View item(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A tap of its own: after the double-tap timeout, so a tap on the same item again counts too. */
    static void tapItem(RecyclerView list, int position) {
        View item = item(list, position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout()));
        // Coordinates are in the list's frame, 5 pixels inside the item's top-left corner.
        touch(list, item.getLeft() + 5, item.getTop() + 5, 0, 0);
    }
}
