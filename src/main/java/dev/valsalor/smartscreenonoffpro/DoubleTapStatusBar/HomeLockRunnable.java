package dev.valsalor.smartscreenonoffpro.DoubleTapStatusBar;

class HomeLockRunnable implements Runnable {
    final HomeOverlay overlay;

    HomeLockRunnable(HomeOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public void run() {
        // Runs after animDelay, using the manager fetched in lockScreen.
        overlay.devicePolicyManager.lockNow();
    }
}
