/*
 * Drives SmartScreenPro_Service through Robolectric with fake accelerometer and proximity sensors,
 * a fake power manager and a fake keyguard, and checks each screen on/off feature. A test writes
 * preferences, starts the service with start(), sets the reported screen state with screen(),
 * feeds sensor events and advances the main looper clock with idle(). Screen on is seen as the
 * latest wake lock carrying the tag "SmartScreenPro:on". Screen off is seen as the keyguard
 * becoming locked. setUp turns on the master toggle and rad_executeAll, so each test adds only its
 * own feature flags.
 */
package dev.valsalor.smartscreenonoffpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.PowerManager;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import dev.valsalor.smartscreenonoffpro.SmartUnlock_Wifi.KeyguardHelper;
import dev.valsalor.smartscreenonoffpro.SmartUnlock_Wifi.model.WifiInfo2;
import dev.valsalor.smartscreenonoffpro.database.WifiDatabase;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDevicePolicyManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
public class SmartScreenProServiceTest {
    /** lockNow as a device answers an app that is not an active device admin. */
    @Implements(DevicePolicyManager.class)
    public static class NoDeviceAdmin extends ShadowDevicePolicyManager {
        @Implementation
        protected void lockNow() {
            throw new SecurityException("No active admin");
        }
    }

