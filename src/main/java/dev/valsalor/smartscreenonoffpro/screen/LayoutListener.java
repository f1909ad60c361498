package dev.valsalor.smartscreenonoffpro.screen;

import android.util.Log;
import android.view.ViewTreeObserver;

import dev.valsalor.smartscreenonoffpro.helper.Prefs;

/**
 * Recomputes the full-screen state after each overlay layout and stores it under isFullScreen,
 * where ScreenLocker reads it.
 */
class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final FullScreenDetector _this;

	LayoutListener(FullScreenDetector fullScreenDetector) {
		this._this = fullScreenDetector;
	}

	public void onGlobalLayout() {
		// the display size is read again, since it changes when the device rotates
		_this.screenHeight = _this.getScreenHeight();
		_this.screenWidth = _this.getScreenWidth();
		// the overlay is shorter than the display but as wide: a status bar is visible
		if (_this.screenHeight != _this.overlayView.getHeight() && _this.screenWidth == _this.overlayView.getWidth()) {
			Log.d("Full", "normal");
			_this.fullScreen = false;
			_this.prefs.setBoolean(Prefs.PREFS_NAME, "isFullScreen", false);
		} else {
			_this.fullScreen = true;
			Log.d("Full", "full screen");
			_this.prefs.setBoolean(Prefs.PREFS_NAME, "isFullScreen", true);
		}
	}
}
