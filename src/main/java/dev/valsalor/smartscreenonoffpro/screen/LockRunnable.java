package dev.valsalor.smartscreenonoffpro.screen;

import android.widget.Toast;

import dev.valsalor.smartscreenonoffpro.R;

/**
 * Posted by lockScreen to lock the device once the animation delay has passed.
 */
class LockRunnable implements Runnable {
	final ScreenLocker locker;

	LockRunnable(ScreenLocker locker) {
		this.locker = locker;
	}

	public void run() {
		// Without device admin rights lockNow throws, and the toast asks for them as in lockScreen.
		try {
			locker.devicePolicyManager.lockNow();
		} catch (Exception e) {
			Toast.makeText(locker.context, locker.context.getString(R.string.activate), Toast.LENGTH_SHORT).show();
		}
	}
}
