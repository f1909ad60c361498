package dev.valsalor.smartscreenonoffpro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by SmartScreenPro_Service for screen-off broadcasts: the keyguard follows the
 * trusted wifi state each time the screen goes off.
 */
class ScreenStateReceiver extends BroadcastReceiver {
    final SmartScreenPro_Service service;

    ScreenStateReceiver(SmartScreenPro_Service service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        service.applyTrustedWifi();
    }
}
