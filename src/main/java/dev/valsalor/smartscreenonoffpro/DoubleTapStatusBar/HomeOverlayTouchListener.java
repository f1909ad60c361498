/*
 * Touch handler for HomeOverlay's view that calls lockScreen when a touch follows the one before
 * it within tapSpeed ms and the foreground task's package equals the home package. It stores each
 * touch time in the static lastTapTime, which every HomeOverlay shares.
 */
package dev.valsalor.smartscreenonoffpro.DoubleTapStatusBar;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

class HomeOverlayTouchListener implements View.OnTouchListener {
    final HomeOverlay overlay;

    HomeOverlayTouchListener(HomeOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Reads the package of the top running task; if the call fails, the exception is swallowed
        // and the previous foregroundPackage stays.
        try {
            ActivityManager activityManager = (ActivityManager) overlay.context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.RunningTaskInfo foregroundTaskInfo = activityManager.getRunningTasks(1).get(0);
            overlay.foregroundPackage = foregroundTaskInfo.topActivity.getPackageName();
        } catch (Exception e) {
        }
        // Two touches within tapSpeed ms while the launcher is in front lock the screen
        if (HomeOverlay.lastTapTime + overlay.tapSpeed > System.currentTimeMillis() && overlay.foregroundPackage.equals(overlay.getHomePackage())) {
            Log.d("Double Tap", overlay.foregroundPackage);
            overlay.lockScreen();
        }
        // Stamped after the check, so the test compares with the previous touch: touches at 1000
        // and 1150 ms with tapSpeed 200 give 1000 + 200 > 1150, so the screen locks.
        HomeOverlay.lastTapTime = System.currentTimeMillis();
        // Returning false leaves the event unconsumed.
        return false;
    }
}
