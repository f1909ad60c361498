package dev.valsalor.smartscreenonoffpro.PhoneCallReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import dev.valsalor.smartscreenonoffpro.helper.Prefs;

/**
 * Receives phone state broadcasts and hands call state tracking to a CallStateListener that reads
 * this receiver's Prefs.
 */
public class InComingCallPhone extends BroadcastReceiver {

    Prefs settings;
    // The listener registered last; a new broadcast replaces it, so listeners do not pile up.
    static PhoneStateListener phoneStateListener;

    @Override
    public void onReceive(Context context, Intent intent) {

        intent.getBooleanExtra("isCall", false);

        // Preferences helper used to store the switch state
        settings = new Prefs(context);

        // The telephone service is used to receive and check the status of phone calls
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // The listener reads settings through this receiver, so settings must be assigned before
        // the listener can fire.
        if (phoneStateListener != null) {
            telephony.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        phoneStateListener = new CallStateListener(this, context);
        telephony.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }
}
