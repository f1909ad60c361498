/*
 * Exercises the app's broadcast receivers on boot, phone state, outgoing calls, notification
 * actions and the restart request sent when a service is destroyed. Each test writes flags into
 * the "SmartScreenPro" preferences and delivers an intent or taps a notification action. It then
 * drains the main looper and reads Robolectric's queues of started and stopped services.
 * CallState.stoppedByCall is static state that the call receivers and the restart path share, so
 * setUp clears it before every test.
 */
package dev.valsalor.smartscreenonoffpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.telephony.TelephonyManager;

import dev.valsalor.smartscreenonoffpro.DoubleTapStatusBar.DoubleTapService;
import dev.valsalor.smartscreenonoffpro.DoubleTapStatusBar.DoubleTapStatusBarService;
import dev.valsalor.smartscreenonoffpro.PhoneCallReceiver.CallState;

import java.time.Duration;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    Application app;
    SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // This is the same preference file the service tests write, and mode 0 is private. Every
        // edit in these tests uses commit(), so values are on disk before the receiver reads them.
        prefs = app.getSharedPreferences("SmartScreenPro", 0);
        // The flag is static, so a value left by one test would otherwise change what the next
        // test sees.
        CallState.stoppedByCall = false;
    }

    /**
     * Pops one entry from Robolectric's started-service queue and returns null once it is empty.
     * Tests use that null to prove nothing else was started.
     */
    private String nextStarted() {
        Intent intent = shadowOf(app).getNextStartedService();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * Unlike nextStarted there is no null check, so this throws if nothing was stopped. Call it
     * only where a stop is expected.
     */
    private String nextStopped() {
        return shadowOf(app).getNextStoppedService().getComponent().getClassName();
    }

    /** Sends as the system does, to whichever receivers the manifest declares for it. */
    private void send(Intent intent) {
        app.sendBroadcast(intent);
        // Receivers run on the main looper, so idling it makes their effects visible before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a notice action: its PendingIntent reaches the receiver through the manifest. */
    private void tap(int action) throws Exception {
        // The notification is only posted when chk_showNotice is on, as the service test's last
        // case shows.
        prefs.edit().putBoolean("chk_showNotice", true).commit();
        // A service built through the controller is not recorded as started by the context. The
        // started queue therefore holds only what the tapped receiver starts.
        Robolectric.buildService(SmartScreenPro_Service.class).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notice = shadowOf(manager).getNotification(SmartScreenPro_Service.NOTICE_ID);
        // Action 0 is start/stop and action 1 is screen off, matching the components checked in
        // the service test.
        notice.actions[action].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bootStartsTheServicesThatWereOn() {
        prefs.edit().putBoolean("toggle_start", true).putBoolean("chk_double_tap", true).commit();
        send(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // toggle_start is on but chk_boot_startup is not, so only the double-tap service comes
        // back on boot. The following null shows the main service did not start.
        assertEquals("without the boot option only double tap starts", DoubleTapService.class.getName(), nextStarted());
        assertNull(nextStarted());

        prefs.edit().putBoolean("chk_boot_startup", true).commit();
        send(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(SmartScreenPro_Service.class.getName(), nextStarted());
    }

    @Test
    public void incomingCallPausesTheServiceUntilTheCallEnds() {
        prefs.edit().putBoolean("toggle_start", true).commit();
        // Only this first broadcast is sent. The later call states reach the app through the
        // shadow TelephonyManager, so the test depends on the receiver having subscribed while
        // handling it.
        send(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(prefs.getBoolean("toggle_start", true));
        assertEquals(SmartScreenPro_Service.class.getName(), nextStopped());

        // Going off-hook already restores toggle_start. The service itself is only started again
        // on idle, which also clears stoppedByCall.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertTrue(prefs.getBoolean("toggle_start", false));
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(SmartScreenPro_Service.class.getName(), nextStarted());
        assertFalse(CallState.stoppedByCall);
    }

    @Test
    public void outgoingCallStopsTheServiceButADialledCodeRestartsIt() {
        prefs.edit().putBoolean("toggle_start", true).commit();
        Intent call = new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "5551234");
        send(call);
        assertFalse(prefs.getBoolean("toggle_start", true));
        assertEquals(SmartScreenPro_Service.class.getName(), nextStopped());
        // No restart while a call is placed, and stoppedByCall stays set, which later keeps the
        // restart receiver from bringing the service back.
        assertNull(nextStarted());
        assertTrue(CallState.stoppedByCall);

        // The same intent is resent with a dialled code in place of a number, and this time the
        // toggle is restored and the service started.
        call.putExtra(Intent.EXTRA_PHONE_NUMBER, "*#06#");
        send(call);
        assertTrue(prefs.getBoolean("toggle_start", false));
        assertEquals(SmartScreenPro_Service.class.getName(), nextStarted());
    }

    @Test
    public void noticeStartStopTogglesTheService() throws Exception {
        tap(0);
        // With every feature toggle off, the start action starts nothing.
        assertNull("no feature is on", nextStarted());

        prefs.edit().putBoolean("toggle_gravity", true).commit();
        tap(0);
        assertTrue(prefs.getBoolean("toggle_start", false));
        assertEquals(SmartScreenPro_Service.class.getName(), nextStarted());

        // The receiver chooses between start and stop by whether the service shows up among
        // running services. Faking a running entry turns the third tap into a stop, which also
        // sets Notice_stop.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, SmartScreenPro_Service.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        tap(0);
        assertFalse(prefs.getBoolean("toggle_start", true));
        assertTrue(prefs.getBoolean("Notice_stop", false));
        assertEquals(SmartScreenPro_Service.class.getName(), nextStopped());
    }

    @Test
    public void noticeScreenOffLocksAtOnceOrAfterTheAnimation() throws Exception {
        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        tap(1);
        // With no animation chosen, the screen-off action locks at once.
        assertTrue(keyguard.isKeyguardLocked());

        shadowOf(keyguard).setKeyguardLocked(false);
        // With animation 2 at this speed, AnimationActivity opens first and the lock lands exactly
        // at 1000 ms. The two idles below pin that boundary: still unlocked after 999 ms, locked
        // one millisecond later.
        prefs.edit().putInt("Spinner_Select_Anim", 2).putInt("seekBar_speed", 20).commit();
        tap(1);
        assertEquals(AnimationActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertFalse(keyguard.isKeyguardLocked());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(keyguard.isKeyguardLocked());
    }

    @Test
    @Config(shadows = SmartScreenProServiceTest.NoDeviceAdmin.class)
    public void noticeScreenOffWithoutDeviceAdminAsksForItAfterTheAnimation() throws Exception {
        prefs.edit().putInt("Spinner_Select_Anim", 2).commit();
        tap(1);
        // lockNow throws under NoDeviceAdmin. After the animation, at 800 ms with the default
        // speed, the failure shows up as the activate toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertEquals(app.getString(R.string.activate), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void restartReceiverBringsBackOnlyTheFlaggedServices() {
        prefs.edit().putBoolean("toggle_start", true).putBoolean("toggle_double_tap_status_bar", true).commit();
        // Destroying the main service while the call flag is set must not bring it back.
        CallState.stoppedByCall = true;
        Robolectric.buildService(SmartScreenPro_Service.class).create().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("a call stopped it", nextStarted());

        CallState.stoppedByCall = false;
        Robolectric.buildService(SmartScreenPro_Service.class).create().destroy();
        // Both flagged services are restarted, in the order they were destroyed. The double-tap
        // service is not, because chk_double_tap is unset.
        Robolectric.buildService(DoubleTapStatusBarService.class).create().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SmartScreenPro_Service.class.getName(), nextStarted());
        assertEquals(DoubleTapStatusBarService.class.getName(), nextStarted());
        assertNull(nextStarted());
    }
}
