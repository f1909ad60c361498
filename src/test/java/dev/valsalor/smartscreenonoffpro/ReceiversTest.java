package dev.valsalor.smartscreenonoffpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.telephony.TelephonyManager;

import dev.valsalor.smartscreenonoffpro.DoubleTapStatusBar.DoubleTapService;
import dev.valsalor.smartscreenonoffpro.PhoneCallReceiver.CallState;
import dev.valsalor.smartscreenonoffpro.PhoneCallReceiver.InComingCallPhone;
import dev.valsalor.smartscreenonoffpro.PhoneCallReceiver.OutGoingCallPhone;

import java.time.Duration;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    Application app;
    SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("SmartScreenPro", 0);
        CallState.stoppedByCall = false;
    }

    private String nextStarted() {
        Intent intent = shadowOf(app).getNextStartedService();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private String nextStopped() {
        return shadowOf(app).getNextStoppedService().getComponent().getClassName();
    }

    @Test
    public void bootStartsTheServicesThatWereOn() {
        prefs.edit().putBoolean("toggle_start", true).putBoolean("chk_double_tap", true).commit();
        new ReceiverBootCompleted().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals("without the boot option only double tap starts", DoubleTapService.class.getName(), nextStarted());
        assertNull(nextStarted());

        prefs.edit().putBoolean("chk_boot_startup", true).commit();
        new ReceiverBootCompleted().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(SmartScreenPro_Service.class.getName(), nextStarted());
    }

    @Test
    public void incomingCallPausesTheServiceUntilTheCallEnds() {
        prefs.edit().putBoolean("toggle_start", true).commit();
        new InComingCallPhone().onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(prefs.getBoolean("toggle_start", true));
        assertEquals(SmartScreenPro_Service.class.getName(), nextStopped());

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
        new OutGoingCallPhone().onReceive(app, call);
        assertFalse(prefs.getBoolean("toggle_start", true));
        assertEquals(SmartScreenPro_Service.class.getName(), nextStopped());
        assertNull(nextStarted());
        assertTrue(CallState.stoppedByCall);

        call.putExtra(Intent.EXTRA_PHONE_NUMBER, "*#06#");
        new OutGoingCallPhone().onReceive(app, call);
        assertTrue(prefs.getBoolean("toggle_start", false));
        assertEquals(SmartScreenPro_Service.class.getName(), nextStarted());
    }

    @Test
    public void noticeStartStopTogglesTheService() {
        Intent start = new Intent(app, ReceiverNoticeService_Start_Stop.class).putExtra("Start", true);
        new ReceiverNoticeService_Start_Stop().onReceive(app, start);
        assertNull("no feature is on", nextStarted());

        prefs.edit().putBoolean("toggle_gravity", true).commit();
        new ReceiverNoticeService_Start_Stop().onReceive(app, start);
        assertTrue(prefs.getBoolean("toggle_start", false));
        assertEquals(SmartScreenPro_Service.class.getName(), nextStarted());

        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, SmartScreenPro_Service.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        new ReceiverNoticeService_Start_Stop().onReceive(app, start);
        assertFalse(prefs.getBoolean("toggle_start", true));
        assertTrue(prefs.getBoolean("Notice_stop", false));
        assertEquals(SmartScreenPro_Service.class.getName(), nextStopped());
    }

    @Test
    public void noticeScreenOffLocksAtOnceOrAfterTheAnimation() {
        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        Intent off = new Intent(app, ReceiverNotice_ScreenOff.class).putExtra("ScreenOff", true);
        new ReceiverNotice_ScreenOff().onReceive(app, off);
        assertTrue(keyguard.isKeyguardLocked());

        shadowOf(keyguard).setKeyguardLocked(false);
        prefs.edit().putInt("Spinner_Select_Anim", 2).putInt("seekBar_speed", 20).commit();
        new ReceiverNotice_ScreenOff().onReceive(app, off);
        assertEquals(AnimationActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertFalse(keyguard.isKeyguardLocked());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(keyguard.isKeyguardLocked());
    }

    @Test
    public void restartReceiverBringsBackOnlyTheFlaggedServices() {
        Intent restart = new Intent(app, ReceiverServiceOff.class).putExtra("isService", true);
        CallState.stoppedByCall = true;
        new ReceiverServiceOff().onReceive(app, restart);
        assertNull("a call stopped it", nextStarted());

        CallState.stoppedByCall = false;
        new ReceiverServiceOff().onReceive(app, restart.putExtra("isServiceDoubleTapStatusBar", true));
        assertEquals(SmartScreenPro_Service.class.getName(), nextStarted());
        assertEquals("dev.valsalor.smartscreenonoffpro.DoubleTapStatusBar.DoubleTapStatusBarService", nextStarted());
        assertNull(nextStarted());
    }
}
