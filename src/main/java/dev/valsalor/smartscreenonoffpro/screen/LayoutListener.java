package dev.valsalor.smartscreenonoffpro.screen;

import android.util.Log;
import android.view.ViewTreeObserver;

import dev.valsalor.smartscreenonoffpro.helper.Prefs;

/**
 * Recomputes the full-screen state after each overlay layout and stores it under isFullScreen,
 * where ScreenLocker reads it.
 */
class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final FullScreenDetector detector;

	LayoutListener(FullScreenDetector fullScreenDetector) {
		this.detector = fullScreenDetector;
	}

	public void onGlobalLayout() {
		// the display size is read again, since it changes when the device rotates
		detector.screenHeight = detector.getScreenHeight();
		detector.screenWidth = detector.getScreenWidth();
		// the overlay is shorter than the display but as wide: a status bar is visible
		if (detector.screenHeight != detector.overlayView.getHeight() && detector.screenWidth == detector.overlayView.getWidth()) {
			Log.d("Full", "normal");
			detector.fullScreen = false;
			detector.prefs.setBoolean(Prefs.PREFS_NAME, "isFullScreen", false);
		} else {
			detector.fullScreen = true;
			Log.d("Full", "full screen");
			detector.prefs.setBoolean(Prefs.PREFS_NAME, "isFullScreen", true);
		}
	}
}
