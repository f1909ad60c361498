/*
 * Switch handler that saves the vibrate setting under chk_vibrate and, when the switch is turned
 * on, gives a 50 ms buzz as a sample.
 */
package dev.valsalor.smartscreenonoffpro;

import android.widget.CompoundButton;

class VibrateToggleListener implements CompoundButton.OnCheckedChangeListener {
    final Home home;

    VibrateToggleListener(Home home) {
        this.home = home;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        home.putBooleanPref(home.prefsName, isChecked, "chk_vibrate");
        if (isChecked) {
            home.vibrationHelper.vibrate(50L);
        }
    }
}
