package dev.valsalor.smartscreenonoffpro.DoubleTapStatusBar;

class LockScreenRunnable implements Runnable {
    final StatusBarOverlay overlay;

    LockScreenRunnable(StatusBarOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public void run() {
        // Runs after the animation delay, using the manager fetched in lockScreen.
        overlay.devicePolicyManager.lockNow();
    }
}