    Application app;
    SensorManager sensorManager;
    PowerManager powerManager;
    KeyguardManager keyguardManager;
    /**
     * Both sensors are plain Robolectric sensors. They only reach the service once setUp adds them
     * to the sensor manager, which must happen before start().
     */
    Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
    /**
     * Kept so a test can resend startCommand with a new startId or destroy the same instance. Each
     * start() overwrites it.
     */
    ServiceController<SmartScreenPro_Service> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        powerManager = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
        keyguardManager = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        // Far readings in cover() equal this maximum range of 8, and near readings are 0.
        shadowOf(proximity).setMaximumRange(8f);
        shadowOf(sensorManager).addSensor(accelerometer);
        shadowOf(sensorManager).addSensor(proximity);
        set("toggle_start", true);
        set("rad_executeAll", true);
    }

    private void set(String key, boolean value) {
        app.getSharedPreferences("SmartScreenPro", 0).edit().putBoolean(key, value).commit();
    }

    private void setInt(String key, int value) {
        app.getSharedPreferences("SmartScreenPro", 0).edit().putInt(key, value).commit();
    }

    /**
     * Creates and starts a fresh service with flags 0 and startId 1. Preferences must be set
     * before this call, because the service reads them on start.
     */
    private SmartScreenPro_Service start() {
        controller = Robolectric.buildService(SmartScreenPro_Service.class).create().startCommand(0, 1);
        return controller.get();
    }

    private void screen(boolean on) {
        shadowOf(powerManager).setIsInteractive(on);
    }

    private void accelerate(float x, float y, float z) {
        // The event goes only to listeners registered for that sensor, so a feature that is off
        // never sees it.
        shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[] {x, y, z}).build(), accelerometer);
    }

    private void shake() {
        // x = 30 is far above gravity while z keeps 9.8. The following 600 ms let the service
        // finish counting the shake.
        accelerate(30f, 0f, 9.8f);
        idle(600);
    }

    private void cover(boolean near) {
        shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(proximity, new float[] {near ? 0f : 8f}).build(), proximity);
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Only the most recent wake lock is checked. Null means none was ever made, and the tag check
     * keeps a lock with any other tag from counting as a wake.
     */
    private boolean woken() {
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        return lock != null && shadowOf(lock).getTag().equals("SmartScreenPro:on");
    }

    /**
     * Robolectric's device policy shadow locks the keyguard on lockNow, so the lock state stands
     * for the screen being turned off.
     */
    private boolean locked() {
        return keyguardManager.isKeyguardLocked();
    }

    @Test
    public void startCommandRegistersOnlyTheSensorsOfTheFeaturesThatAreOn() {
        set("toggle_shake", true);
        SmartScreenPro_Service service = start();
        // The service itself is the accelerometer listener. Proximity uses the separate
        // proximityListener field.
        assertTrue(shadowOf(sensorManager).hasListener(service, accelerometer));
        assertFalse(shadowOf(sensorManager).hasListener(service.proximityListener));

        set("toggle_shake", false);
        set("toggle_proximity", true);
        // A second startCommand re-reads the preferences and swaps registrations: the shake
        // listener goes and the proximity listener comes.
        controller.startCommand(0, 2);
        assertFalse(shadowOf(sensorManager).hasListener(service));
        assertTrue(shadowOf(sensorManager).hasListener(service.proximityListener, proximity));
    }

    @Test
    public void withTheMasterToggleOffItRegistersNothingAndStopsItself() {
        set("toggle_start", false);
        set("toggle_shake", true);
        SmartScreenPro_Service service = start();
        assertTrue(shadowOf(sensorManager).getListeners().isEmpty());
        // With the master toggle off, the service stops itself and leaves no sensor registered.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void shakesTurnTheScreenOnAtTheSetCountAndOffAtOneWhenTheCountIsUnset() {
        set("toggle_shake", true);
        set("chk_shake_on", true);
        set("chk_shake_off", true);
        // Screen on needs two shakes. No off count is set, so one shake turns the screen off.
        setInt("SeekBar_shake_countOn", 2);
        setInt("spinner_soundOn", 2);
        setInt("spinner_soundOff", 3);
        List<ShadowMediaPlayer> sounds = new ArrayList<>();
        // Every source reports a 150 ms duration so playback can be prepared. The listener records
        // each player in creation order, so sounds.get(0) is the on sound and sounds.get(1) the
        // off sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(150, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
        start();
        screen(false);
        accelerate(30f, 0f, 9.8f);
        // The opposite reading arrives within the same burst, so after 600 ms the count is still
        // one and the screen stays off.
        accelerate(-30f, 0f, 9.8f); // the same shake
        idle(600);
        assertFalse(woken());
        shake();
        assertTrue(woken());
        // spinner_soundOn 2 plays R.raw.s2. Below, spinner_soundOff 3 plays R.raw.s3.
        assertEquals(R.raw.s2, sounds.get(0).getSourceResId());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // Within 3000 ms the screen-on wake lock has timed out and is no longer held.
        idle(3000);
        assertFalse("the wake lock times out", ShadowPowerManager.getLatestWakeLock().isHeld());

        screen(true);
        shake();
        assertTrue(locked());
        assertEquals(R.raw.s3, sounds.get(1).getSourceResId());
    }

    @Test
    public void shakesFarApartStartANewCount() {
        set("toggle_shake", true);
        set("chk_shake_on", true);
        setInt("SeekBar_shake_countOn", 2);
        start();
        screen(false);
        shake();
        // A 4000 ms gap resets the count, so the second shake counts as the first again.
        idle(4000);
        shake();
        assertFalse(woken());
    }

    @Test
    public void shakingInAPocketDoesNotTurnTheScreenOn() {
        set("toggle_shake", true);
        set("chk_shake_on", true);
        set("chk_shake_donotScreenOn", true);
        start();
        screen(false);
        // With chk_shake_donotScreenOn on, a covered proximity sensor blocks the wake. Once
        // uncovered, the same shake wakes the screen.
        cover(true);
        shake();
        assertFalse(woken());
        cover(false);
        shake();
        assertTrue(woken());
    }

    @Test
    public void wavesTurnTheScreenOnAndOff() {
        set("toggle_proximity", true);
        set("chk_proximity_on", true);
        set("chk_proximity_off", true);
        // With the count at 2, one cover-and-uncover turns the screen on. Turning it off takes a
        // second cover-and-uncover.
        setInt("SeekBar_proximity_count", 2);
        start();
        screen(false);
        cover(true);
        cover(false);
        assertTrue(woken());

        screen(true);
        cover(true);
        cover(false);
        assertFalse(locked());
        cover(true);
        cover(false);
        assertTrue(locked());
    }

    @Test
    public void keepingTheSensorCoveredForTheDelayTurnsTheScreenOff() {
        set("toggle_proximity", true);
        set("chk_proximity_off", true);
        // With this delay, uncovering at 1000 ms cancels the pending lock. After re-covering, 2000
        // ms of cover is enough to lock.
        setInt("SeekBar_proximity_delay", 4);
        start();
        screen(true);
        cover(true);
        idle(1000);
        cover(false);
        idle(2000);
        assertFalse("uncovered before the delay", locked());
        cover(true);
        idle(2000);
        assertTrue(locked());
    }

    @Test
    public void smartCoverClosingTurnsTheScreenOffAndOpeningTurnsItOn() {
        set("toggle_proximity", true);
        set("chk_proximity_SmartCover", true);
        // With this delay the cover locks exactly at 1000 ms, not at 900 ms. Opening the cover
        // wakes the screen with no wait.
        setInt("SeekBar_proximity_SmartCover_delay", 2);
        start();
        screen(true);
        cover(true);
        idle(900);
        assertFalse(locked());
        idle(100);
        assertTrue(locked());
        screen(false);
        cover(false);
        assertTrue(woken());
    }

    @Test
    public void faceDownTurnsTheScreenOffAndPickingUpTurnsItOn() {
        set("toggle_gravity", true);
        set("chk_gravity_on", true);
        set("chk_gravity_off", true);
        set("chk_gravity_donotFaceUp", true);
        start();
        screen(true);
        // Negative z is face down, which locks. Flat face up with chk_gravity_donotFaceUp does not
        // wake, but holding the phone upright (y = 9.8) does.
        accelerate(0f, 0f, -9.8f);
        assertTrue(locked());
        screen(false);
        accelerate(0f, 0f, 9.8f);
        assertFalse("turned face up", woken());
        accelerate(0f, 9.8f, 1f);
        assertTrue(woken());
    }

    @Test
    public void superWakeLockIsHeldWhileTheServiceRuns() {
        set("toggle_shake", true);
        set("chk_superWakeLock", true);
        SmartScreenPro_Service service = start();
        // The reference is kept to prove the same lock is released when the option is switched
        // off.
        PowerManager.WakeLock lock = service.superWakeLock;
        assertTrue(lock.isHeld());
        set("chk_superWakeLock", false);
        controller.startCommand(0, 2);
        assertFalse(lock.isHeld());
        set("chk_superWakeLock", true);
        controller.startCommand(0, 3);
        // After re-enabling, the field may hold a new lock, so it is read again before destroy
        // checks the release.
        lock = service.superWakeLock;
        controller.destroy();
        assertFalse(lock.isHeld());
    }

    @Test
    public void noticeShowsTheStateWithItsActionsAndStaysAfterTheServiceStops() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        set("toggle_shake", true);
        set("chk_showNotice", true);
        start();
        Notification notice = shadowOf(manager).getNotification(SmartScreenPro_Service.NOTICE_ID);
        assertEquals(app.getString(R.string.notice_running), shadowOf(notice).getContentText());
        assertTrue(shadowOf(notice).isOngoing());
        // Saved intents show which receiver each action targets and the extra that tells it what
        // to do.
        Intent startStop = shadowOf(notice.actions[0].actionIntent).getSavedIntent();
        assertEquals(ReceiverNoticeService_Start_Stop.class.getName(), startStop.getComponent().getClassName());
        assertTrue(startStop.getBooleanExtra("Start", false));
        Intent screenOff = shadowOf(notice.actions[1].actionIntent).getSavedIntent();
        assertEquals(ReceiverNotice_ScreenOff.class.getName(), screenOff.getComponent().getClassName());
        assertTrue(screenOff.getBooleanExtra("ScreenOff", false));

        // After destroy the notification stays and switches to the stopped text.
        controller.destroy();
        notice = shadowOf(manager).getNotification(SmartScreenPro_Service.NOTICE_ID);
        assertEquals(app.getString(R.string.notice_stopped), shadowOf(notice).getContentText());

        set("chk_showNotice", false);
        set("toggle_start", false);
        // With the notice option and the master toggle both off, no notification is posted at all.
        start();
        assertNull(shadowOf(manager).getNotification(SmartScreenPro_Service.NOTICE_ID));
    }

    @Test
    public void keyguardIsDisabledOnlyOnASavedWifi() {
        WifiInfo2 home = new WifiInfo2();
        home.setName("Home");
        home.setMacAddress("aa:bb:cc:dd:ee:ff");
        // A saved network is matched against the connection's SSID by name and its BSSID by MAC
        // address.
        new WifiDatabase(app).saveWifi(home);
        set("sw_trustedWifi", true);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        shadowOf(info).setBSSID("aa:bb:cc:dd:ee:ff");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        set("toggle_shake", true);
        start();
        // keyguardLock is a static field on KeyguardHelper. On the saved network it is disabled.
        assertFalse(shadowOf(KeyguardHelper.keyguardLock).isEnabled());

        shadowOf(info).setBSSID("11:22:33:44:55:66");
        // After the BSSID changes, the screen-off broadcast makes the service check again. idle(0)
        // runs the receiver, and the keyguard comes back.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(0);
        assertTrue(shadowOf(KeyguardHelper.keyguardLock).isEnabled());
    }

    @Test
    @Config(shadows = NoDeviceAdmin.class)
    public void withoutDeviceAdminTheLockAfterTheAnimationAsksForIt() {
        set("toggle_shake", true);
        set("chk_shake_off", true);
        // Animation 2 delays the lock. At 800 ms lockNow throws under NoDeviceAdmin, and the user
        // sees the activate toast instead.
        setInt("Spinner_Select_Anim", 2);
        start();
        screen(true);
        shake();
        idle(800);
        assertEquals(app.getString(R.string.activate), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nonFullScreenModeLocksOnlyWhileTheDetectorSeesABarAlsoAfterARotation() {
        set("toggle_shake", true);
        set("chk_shake_off", true);
        set("rad_executeAll", false);
        set("rad_executeNonFullScreenApps", true);
        start();
        screen(true);
        // In non-full-screen mode the service adds exactly one window view, the detector, which
        // these tests lay out by hand.
        assertEquals(1, windowViews().size());
        View detector = windowViews().get(0);
        // A top of 0 means no status bar, so the current app counts as full screen and the shake
        // does not lock.
        layOut(detector, 0);
        shake();
        assertFalse("a full screen app", locked());

        // After rotating to landscape, the display size is read again in layOut. A 24-pixel bar
        // makes the detector report a visible bar, so the shake locks.
        RuntimeEnvironment.setQualifiers("+land");
        layOut(detector, 24);
        shake();
        assertTrue(locked());
        controller.destroy();
        // Destroying the service removes the detector from the window manager.
        assertTrue(windowViews().isEmpty());
    }

    /** Lays the detector out over the display less a status bar of the given height. */
    private void layOut(View detector, int bar) {
        Display display = ((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        detector.layout(0, bar, display.getWidth(), display.getHeight());
        // Dispatching global layout by hand stands in for a real layout pass, so the detector's
        // layout listeners see the new bounds.
        detector.getViewTreeObserver().dispatchOnGlobalLayout();
    }

    private List<android.view.View> windowViews() {
        ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return windowManager.getViews();
    }

    @Test
    public void destroyAsksForARestartOnlyWhileTheToggleIsOn() {
        set("toggle_shake", true);
        start();
        controller.destroy();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last broadcast is the restart request to ReceiverServiceOff, and while the toggle is
        // on it carries isService true.
        Intent restart = sent.get(sent.size() - 1);
        assertEquals(ReceiverServiceOff.class.getName(), restart.getComponent().getClassName());
        assertTrue(restart.getBooleanExtra("isService", false));

        set("toggle_start", false);
        start();
        controller.destroy();
        sent = shadowOf(app).getBroadcastIntents();
        // The default of true means this passes only if the extra is present and set to false once
        // the toggle is off.
        assertFalse(sent.get(sent.size() - 1).getBooleanExtra("isService", true));
    }
}
