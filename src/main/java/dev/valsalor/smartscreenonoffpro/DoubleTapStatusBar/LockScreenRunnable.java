package dev.valsalor.smartscreenonoffpro.DoubleTapStatusBar;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.widget.Toast;

import dev.valsalor.smartscreenonoffpro.R;

class LockScreenRunnable implements Runnable {
    final StatusBarOverlay overlay;

    LockScreenRunnable(StatusBarOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public void run() {
        // Runs after the animation delay; the manager is fetched again, since hide() may have
        // cleared it. Without device admin rights lockNow throws, and the toast asks for them as
        // in lockScreen.
        try {
            ((DevicePolicyManager) overlay.context.getSystemService(Context.DEVICE_POLICY_SERVICE)).lockNow();
        } catch (Exception e) {
            Toast.makeText(overlay.context, overlay.context.getString(R.string.activate), Toast.LENGTH_SHORT).show();
        }
    }
}
