package dev.valsalor.smartscreenonoffpro.SmartUnlock_Wifi;

import android.app.KeyguardManager;
import android.content.Context;

import java.util.ArrayList;

/**
 * Each new instance replaces the static keyguardManager and keyguardLock for every user of this
 * class.
 */
public class KeyguardHelper {
    Context context;
    public static KeyguardManager.KeyguardLock keyguardLock; // takes the responsibility for locking and unlocking the screen lock
    public static KeyguardManager keyguardManager; // keyguard system service
    ArrayList savedItems = new ArrayList(); // saved arraylist
    String appTag = "SmartScreenPro"; // application tag


    /**
     *  @param :Context
     *   initialize the keyguard helper with a Context(context of the activity)
     */

    public KeyguardHelper(Context context) {
        this.context = context;
        keyguardManager = (KeyguardManager) this.context
                .getSystemService(Context.KEYGUARD_SERVICE);
        // The tag only names the lock; nothing changes until disableKeyguard or reenableKeyguard
        // is called.
        keyguardLock = keyguardManager
                .newKeyguardLock("keyguard");
    }


}
