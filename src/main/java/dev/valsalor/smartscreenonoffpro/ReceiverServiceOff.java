package dev.valsalor.smartscreenonoffpro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import dev.valsalor.smartscreenonoffpro.DoubleTapStatusBar.DoubleTapService;
import dev.valsalor.smartscreenonoffpro.DoubleTapStatusBar.DoubleTapStatusBarService;
import dev.valsalor.smartscreenonoffpro.PhoneCallReceiver.CallState;

/**
 * Restarts the services flagged in the extras. A missing extra reads as false and leaves that
 * service stopped.
 */
public class ReceiverServiceOff extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {

        boolean isService = intent.getBooleanExtra("isService", false);

        boolean isServiceDoubleTap = intent.getBooleanExtra("isServiceDoubleTap", false);

        boolean isServiceDoubleTapStatusBar = intent.getBooleanExtra("isServiceDoubleTapStatusBar", false);

        // Restart the main service unless it was stopped by a call
        if(!CallState.stoppedByCall && isService) {
            context.startService(new Intent(context, SmartScreenPro_Service.class));
        }

        // Restart the double tap service if requested
        if(isServiceDoubleTap) {
            context.startService(new Intent(context, DoubleTapService.class));
        }

        // Same for double tap on status bar
        if(isServiceDoubleTapStatusBar) {
            context.startService(new Intent(context, DoubleTapStatusBarService.class));
        }
    }
}
