package dev.valsalor.smartscreenonoffpro;

import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.widget.Toast;

import dev.valsalor.smartscreenonoffpro.helper.Vibration;

// Screen off receiver
public class ReceiverNotice_ScreenOff extends BroadcastReceiver {
    private boolean screenOff;
    DevicePolicyManager devicePolicyManager;
    private int animationType;
    private int delayMs;
    private Vibration vibration;

    private int getIntPref(Context context, String prefsName, String key) {
        SharedPreferences sharedPref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sharedPref.getInt(key, 0);
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Check if the intent received is to turn-off the screen.
        screenOff = intent.getBooleanExtra("ScreenOff", false);

        animationType = getIntPref(context, "SmartScreenPro", "Spinner_Select_Anim");
        // This is 100 ms shorter than AnimationActivity's duration for the same slider value. At
        // step 0, the lock is posted at 800 ms and the activity's finisher at 900 ms.
        delayMs = getIntPref(context, "SmartScreenPro", "seekBar_speed") * 10 + 800;

        // Init vibration helper
        vibration = new Vibration(context);

        if (screenOff) {

            // Any exception here, such as lockNow without device admin rights, ends in the
            // activation toast.
            try {
                // Turn the screen off using device manager.
                devicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);

                // Time in ms
                vibration.vibrate(50);

                // Values of 0 or below, including a missing preference, lock immediately with no
                // animation.
                if (animationType > 0) {
                    // Launch the dummy activity that closes itself after the selected animation
                    Intent intentScreen = new Intent(context, AnimationActivity.class);
                    // Required when starting an activity from a receiver's non-Activity context.
                    intentScreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intentScreen);

                    // Lock the screen once the animation delay has elapsed
                    new Handler().postDelayed(new ScreenOffLocker(this, context), delayMs);

                } else {
                    // Lock the screen using DevicePolicyManager
                    devicePolicyManager.lockNow();
                }


            } catch (Exception e) {
                Toast.makeText(context, context.getString(R.string.activate), Toast.LENGTH_SHORT).show();
            }

        }
    }

}
