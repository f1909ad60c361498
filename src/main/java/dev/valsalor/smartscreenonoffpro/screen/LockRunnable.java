package dev.valsalor.smartscreenonoffpro.screen;

/**
 * Posted by lockScreen to lock the device once the animation delay has passed.
 */
class LockRunnable implements Runnable {
	final ScreenLocker _this;

	LockRunnable(ScreenLocker screenremover) {
		this._this = screenremover;
	}

	public void run() {
		_this.devicePolicyManager.lockNow();
	}
}
