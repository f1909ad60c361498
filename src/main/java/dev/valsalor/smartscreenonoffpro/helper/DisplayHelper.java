package dev.valsalor.smartscreenonoffpro.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.view.WindowManager;

public class DisplayHelper {
	

	/**
	 * NewApi is suppressed because getSize is only called behind the API 11 check.
	 */
	@SuppressLint("NewApi")
	public int getDisplayWidth(Activity activity){
		//get display size
		Point size = new Point();
		WindowManager w = activity.getWindowManager();
		int displayWidth = 0;
		
		//this method available starting with API level 11
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			w.getDefaultDisplay().getSize(size);
			displayWidth = size.x;
		}
		//warning: this method is deprecated !
		else {
			displayWidth = w.getDefaultDisplay().getWidth();	
		}
		// Width in pixels of the activity's default display.
		return displayWidth;
	}
}
