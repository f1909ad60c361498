package dev.valsalor.smartscreenonoffpro;

import android.content.Context;
import android.widget.Toast;

class ScreenOffLocker implements Runnable {
    final ReceiverNotice_ScreenOff receiver;
    final Context context;

    ScreenOffLocker(ReceiverNotice_ScreenOff receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public void run() {
        // Runs after the animation delay, using the manager fetched in onReceive. Without device
        // admin rights lockNow throws, and the toast asks for them as in onReceive.
        try {
            receiver.devicePolicyManager.lockNow();
        } catch (Exception e) {
            Toast.makeText(context, context.getString(R.string.activate), Toast.LENGTH_SHORT).show();
        }
    }
}
