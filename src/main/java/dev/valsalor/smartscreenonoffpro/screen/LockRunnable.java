package dev.valsalor.smartscreenonoffpro.screen;

import android.widget.Toast;

import dev.valsalor.smartscreenonoffpro.R;

/**
 * Posted by lockScreen to lock the device once the animation delay has passed.
 */
class LockRunnable implements Runnable {
	final ScreenLocker _this;

	LockRunnable(ScreenLocker screenremover) {
		this._this = screenremover;
	}

	public void run() {
		// Without device admin rights lockNow throws, and the toast asks for them as in lockScreen.
		try {
			_this.devicePolicyManager.lockNow();
		} catch (Exception e) {
			Toast.makeText(_this.context, _this.context.getString(R.string.activate), Toast.LENGTH_SHORT).show();
		}
	}
}
