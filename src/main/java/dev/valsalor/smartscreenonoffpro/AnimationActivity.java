/*
 * Plays a short full-screen animation over the lock screen, chosen by a stored preference, and
 * then closes itself. onCreate reads the speed and animation type from the SmartScreenPro
 * preferences, sizes the image view and hides the system bars. It then either starts a view
 * animation on the image or overrides the activity transition, and finally posts an
 * ActivityFinisher after the full duration. The duration field feeds both the animation lengths
 * and that delay, so the animations that subtract from it end before the delay elapses.
 */
package dev.valsalor.smartscreenonoffpro;

import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import dev.valsalor.smartscreenonoffpro.helper.DisplayHelper;

public class AnimationActivity extends AppCompatActivity {
    private ImageView animationView;
    private int duration;
    /**
     * Only case 3 assigns this, so it stays null for every other animation type.
     */
    private Interpolator interpolator;
    /**
     * A value of 0, which is also what a missing preference yields, falls to the default branch:
     * nothing is animated and the activity only waits out the duration.
     */
    private int animationType = 0;

    /**
     * Reads from the named private preferences file and returns 0 when the key is absent.
     */
    public final int readIntPref(String prefsName, String key) {
        SharedPreferences sharedPref = this.getSharedPreferences(prefsName, MODE_PRIVATE);
        return sharedPref.getInt(key, 0);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onAttachedToWindow() {
        // Adds the same lock-screen flags that onCreate sets, once the window is attached.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); // Always first call

        // Puts the window in the system alert layer, which sits above ordinary application
        // windows.
        getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

        // Show the animation over the lock screen
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        this.setContentView(R.layout.activity_animation);

        // The speed slider maps linearly to milliseconds: a stored 0 gives 900 ms, and 50 gives 50
        // * 10 + 900 = 1400 ms.
        duration = readIntPref("SmartScreenPro", "seekBar_speed") * 10 + 900; // in ms -> 900 min => 10 step

        animationView = findViewById(R.id.img_anim);

        // Get Spinner_Selection_Anim
        animationType = readIntPref("SmartScreenPro", "Spinner_Select_Anim");

        int animHeight;

        // Size the animation view from the display helper
        DisplayHelper dph = new DisplayHelper();
        // The view fills the parent's width and takes its height from
        // DisplayHelper.getDisplayWidth.
        animHeight = dph.getDisplayWidth(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, animHeight);
        animationView.setLayoutParams(params);

        // Hide the status and navigation bars before the animation
        try {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } catch (Exception ignored) {
            // Not important if the bars cannot be hidden
        }

        // Types 1, 2, 3 and 5 animate the image view. Types 4 and 6 to 12 only hide it and
        // override the pending activity transition, using one resource for both enter and exit.
        switch (animationType) {
            case 1:
                Animation crt = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.crt);
                // This runs 750 ms shorter than the activity stays open, so at the minimum 900 ms
                // it lasts 150 ms.
                crt.setDuration(duration - 750);
                animationView.startAnimation(crt);
                // The view is hidden right after the animation starts, yet a view with a running
                // animation is still drawn. Once the animation ends, the image stays hidden until
                // the activity closes.
                animationView.setVisibility(View.INVISIBLE);
                break;

            case 2:
                Animation crtVertical = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.crt_tv_vertical);
                crtVertical.setDuration(duration - 750);
                animationView.startAnimation(crtVertical);
                animationView.setVisibility(View.INVISIBLE);
                break;

            case 3:
                Animation zoomin = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);
                // This is 200 ms shorter than the activity's lifetime, for example 700 ms at the
                // minimum speed.
                zoomin.setDuration(duration - 200);
                // The interpolated value follows two full sine periods, so the zoom swings out and
                // back twice instead of running once.
                interpolator = new CycleInterpolator(2.0f); // function sin() 2 cycle
                zoomin.setInterpolator(interpolator);
                animationView.startAnimation(zoomin);
                animationView.setVisibility(View.INVISIBLE);
                break;

            case 4:
                animationView.setVisibility(View.INVISIBLE);
                overridePendingTransition(R.anim.zoom_out, R.anim.zoom_out);
                break;

            case 5:
                Animation rotateCircle = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_circle);
                rotateCircle.setDuration(duration - 200);
                animationView.startAnimation(rotateCircle);
                animationView.setVisibility(View.INVISIBLE);
                break;

            case 6:
                animationView.setVisibility(View.INVISIBLE);
                overridePendingTransition(R.anim.bottom_to_top, R.anim.bottom_to_top);
                break;

            case 7:
                animationView.setVisibility(View.INVISIBLE);
                overridePendingTransition(R.anim.top_to_bottom, R.anim.top_to_bottom);
                break;

            case 8:
                animationView.setVisibility(View.INVISIBLE);
                overridePendingTransition(R.anim.left_to_right, R.anim.left_to_right);
                break;

            case 9:
                animationView.setVisibility(View.INVISIBLE);
                overridePendingTransition(R.anim.right_to_left, R.anim.right_to_left);
                break;

            case 10:
                animationView.setVisibility(View.INVISIBLE);
                overridePendingTransition(R.anim.rotate2, R.anim.rotate2);
                break;

            case 11:
                animationView.setVisibility(View.INVISIBLE);
                overridePendingTransition(R.anim.shrink_and_rotate_b, R.anim.shrink_and_rotate_b);
                break;

            case 12:
                animationView.setVisibility(View.INVISIBLE);
                overridePendingTransition(R.anim.shrink_and_rotate_a, R.anim.shrink_and_rotate_a);
                break;

            default:
                break;
        }

        // Close the activity once the animation duration has elapsed
        new Handler().postDelayed(new ActivityFinisher(this), duration);
    }

    @Override
    protected void onUserLeaveHint() {
        // Finishing here when the user navigates away, for example with Home, stops the activity
        // from lingering before the delayed finish fires.
        finish();
        super.onUserLeaveHint();
    }
}
