/*
 * Saves the execute-all choice, then stops and starts Home's service intent so the running service
 * rereads its settings.
 */
package dev.valsalor.smartscreenonoffpro;

import android.widget.CompoundButton;

import dev.valsalor.smartscreenonoffpro.helper.Prefs;

class ExecuteAllToggleListener implements CompoundButton.OnCheckedChangeListener {
    final Home home;

    ExecuteAllToggleListener(Home home) {
        this.home = home;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        home.settingsStore.setBoolean(Prefs.PREFS_NAME, "rad_executeAll", isChecked);
        // Stopping first makes the service go through onDestroy before the new start.
        home.stopService(home.serviceIntent);
        home.startService(home.serviceIntent);
    }
}
