package dev.valsalor.smartscreenonoffpro.SmartUnlock_Wifi;

import android.content.DialogInterface;

/**
 * Listener that enables wifi when the user confirms the enable wifi prompt
 */

class EnableWifiListener implements DialogInterface.OnClickListener
{
    final TrustedWifi wifi;
    EnableWifiListener(TrustedWifi wifi)
    {
        this.wifi = wifi;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // This only turns wifi on; the user must tap the button again to open the dialog.
        wifi.wifiManager.setWifiEnabled(true);
    }
}
