/*
 * Decides what the trusted-wifi button opens, based on whether wifi is currently enabled.
 */
package dev.valsalor.smartscreenonoffpro.SmartUnlock_Wifi;

import android.view.View;

class WifiToggleListener implements View.OnClickListener
{
    final TrustedWifi wifi;

    WifiToggleListener(TrustedWifi wifi)
    {
        this.wifi = wifi;
    }

    @Override
    public void onClick(View v)
    {
        // With wifi off, the user is first asked to enable it; otherwise the scan dialog opens.
        if(!wifi.wifiManager.isWifiEnabled())
            wifi.showEnableWifiPrompt();
        else
            wifi.showTrustedWifiDialog();
    }
}
