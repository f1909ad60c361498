/*
 * Tells whether the current screen is full screen. show adds an invisible, unfocusable overlay
 * window that fills the area apps may use, then registers LayoutListener. On each layout,
 * LayoutListener compares the overlay's size with the display size and stores the result both in
 * fullScreen and in the "isFullScreen" preference, which ScreenLocker reads. hide removes the
 * overlay again.
 */
package dev.valsalor.smartscreenonoffpro.screen;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import dev.valsalor.smartscreenonoffpro.helper.Prefs;

public class FullScreenDetector {

	Context context;
	View overlayView;
	int screenHeight = 0;
	int screenWidth = 0;
	WindowManager windowManager;
	WindowManager.LayoutParams layoutParams;
	public boolean fullScreen;
	Prefs prefs;

	public FullScreenDetector(Context context) {
		this.context = context;
		prefs = new Prefs(context);
	}
	
	public void show() {
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        // With MATCH_PARENT on both sides, the overlay's laid-out size follows the space left to
        // apps, and this is the size LayoutListener compares with the display.
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY; 
		layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.format = PixelFormat.TRANSPARENT;
        overlayView = new View(context);
        windowManager.addView(overlayView, layoutParams);

		// The layout callback reads both sizes again before it compares them with the overlay
		// size.
		screenHeight = getScreenHeight();
		screenWidth = getScreenWidth();

		overlayView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this));
	}

	/**
	 * Returns 0 if the display can't be read; getScreenWidth does the same.
	 */
	public int getScreenHeight() {
		int screenHeight = 0;
		try {
			screenHeight = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
		} catch (Exception e) {}
		return screenHeight;
	}

	public int getScreenWidth() {
		int screenWidth = 0;
		try {
			screenWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		} catch (Exception e) {}
		return screenWidth;
	}

	/**
	 * Clears the cached sizes only; fullScreen and the stored preference keep their last value.
	 */
	public void hide() {
		if (overlayView!= null) {
			windowManager.removeView(overlayView);
			screenHeight = 0;
			screenWidth = 0;
		}
	}
	
}
