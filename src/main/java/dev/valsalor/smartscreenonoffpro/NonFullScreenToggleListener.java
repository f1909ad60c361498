/*
 * Switch handler that saves the option under rad_executeNonFullScreenApps and restarts the service
 * named by Home's serviceIntent.
 */
package dev.valsalor.smartscreenonoffpro;

import android.widget.CompoundButton;

import dev.valsalor.smartscreenonoffpro.helper.Prefs;

class NonFullScreenToggleListener implements CompoundButton.OnCheckedChangeListener {
    final Home home;

    NonFullScreenToggleListener(Home home) {
        this.home = home;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        home.settingsStore.setBoolean(Prefs.PREFS_NAME, "rad_executeNonFullScreenApps", isChecked);
        // The stop comes first so the service gets a fresh start even if it is already running, as
        // with the home-screen switch.
        home.stopService(home.serviceIntent);
        home.startService(home.serviceIntent);
    }
}
