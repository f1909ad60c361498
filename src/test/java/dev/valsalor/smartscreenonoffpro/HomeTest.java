/*
 * Robolectric tests open Home, act on its views, menus and dialogs, and check what lands in the
 * "SmartScreenPro" preferences, which services and activities were started, and the toasts,
 * notices and dialogs shown. setUp records device admin as granted so Home does not ask for it;
 * one test clears that flag to check the request. The open helper drains the activities and
 * services that Home started while opening, so each assertion sees only what the test itself
 * caused. Some tests build the started activity or service to check the result at the other end,
 * such as the notice text or the animation's finishing time.
 */
package dev.valsalor.smartscreenonoffpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    Application app;
    SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("SmartScreenPro", 0);
        // With this flag set Home skips the device admin request; without it Home opens
        // ACTION_ADD_DEVICE_ADMIN, as the device admin test shows.
        app.getSharedPreferences("DeviceSmartScreenPro", 0).edit().putBoolean("DeviceAdmin", true).commit();
    }

    private Home open() {
        // setup runs create, start and resume.
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        shadowOf(app).clearNextStartedActivities();
        // Each call takes one started service off the queue, so the loop empties it.
        while (shadowOf(app).getNextStartedService() != null) {
            // only what the test does is looked at
        }
        return home;
    }

    private void idle(long ms) {
        // Advances the paused main looper's clock, running every posted task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private Intent nextActivity() {
        return shadowOf(app).getNextStartedActivity();
    }

    private AlertDialog latestDialog() {
        // Runs pending work first so the dialog has been shown.
        idle(0);
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle(0);
    }

    @Test
    public void opensWithTheSavedSettings() {
        prefs.edit().putBoolean("toggle_start", true).putBoolean("toggle_shake", true)
                .putBoolean("chk_shake_on", true).putInt("SeekBar_shake_countOn", 3)
                .putInt("SeekBar_proximity_delay", 3).putInt("Spinner_Select_Anim", 2)
                .putInt("seekBar_double_tap_speed", 35).putBoolean("chk_vibrate", true)
                .putBoolean("sw_trustedWifi", true).commit();
        Home home = open();
        assertTrue(((ToggleButton) home.findViewById(R.id.toggle_shake)).isChecked());
        assertTrue(((CheckBox) home.findViewById(R.id.chk_shake_on)).isChecked());
        // The label shows the stored count of 3, while the bar sits one lower at 2.
        assertEquals("3", text(home, R.id.tv_shake_countOn));
        assertEquals(2, ((SeekBar) home.findViewById(R.id.SeekBar_shake_countOn)).getProgress());
        // A delay of 3 shows as 1.5 s, the same half-second unit the service uses.
        assertEquals("1.5s", text(home, R.id.tv_proximity_wake_delay));
        assertEquals(View.INVISIBLE, home.findViewById(R.id.SeekBar_proximity_wake_count).getVisibility());
        // A stored speed of 35 is shown as 350.
        assertEquals("350", text(home, R.id.tv_double_tap_speed));
        assertEquals(2, ((Spinner) home.findViewById(R.id.spinner_select_anim)).getSelectedItemPosition());
        assertTrue(((CheckBox) home.findViewById(R.id.chk_vibrate)).isChecked());
        assertEquals(app.getString(R.string.tv_on), text(home, R.id.tv_trustedWifi));
        // The service is not running, so the master toggle shows (and saves) off.
        assertFalse(home.toggleStart.isChecked());
        // Nothing set rad_executeAll here, so Home saved execute-all as the default mode.
        assertTrue(prefs.getBoolean("rad_executeAll", false));
    }

    private String text(Home home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void masterToggleStartsTheServiceOnlyWithAFeatureOn() {
        Home home = open();
        home.toggleStart.performClick();
        // With every feature off, starting only shows a toast, leaves the toggle and toggle_start
        // off, and starts no service.
        assertEquals(app.getString(R.string.toast_notice), ShadowToast.getTextOfLatestToast());
        assertFalse(home.toggleStart.isChecked());
        assertFalse(prefs.getBoolean("toggle_start", true));
        assertNull(shadowOf(app).getNextStartedService());

        home.findViewById(R.id.toggle_shake).performClick();
        // Switching shake on also ticks its screen-on option, which counts as a feature.
        assertTrue(prefs.getBoolean("chk_shake_on", false));
        home.toggleStart.performClick();
        assertTrue(prefs.getBoolean("toggle_start", false));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SmartScreenPro_Service.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void seekBarValueIsSavedWhenReleasedAndTheServiceRestarted() {
        Home home = open();
        home.findViewById(R.id.toggle_shake).performClick();
        home.toggleStart.performClick();
        // Discards the start caused by the master toggle, so the check below sees only the
        // restart.
        shadowOf(app).getNextStartedService();
        SeekBar bar = home.findViewById(R.id.SeekBar_shake_countOff);
        bar.setProgress(3);
        home.onStopTrackingTouch(bar);
        // Progress 3 is saved as 4, one more than the bar, which the service reads as a count of
        // at least 1.
        assertEquals(4, prefs.getInt("SeekBar_shake_countOff", 0));
        assertNotNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void optionsChangedWhileTheirServiceIsOffLeaveItOff() {
        Home home = open();
        home.findViewById(R.id.chk_only_home_screen).performClick();
        home.onStopTrackingTouch(home.findViewById(R.id.seekBar_double_tap_speed));
        home.onStopTrackingTouch(home.findViewById(R.id.seekBar_anim));
        // These services were never switched on, so releasing their bars or ticking their option
        // starts nothing.
        assertNull(shadowOf(app).getNextStartedService());
        // Releasing the untouched animation bar still saves 15 for seekBar_speed.
        assertEquals(15, prefs.getInt("seekBar_speed", 0));
    }

    /** Runs the service that Home started, as the system would. */
    private void runStartedService() {
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SmartScreenPro_Service.class.getName(), started.getComponent().getClassName());
        // Built with Home's intent and run through one start command, so it reads the saved
        // settings as the system's copy would.
        Robolectric.buildService(SmartScreenPro_Service.class, started).create().startCommand(0, 1);
    }

    @Test
    public void showNoticeWithTheServiceOffShowsTheStoppedNoticeAndUntickingRemovesIt() {
        Home home = open();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // With the master switch off, the restarted service posts the stopped notice and then
        // stops itself.
        home.findViewById(R.id.chk_showNotice).performClick();
        runStartedService();
        Notification notice = shadowOf(manager).getNotification(SmartScreenPro_Service.NOTICE_ID);
        assertEquals(app.getString(R.string.notice_stopped), shadowOf(notice).getContentText());

        home.findViewById(R.id.chk_showNotice).performClick();
        runStartedService();
        // Unticking makes the next start cancel the notice by its id.
        assertNull(shadowOf(manager).getNotification(SmartScreenPro_Service.NOTICE_ID));
    }

    @Test
    public void deviceAdminIsRequestedUntilTheReceiverRecordsIt() {
        app.getSharedPreferences("DeviceSmartScreenPro", 0).edit().clear().commit();
        Robolectric.buildActivity(Home.class).setup();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, nextActivity().getAction());

        // The implicit enable broadcast reaches Device_Admin, which records the flag, so the next
        // Home asks for nothing.
        app.sendBroadcast(new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED));
        idle(0);
        // Cleared so that only the second Home's launches are checked.
        shadowOf(app).clearNextStartedActivities();
        Robolectric.buildActivity(Home.class).setup();
        assertNull(nextActivity());

        app.sendBroadcast(new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLED)
                .setComponent(new ComponentName(app, Device_Admin.class)));
        idle(0);
        // A default of true means the assertion passes only if the disable broadcast stored false.
        assertFalse(app.getSharedPreferences("DeviceSmartScreenPro", 0).getBoolean("DeviceAdmin", true));
    }

    @Test
    public void chosenAnimationIsPreviewedAndItsActivityFinishesAfterTheDuration() {
        Home home = open();
        ((Spinner) home.findViewById(R.id.spinner_select_anim)).setSelection(3);
        idle(0);
        // AnimationSpinnerListener stored the selected position as is.
        assertEquals(3, prefs.getInt("Spinner_Select_Anim", 0));
        home.findViewById(R.id.bt_preview).performClick();
        Intent preview = nextActivity();
        assertEquals(AnimationActivity.class.getName(), preview.getComponent().getClassName());

        // 100 steps of speed give 100 * 10 + 900 ms.
        prefs.edit().putInt("seekBar_speed", 100).commit();
        ActivityController<AnimationActivity> animation = Robolectric.buildActivity(AnimationActivity.class, preview).setup();
        assertFalse(animation.get().isFinishing());
        // 100 * 10 + 900 = 1900 ms; after that time the posted finisher has ended the activity.
        idle(1900);
        assertTrue(animation.get().isFinishing());
    }

    @Test
    public void chosenSoundsArePreviewed() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Any sound reports 150 ms, and players are collected in creation order: index 0 for the
        // on preview, index 1 for the off preview.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(150, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Home home = open();
        ((Spinner) home.findViewById(R.id.spinner_soundOn)).setSelection(4);
        ((Spinner) home.findViewById(R.id.spinner_soundOff)).setSelection(12);
        idle(0);
        home.findViewById(R.id.bt_testSoundOn).performClick();
        home.findViewById(R.id.bt_testSoundOff).performClick();
        // Spinner positions 4 and 12 pick the raw sounds with the same numbers.
        assertEquals(R.raw.s4, players.get(0).getSourceResId());
        assertEquals(R.raw.s12, players.get(1).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());
    }

    @Test
    public void vibrateOptionIsSavedAndGivesAPulseWhenSwitchedOn() {
        Home home = open();
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        home.findViewById(R.id.chk_vibrate).performClick();
        assertTrue(prefs.getBoolean("chk_vibrate", false));
        // Ticking the option gives a 50 ms pulse.
        assertEquals(50, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void executeModeRadioIsSavedAndRestartsTheService() {
        Home home = open();
        home.findViewById(R.id.rad_executeHomeScreen).performClick();
        assertTrue(prefs.getBoolean("rad_executeHomeScreen", false));
        assertFalse(prefs.getBoolean("rad_executeAll", true));
        // Each change of execute mode stops and starts the service, so it rereads the mode.
        assertEquals(SmartScreenPro_Service.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNotNull(shadowOf(app).getNextStartedService());
        home.findViewById(R.id.rad_executeNonFullScreenApps).performClick();
        assertTrue(prefs.getBoolean("rad_executeNonFullScreenApps", false));
        // The mode choices exclude each other in the preferences as well.
        assertFalse(prefs.getBoolean("rad_executeHomeScreen", true));
    }

    @Test
    public void languageIsSetAndAppliedOnTheNextStart() {
        Home home = open();
        ((Spinner) home.findViewById(R.id.spinner_select_language)).setSelection(1);
        idle(0);
        home.findViewById(R.id.bt_set_lang).performClick();
        // Position 1 stands for "de"; both the code and the position are saved.
        assertEquals("de", prefs.getString("list_lang", ""));
        assertEquals(1, prefs.getInt("Spinner_Select_language", 0));
        // Home finishes and starts itself again so the new language takes effect.
        assertTrue(home.isFinishing());
        Intent restart = nextActivity();
        assertEquals(Home.class.getName(), restart.getComponent().getClassName());
        Home again = Robolectric.buildActivity(Home.class, restart).setup().get();
        assertEquals("de", Locale.getDefault().getLanguage());
        assertEquals(1, again.spinnerLanguage.getSelectedItemPosition());
        // The restarted Home uses the German strings and the saved spinner position.
        assertEquals("Sprache festlegen", ((TextView) again.findViewById(R.id.bt_set_lang)).getText().toString());
    }

    @Test
    public void popupAndOptionsMenuItemsRunTheirActions() {
        Home home = open();
        home.findViewById(R.id.bt_menu_detail).performClick();
        idle(0);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ListView items = (ListView) popup.getContentView();
        // The arguments are the item's view, its position and its id.
        items.performItemClick(items.getChildAt(3), 3, 3);
        assertEquals("About Me!", shadowOf(latestDialog()).getTitle());

        items.performItemClick(items.getChildAt(0), 0, 0);
        // Item 0 opens the store page of this app.
        assertEquals("market://details?id=dev.valsalor.smartscreenonoffpro", nextActivity().getDataString());

        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        Intent chooser = nextActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Sharing wraps an ACTION_SEND intent in a chooser.
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_rate));
        AlertDialog rating = latestDialog();
        // The rating dialog's negative button offers a mail in a chooser.
        click(rating, AlertDialog.BUTTON_NEGATIVE);
        chooser = nextActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        // The mail text carries the app's version.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Version 1.0"));
    }

    @Test
    public void uninstallDialogTurnsTheServiceOffRemovesTheAdminAndOpensTheUninstaller() {
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName admin = new ComponentName(app, Device_Admin.class);
        // The admin is made active first, so its removal can be checked.
        shadowOf(dpm).setActiveAdmin(admin);
        Home home = open();
        home.findViewById(R.id.bt_uninstall).performClick();
        AlertDialog dialog = latestDialog();
        assertEquals("Uninstalling", shadowOf(dialog).getTitle());
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        // The positive button turns the master switch off, removes the admin and then opens the
        // uninstaller for this app.
        assertFalse(home.toggleStart.isChecked());
        assertFalse(dpm.isAdminActive(admin));
        Intent delete = nextActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:dev.valsalor.smartscreenonoffpro", delete.getDataString());
    }

    @Test
    public void installedFreeVersionIsOfferedForUninstall() {
        PackageInfo free = new PackageInfo();
        free.packageName = "dev.valsalor.suscreen";
        shadowOf(app.getPackageManager()).installPackage(free);
        // Having that package installed makes Home offer its removal in a dialog while opening.
        open();
        AlertDialog dialog = latestDialog();
        assertEquals("Uninstall Free Version", shadowOf(dialog).getTitle());
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        Intent delete = nextActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:dev.valsalor.suscreen", delete.getDataString());
    }

    @Test
    public void statusBarButtonOpensTheOverlayPermissionScreen() {
        Home home = open();
        // The overlay windows need the draw-over-apps right, so the button opens its settings
        // screen for this package.
        home.findViewById(R.id.bt_statusBarPro).performClick();
        Intent intent = nextActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, intent.getAction());
        assertEquals("package:dev.valsalor.smartscreenonoffpro", intent.getDataString());
    }

    @Test
    public void doubleTapTogglesStartAndStopTheirServices() {
        Home home = open();
        home.findViewById(R.id.toggle_double_tap).performClick();
        // The first toggle saves chk_double_tap and starts the home-screen service; the second
        // starts the status bar service.
        assertTrue(prefs.getBoolean("chk_double_tap", false));
        assertEquals("dev.valsalor.smartscreenonoffpro.DoubleTapStatusBar.DoubleTapService",
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        home.findViewById(R.id.toggle_double_tap_status_bar).performClick();
        assertEquals("dev.valsalor.smartscreenonoffpro.DoubleTapStatusBar.DoubleTapStatusBarService",
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
