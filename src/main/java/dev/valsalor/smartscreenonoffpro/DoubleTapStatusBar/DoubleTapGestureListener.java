/*
 * Gesture callbacks for StatusBarOverlay's detector: a double tap locks the screen through the
 * overlay.
 */
package dev.valsalor.smartscreenonoffpro.DoubleTapStatusBar;

import android.view.GestureDetector;
import android.view.MotionEvent;

class DoubleTapGestureListener extends GestureDetector.SimpleOnGestureListener {
    final StatusBarOverlay overlay;

    DoubleTapGestureListener(StatusBarOverlay overlay) {
        this.overlay = overlay;
    }

    /**
     * Returning true for the down event makes the detector's onTouchEvent return true, and
     * StatusBarTouchListener passes that back, so the view keeps getting the rest of the gesture.
     */
    @Override
    public boolean onDown(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        overlay.lockScreen();
        return true;
    }
}
