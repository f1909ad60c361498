/*
 * Each start command copies the "SmartScreenPro" switches into fields, drops every sensor
 * registration and registers only the accelerometer and proximity listeners those switches need.
 * onSensorChanged then feeds onShake or onTilt, and onValuesChanged handles proximity readings.
 * These callbacks share counters, timestamps, the last tilt position and the near state, and each
 * path ends in turnScreenOn or turnScreenOff. A Handler delays the cover-triggered turn-off so
 * that uncovering can cancel it. Start commands also keep the optional partial wake lock, the
 * full-screen detector, the notice and the keyguard in step with the settings, and onDestroy
 * undoes all of these before asking ReceiverServiceOff to restart the service.
 */
package dev.valsalor.smartscreenonoffpro;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;

import dev.valsalor.smartscreenonoffpro.SmartUnlock_Wifi.KeyguardHelper;
import dev.valsalor.smartscreenonoffpro.SmartUnlock_Wifi.WifiIdentity;
import dev.valsalor.smartscreenonoffpro.SmartUnlock_Wifi.model.WifiInfo2;
import dev.valsalor.smartscreenonoffpro.database.WifiDatabase;
import dev.valsalor.smartscreenonoffpro.helper.Prefs;
import dev.valsalor.smartscreenonoffpro.helper.SoundPlayer;
import dev.valsalor.smartscreenonoffpro.screen.FullScreenDetector;
import dev.valsalor.smartscreenonoffpro.screen.ScreenLocker;

import java.util.ArrayList;

/**
 * Turns the screen on and off from the shake, proximity and gravity sensors. Every start command
 * rereads the "SmartScreenPro" settings, so Home only has to start it again after a change.
 */
public class SmartScreenPro_Service extends Service implements SensorEventListener, SensorValueListener {
    /**
     * Used both to post and to cancel the notice; tests look the notice up by this id.
     */
    static final int NOTICE_ID = 74;
    /** A jolt of this many g counts as a shake. */
    static final float SHAKE_GRAVITY = 2.5f;
    /** Jolts closer than this belong to the same shake. */
    static final long SHAKE_SLOP_MS = 500;
    /** Shakes or waves further apart than this start a new count. */
    static final long COUNT_RESET_MS = 3000;
    /** Acceleration along z above which the phone lies flat, face up or face down. */
    static final float FLAT_Z = 7f;
    /**
     * Orientation codes that onSensorChanged derives from z and onTilt compares with the previous
     * one.
     */
    static final int FACE_DOWN = -1, UPRIGHT = 0, FACE_UP = 1;

    /**
     * Set in onCreate, which runs before any start command, so every callback can use them.
     */
    Prefs prefs;
    SoundPlayer soundPlayer;
    SensorManager sensorManager;
    PowerManager powerManager;
    /**
     * Registered apart from this service's accelerometer listener, so each can be unregistered on
     * its own; onCreate makes this service its value listener.
     */
    ProximitySensorListener proximityListener = new ProximitySensorListener();
    ScreenStateReceiver screenStateReceiver = new ScreenStateReceiver(this);
    /**
     * Created without a looper, so it posts to the thread that builds the service.
     */
    Handler handler = new Handler();
    /**
     * One shared instance, so removeCallbacks in onValuesChanged and onDestroy can cancel the
     * pending turn-off.
     */
    ProximityCoverRunnable coverRunnable = new ProximityCoverRunnable(this);
    /**
     * Null while not held; a partial wake lock keeps the CPU running with the screen off.
     */
    PowerManager.WakeLock superWakeLock;
    /**
     * Null while hidden; it exists only in execute-non-full-screen mode.
     */
    FullScreenDetector fullScreenDetector;

    /**
     * Copies of the saved settings, refreshed only by readSettings at each start command.
     */
    boolean toggleStart, shake, proximity, gravity;
    boolean shakeOn, shakeOff, shakeDoNotScreenOn;
    boolean proximityOn, proximityOff, smartCover;
    boolean gravityOn, gravityOff, gravityDoNotFaceUp;
    int shakeCountOn, shakeCountOff, proximityCountOn, proximityCount, proximityDelay, smartCoverDelay;

