/*
 * Switch handler that saves the home-screen option under rad_executeHomeScreen, then stops and
 * starts the service named by Home's serviceIntent.
 */
package dev.valsalor.smartscreenonoffpro;

import android.widget.CompoundButton;

import dev.valsalor.smartscreenonoffpro.helper.Prefs;

class HomeScreenToggleListener implements CompoundButton.OnCheckedChangeListener {
    final Home home;

    HomeScreenToggleListener(Home home) {
        this.home = home;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        home.settingsStore.setBoolean(Prefs.PREFS_NAME, "rad_executeHomeScreen", isChecked);
        // Stopping before starting gives the service a fresh start even when it is already
        // running.
        home.stopService(home.serviceIntent);
        home.startService(home.serviceIntent);
    }
}
