/*
 * Lays an invisible, full-width strip the height of the status bar along the top of the screen; a
 * double tap on it locks the screen and a downward swipe tries to open the notification panel.
 * show() builds a GestureDetector around DoubleTapGestureListener and attaches
 * StatusBarTouchListener, which checks for swipes and feeds each event to that detector. Locking
 * works as in HomeOverlay: at once through the device policy service, or after AnimationActivity
 * through LockScreenRunnable. show() must run before any touch or hide(), since it creates the
 * window manager and the detector that the listener uses.
 */
package dev.valsalor.smartscreenonoffpro.DoubleTapStatusBar;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import java.lang.reflect.Method;

import dev.valsalor.smartscreenonoffpro.AnimationActivity;
import dev.valsalor.smartscreenonoffpro.R;
import dev.valsalor.smartscreenonoffpro.helper.Vibration;

public class StatusBarOverlay {
    Context context;
    LayoutInflater layoutInflater;
    View view;
    WindowManager windowManager;
    WindowManager.LayoutParams layoutParams;
    DevicePolicyManager devicePolicyManager;
    GestureDetector gestureDetector;
    /**
     * Delay in ms before the posted lock: the seek bar value times 10, plus 800.
     */
    private int animationDelay;
    /**
     * Zero means lock at once; any positive value plays AnimationActivity first.
     */
    private int animationIndex;
    String message = "";
    private Vibration vibrator;

    public StatusBarOverlay(Context context, LayoutInflater layoutInflater) {
        this.layoutInflater = layoutInflater;
        this.context = context;
        // The constructor reads these settings, and show() reads them again, so changes made
        // before the strip is shown take effect.
        animationIndex = getPrefInt(context, "SmartScreenPro", "Spinner_Select_Anim");
        animationDelay = getPrefInt(context, "SmartScreenPro", "seekBar_speed") * 10 + 800;
        vibrator = new Vibration(context);

    }

    private int getPrefInt(Context context, String name, String key) {
        SharedPreferences settings = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        return settings.getInt(key, 0);
    }

    /**
     * Looks up the platform's status_bar_height dimension by name and returns it in pixels, or 0
     * when the resource is not found.
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Vibrates for 50 ms, then locks at once when animationIndex is 0, or opens AnimationActivity
     * in a new task and posts LockScreenRunnable to run after animationDelay ms. A throw, as when
     * device admin is not granted, shows the activate toast.
     */
    final void lockScreen() {

        try {
            devicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
            vibrator.vibrate(50L);
            if (animationIndex > 0) {
                Intent intent = new Intent(context, AnimationActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                new Handler().postDelayed(new LockScreenRunnable(this), animationDelay);
            } else {

                devicePolicyManager.lockNow();
            }
        } catch (Exception e) {
            Toast.makeText(context, context.getString(R.string.activate), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Calls the hidden StatusBarManager.expand method by reflection on the statusbar service; if
     * the method is absent or throws, it falls back to expandNotificationsPanel.
     */
    final void expandStatusBar() {
        try {
            Object statusBarService = context.getSystemService("statusbar");
            Class<?> statusBarManager = Class.forName("android.app.StatusBarManager");
            Method method = statusBarManager.getMethod("expand");
            method.invoke(statusBarService);
            Log.d("StatusBar", "expand");
        } catch (Exception e) {
            Log.d("StatusBar Error", String.valueOf(e.getMessage()));
            expandNotifications();
        }
    }

    /**
     * Second reflective attempt; any failure is only logged, so a swipe may open nothing.
     */
    private void expandNotifications() {
        try {
            Object statusBarService = context.getSystemService("statusbar");
            Class<?> statusBarManager = Class.forName("android.app.StatusBarManager");
            Method method = statusBarManager.getMethod("expandNotificationsPanel");
            method.invoke(statusBarService);
        } catch (Exception e) {
            Log.d("expandNotice Error", String.valueOf(e.getMessage()));
        }
    }

    public void show() {
        gestureDetector = new GestureDetector(context, new DoubleTapGestureListener(this));
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        animationIndex = getPrefInt(context, "SmartScreenPro", "Spinner_Select_Anim");
        animationDelay = getPrefInt(context, "SmartScreenPro", "seekBar_speed") * 10 + 800;
        view = layoutInflater.inflate(R.layout.layout_status_bar, null);
        final ImageView imageView = view.findViewById(R.id.img_status);
        // The height from getStatusBarHeight limits the strip to the status bar area; if that
        // dimension is not found, the height is 0.
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, getStatusBarHeight(), WindowManager.LayoutParams.TYPE_SYSTEM_ERROR, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, PixelFormat.LA_88);
        layoutParams.gravity = Gravity.TOP;
        // Alpha 0 hides the image but leaves it able to receive touches.
        imageView.setAlpha(0);
        imageView.findFocus();
        // Touches are taken by the image view, not by the root view that is added to the window.
        imageView.setOnTouchListener(new StatusBarTouchListener(this));
        windowManager.addView(view, layoutParams);
    }

    public void hide() {

        // Does nothing if show() never inflated a view.
        if (view != null) {
            windowManager.removeView(view);
            gestureDetector = null;
            devicePolicyManager = null;
            Log.d("destroy", "ok");
        }
    }
}
