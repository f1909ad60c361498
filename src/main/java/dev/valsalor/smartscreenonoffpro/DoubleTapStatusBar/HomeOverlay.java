/*
 * Places a 1x1 pixel, invisible touch window in the top-right corner and locks the screen when two
 * touches come close together while the launcher is in front. show() reads the animation, delay
 * and tap-speed settings, inflates the view and attaches HomeOverlayTouchListener, which calls
 * lockScreen; hide() removes the window. lockScreen either locks at once through the device policy
 * service, or starts AnimationActivity and posts HomeLockRunnable to lock after animDelay ms.
 * show() must run before any touch or hide(), since it sets windowManager, tapSpeed and the
 * animation fields.
 */
package dev.valsalor.smartscreenonoffpro.DoubleTapStatusBar;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import dev.valsalor.smartscreenonoffpro.AnimationActivity;
import dev.valsalor.smartscreenonoffpro.R;
import dev.valsalor.smartscreenonoffpro.helper.Vibration;

public class HomeOverlay {
    Context context;
    LayoutInflater layoutInflater;
    View view;
    WindowManager windowManager;
    WindowManager.LayoutParams overlayParams;
    WindowManager.LayoutParams homeParams;
    DevicePolicyManager devicePolicyManager;
    /**
     * Static, so it is shared by every HomeOverlay; it holds the time in ms of the last touch seen
     * by HomeOverlayTouchListener.
     */
    static long lastTapTime;
    private int animIndex;
    private int animDelay;
    /**
     * Package of the top task as read on the last touch; it keeps its old value when a read fails.
     */
    String foregroundPackage = "";
    String[] excludedNames = {"inputmethod", "Key", "key"};
    Vibration vibrator;
    /**
     * Double-tap window in ms, set by show().
     */
    int tapSpeed;

    public HomeOverlay(Context context, LayoutInflater layoutInflater) {
        this.layoutInflater = layoutInflater;
        this.context = context;
        vibrator = new Vibration(this.context);
    }

    /**
     * Reads an int from the named private preferences file, giving 0 when the key is absent.
     */
    private int getPrefInt(Context context, String name, String key) {
        SharedPreferences settings = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        return settings.getInt(key, 0);
    }

    private Boolean getPrefBoolean(Context context, String name, String key) {
        SharedPreferences settings = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        return settings.getBoolean(key, false);
    }

    /**
     * Same 1x1 top-right window as overlayParams but of the system alert type; show() uses it when
     * only the home screen is to be watched.
     */
    private void createHomeParams() {
        homeParams = new WindowManager.LayoutParams(1, 1, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, PixelFormat.LA_88);
        homeParams.gravity = Gravity.TOP | Gravity.RIGHT;
    }

    /**
     * Asks the package manager which activity answers the home intent and returns its package,
     * which the touch listener compares with foregroundPackage.
     */
    final String getHomePackage() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        return info.activityInfo.packageName;
    }

    /**
     * Vibrates for 50 ms, then with animIndex 0 locks right away; any positive index first opens
     * AnimationActivity in a new task, which a non-activity context needs, and locks later from
     * HomeLockRunnable. A throw, as when the app lacks device admin rights, shows the activate
     * toast instead.
     */
    final void lockScreen() {

        try {
            devicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
            vibrator.vibrate(50L);
            if (animIndex > 0) {
                Intent intent = new Intent(context, AnimationActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                // The Handler binds to the calling thread's looper, so lockScreen must run on a
                // thread that has one, such as the UI thread during a touch.
                new Handler().postDelayed(new HomeLockRunnable(this), animDelay);
            } else {
                devicePolicyManager.lockNow();
            }
        } catch (Exception e) {
            Toast.makeText(context, context.getString(R.string.activate), Toast.LENGTH_SHORT).show();
        }
    }

    public void show() {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        animIndex = getPrefInt(context, "SmartScreenPro", "Spinner_Select_Anim");
        // Delay in ms: a seek bar value of 20 gives 20 * 10 + 800 = 1000; the default of 0 gives
        // 800.
        animDelay = getPrefInt(context, "SmartScreenPro", "seekBar_speed") * 10 + 800;
        // A seek bar value of 30 gives 300 ms; 0 or an unset key falls back to 200 ms on the next
        // line.
        tapSpeed = getPrefInt(context, "SmartScreenPro", "seekBar_double_tap_speed") * 10;
        tapSpeed = tapSpeed > 0 ? tapSpeed : 200;
        Log.d("iSpeed", "" + tapSpeed);
        view = layoutInflater.inflate(R.layout.layout_status_bar, null);
        ImageView imageView = view.findViewById(R.id.img_status);
        createHomeParams();
        overlayParams = new WindowManager.LayoutParams(1, 1, WindowManager.LayoutParams.TYPE_SYSTEM_ERROR, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, PixelFormat.LA_88);
        overlayParams.gravity = Gravity.TOP | Gravity.RIGHT;
        // Alpha 0 keeps the image invisible while the window still takes touches.
        imageView.setAlpha(0);
        view.setOnTouchListener(new HomeOverlayTouchListener(this));
        // The checkbox chooses between the system alert and system error params, which share the
        // same size, flags and place.
        if (getPrefBoolean(context, "SmartScreenPro", "chk_only_home_screen")) {
            windowManager.addView(view, homeParams);
        } else {
            windowManager.addView(view, overlayParams);
        }
    }

    public void hide() {

        // Does nothing if show() never inflated a view.
        if (view != null) {
            windowManager.removeView(view);
            devicePolicyManager = null;
            Log.d("destroy", "ok");
        }
    }
}
