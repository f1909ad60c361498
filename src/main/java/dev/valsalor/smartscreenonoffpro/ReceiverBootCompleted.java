/*
 * Restarts the app's background services after boot, based on saved SmartScreenPro preferences.
 * The main service starts only when both the boot-startup checkbox and the start toggle are set.
 * The double-tap service starts whenever its own checkbox is set, whatever the state of the other
 * two.
 */
package dev.valsalor.smartscreenonoffpro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import dev.valsalor.smartscreenonoffpro.DoubleTapStatusBar.DoubleTapService;

public class ReceiverBootCompleted extends BroadcastReceiver {
    private boolean serviceToggle;
    private boolean bootStartup;

    /**
     * Returns false when the key is absent.
     */
    public final Boolean getBooleanPref(Context context, String prefsName, String key) {
        SharedPreferences sharedPref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sharedPref.getBoolean(key, false);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Read the on/off state (after reboot)
        serviceToggle = getBooleanPref(context, "SmartScreenPro", "toggle_start");

        // Start the background service on system boot
        bootStartup = getBooleanPref(context, "SmartScreenPro", "chk_boot_startup");
        // Because missing keys read as false, a device with no saved settings starts nothing here.
        if (bootStartup && serviceToggle) {
            Intent serviceIntent = new Intent(context, SmartScreenPro_Service.class);
            context.startService(serviceIntent);
        }

        // Start Double Tap on boot if it was enabled
        if(getBooleanPref(context, "SmartScreenPro", "chk_double_tap")) {
            context.startService(new Intent(context, DoubleTapService.class));
        }
    }
}
