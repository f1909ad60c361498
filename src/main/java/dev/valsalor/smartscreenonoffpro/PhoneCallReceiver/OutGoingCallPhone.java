package dev.valsalor.smartscreenonoffpro.PhoneCallReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import dev.valsalor.smartscreenonoffpro.SmartScreenPro_Service;
import dev.valsalor.smartscreenonoffpro.helper.Prefs;

/**
 * On an outgoing call, turns the switch off and stops the service; dialled codes with # or * undo
 * that at once.
 */
public class OutGoingCallPhone extends BroadcastReceiver {

    Prefs settings;

    @Override
    public void onReceive(Context context, Intent intent) {

        // The dialled number, used below only to spot # or * codes.
        String number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);

        // Preferences helper used to store the switch state
        settings = new Prefs(context);

        // If outgoing call happens
        if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {

            // Set the global variable	so	we	know	if	call	service	shutted down
            CallState.stoppedByCall = true;

            // Set	the	switch	OFF
            settings.setBoolean(Prefs.PREFS_NAME, "toggle_start", false);

            // Shut down the service
            Intent serviceIntent = new Intent(context, SmartScreenPro_Service.class);
            // stoppedByCall stays true here, because CallStateListener restarts the service on
            // idle only while that flag is set.
            context.stopService(serviceIntent);


            // Dialled codes containing # or * restart the service right away
            if ((number.contains("#") || number.contains("*")) && CallState.stoppedByCall) {

                // Set	the	switch ON again
                settings.setBoolean(Prefs.PREFS_NAME, "toggle_start", true);

                // Reset the global variable respectively
                CallState.stoppedByCall = false;

                // Start the service
                serviceIntent = new Intent(context, SmartScreenPro_Service.class);
                // Same action string CallStateListener uses when it restarts the service.
                serviceIntent.setAction("dev.valsalor.smartscreenonoffpro.SmartScreenPro_Service");
                context.startService(serviceIntent);
            }
        }
    }
}
