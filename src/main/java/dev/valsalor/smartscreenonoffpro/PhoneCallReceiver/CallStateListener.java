package dev.valsalor.smartscreenonoffpro.PhoneCallReceiver;

import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import dev.valsalor.smartscreenonoffpro.SmartScreenPro_Service;
import dev.valsalor.smartscreenonoffpro.helper.Prefs;

/**
 * Maps call states to the switch and service: ringing stops the service, off-hook turns the switch
 * back on, and idle restarts the service only if a call stopped it.
 */
class CallStateListener extends PhoneStateListener
{
    final InComingCallPhone incomingPhone;
    final Context context;

    CallStateListener(InComingCallPhone callPhone, Context context)
    {
        incomingPhone = callPhone;
        this.context = context;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {

        // The flag is set before stopping so the later idle state knows to restart the service.
        if (state == TelephonyManager.CALL_STATE_RINGING) { //Device	call	state:	Ringing

            // Set the global variable	so	we	know	if	call	service	shutted down
            CallState.stoppedByCall = true;

            // Set	the	switch	OFF
            incomingPhone.settings.setBoolean(Prefs.PREFS_NAME, "toggle_start", false);

            // Shut down the service
            Intent serviceIntent = new Intent(context, SmartScreenPro_Service.class);
            context.stopService(serviceIntent);
        }
        // Only the preference changes here; the service stays stopped until the call goes idle.
        if (state == TelephonyManager.CALL_STATE_OFFHOOK) { //Device	call	state:	Off-hook

            // Set	the	switch ON again
            incomingPhone.settings.setBoolean(Prefs.PREFS_NAME, "toggle_start", true);
        }
        // Without the stoppedByCall check, every idle report would start the service even when the
        // user had switched it off.
        if ((state == TelephonyManager.CALL_STATE_IDLE) && (CallState.stoppedByCall)) //Device call state: No activity.
        {

            // Set	the	switch ON
            incomingPhone.settings.setBoolean(Prefs.PREFS_NAME, "toggle_start", true);

            // Reset	the	global variables
            CallState.stoppedByCall = false;

            // Start the service
            Intent serviceIntent = new Intent(context, SmartScreenPro_Service.class);
            serviceIntent.setAction("dev.valsalor.smartscreenonoffpro.SmartScreenPro_Service");
            context.startService(serviceIntent);
        }
    }

}
