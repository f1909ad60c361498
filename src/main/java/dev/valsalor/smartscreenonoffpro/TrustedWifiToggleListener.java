/*
 * Switch handler that saves the trusted Wi-Fi switch state under sw_trustedWifi in Home's
 * preferences file; unlike the home-screen switch, it does not restart the service.
 */
package dev.valsalor.smartscreenonoffpro;

import android.widget.CompoundButton;

class TrustedWifiToggleListener implements CompoundButton.OnCheckedChangeListener {
    final Home home;

    TrustedWifiToggleListener(Home home) {
        this.home = home;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        home.putBooleanPref(home.prefsName, isChecked, "sw_trustedWifi");
    }
}
