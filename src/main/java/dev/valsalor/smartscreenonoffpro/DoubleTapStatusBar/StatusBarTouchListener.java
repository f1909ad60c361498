/*
 * Touch handler for StatusBarOverlay's image that records where a touch goes down and up, asks the
 * overlay to expand the status bar on a downward swipe, and passes every event on to the overlay's
 * GestureDetector, which detects double taps.
 */
package dev.valsalor.smartscreenonoffpro.DoubleTapStatusBar;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

class StatusBarTouchListener implements View.OnTouchListener {
    final StatusBarOverlay overlay;
    float downX;
    float downY;
    float upX;
    float upY;

    StatusBarTouchListener(StatusBarOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only down and up are tracked; moves and other actions go straight to the detector.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Example: with a touch slop of 24 px, down at y = 5 and up at y = 40 gives 35 >
                // 24, so the bar expands.
                upX = event.getX();
                upY = event.getY();
                // A downward swipe, longer than the touch slop that a tap may drift, opens the
                // notification panel
                if (upY - downY > ViewConfiguration.get(view.getContext()).getScaledTouchSlop()) {
                    overlay.expandStatusBar();
                }
                Log.d("Action Down", "Tapped at: (" + upX + "," + upY + ")");
                break;
        }
        // The detector's answer is returned, so a true from its onDown keeps the rest of the
        // gesture coming to this view.
        return overlay.gestureDetector.onTouchEvent(event);
    }
}