    /**
     * Set when the proximity listener is registered; readings below it count as near.
     */
    float proximityRange;
    /**
     * Kept up to date even with the proximity feature off, because the shake pocket check reads
     * it.
     */
    boolean proximityNear;
    /**
     * Each counter serves both turning on and turning off, and reaching a target resets it to
     * zero.
     */
    int shakeCount, waveCount;
    /**
     * Starting at minus COUNT_RESET_MS lets the first shake count at any uptime: at uptime 200,
     * 200 - (-3000) = 3200 is outside both the 500 ms slop and the 3000 ms window.
     */
    long lastShakeTime = -COUNT_RESET_MS, lastWaveTime;
    int position = UPRIGHT;
    /**
     * Set on turning face down and cleared only when a tilt turns the screen on.
     */
    boolean wasFaceDown;

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = new Prefs(this);
        soundPlayer = new SoundPlayer(this);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The object is not kept; applyTrustedWifi later uses the static
        // KeyguardHelper.keyguardLock.
        new KeyguardHelper(this);
        proximityListener.setListener(this);
        // Screen-off broadcasts reach only receivers registered at runtime, so registration
        // happens here and is undone in onDestroy.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenStateReceiver, filter);
    }

    /** A stored 0 means the bar was never moved, which stands for one. */
    private int count(String key) {
        // Example: an unset or zero count gives 1, and a stored 4 gives 4; Home saves the bar
        // progress plus one.
        return Math.max(1, prefs.getInt(Prefs.PREFS_NAME, key));
    }

    private boolean setting(String key) {
        return prefs.getBoolean(Prefs.PREFS_NAME, key);
    }

    void readSettings() {
        toggleStart = setting("toggle_start");
        shake = setting("toggle_shake");
        proximity = setting("toggle_proximity");
        gravity = setting("toggle_gravity");
        shakeOn = setting("chk_shake_on");
        shakeOff = setting("chk_shake_off");
        shakeDoNotScreenOn = setting("chk_shake_donotScreenOn");
        proximityOn = setting("chk_proximity_on");
        proximityOff = setting("chk_proximity_off");
        smartCover = setting("chk_proximity_SmartCover");
        gravityOn = setting("chk_gravity_on");
        gravityOff = setting("chk_gravity_off");
        gravityDoNotFaceUp = setting("chk_gravity_donotFaceUp");
        shakeCountOn = count("SeekBar_shake_countOn");
        shakeCountOff = count("SeekBar_shake_countOff");
        proximityCountOn = count("SeekBar_proximity_countOn");
        proximityCount = count("SeekBar_proximity_count");
        // Not clamped: 0 selects wave mode for turning off, and above 0 it counts half seconds, so
        // 3 means 1500 ms.
        proximityDelay = prefs.getInt(Prefs.PREFS_NAME, "SeekBar_proximity_delay");
        // Also in half seconds; 0 posts the cover turn-off with no wait.
        smartCoverDelay = prefs.getInt(Prefs.PREFS_NAME, "SeekBar_proximity_SmartCover_delay");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Reading first means the registrations and the early stop below follow the newest
        // settings.
        readSettings();
        // Dropping every registration first stops switched-off sensors and avoids registering a
        // listener twice over repeated starts.
        sensorManager.unregisterListener(this);
        sensorManager.unregisterListener(proximityListener);
        // Posted before the early stop, so with the master switch off the notice still shows the
        // stopped text.
        updateNotice(toggleStart);
        if (!toggleStart) {
            // stopSelf leads to onDestroy, whose restart broadcast then carries toggle_start as
            // false.
            stopSelf();
            return START_NOT_STICKY;
        }
        if (shake || gravity) {
            // The game rate samples often enough to catch short jolts.
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
        }
        // The shake pocket check needs the proximity sensor even with proximity switched off.
        Sensor proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        // Skipped on devices without a proximity sensor; proximityNear then stays false, so the
        // pocket check never blocks a shake.
        if (proximitySensor != null && (proximity || (shake && shakeDoNotScreenOn))) {
            // Capping at 5 cm: a sensor reporting 0 or 8 gets threshold 5, and one reporting 0 or
            // 1 gets threshold 1, so only 0 reads as near.
            proximityRange = Math.min(proximitySensor.getMaximumRange(), 5f);
            sensorManager.registerListener(proximityListener, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
        if (setting("chk_superWakeLock")) {
            // Acquired once; later starts with the option still on keep the same lock instead of
            // taking another.
            if (superWakeLock == null) {
                superWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SmartScreenPro:sensors");
                superWakeLock.acquire();
            }
        } else {
            releaseSuperWakeLock();
        }
        if (setting("rad_executeNonFullScreenApps")) {
            // Shown once and kept across start commands while the mode stays selected.
            if (fullScreenDetector == null) {
                fullScreenDetector = new FullScreenDetector(this);
                fullScreenDetector.show();
            }
        } else {
            hideFullScreenDetector();
        }
        // Applied now as well as at each screen-off, so the keyguard matches the current network
        // without waiting.
        applyTrustedWifi();
        // The system recreates the service after killing it.
        return START_STICKY;
    }

    private void releaseSuperWakeLock() {
        if (superWakeLock != null) {
            superWakeLock.release();
            // Cleared so the next start with the option on takes a new lock.
            superWakeLock = null;
        }
    }

    private void hideFullScreenDetector() {
        if (fullScreenDetector != null) {
            fullScreenDetector.hide();
            fullScreenDetector = null;
        }
    }

    boolean isScreenOn() {
        return powerManager.isInteractive();
    }

    void turnScreenOn() {
        // ACQUIRE_CAUSES_WAKEUP switches the screen on, and ON_AFTER_RELEASE keeps it lit a little
        // after release.
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "SmartScreenPro:on");
        // The timeout releases the lock by itself after 3 seconds, so no other code has to.
        wakeLock.acquire(3000);
        soundPlayer.playSelectedSound();
    }

    void turnScreenOff() {
        // ScreenLocker honours the execute mode, the animation and the vibration.
        new ScreenLocker(this).checkAndLock();
        soundPlayer.playOffSound();
    }

    /** Disables the keyguard while connected to a saved network, else enables it again. */
    void applyTrustedWifi() {
        // Stays false when the option is off, so the keyguard is enabled again.
        boolean trusted = false;
        if (setting("sw_trustedWifi")) {
            // Built as WifiIdentity builds it: the quoted name, then the mac address.
            String networkId = new WifiIdentity(this).getNetworkId();
            for (WifiInfo2 wifi : (ArrayList<WifiInfo2>) new WifiDatabase(this).getAllWifis()) {
                // There is no break, so a match sets the flag and later entries cannot clear it; a
                // saved network named Home with mac M matches the id "\"Home\"M".
                if (("\"" + wifi.getName() + "\"" + wifi.getMacAddress()).equals(networkId)) {
                    trusted = true;
                }
            }
        }
        if (trusted) {
            KeyguardHelper.keyguardLock.disableKeyguard();
        } else {
            KeyguardHelper.keyguardLock.reenableKeyguard();
        }
    }

    void updateNotice(boolean running) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // With the notice off, any posted notice is removed and nothing else runs.
        if (!setting("chk_showNotice")) {
            manager.cancel(NOTICE_ID);
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not add a second one, so this can run on
            // each update.
            manager.createNotificationChannel(new NotificationChannel(Prefs.PREFS_NAME,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_MIN));
            builder = new Notification.Builder(this, Prefs.PREFS_NAME);
        } else {
            // Before channels existed, priority set how prominent the notice is.
            builder = new Notification.Builder(this).setPriority(Notification.PRIORITY_MIN);
        }
        Intent startStop = new Intent(this, ReceiverNoticeService_Start_Stop.class).putExtra("Start", true);
        Intent screenOff = new Intent(this, ReceiverNotice_ScreenOff.class).putExtra("ScreenOff", true);
        // Ongoing keeps the notice from being swiped away; request codes 1 and 2 with different
        // targets give the two actions separate PendingIntents, and recent platform versions
        // require FLAG_IMMUTABLE or FLAG_MUTABLE.
        builder.setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(running ? R.string.notice_running : R.string.notice_stopped))
                .setOngoing(true)
                .addAction(0, getString(R.string.notice_start_stop),
                        PendingIntent.getBroadcast(this, 1, startStop, PendingIntent.FLAG_IMMUTABLE))
                .addAction(0, getString(R.string.notice_screen_off),
                        PendingIntent.getBroadcast(this, 2, screenOff, PendingIntent.FLAG_IMMUTABLE));
        // The fixed id replaces the earlier notice instead of adding one.
        manager.notify(NOTICE_ID, builder.build());
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Accelerometer values are in m/s², gravity included.
        float x = event.values[0], y = event.values[1], z = event.values[2];
        // A resting phone measures about 1 g; x=20, y=10, z=10 gives about 24.5 m/s², 2.498 g,
        // which is no shake, while x=25 alone gives 2.55 g. A shake reading skips the tilt check
        // for that event.
        if (shake && Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH > SHAKE_GRAVITY) {
            onShake();
        } else if (gravity) {
            // Example: z=9.8 is face up, -9.8 is face down and 5 is upright.
            onTilt(z < -FLAT_Z ? FACE_DOWN : z > FLAT_Z ? FACE_UP : UPRIGHT);
        }
    }

    void onShake() {
        long now = SystemClock.uptimeMillis();
        // Readings within 500 ms of the last counted jolt belong to it and do not move
        // lastShakeTime, so jolts at 0, 100 and 600 ms count twice.
        if (now - lastShakeTime < SHAKE_SLOP_MS) {
            return;
        }
        // A pause of over 3 s starts the count again.
        if (now - lastShakeTime > COUNT_RESET_MS) {
            shakeCount = 0;
        }
        lastShakeTime = now;
        // Example: with shakeCountOn 2 and the screen off, jolts at 10,000 and 10,800 ms count 1
        // and 2 and wake the screen.
        shakeCount++;
        if (!isScreenOn()) {
            // In a pocket the proximity sensor is covered, and shaking must not wake the screen.
            if (shakeOn && shakeCount >= shakeCountOn && !(shakeDoNotScreenOn && proximityNear)) {
                shakeCount = 0;
                turnScreenOn();
            }
        } else if (shakeOff && shakeCount >= shakeCountOff) {
            shakeCount = 0;
            turnScreenOff();
        }
    }

    void onTilt(int newPosition) {
        // Only changes of position act, so lying still does not repeat the action.
        if (newPosition == position) {
            return;
        }
        position = newPosition;
        if (newPosition == FACE_DOWN) {
            // Remembered even when the screen stays on, so lifting the phone later can still wake
            // it.
            wasFaceDown = true;
            if (gravityOff && isScreenOn()) {
                turnScreenOff();
            }
        } else if (wasFaceDown && gravityOn && !isScreenOn()
                && !(newPosition == FACE_UP && gravityDoNotFaceUp)) {
            // Example: face down then upright wakes the screen; with do-not-face-up, face down
            // then face up does not, but wasFaceDown stays set, so moving on to upright wakes it.
            wasFaceDown = false;
            turnScreenOn();
        }
    }

    /** Proximity readings: near below the sensor's range, a wave is near then far. */
    @Override
    public void onValuesChanged(float x, float y) {
        // The test is strictly below, so with range 5 a reading of 5 is far.
        boolean near = x < proximityRange;
        // Only near/far changes act; proximityNear is updated before the feature check so the
        // shake pocket check sees it.
        if (near == proximityNear) {
            return;
        }
        proximityNear = near;
        if (!proximity) {
            return;
        }
        if (near) {
            // Covered long enough: the smart cover closed, or the sensor was held covered.
            if (isScreenOn() && (smartCover || (proximityOff && proximityDelay > 0))) {
                // Delays are in half seconds, so 3 gives 1500 ms; with smart cover off and delay 0
                // nothing is posted, and waves are counted instead.
                handler.postDelayed(coverRunnable, (smartCover ? smartCoverDelay : proximityDelay) * 500L);
            }
            return;
        }
        // Uncovering before the delay ends cancels the turn-off.
        handler.removeCallbacks(coverRunnable);
        // With smart cover on, opening always wakes the screen and no waves are counted.
        if (smartCover) {
            if (!isScreenOn()) {
                turnScreenOn();
            }
            return;
        }
        long now = SystemClock.uptimeMillis();
        // Each near-then-far change is one wave; a gap of over 3 s starts the count again, and
        // waves have no slop as shakes do.
        if (now - lastWaveTime > COUNT_RESET_MS) {
            waveCount = 0;
        }
        lastWaveTime = now;
        waveCount++;
        if (!isScreenOn()) {
            if (proximityOn && waveCount >= proximityCountOn) {
                waveCount = 0;
                turnScreenOn();
            }
        } else if (proximityOff && proximityDelay == 0 && waveCount >= proximityCount) {
            waveCount = 0;
            turnScreenOff();
        }
    }

    @Override
    public void onDestroy() {
        // Undoes onCreate and onStartCommand: the sensors, the pending turn-off, the receiver, the
        // wake lock and the detector.
        sensorManager.unregisterListener(this);
        sensorManager.unregisterListener(proximityListener);
        handler.removeCallbacks(coverRunnable);
        unregisterReceiver(screenStateReceiver);
        releaseSuperWakeLock();
        hideFullScreenDetector();
        // Shows the stopped notice, or removes the notice when its option is off.
        updateNotice(false);
        // ReceiverServiceOff brings the service back unless the user, the notice or a call
        // cleared toggle_start first.
        Intent restart = new Intent(this, ReceiverServiceOff.class);
        restart.putExtra("isService", setting("toggle_start"));
        sendBroadcast(restart);
        super.onDestroy();
    }
}
