package dev.valsalor.smartscreenonoffpro.DoubleTapStatusBar;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.view.LayoutInflater;

import dev.valsalor.smartscreenonoffpro.ReceiverServiceOff;
import dev.valsalor.smartscreenonoffpro.helper.Prefs;

/**
 * Keeps the status bar double-tap overlay shown while the service runs.
 */
public class DoubleTapStatusBarService extends Service {
    StatusBarOverlay overlay;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command shows a fresh overlay, so a changed speed or option applies.
        if (overlay != null) {
            overlay.hide();
        }
        overlay = new StatusBarOverlay(this, (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE));
        overlay.show();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (overlay != null) {
            overlay.hide();
        }
        // ReceiverServiceOff brings the service back unless the user switched it off.
        Intent restart = new Intent(this, ReceiverServiceOff.class);
        restart.putExtra("isServiceDoubleTapStatusBar", new Prefs(this).getBoolean(Prefs.PREFS_NAME, "toggle_double_tap_status_bar"));
        sendBroadcast(restart);
        super.onDestroy();
    }
}
