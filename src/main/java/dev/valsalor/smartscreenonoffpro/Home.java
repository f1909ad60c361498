/*
 * Settings screen that keeps each control's state in the SharedPreferences file named by prefsName
 * and drives SmartScreenPro_Service, two double-tap services and a device-admin grant. onCreate
 * applies the saved language, inflates the layout, builds the service intents, binds widgets in
 * setupMainControls, restores them in loadSettings and then sets up the other sections. Restoring
 * with setChecked and setProgress fires the same listeners a user tap does, so onCheckedChanged
 * also runs during startup; it saves each change and starts or stops services. On a tap, onClick
 * follows onCheckedChanged and keeps each feature toggle in step with its checkboxes, re-sending
 * the start command to the main service while it is enabled. Seek bars update labels and cached
 * fields in onProgressChanged, and their values are saved in onStopTrackingTouch.
 */
package dev.valsalor.smartscreenonoffpro;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import dev.valsalor.smartscreenonoffpro.DoubleTapStatusBar.DoubleTapService;
import dev.valsalor.smartscreenonoffpro.DoubleTapStatusBar.DoubleTapStatusBarService;
import dev.valsalor.smartscreenonoffpro.SmartUnlock_Wifi.TrustedWifi;
import dev.valsalor.smartscreenonoffpro.feedback.FeedbackHelper;
import dev.valsalor.smartscreenonoffpro.helper.Prefs;
import dev.valsalor.smartscreenonoffpro.helper.SoundPlayer;
import dev.valsalor.smartscreenonoffpro.helper.Vibration;
import dev.valsalor.smartscreenonoffpro.util.PackageChecker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class Home extends AppCompatActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {

	private DevicePolicyManager devicePolicyManager;
	/**
	 * Device_Admin component passed as EXTRA_DEVICE_ADMIN in both admin prompts (onCreate and the
	 * toggle_start branch of onCheckedChanged); it must be set before loadSettings, whose restore
	 * can reach that branch.
	 */
	private ComponentName adminComponent;
	/**
	 * Explicit intent for SmartScreenPro_Service, with an action string added in onCreate; every
	 * start, restart and stop of that service in this class goes through it. Calling startService
	 * again on a running service just delivers a new start command.
	 */
	Intent serviceIntent;//ScreenOn-OffService
	/**
	 * Both double-tap intents are created in setupMainControls and stay null until it has run;
	 * onCheckedChanged, onStopTrackingTouch and onDestroy start and stop the services through
	 * them.
	 */
	private Intent doubleTapIntent;
	private Intent statusBarIntent;//doubleTap StatusBar service
	ToggleButton toggleStart;
	private ToggleButton toggleShake, toggleProximity,
			toggleGravity, toggleDoubleTap, toggleDoubleTapStatusBar;
	private Button btUninstall, btPreview, btSetLang, btMenuDetail,
			btTestSoundOn, btTestSoundOff;
	private CheckBox chkShakeOn, chkShakeOff, chkProximityOn, chkProximityOff,
			chkProximitySmartCover, chkGravityOn, chkGravityOff,
			chkGravityDoNotFaceUp, chkShakeDoNotScreenOn, chkBootStartup,
			chkSuperWakeLock, chkShowNotice, chkVibrate, chkOnlyHomeScreen;
	private SeekBar seekShakeCountOn, seekShakeCountOff, seekProximityWakeCount,
			seekProximityWakeCountOn, seekProximityWakeDelay,
			seekProximitySmartCoverDelay, seekAnimSpeed;
	private TextView tvShakeCountOn, tvShakeCountOff, tvProximityWakeCount,
			tvProximityWakeCountOn, tvProximityWakeDelay,
			tvProximitySmartCoverDelay, tvAnimSpeed, tvVersion,
			tvDoubleTapSpeed;
	TextView tvTrustedWifi;
	Spinner spinnerLanguage, spinnerAnim;
	private Spinner spinnerSoundOn, spinnerSoundOff;
	private int animSelection, languageSelection, soundOnSelection, soundOffSelection;
	private int shakeCountOn, shakeCountOff, proximityWakeCount,
			proximityWakeCountOn, proximityWakeDelay, proximitySmartCoverDelay;
	private static int requestCodeDefault = 74;
	/**
	 * Main preference file for nearly every control here; device-admin status is read from the
	 * separate file DeviceSmartScreenPro, and the execute radio buttons go through settingsStore
	 * with Prefs.PREFS_NAME.
	 */
	String prefsName = "SmartScreenPro";
	SoundPlayer soundPlayer;
	Vibration vibrationHelper;
	Prefs settingsStore;
	Button btStatusBarPro;
	FeedbackHelper appActions;
	RelativeLayout trustedWifiLayout;
	SwitchCompat swTrustedWifi;
	ArrayList savedWifis;
	private RadioGroup radGroupExecute;
	private RadioButton radExecuteAll, radExecuteHomeScreen, radExecuteNonFullScreenApps;
	//Double tap SeekBar
	private SeekBar seekDoubleTapSpeed;
	/**
	 * Eleven ISO 639-1 language codes, the form of code that setLocale accepts.
	 */
	String[] languageCodes = {"en", "de", "es", "fr", "it", "pt", "ru", "tr", "vi", "zh", "ar"};

	/**
	 * Walks every running service the ActivityManager reports (Integer.MAX_VALUE lifts the count
	 * cap) and matches on the fully qualified class name, so only services of this exact class
	 * count. loadSettings and onResume use it so that toggleStart mirrors whether
	 * SmartScreenPro_Service is really running, not just what was saved.
	 */
	private boolean isServiceRunning(Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	private void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	// Removes the device admin if it is active, then opens the uninstall screen
	final void uninstallApp() {

		// The DeviceAdmin flag lives in the DeviceSmartScreenPro file, and this class only reads
		// it. An active device administrator cannot be uninstalled, so that admin is removed
		// before the system uninstall screen for this package opens; both branches then send the
		// same ACTION_DELETE intent.
		if (getBooleanPref("DeviceSmartScreenPro", "DeviceAdmin")) {// Check if DeviceAdmin exists

			ComponentName mDeviceAdmin = new ComponentName(this,
					Device_Admin.class);
			DevicePolicyManager mDPM = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);

			mDPM.removeActiveAdmin(mDeviceAdmin);

			Intent intent = new Intent(Intent.ACTION_DELETE);
			intent.setData(Uri.parse("package:" + getPackageName()));
			startActivity(intent);

		} else {

			Intent intent = new Intent(Intent.ACTION_DELETE);
			intent.setData(Uri.parse("package:" + getPackageName()));
			startActivity(intent);

		}

	}

	/**
	 * Returns the stored string, or an empty string when the key is absent. Each pref helper opens
	 * the named file in MODE_PRIVATE, so the caller picks the file on every call.
	 */
	public final String getStringPref(String prefsName, String key) {
		SharedPreferences LoadSettings = getSharedPreferences(prefsName,
				MODE_PRIVATE);
		return LoadSettings.getString(key, "");
	}

	/**
	 * commit() writes synchronously, so the value is already stored when the caller goes on, for
	 * example when onStopTrackingTouch restarts a service right after saving.
	 */
	public final void putIntPref(String prefsName, int intValue, String key) {

		SharedPreferences saveSettings = getSharedPreferences(prefsName,
				MODE_PRIVATE);

		SharedPreferences.Editor editor = saveSettings.edit();

		editor.putInt(key, intValue);
		editor.commit();
	}

	public final void putStringPref(String prefsName, String stringValue,
			String key) {

		SharedPreferences saveSettings = getSharedPreferences(prefsName,
				MODE_PRIVATE);

		SharedPreferences.Editor editor = saveSettings.edit();

		editor.putString(key, stringValue);
		editor.commit();
	}

	public final void putBooleanPref(String prefsName, boolean value, String key) {

		SharedPreferences saveSettings = getSharedPreferences(prefsName,
				MODE_PRIVATE);

		SharedPreferences.Editor editor = saveSettings.edit();

		editor.putBoolean(key, value);
		editor.commit();

	}

	/**
	 * Missing keys read as false; the result is a boxed Boolean that callers unbox in their if
	 * tests.
	 */
	public final Boolean getBooleanPref(String prefsName, String key) {
		SharedPreferences LoadSettings = getSharedPreferences(prefsName,
				MODE_PRIVATE);
		return LoadSettings.getBoolean(key, false);
	}

	// Language selection....//
	public void setLocale(String lang) {

		// Builds a fresh Configuration that carries only the new locale, applies it to the base
		// context's resources and also makes it the JVM default. onCreate calls this before
		// setContentView so the layout inflates with that language's strings; any failure is
		// swallowed and the current locale stays.
		try {

			Locale locale = new Locale(lang);
			Locale.setDefault(locale);

			Configuration config = new Configuration();
			config.locale = locale;

			getBaseContext().getResources().updateConfiguration(config,
					getBaseContext().getResources().getDisplayMetrics());
		} catch (Exception e) {
		}
	}

	/**
	 * Missing keys read as 0, which the restore code treats as never saved; for example, shake
	 * counts are only restored when the stored value is above 0.
	 */
	public final int getIntPref(String prefsName, String key) {
		SharedPreferences LoadSettings = getSharedPreferences(prefsName,
				MODE_PRIVATE);
		return LoadSettings.getInt(key, 0);
	}

	/**
	 * Restores every widget bound in setupMainControls, so it must run after that method.
	 * setChecked and setProgress fire the listeners attached there whenever the state changes, so
	 * restoring also runs onCheckedChanged and onProgressChanged, which write values back and
	 * refresh labels. Any exception, such as a null widget, silently ends the restore at that
	 * point and leaves later widgets at their layout defaults.
	 */
	public void loadSettings(String prefsName) {
		try {
			//Main controls
			toggleStart.setChecked(getBooleanPref(prefsName, "toggle_start"));
			// The saved toggle_start value is overridden at once by the real service state.
			// Setting it to true here runs the toggle_start branch of onCheckedChanged, which may
			// open the device-admin prompt.
			if (isServiceRunning(SmartScreenPro_Service.class)) {// check if service running
				toggleStart.setChecked(true);
			} else {
				toggleStart.setChecked(false);
			}
			//toggle Buttons
			toggleShake.setChecked(getBooleanPref(prefsName, "toggle_shake"));
			toggleProximity.setChecked(getBooleanPref(prefsName,
					"toggle_proximity"));
			toggleGravity.setChecked(getBooleanPref(prefsName,
					"toggle_gravity"));
			//Checkboxes
			chkShakeOn.setChecked(getBooleanPref(prefsName, "chk_shake_on"));
			chkShakeOff.setChecked(getBooleanPref(prefsName, "chk_shake_off"));
			chkShakeDoNotScreenOn.setChecked(getBooleanPref(prefsName,
					"chk_shake_donotScreenOn"));
			chkProximityOn.setChecked(getBooleanPref(prefsName,
					"chk_proximity_on"));
			chkProximityOff.setChecked(getBooleanPref(prefsName,
					"chk_proximity_off"));
			chkProximitySmartCover.setChecked(getBooleanPref(prefsName,
					"chk_proximity_SmartCover"));
			chkGravityOn
					.setChecked(getBooleanPref(prefsName, "chk_gravity_on"));
			chkGravityOff.setChecked(getBooleanPref(prefsName,
					"chk_gravity_off"));
			chkGravityDoNotFaceUp.setChecked(getBooleanPref(prefsName,
					"chk_gravity_donotFaceUp"));
			//start up
			chkBootStartup.setChecked(getBooleanPref(prefsName, "chk_boot_startup"));
			//super wake lock
			chkSuperWakeLock.setChecked(getBooleanPref(prefsName, "chk_superWakeLock"));
			//Show hidden notice
			chkShowNotice.setChecked(getBooleanPref(prefsName, "chk_showNotice"));
			//double tap
			toggleDoubleTap.setChecked(getBooleanPref(prefsName, "chk_double_tap"));
			//status bar double tap
			toggleDoubleTapStatusBar.setChecked(getBooleanPref(prefsName, "toggle_double_tap_status_bar"));
			//only on home screen
			chkOnlyHomeScreen.setChecked(getBooleanPref(prefsName, "chk_only_home_screen"));
			//smart cover keeps the proximity toggle on
			if (chkProximitySmartCover.isChecked()) {
				// Smart cover is a proximity mode, so the proximity toggle is forced on and
				// relabelled regardless of what toggle_proximity held.
				toggleProximity.setChecked(true);
				toggleProximity.setTextOn("Smart Cover");// turn on smart cover
			}
			//SeekBars
			if (getIntPref(prefsName, "SeekBar_shake_countOn") > 0) {
				// Counts are stored as 1..5 while the bars (max 4) run 0..4, hence the minus one:
				// a stored 3 shows "3" and sets progress 2. A stored 0 means never saved and
				// leaves the bar alone.
				tvShakeCountOn.setText("" + (getIntPref(prefsName, "SeekBar_shake_countOn")));
				seekShakeCountOn.setProgress(getIntPref(prefsName, "SeekBar_shake_countOn") - 1);
			}
			if (getIntPref(prefsName, "SeekBar_shake_countOff") > 0) {
				tvShakeCountOff.setText("" + (getIntPref(prefsName, "SeekBar_shake_countOff")));
				seekShakeCountOff.setProgress(getIntPref(prefsName, "SeekBar_shake_countOff") - 1);
			}
			if (getIntPref(prefsName, "SeekBar_proximity_count") > 0) {
				tvProximityWakeCount.setText(""
						+ (getIntPref(prefsName, "SeekBar_proximity_count")));
				seekProximityWakeCount.setProgress(getIntPref(prefsName,
						"SeekBar_proximity_count") - 1);
			}
			if (getIntPref(prefsName, "SeekBar_proximity_countOn") > 0) {
				tvProximityWakeCountOn
						.setText(""
								+ (getIntPref(prefsName,
										"SeekBar_proximity_countOn")));
				seekProximityWakeCountOn.setProgress(getIntPref(prefsName,
						"SeekBar_proximity_countOn") - 1);
			}
			// Delays are stored as raw bar progress (0..10 half-seconds) and written here with "s"
			// appended, without halving. setProgress then fires onProgressChanged, which rewrites
			// the label in seconds whenever the progress actually changes.
			tvProximityWakeDelay.setText(""
					+ getIntPref(prefsName, "SeekBar_proximity_delay") + "s");
			seekProximityWakeDelay.setProgress(getIntPref(prefsName,
					"SeekBar_proximity_delay"));
			tvProximitySmartCoverDelay.setText(""
					+ getIntPref(prefsName, "SeekBar_proximity_SmartCover_delay")
					+ "s");
			seekProximitySmartCoverDelay.setProgress(getIntPref(prefsName,"SeekBar_proximity_SmartCover_delay"));
			// A nonzero wake delay hides the wake-count row, matching what onStopTrackingTouch
			// does when the delay bar is released.
			if (getIntPref(prefsName, "SeekBar_proximity_delay") > 0) {
				tvProximityWakeCount.setVisibility(View.INVISIBLE);
				seekProximityWakeCount.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
		}

	}
	
	//Setup RadioButtons
	public void setupRadioButtons() {
		//Initialize variables
		radGroupExecute = findViewById(R.id.radGroup_execute);
		// These radio buttons are read and written through the Prefs helper with Prefs.PREFS_NAME,
		// not through the getXxxPref helpers and prefsName.
		radExecuteAll = findViewById(R.id.rad_executeAll);
		radExecuteHomeScreen = findViewById(R.id.rad_executeHomeScreen);
		radExecuteNonFullScreenApps = findViewById(R.id.rad_executeNonFullScreenApps);
		radExecuteAll.setChecked(settingsStore.getBoolean(Prefs.PREFS_NAME, "rad_executeAll"));
		radExecuteHomeScreen.setChecked(settingsStore.getBoolean(Prefs.PREFS_NAME, "rad_executeHomeScreen"));
		radExecuteNonFullScreenApps.setChecked(settingsStore.getBoolean(Prefs.PREFS_NAME, "rad_executeNonFullScreenApps"));
		// When neither narrower mode is saved (for example on a first run, with all three keys
		// false), the "all" mode is checked and saved so that one option is selected. The
		// listeners are attached only after this restore.
		if (radExecuteHomeScreen.isChecked() == false && radExecuteNonFullScreenApps.isChecked() == false) {
			radExecuteAll.setChecked(true);
			settingsStore.setBoolean(Prefs.PREFS_NAME, "rad_executeAll", true);
		}
		//Setup listeners
		radExecuteAll.setOnCheckedChangeListener(new ExecuteAllToggleListener(this));
		radExecuteHomeScreen.setOnCheckedChangeListener(new HomeScreenToggleListener(this));
		radExecuteNonFullScreenApps.setOnCheckedChangeListener(new NonFullScreenToggleListener(this));
	}
	
	//Setup statusBar Pro button
	public void setupStatusBarButton() {
		btStatusBarPro = findViewById(R.id.bt_statusBarPro);
		btStatusBarPro.setOnClickListener(new StatusBarProClickListener(this));
	}
	
	//Setup trusted Wifi
	public void setupTrustedWifi() {
		// One intent and one preloaded scale animation are shared by the listeners below. The
		// switch shows the saved sw_trustedWifi state with an on or off label and gets both a
		// checked-change listener and a click listener; a tap on the surrounding layout goes to
		// AnimatedLaunchListener with the animation and the intent.
		final Intent trustedWifiIntent = new Intent(this, TrustedWifi.class);
        final Animation myAnimation = AnimationUtils.loadAnimation(this, R.anim.scale);//Preload animation
        tvTrustedWifi = findViewById(R.id.tv_trustedWifi);
        trustedWifiLayout = findViewById(R.id.layout_trustedWifi);
        swTrustedWifi = findViewById(R.id.sw_trustedWifi);
        //Link with configuration
        boolean swState =  getBooleanPref(prefsName, "sw_trustedWifi");
        swTrustedWifi.setChecked(swState);
        if (swState == true) {
        	tvTrustedWifi.setText(getResources().getString(R.string.tv_on));
        } else {
        	tvTrustedWifi.setText(getResources().getString(R.string.tv_off));
        }
        
        //Setup listener
        swTrustedWifi.setOnCheckedChangeListener(new TrustedWifiToggleListener(this));
        swTrustedWifi.setOnClickListener(new ToggleStatusTextListener(this, trustedWifiIntent));
        trustedWifiLayout.setOnClickListener(new AnimatedLaunchListener(this, myAnimation, trustedWifiIntent));
		
	}
	
	// setup Toggle buttons//
	public void setupMainControls() {
		//Toggle buttons
		toggleStart = findViewById(R.id.toggle_start);
		// The start toggle gets both listener kinds. onCheckedChanged fires on every state change,
		// including setChecked from code, while onClick fires only on a user tap; for a
		// CompoundButton, onClick runs after the state has flipped and onCheckedChanged has run.
		// Every widget below is wired the same way.
		toggleStart.setOnCheckedChangeListener(this);
		toggleStart.setOnClickListener(this);
		// uninstall Button start
		btUninstall = findViewById(R.id.bt_uninstall);
		btUninstall.setOnClickListener(this);
		// CheckBox Shake
		chkShakeOn = findViewById(R.id.chk_shake_on);
		chkShakeOff = findViewById(R.id.chk_shake_off);
		chkShakeDoNotScreenOn = findViewById(R.id.chk_shake_donotScreenOn);
		chkShakeOn.setOnCheckedChangeListener(this);
		chkShakeOn.setOnClickListener(this);
		chkShakeOff.setOnCheckedChangeListener(this);
		chkShakeOff.setOnClickListener(this);
		chkShakeDoNotScreenOn.setOnCheckedChangeListener(this);
		chkShakeDoNotScreenOn.setOnClickListener(this);
		// Link Shake SeekBar
		tvShakeCountOn = findViewById(R.id.tv_shake_countOn);
		tvShakeCountOff = findViewById(R.id.tv_shake_countOff);
		seekShakeCountOn = findViewById(R.id.SeekBar_shake_countOn);
		seekShakeCountOff = findViewById(R.id.SeekBar_shake_countOff);
		seekShakeCountOn.setOnSeekBarChangeListener(this);
		// Max 4 gives progress 0..4, which onProgressChanged maps to counts 1..5.
		seekShakeCountOn.setMax(4);
		seekShakeCountOff.setOnSeekBarChangeListener(this);
		seekShakeCountOff.setMax(4);
		// Shake ToggleButton
		toggleShake = findViewById(R.id.toggle_shake);
		toggleShake.setOnCheckedChangeListener(this);
		toggleShake.setOnClickListener(this);
		// Proximity checkboxes
		chkProximityOn = findViewById(R.id.chk_proximity_on);
		chkProximityOff = findViewById(R.id.chk_proximity_off);
		chkProximitySmartCover = findViewById(R.id.chk_proximity_SmartCover);
		// Bind Proximity SeekBar
		tvProximityWakeCount = findViewById(R.id.tv_proximity_wake_count);
		tvProximityWakeCountOn = findViewById(R.id.tv_proximity_wake_countOn);
		tvProximityWakeDelay = findViewById(R.id.tv_proximity_wake_delay);
		tvProximitySmartCoverDelay = findViewById(R.id.tv_proximity_SmartCover_delay);
		seekProximityWakeCount = findViewById(R.id.SeekBar_proximity_wake_count);
		seekProximityWakeCountOn = findViewById(R.id.SeekBar_proximity_wake_countOn);
		seekProximityWakeDelay = findViewById(R.id.SeekBar_proximity_wake_delay);
		seekProximitySmartCoverDelay = findViewById(R.id.SeekBar_proximity_SmartCover_delay);
		toggleProximity = findViewById(R.id.toggle_proximity);
		// Listener for Proximity
		chkProximityOn.setOnCheckedChangeListener(this);
		chkProximityOn.setOnClickListener(this);
		chkProximityOff.setOnCheckedChangeListener(this);
		chkProximityOff.setOnClickListener(this);
		chkProximitySmartCover.setOnCheckedChangeListener(this);
		chkProximitySmartCover.setOnClickListener(this);
		seekProximityWakeCount.setOnSeekBarChangeListener(this);
		seekProximityWakeCount.setMax(4);
		seekProximityWakeCountOn.setOnSeekBarChangeListener(this);
		seekProximityWakeCountOn.setMax(4);
		seekProximityWakeDelay.setOnSeekBarChangeListener(this);
		// Delay bars run 0..10 in half-second steps, i.e. 0 to 5 seconds as onProgressChanged
		// displays them.
		seekProximityWakeDelay.setMax(10);
		seekProximitySmartCoverDelay.setOnSeekBarChangeListener(this);
		seekProximitySmartCoverDelay.setMax(10);
		toggleProximity.setOnCheckedChangeListener(this);
		toggleProximity.setOnClickListener(this);

		// Bind Gravity
		chkGravityOn = findViewById(R.id.chk_gravity_on);
		chkGravityOff = findViewById(R.id.chk_gravity_off);
		chkGravityDoNotFaceUp = findViewById(R.id.chk_gravity_donotFaceUp);
		toggleGravity = findViewById(R.id.toggle_gravity);
		// Listener for Gravity
		chkGravityOn.setOnCheckedChangeListener(this);
		chkGravityOn.setOnClickListener(this);
		chkGravityOff.setOnCheckedChangeListener(this);
		chkGravityOff.setOnClickListener(this);
		chkGravityDoNotFaceUp.setOnCheckedChangeListener(this);
		chkGravityDoNotFaceUp.setOnClickListener(this);
		toggleGravity.setOnCheckedChangeListener(this);
		toggleGravity.setOnClickListener(this);
		//Boot Startup
		chkBootStartup = findViewById(R.id.chk_bootStartup);
		chkBootStartup.setOnCheckedChangeListener(this);
		chkBootStartup.setOnClickListener(this);
		//Setup super wake lock
		chkSuperWakeLock = findViewById(R.id.chk_superWakeLock);
		chkSuperWakeLock.setOnCheckedChangeListener(this);
		chkSuperWakeLock.setOnClickListener(this);
		//Show hidden notice
		chkShowNotice = findViewById(R.id.chk_showNotice);
		chkShowNotice.setOnCheckedChangeListener(this);
		chkShowNotice.setOnClickListener(this);
		//====================double tap feature
		toggleDoubleTap = findViewById(R.id.toggle_double_tap);
		toggleDoubleTap.setOnCheckedChangeListener(this);
		toggleDoubleTap.setOnClickListener(this);
		//status bar
		toggleDoubleTapStatusBar = findViewById(R.id.toggle_double_tap_status_bar);
		toggleDoubleTapStatusBar.setOnCheckedChangeListener(this);
		toggleDoubleTapStatusBar.setOnClickListener(this);
		doubleTapIntent = new Intent(this, DoubleTapService.class);
		statusBarIntent = new Intent(this, DoubleTapStatusBarService.class);
		
		//Double tap speed
		tvDoubleTapSpeed = findViewById(R.id.tv_double_tap_speed);
		seekDoubleTapSpeed = findViewById(R.id.seekBar_double_tap_speed);
		seekDoubleTapSpeed.setOnSeekBarChangeListener(this);
		seekDoubleTapSpeed.setMax(90);
		// Speed is saved as progress + 10 (10..100) and shown times ten (100..1000). A saved 20
		// shows "200" and sets progress 10; with nothing saved, progress 10 gives the same default
		// of 200. The listener is already attached, so setProgress also refreshes the label
		// through onProgressChanged.
		int prefSpeed = getIntPref(prefsName, "seekBar_double_tap_speed");
		if (prefSpeed > 0) {
			//reload saved values
			tvDoubleTapSpeed.setText(String.valueOf(prefSpeed * 10));
			seekDoubleTapSpeed.setProgress(prefSpeed - 10);
		} else  {
			//first run
			tvDoubleTapSpeed.setText("200");
			seekDoubleTapSpeed.setProgress(10);
		}
		//only on home screen
		chkOnlyHomeScreen = findViewById(R.id.chk_only_home_screen);
		chkOnlyHomeScreen.setOnCheckedChangeListener(this);
		chkOnlyHomeScreen.setOnClickListener(this);
		//====================
		// Detail button
		btMenuDetail = findViewById(R.id.bt_menu_detail);
		btMenuDetail.setOnClickListener(this);
		// App version
		tvVersion = findViewById(R.id.tv_version);
	}

	/**
	 * Creates the Vibration helper from the application context and restores chk_vibrate before
	 * attaching VibrateToggleListener.
	 */
	public void setupVibrate() {
		vibrationHelper = new Vibration(getApplicationContext());
		//Setup checkbox
		chkVibrate = findViewById(R.id.chk_vibrate);
		chkVibrate.setChecked(getBooleanPref(prefsName, "chk_vibrate"));
		//Setup listeners
		chkVibrate.setOnCheckedChangeListener(new VibrateToggleListener(this));
	}
	
	/**
	 * Both spinners share one adapter over R.array.array_sound. Saved positions default to 0, the
	 * first entry, and are set before the item listeners are attached; the two test buttons hand
	 * off to the preview listeners.
	 */
	public void setupSoundSpinners() {
		soundPlayer = new SoundPlayer(this);
		// link with buttons
		btTestSoundOn = findViewById(R.id.bt_testSoundOn);
		btTestSoundOff = findViewById(R.id.bt_testSoundOff);
		spinnerSoundOn = findViewById(R.id.spinner_soundOn);
		spinnerSoundOff = findViewById(R.id.spinner_soundOff);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
						R.array.array_sound,
						android.R.layout.simple_list_item_checked);
		adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
		spinnerSoundOn.setAdapter(adapter);
		spinnerSoundOff.setAdapter(adapter);
		soundOnSelection = getIntPref(prefsName, "spinner_soundOn");
		soundOffSelection = getIntPref(prefsName, "spinner_soundOff");
		spinnerSoundOn.setSelection(soundOnSelection);
		spinnerSoundOff.setSelection(soundOffSelection);
		//Listeners
		spinnerSoundOn.setOnItemSelectedListener(new SoundOnSpinnerListener(this));
		spinnerSoundOff.setOnItemSelectedListener(new SoundOffSpinnerListener(this));
		// Handle preview Sounds
		btTestSoundOn.setOnClickListener(new SoundOnPreviewListener(this));
		btTestSoundOff.setOnClickListener(new SoundOffPreviewListener(this));
	}
	//Setup Anim Spinner
	public void setupAnimSpinner() {
		seekAnimSpeed = findViewById(R.id.seekBar_anim);
		seekAnimSpeed.setOnSeekBarChangeListener(this);
		seekAnimSpeed.setMax(90);
		tvAnimSpeed = findViewById(R.id.tv_anim_speed);
		// Same scheme as double-tap speed: stored value = progress + 10, and the label is the
		// stored value followed by "0". A first run stores 15 and sets progress 5, and
		// onProgressChanged then shows "150"; a saved 30 shows "300" and sets progress 20.
		int savedAnimSpeed = getIntPref(prefsName, "seekBar_speed");
		if (savedAnimSpeed == 0) {
			//save defaults
			putIntPref(prefsName, 15, "seekBar_speed");
			seekAnimSpeed.setProgress(5);
		} else {
			//load saved speed
			tvAnimSpeed.setText(savedAnimSpeed + "0");
			seekAnimSpeed.setProgress(savedAnimSpeed - 10);
		}
		
		spinnerAnim = findViewById(R.id.spinner_select_anim);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.anim_array,
				android.R.layout.simple_list_item_checked);
		adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
		spinnerAnim.setAdapter(adapter);
		// Restore anim choice
		animSelection = getIntPref(prefsName, "Spinner_Select_Anim");
		spinnerAnim.setSelection(animSelection);
		spinnerAnim.setOnItemSelectedListener(new AnimationSpinnerListener(this));
		btPreview = findViewById(R.id.bt_preview);
		btPreview.setOnClickListener(new AnimationPreviewListener(this));
	}
	
	/**
	 * Both device-admin prompts use request code 47. The start toggle follows the user's answer,
	 * and setting it runs onCheckedChanged again.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		switch (requestCode) {
		case 47:
			// result of the device admin request
			if (resultCode == Activity.RESULT_OK) {
				toggleStart.setChecked(true);
			} else {
				toggleStart.setChecked(false);
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * Saves each control's new state under its own key in prefsName, then applies side effects. It
	 * runs for user taps and for setChecked calls from code, including those in loadSettings,
	 * onClick and this method itself, so every case here can be re-entered.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			switch (buttonView.getId()) {
			// Start service check
			case R.id.toggle_start:
				// Turning on first asks for device admin when the flag is not yet set, and the
				// answer arrives in onActivityResult. Nothing in this branch starts the service;
				// onClick, which follows on a tap, does that.
				if (isChecked) {
					if (!getBooleanPref("DeviceSmartScreenPro", "DeviceAdmin")) {
						try {
							Intent adminIntent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
							adminIntent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN,adminComponent);
							adminIntent.putExtra(
									DevicePolicyManager.EXTRA_ADD_EXPLANATION,
									getResources().getString(R.string.adminstratorShow));
							startActivityForResult(adminIntent, 47);
						} catch (Exception e) {
							Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}
					// Check if all features are turned off
					if (!toggleShake.isChecked() && !toggleProximity.isChecked() && !toggleGravity.isChecked()) {
						// With no feature on, the toggle switches itself off. That nested call
						// takes the else branch, saving false and stopping the service, and the
						// save below then writes false again. Example: all three features are off
						// and the user turns start on, so the saved value ends as false.
						if (toggleStart.isChecked()) {
							toggleStart.setChecked(false);
						}
					}
					// Save value
					putBooleanPref(prefsName, toggleStart.isChecked(), "toggle_start");
				} else {
					// Save value
					putBooleanPref(prefsName,false, "toggle_start");
					// This branch also handles the cascade from the feature toggles below, which
					// switch the start toggle off when the last feature goes off.
					stopService(serviceIntent);
				}
				break;
				// The on-label reflects smart cover mode; setTextOn changes only the text shown
				// while the toggle is on. The feature check below is repeated for shake and
				// gravity, so turning the last feature off turns the start toggle off, and through
				// it the service.
				case R.id.toggle_proximity:
					putBooleanPref(prefsName, toggleProximity.isChecked(), "toggle_proximity");
					if (chkProximitySmartCover.isChecked()) {
						toggleProximity.setTextOn("Smart cover");
					} else {
						toggleProximity.setTextOn(getResources().getString(R.string.toggle_proximity));
					}
					if (!toggleShake.isChecked() && !toggleProximity.isChecked() && !toggleGravity.isChecked()) {
						if (toggleStart.isChecked()) {
							toggleStart.setChecked(false);
						}
					}
					break;
				case R.id.toggle_shake:
					putBooleanPref(prefsName, toggleShake.isChecked(), "toggle_shake");
					if (!toggleShake.isChecked() && !toggleProximity.isChecked() && !toggleGravity.isChecked()) {
						if (toggleStart.isChecked()) {
							toggleStart.setChecked(false);
						}
					}
					break;
				case R.id.toggle_gravity:
					putBooleanPref(prefsName, toggleGravity.isChecked(), "toggle_gravity");
					if (!toggleShake.isChecked() && !toggleProximity.isChecked() && !toggleGravity.isChecked()) {
						if (toggleStart.isChecked()) {
							toggleStart.setChecked(false);
						}
					}
					break;
				//Double tap status bar
				case R.id.toggle_double_tap_status_bar:
					//Put to saved config
					putBooleanPref(prefsName, toggleDoubleTapStatusBar.isChecked(), "toggle_double_tap_status_bar");
					// The status-bar double-tap service runs only while its toggle is on.
					if (toggleDoubleTapStatusBar.isChecked() == true) {
						startService(statusBarIntent);
					} else {
						stopService(statusBarIntent);
					}
			
				break;
				//Double tap only on home screen
				case R.id.chk_only_home_screen:
					// The double-tap service is stopped and started again only when it is enabled,
					// so after the new home-screen value is saved it is running anew.
					putBooleanPref(prefsName, chkOnlyHomeScreen.isChecked(), "chk_only_home_screen");
					if (toggleDoubleTap.isChecked()) {
						stopService(doubleTapIntent);
						startService(doubleTapIntent);
					}
					break;
				case R.id.chk_shake_on:
					putBooleanPref(prefsName, chkShakeOn.isChecked(), "chk_shake_on");
					break;
				case R.id.chk_shake_off:
					putBooleanPref(prefsName, chkShakeOff.isChecked(), "chk_shake_off");
					break;
				case R.id.chk_shake_donotScreenOn:
					putBooleanPref(prefsName, chkShakeDoNotScreenOn.isChecked(), "chk_shake_donotScreenOn");
					break;
				case R.id.chk_proximity_on:
					putBooleanPref(prefsName, chkProximityOn.isChecked(), "chk_proximity_on");
					break;
				case R.id.chk_proximity_off:
					putBooleanPref(prefsName, chkProximityOff.isChecked(), "chk_proximity_off");
					break;
				case R.id.chk_proximity_SmartCover:
					putBooleanPref(prefsName, chkProximitySmartCover.isChecked(), "chk_proximity_SmartCover");
					if (isChecked) {
						toggleProximity.setTextOn("Smart Cover");
					} else {
						toggleProximity.setTextOn(getResources().getString(R.string.toggle_proximity));
					}
					break;
				case R.id.chk_gravity_on:
					putBooleanPref(prefsName, chkGravityOn.isChecked(), "chk_gravity_on");
					break;
				case R.id.chk_gravity_off:
					putBooleanPref(prefsName, chkGravityOff.isChecked(), "chk_gravity_off");
					break;
				case R.id.chk_gravity_donotFaceUp:
					putBooleanPref(prefsName, chkGravityDoNotFaceUp.isChecked(), "chk_gravity_donotFaceUp");
					break;
				//====================double tap feature
			 case R.id.toggle_double_tap:
				//Put to saved config
				putBooleanPref(prefsName, toggleDoubleTap.isChecked(), "chk_double_tap");
				
				// The key is chk_double_tap even though the control is a toggle; loadSettings
				// reads the same key.
				if (toggleDoubleTap.isChecked() == true) {
					startService(doubleTapIntent);
				} else {
					stopService(doubleTapIntent);
				}
				break; 
				case R.id.chk_superWakeLock:
					putBooleanPref(prefsName, chkSuperWakeLock.isChecked(), "chk_superWakeLock");
					break;
				case R.id.chk_showNotice:
					putBooleanPref(prefsName, chkShowNotice.isChecked(), "chk_showNotice");
					break;
				case R.id.chk_bootStartup:
					putBooleanPref(prefsName, chkBootStartup.isChecked(), "chk_boot_startup");
					break;
					//=================================================================
					
				default:
					break;
			}
	}

	/**
	 * Handles user taps only. By the time it runs, onCheckedChanged has already updated the tapped
	 * button's state and saved value, so this method enforces the links between feature toggles
	 * and their checkboxes. It then calls startService again while the service is enabled.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onClick(View v) {
			switch (v.getId()) {
			// Start Button Section
			case R.id.toggle_start:

				// Starting with no feature on is refused with a toast. Unchecking here goes
				// through onCheckedChanged, so the check below sees false and the service is
				// stopped.
				if (!toggleShake.isChecked() && !toggleProximity.isChecked()
						&& !toggleGravity.isChecked()) {
					toggleStart.setChecked(false);
					showToast(getString(R.string.toast_notice));
				}

				if (toggleStart.isChecked()) {
					// Start service intent
					startService(serviceIntent);
				} else {
					// Stop service intent
					stopService(serviceIntent);
				}
				break;
			case R.id.bt_uninstall:

				// Confirm uninstall
				AlertDialog.Builder alBuilder = new AlertDialog.Builder(this);
				// Ok goes to UninstallDialogListener and Cancel to DismissDialogListener; the
				// title and message are fixed strings, not resources.
				alBuilder.setIcon(R.drawable.ic_launcher);
				alBuilder.setTitle("Uninstalling");
				alBuilder.setMessage("You really want to uninstall App?");
				alBuilder.setPositiveButton("Ok", new UninstallDialogListener(this));

				alBuilder.setNegativeButton("Cancel", new DismissDialogListener(this));

				AlertDialog dialog = alBuilder.create();
				dialog.show();
				break;

			// Start Bind Proximity switches
			case R.id.toggle_proximity:
				// Turning proximity on checks both the on and off modes unless smart cover is set,
				// because smart cover and those modes exclude each other; turning it off clears
				// all three. Each setChecked that changes a box runs onCheckedChanged, which saves
				// it.
				if (toggleProximity.isChecked()) {
					if (!chkProximitySmartCover.isChecked()) {
						chkProximityOn.setChecked(true);
						chkProximityOff.setChecked(true);
					}
				} else {
					if (chkProximityOn.isChecked()) {
						chkProximityOn.setChecked(false);
					}

					if (chkProximityOff.isChecked()) {
						chkProximityOff.setChecked(false);
					}
					if (chkProximitySmartCover.isChecked()) {
						chkProximitySmartCover.setChecked(false);
					}

				}
				// The start command is re-sent only while the main toggle is on, so editing
				// settings does not start a stopped service.
				if (toggleStart.isChecked()) {
					startService(serviceIntent);
				}
				break;

			// End Bind Proximity switches

			// Start Bind Shake switches
			case R.id.toggle_shake:
				// Shake on checks all three shake boxes; shake off clears any of them that are
				// set.
				if (toggleShake.isChecked()) {
					chkShakeOn.setChecked(true);
					chkShakeOff.setChecked(true);
					chkShakeDoNotScreenOn.setChecked(true);
				} else {
					if (chkShakeOn.isChecked()) {
						chkShakeOn.setChecked(false);
					}

					if (chkShakeOff.isChecked()) {
						chkShakeOff.setChecked(false);
					}

					if (chkShakeDoNotScreenOn.isChecked()) {
						chkShakeDoNotScreenOn.setChecked(false);
					}

				}
				if (toggleStart.isChecked()) {
					startService(serviceIntent);
				}
				break;
			// End Bind Shake switches

			// Start Bind Gravity switches
			case R.id.toggle_gravity:
				// Gravity mirrors shake: on sets the on, off and do-not-face-up boxes, and off
				// clears them.
				if (toggleGravity.isChecked()) {
					chkGravityOn.setChecked(true);

					chkGravityOff.setChecked(true);
					chkGravityDoNotFaceUp.setChecked(true);
				} else {
					if (chkGravityOn.isChecked()) {
						chkGravityOn.setChecked(false);
					}
					if (chkGravityOff.isChecked()) {
						chkGravityOff.setChecked(false);
					}
					if (chkGravityDoNotFaceUp.isChecked()) {
						chkGravityDoNotFaceUp.setChecked(false);
					}

				}
				if (toggleStart.isChecked()) {
					startService(serviceIntent);
				}
				break;
			// End Bind Gravity switches

			// Start Shake Switches Selection
			case R.id.chk_shake_on:
				// The on and off boxes keep the feature toggle in step: checking either turns it
				// on, and the toggle goes off only when both are unchecked. For example, if on is
				// unchecked while off stays checked, the toggle stays on. The proximity and
				// gravity cases below follow the same rule.
				if (chkShakeOn.isChecked()) {
					toggleShake.setChecked(true);
				} else {
					if (!chkShakeOff.isChecked()) {
						toggleShake.setChecked(false);
					}
				}
				if (toggleStart.isChecked()) {
					startService(serviceIntent);
				}
				break;

			case R.id.chk_shake_off:
				if (chkShakeOff.isChecked()) {
					toggleShake.setChecked(true);
				} else {
					if (!chkShakeOn.isChecked()) {
						toggleShake.setChecked(false);
					}
				}
				if (toggleStart.isChecked()) {
					startService(serviceIntent);
				}
				break;

			case R.id.chk_shake_donotScreenOn:
				if (toggleStart.isChecked()) {
					startService(serviceIntent);
				}
				break;

			// End Shake switches selection

			// Start Proximity Switches
			case R.id.chk_proximity_on:

				// Choosing the on or off proximity mode clears smart cover, since the two kinds of
				// mode exclude each other.
				if (chkProximityOn.isChecked()) {
					chkProximitySmartCover.setChecked(false);

					toggleProximity.setChecked(true);
				} else {
					if (!chkProximityOff.isChecked()) {
						toggleProximity.setChecked(false);
					}
				}
				if (toggleStart.isChecked()) {
					startService(serviceIntent);
				}
				break;
			case R.id.chk_proximity_off:

				if (chkProximityOff.isChecked()) {
					chkProximitySmartCover.setChecked(false);
					toggleProximity.setChecked(true);

				} else {
					if (!chkProximityOn.isChecked()) {
						toggleProximity.setChecked(false);
					}
				}
				if (toggleStart.isChecked()) {
					startService(serviceIntent);
				}
				break;

			// Smart cover clears both ordinary proximity modes and forces the toggle on.
			// Unchecking it turns the toggle off, because the other two are already clear.
			case R.id.chk_proximity_SmartCover:
				if (chkProximitySmartCover.isChecked()) {

					chkProximityOff.setChecked(false);
					chkProximityOn.setChecked(false);
					toggleProximity.setChecked(true);

				} else {

					toggleProximity.setChecked(false);
				}
				if (toggleStart.isChecked()) {
					startService(serviceIntent);
				}
				break;
			// End Proximity Switches

			// Start Gravity Switches
			case R.id.chk_gravity_on:
				if (chkGravityOn.isChecked()) {
					toggleGravity.setChecked(true);

				} else {
					if (!chkGravityOff.isChecked()) {
						toggleGravity.setChecked(false);
					}
				}
				if (toggleStart.isChecked()) {
					startService(serviceIntent);
				}
				break;

			case R.id.chk_gravity_off:
				if (chkGravityOff.isChecked()) {
					toggleGravity.setChecked(true);

				} else {

					if (!chkGravityOn.isChecked()) {
						toggleGravity.setChecked(false);
					}
				}
				if (toggleStart.isChecked()) {
					startService(serviceIntent);
				}
				break;

			case R.id.chk_gravity_donotFaceUp:
				if (toggleStart.isChecked()) {
					startService(serviceIntent);
				}
				break;
			// End Gravity switches
				
			case R.id.chk_superWakeLock:
				if (toggleStart.isChecked()) {
					startService(serviceIntent);
				}	
				break;
			case R.id.chk_showNotice:
				startService(serviceIntent);   
				break;
				
			// Opens the popup menu anchored to the detail button.
			case R.id.bt_menu_detail:
				showPopupMenu();
				break;
				
			default:
				break;

			}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Order matters here. The locale is applied before setContentView so the inflated text uses
	 * it, and setupMainControls runs before setupVersionInfo and loadSettings, which use the views
	 * it binds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// getStringPref yields an empty string when list_lang was never saved.
		String lang = getStringPref(prefsName, "list_lang");
		if (lang != "") {
			setLocale(lang);
		}
		setContentView(R.layout.activity_home);
		//Initialize globals
		settingsStore = new Prefs(getApplicationContext());
		// Get device policy manager; the restore below runs the toggle callbacks, which use these
		devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
		// Device admin component
		adminComponent = new ComponentName(this, Device_Admin.class);
		// Service intent action
		serviceIntent = new Intent(this, SmartScreenPro_Service.class);
		serviceIntent.setAction("dev.valsalor.smartscreenonoffpro.SmartScreenPro_Service");
		// Setup controls
		setupMainControls();
		// setupVersionInfo writes to tvVersion, which setupMainControls has just bound.
		setupVersionInfo();
		// Load settings
		loadSettings(prefsName);
		//Send user to device admin settings if not yet granted
		if (!(getBooleanPref("DeviceSmartScreenPro", "DeviceAdmin"))) {
			// Opens the system prompt that activates this app's device admin, with an explanation
			// string. If the prompt cannot be launched, the exception message is shown as a toast;
			// the answer comes back to onActivityResult under request code 47.
			try {
				Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
				intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN,adminComponent);
				intent.putExtra(
						DevicePolicyManager.EXTRA_ADD_EXPLANATION,
						getResources().getString(R.string.adminstratorShow));

				startActivityForResult(intent, 47);
			} catch (Exception e) {
				Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
			}
			
		}
		//Start service
		if (toggleStart.isChecked()) {
			// After loadSettings the toggle reflects the actual service state, so this start only
			// re-sends a command to a service that is already running.
			startService(serviceIntent);
		}
		
		// checkFreeVersion may show a dialog, but show() does not block, so the setup calls after
		// it still run right away.
		setupLanguageSpinner();
		setupAnimSpinner();
		checkFreeVersion();
		setupSoundSpinners();
		setupVibrate();
		//Setup feedback helper
		appActions = new FeedbackHelper(this);
		appActions.buildFeedbackBody();
		//Setup trusted Wifi
		setupTrustedWifi();
		//Setup statusBar Button
		setupStatusBarButton();
		//Setup radioButtons
		setupRadioButtons();
	}

	/**
	 * Inflates R.menu.home; returning true lets the menu be shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.home, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		// Restart enabled services so they keep running after the activity closes
		if (toggleStart.isChecked()) {
			// Stopping and then starting gives each enabled service a fresh start; disabled ones
			// are only stopped.
			stopService(serviceIntent);
			startService(serviceIntent);
		} else {
			stopService(serviceIntent);
		}
		
		if (toggleDoubleTap.isChecked() == true) {
			stopService(doubleTapIntent);
			startService(doubleTapIntent);
		} else {
			stopService(doubleTapIntent);
		}
		
		if (toggleDoubleTapStatusBar.isChecked() == true) {
			stopService(statusBarIntent);
			startService(statusBarIntent);
		} else {
			stopService(statusBarIntent);
		}
		super.onDestroy();
	}

	/**
	 * Items are forwarded to FeedbackHelper or to the about dialog, and the superclass result is
	 * returned in every case.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_rate:
			appActions.showRatingDialog();
			break;
		case R.id.action_share:
			appActions.shareApp();
			break;
		case R.id.action_send_feedback:
			appActions.sendFeedback();
			break;
		case R.id.action_help:
			showAboutDialog();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Fires on drags and on setProgress from code. It only updates labels and the cached fields
	 * that onStopTrackingTouch later saves.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		switch (seekBar.getId()) {
		
			//Double tap custom speed mode
			case R.id.seekBar_double_tap_speed:
				// Progress 0..90 plus 10, times ten: progress 10 shows 200 and progress 90 shows
				// 1000.
				tvDoubleTapSpeed.setText(String.valueOf((progress + 10) * 10));
				break;
			// Counts are progress + 1; for example, progress 2 caches and shows 3.
			case R.id.SeekBar_shake_countOn:
				shakeCountOn = progress + 1;
				tvShakeCountOn.setText("" + (progress + 1));
				break;
	
			case R.id.SeekBar_shake_countOff:
				shakeCountOff = progress + 1;
				tvShakeCountOff.setText("" + (progress + 1));
				break;
	
			case R.id.SeekBar_proximity_wake_countOn:
				proximityWakeCountOn = progress + 1;
				tvProximityWakeCountOn.setText("" + (progress + 1));
				break;
	
			case R.id.SeekBar_proximity_wake_count:
				proximityWakeCount = progress + 1;
				tvProximityWakeCount.setText("" + (progress + 1));
				break;
	
			// Delay progress counts half-seconds. Progress 0 shows "0s"; an even value is halved
			// with integer division, so 4 shows "2s" rather than "2.0s"; an odd value uses the
			// float, so 3 shows "1.5s". The raw progress, not the seconds, is cached and saved.
			case R.id.SeekBar_proximity_wake_delay:
				proximityWakeDelay = progress;
				float wakeDelaySeconds = proximityWakeDelay / 2f;
				if (wakeDelaySeconds == 0f) {
					tvProximityWakeDelay.setText(progress + "s");
				} else {
					if (proximityWakeDelay % 2 == 0) {
						tvProximityWakeDelay.setText(progress / 2 + "s");
					} else {
						tvProximityWakeDelay.setText(wakeDelaySeconds + "s");
					}
				}
				break;
	
			// Same half-second display as the wake delay, applied to the smart cover delay.
			case R.id.SeekBar_proximity_SmartCover_delay:
				proximitySmartCoverDelay = progress;
				float smartCoverSeconds = proximitySmartCoverDelay / 2f;
				if (smartCoverSeconds == 0f) {
					tvProximitySmartCoverDelay.setText(progress + "s");
				} else {
					if (proximitySmartCoverDelay % 2 == 0) {
						tvProximitySmartCoverDelay.setText(progress / 2 + "s");
					} else {
						tvProximitySmartCoverDelay.setText(smartCoverSeconds + "s");
					}
				}
				break;
				case R.id.seekBar_anim:
					try {
						// The label is progress + 10 with "0" appended, so progress 5 shows "150";
						// any failure, such as the label not yet being bound, is ignored.
						tvAnimSpeed.setText(String.valueOf(progress + 10) + "0");
					} catch (Exception e) {}
					break;
			default:
				break;
		}
	}

	/**
	 * Runs on every return to the screen and re-syncs the start toggle with the real service
	 * state; a change runs onCheckedChanged, which saves it.
	 */
	@Override
	protected void onResume() {
		if (isServiceRunning(SmartScreenPro_Service.class)) {// check if service running
			toggleStart.setChecked(true);
		} else {
			toggleStart.setChecked(false);
		}
		super.onResume();

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Saves only when the user lets go of a bar, using the values cached by onProgressChanged,
	 * then re-sends the affected service's start command if it is enabled. Count bars restart
	 * SmartScreenPro_Service only when at least one feature is on and the start toggle is on.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		switch (seekBar.getId()) {
		// Each count is saved under the key loadSettings reads; for example, the wake count goes
		// under SeekBar_proximity_count.
		case R.id.SeekBar_shake_countOn:
			putIntPref(prefsName, shakeCountOn, "SeekBar_shake_countOn");
			if (toggleShake.isChecked() || toggleProximity.isChecked()
					|| toggleGravity.isChecked()) {
				if (toggleStart.isChecked()) {
					startService(serviceIntent);
				}
			}
			break;
		case R.id.SeekBar_shake_countOff:
			putIntPref(prefsName, shakeCountOff, "SeekBar_shake_countOff");
			if (toggleShake.isChecked() || toggleProximity.isChecked()
					|| toggleGravity.isChecked()) {
				if (toggleStart.isChecked()) {
					startService(serviceIntent);
				}
			}
			break;
		case R.id.SeekBar_proximity_wake_countOn:
			putIntPref(prefsName, proximityWakeCountOn,
					"SeekBar_proximity_countOn");
			if (toggleShake.isChecked() || toggleProximity.isChecked()
					|| toggleGravity.isChecked()) {
				if (toggleStart.isChecked()) {
					startService(serviceIntent);
				}
			}
			break;
		case R.id.SeekBar_proximity_wake_count:
			putIntPref(prefsName, proximityWakeCount,
					"SeekBar_proximity_count");
			if (toggleShake.isChecked() || toggleProximity.isChecked()
					|| toggleGravity.isChecked()) {
				if (toggleStart.isChecked()) {
					startService(serviceIntent);
				}
			}
			break;
			//Double tap speed
		case R.id.seekBar_double_tap_speed:
			// Saves progress + 10, the form setupMainControls reads back: progress 10 stores 20,
			// which is shown as 200.
			putIntPref(prefsName, (seekDoubleTapSpeed.getProgress() + 10), "seekBar_double_tap_speed");
			if (toggleDoubleTap.isChecked()) {
				startService(doubleTapIntent);
			}
			break;
		case R.id.SeekBar_proximity_wake_delay:
			putIntPref(prefsName, proximityWakeDelay,
					"SeekBar_proximity_delay");

			if (toggleShake.isChecked() || toggleProximity.isChecked()
					|| toggleGravity.isChecked()) {
				// A wake delay hides the wake count
				if (proximityWakeDelay > 0) {
					// Visibility changes only while at least one feature is on; otherwise the row
					// keeps its current visibility.
					tvProximityWakeCount.setVisibility(View.INVISIBLE);
					seekProximityWakeCount.setVisibility(View.INVISIBLE);
				} else {
					seekProximityWakeCount.setVisibility(View.VISIBLE);
					tvProximityWakeCount.setVisibility(View.VISIBLE);
				}
				if (toggleStart.isChecked()) {
					startService(serviceIntent);
				}
			}
			break;
		case R.id.SeekBar_proximity_SmartCover_delay:
			putIntPref(prefsName, proximitySmartCoverDelay,
					"SeekBar_proximity_SmartCover_delay");

			// The smart cover delay restarts the service only when proximity, the feature it
			// belongs to, is on.
			if (toggleProximity.isChecked()) {
				if (toggleStart.isChecked()) {
					startService(serviceIntent);
				}
			}
			break;
			
		// Stores progress + 10, the value setupAnimSpinner reads back.
		case R.id.seekBar_anim:
			putIntPref(prefsName, (seekAnimSpeed.getProgress() + 10), "seekBar_speed");
			if (toggleStart.isChecked()) {
				startService(serviceIntent);
			}
	   default:
		   break;
	    
		}
	}

	/**
	 * The saved spinner position (0 if never saved) is restored before LanguageSpinnerListener is
	 * attached; the set button hands the choice to LanguageSelectListener.
	 */
	public void setupLanguageSpinner() {
		spinnerLanguage = findViewById(R.id.spinner_select_language);
		ArrayAdapter<CharSequence> langAdapter = ArrayAdapter
				.createFromResource(this, R.array.language_array,
						android.R.layout.simple_list_item_checked);
		langAdapter
				.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
		languageSelection = getIntPref(prefsName, "Spinner_Select_language");
		spinnerLanguage.setAdapter(langAdapter);
		spinnerLanguage.setSelection(languageSelection);
		spinnerLanguage.setOnItemSelectedListener(new LanguageSpinnerListener(this));
		btSetLang = findViewById(R.id.bt_set_lang);
		btSetLang.setOnClickListener(new LanguageSelectListener(this));
	}

	public void checkFreeVersion() {
		// Check if the free version is installed
		PackageChecker packageChecker = new PackageChecker("dev.valsalor.suscreen", getApplicationContext());
		// PackageChecker is given a fixed package name. When that package is installed, a dialog
		// with the tv_free_version text is shown, and its Ok button is handled by
		// FreeVersionDialogListener.
		if (packageChecker.isInstalled()) {
			AlertDialog.Builder alBuilder = new AlertDialog.Builder(this);
			alBuilder.setIcon(R.drawable.ic_launcher);
			alBuilder.setTitle("Uninstall Free Version");
			alBuilder.setMessage(getResources().getString(R.string.tv_free_version));
			alBuilder.setPositiveButton("Ok", new FreeVersionDialogListener(this));
			AlertDialog dialog = alBuilder.create();
			dialog.show();
		}
	}

	// get app version
	public void setupVersionInfo() {
		try {
			// Builds "Version <versionName> (<yyMMdd of lastUpdateTime>)" from this app's own
			// package info, which is fetched twice. A NameNotFoundException only prints a stack
			// trace and leaves the layout's text unchanged.
			String value = "Version "
					+ this.getApplicationContext().getPackageManager()
							.getPackageInfo(
									this.getApplicationContext()
											.getPackageName(), 0).versionName
					+ " ("
					+ formatDate(this.getApplicationContext()
							.getPackageManager()
							.getPackageInfo(
									this.getApplicationContext()
											.getPackageName(), 0).lastUpdateTime)
					+ ")";
			tvVersion.setText(value);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Shows a fixed about dialog whose Ok button goes to CancelDialogListener.
	 */
	public void showAboutDialog() {

		// About dialog
		AlertDialog.Builder alBuilder = new AlertDialog.Builder(this);
		alBuilder.setNegativeButton("Ok", new CancelDialogListener(this));

		alBuilder.setMessage("(c) by Example Developer \nEmail:developer@mail.example\nTwitter:twitter.com/exampledev");
		alBuilder.setTitle("About Me!");
		alBuilder.setIcon(R.drawable.ic_launcher);

		AlertDialog dialog = alBuilder.create();
		dialog.show();

	}
	
	/**
	 * Inflates the same R.menu.home used for the options menu into a support PopupMenu anchored to
	 * btMenuDetail; clicks go to MenuItemClickListener.
	 */
	public void showPopupMenu() {
		android.support.v7.widget.PopupMenu popupMenu = new android.support.v7.widget.PopupMenu(this, btMenuDetail);
		//inflate menu
		popupMenu.getMenuInflater().inflate(R.menu.home, popupMenu.getMenu());
		//handle click listener
		popupMenu.setOnMenuItemClickListener(new MenuItemClickListener(this));
		//Display menu
		popupMenu.show();
		
	}

	
	/**
	 * Formats a millisecond timestamp as six digits, yyMMdd, using a default GregorianCalendar, so
	 * the default time zone decides the day.
	 */
	private String formatDate(long time) {
		Date date = new Date(time);
		Calendar cal = new GregorianCalendar();
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
		sdf.setCalendar(cal);
		cal.setTime(date);
		return sdf.format(date);
	}

}
