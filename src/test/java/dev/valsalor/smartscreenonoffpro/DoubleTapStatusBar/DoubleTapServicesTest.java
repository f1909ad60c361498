/*
 * Robolectric tests start the two double-tap services, send touch events to the overlay windows
 * they add, and check that a double tap locks the keyguard. They also check that destroying a
 * service removes its window and broadcasts to ReceiverServiceOff with the saved switch state, and
 * that without device admin rights a toast asks for them. The windows are read back from the
 * shadow window manager, and broadcasts from the shadow application.
 */
package dev.valsalor.smartscreenonoffpro.DoubleTapStatusBar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import dev.valsalor.smartscreenonoffpro.R;
import dev.valsalor.smartscreenonoffpro.ReceiverServiceOff;
import dev.valsalor.smartscreenonoffpro.SmartScreenProServiceTest;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class DoubleTapServicesTest {
    Application app;
    KeyguardManager keyguard;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        // The last tap time is static, so a tap left over from an earlier test could otherwise
        // pair with the first tap here.
        HomeOverlay.lastTapTime = 0;
    }

    /**
     * Views currently added through the window manager, one for each shown overlay.
     */
    private List<View> windowViews() {
        ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return windowManager.getViews();
    }

    private void touch(View view, int action, long downTime, long time) {
        // The arguments are down time, event time, action, x, y and meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, time, action, 10f, 5f, 0));
    }

    private Intent lastBroadcast() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The most recent broadcast is the one sent by the service just destroyed.
        return sent.get(sent.size() - 1);
    }

    /**
     * Makes the home-intent resolution and the top running task name the same launcher, so a check
     * for the launcher in front passes.
     */
    private void launcherInFront() {
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.launcher";
        launcher.activityInfo.name = "Launcher";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), launcher);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName("com.example.launcher", "Launcher");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    @Test
    public void homeOverlayLocksOnADoubleTapOverTheLauncherAndComesBackWhileSwitchedOn() {
        app.getSharedPreferences("SmartScreenPro", 0).edit().putBoolean("chk_double_tap", true).commit();
        launcherInFront();
        ServiceController<DoubleTapService> controller = Robolectric.buildService(DoubleTapService.class).create().startCommand(0, 1);
        // A second start command hides the first overlay before adding its new one, leaving a
        // single window.
        controller.startCommand(0, 2);
        assertEquals("a new start replaces the overlay", 1, windowViews().size());
        View overlay = windowViews().get(0);
        long now = SystemClock.uptimeMillis();
        // The home overlay takes outside touches; the first tap does not lock, and the second one
        // at once does.
        touch(overlay, MotionEvent.ACTION_OUTSIDE, now, now);
        assertFalse(keyguard.isKeyguardLocked());
        touch(overlay, MotionEvent.ACTION_OUTSIDE, now, now);
        assertTrue(keyguard.isKeyguardLocked());

        controller.destroy();
        assertTrue(windowViews().isEmpty());
        // chk_double_tap was saved true, so the broadcast asks for the service to come back.
        assertEquals(ReceiverServiceOff.class.getName(), lastBroadcast().getComponent().getClassName());
        assertTrue(lastBroadcast().getBooleanExtra("isServiceDoubleTap", false));
    }

    @Test
    public void statusBarOverlayLocksOnADoubleTapAndStaysOffWhenSwitchedOff() {
        // No switch is saved here, so the status bar toggle reads false.
        ServiceController<DoubleTapStatusBarService> controller = Robolectric.buildService(DoubleTapStatusBarService.class).create().startCommand(0, 1);
        View strip = windowViews().get(0).findViewById(dev.valsalor.smartscreenonoffpro.R.id.img_status);
        long now = SystemClock.uptimeMillis();
        // Down, up after 50 ms, then a second down at 150 ms makes the double tap.
        touch(strip, MotionEvent.ACTION_DOWN, now, now);
        touch(strip, MotionEvent.ACTION_UP, now, now + 50);
        touch(strip, MotionEvent.ACTION_DOWN, now + 150, now + 150);
        assertTrue(keyguard.isKeyguardLocked());

        controller.destroy();
        assertTrue(windowViews().isEmpty());
        // The default of true means the assertion passes only if the extra was written as false.
        assertFalse(lastBroadcast().getBooleanExtra("isServiceDoubleTapStatusBar", true));
    }

    @Test
    @Config(shadows = SmartScreenProServiceTest.NoDeviceAdmin.class)
    public void withoutDeviceAdminTheLockAfterTheAnimationAsksForIt() {
        // A selected animation delays the lock, so the failure shows only after the looper runs
        // for 800 ms.
        app.getSharedPreferences("SmartScreenPro", 0).edit().putInt("Spinner_Select_Anim", 2).commit();
        launcherInFront();
        ServiceController<DoubleTapService> home = Robolectric.buildService(DoubleTapService.class).create().startCommand(0, 1);
        long now = SystemClock.uptimeMillis();
        touch(windowViews().get(0), MotionEvent.ACTION_OUTSIDE, now, now);
        touch(windowViews().get(0), MotionEvent.ACTION_OUTSIDE, now, now);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertEquals(app.getString(R.string.activate), ShadowToast.getTextOfLatestToast());
        // Destroying the home service removes its overlay, so index 0 below is the status bar
        // window.
        home.destroy();

        Robolectric.buildService(DoubleTapStatusBarService.class).create().startCommand(0, 1);
        View strip = windowViews().get(0).findViewById(R.id.img_status);
        touch(strip, MotionEvent.ACTION_DOWN, now, now);
        touch(strip, MotionEvent.ACTION_UP, now, now + 50);
        touch(strip, MotionEvent.ACTION_DOWN, now + 150, now + 150);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        // One toast per service: the status bar lock fails the same way.
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
