package dev.valsalor.smartscreenonoffpro;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * Toggles the main service from the notice. Nothing happens unless the "Start" extra is true.
 */
public class ReceiverNoticeService_Start_Stop extends BroadcastReceiver {
    private boolean gravityEnabled;
    private boolean proximityEnabled;
    private boolean shakeEnabled;
    private boolean serviceRunning;
    private boolean startExtra;

    private static int requestCode = 74;

    // Check if the service is running by comparing the class names of all running services
    private boolean isServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Lists every running service and matches on the class name only.
        for (ActivityManager.RunningServiceInfo service : activityManager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    // Get the boolean preference.
    public final Boolean getBooleanPref(Context context, String prefsName, String key) {
        SharedPreferences sharedPref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sharedPref.getBoolean(key, false);
    }

    // Set the boolean preference.
    public final void setBooleanPref(Context context, String prefsName, boolean value, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        // commit writes synchronously, so the stored state is saved before the service is stopped
        // or started.
        editor.commit();
    }

    @Override
    public void onReceive(final Context context, Intent intent) {

        serviceRunning = isServiceRunning(SmartScreenPro_Service.class, context);

        // The "Start" extra toggles the service: stop it if it runs, otherwise start it.
        startExtra = intent.getBooleanExtra("Start", false);

        if (startExtra) {

            // The flags are written before stopService. Notice_stop true records that the stop
            // came from the notice.
            if (serviceRunning) {
                // Set Start/Stop toggle state to false
                setBooleanPref(context, "SmartScreenPro", false, "toggle_start");

                // Set Notice_stop toggle state to true
                setBooleanPref(context, "SmartScreenPro", true, "Notice_stop");
                context.stopService(new Intent(context, SmartScreenPro_Service.class));

            } else {
                // Get the detector toggle states
                shakeEnabled = getBooleanPref(context, "SmartScreenPro", "toggle_shake");
                proximityEnabled = getBooleanPref(context, "SmartScreenPro", "toggle_proximity");
                gravityEnabled = getBooleanPref(context, "SmartScreenPro", "toggle_gravity");

                // Set Notice_stop toggle state to false
                setBooleanPref(context, "SmartScreenPro", false, "Notice_stop");

                // Start the service only if one detector at least was enable
                if (shakeEnabled || proximityEnabled || gravityEnabled) {
                    // Set Start/Stop toggle state to true
                    setBooleanPref(context, "SmartScreenPro", true, "toggle_start");
                    context.startService(new Intent(context, SmartScreenPro_Service.class));

                }
            }
        }
    }
}
