/*
 * Cancels the enable-wifi prompt when its Cancel button is pressed, closing it without changing
 * the wifi state.
 */
package dev.valsalor.smartscreenonoffpro.SmartUnlock_Wifi;

import android.content.DialogInterface;

/**
 *   cancels the enable wifi prompt
 */

class CancelDialogListener implements DialogInterface.OnClickListener
{
    final TrustedWifi wifi;
    CancelDialogListener(TrustedWifi wifi)
    {
        this.wifi = wifi;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Wifi stays off, so the trusted-wifi dialog is not opened.
        dialog.cancel();
    }
}
