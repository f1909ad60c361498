/*
 * Robolectric tests for the trusted Wi-Fi screen and for the Home switch that leads to it. Each
 * test seeds the shadowed WifiManager with a Wi-Fi state or scan results, drives TrustedWifi
 * through its button and scan dialog, and checks the list views and what WifiDatabase holds.
 * Within one test the saved networks outlive an activity instance, so the first test can reopen
 * the screen and still find the network it picked.
 */
package dev.valsalor.smartscreenonoffpro.SmartUnlock_Wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import dev.valsalor.smartscreenonoffpro.Home;
import dev.valsalor.smartscreenonoffpro.R;
import dev.valsalor.smartscreenonoffpro.SmartUnlock_Wifi.model.WifiEntry;
import dev.valsalor.smartscreenonoffpro.SmartUnlock_Wifi.model.WifiInfo2;
import dev.valsalor.smartscreenonoffpro.database.WifiDatabase;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiManager;

@RunWith(RobolectricTestRunner.class)
public class TrustedWifiTest {
    /** Signal levels from the RSSI as a device spreads them; Robolectric's ignore the RSSI. */
    @Implements(WifiManager.class)
    public static class RssiLevels extends ShadowWifiManager {
        @Implementation
        protected static int calculateSignalLevel(int rssi, int numLevels) {
            // Maps -100..-55 dBm linearly onto 0..numLevels-1 and clamps anything outside. With 5
            // levels, -50 gives 50*4/45 = 4, -80 gives 80/45 = 1 and -90 gives 40/45 = 0.
            return Math.max(0, Math.min(numLevels - 1, (rssi + 100) * (numLevels - 1) / 45));
        }
    }

    Application app;
    WifiManager wifiManager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Stores DeviceAdmin as true in the DeviceSmartScreenPro preferences before each test.
        // commit writes it synchronously, before any activity is built.
        app.getSharedPreferences("DeviceSmartScreenPro", 0).edit().putBoolean("DeviceAdmin", true).commit();
    }

    private List<WifiInfo2> stored() {
        // Opens a fresh WifiDatabase on each call, so it reads back whatever the activities wrote.
        return new WifiDatabase(app).getAllWifis();
    }

    @Test
    public void networkPickedFromTheScanIsKeptAndDeletedThroughTheDatabase() {
        wifiManager.setWifiEnabled(true);
        // The entry with an empty SSID counts as hidden, so the dialog should list only Home and
        // Cafe, in scan order.
        shadowOf(wifiManager).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("Home", "aa:bb:cc:dd:ee:ff", "[WPA2]", -50, 2412),
                ShadowScanResult.newInstance("", "11:11:11:11:11:11", "[ESS]", -40, 2412),
                ShadowScanResult.newInstance("Cafe", "22:22:22:22:22:22", "[ESS]", -60, 2437)));
        ActivityController<TrustedWifi> controller = Robolectric.buildActivity(TrustedWifi.class).setup();
        controller.get().findViewById(R.id.bt_getWifi).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView scanned = dialog.findViewById(R.id.lv_dialog_wifi);
        assertEquals("hidden networks are left out", 2, scanned.getAdapter().getCount());
        // Position 1 is Cafe, because the hidden entry was dropped ahead of it.
        scanned.performItemClick(null, 1, 1);
        ListView saved = controller.get().findViewById(R.id.lv_wifi_main);
        assertEquals(1, saved.getAdapter().getCount());
        // The activity is taken through its whole lifecycle before the database is read. The
        // stored row must match the Cafe scan result's SSID and BSSID.
        controller.pause().stop().destroy();
        assertEquals("Cafe", stored().get(0).getName());
        assertEquals("22:22:22:22:22:22", stored().get(0).getMacAddress());

        controller = Robolectric.buildActivity(TrustedWifi.class).setup();
        saved = controller.get().findViewById(R.id.lv_wifi_main);
        // A ListView creates its row views only when it is laid out. Idling the looper and then
        // measuring and laying it out makes getChildAt(0) return the saved row and its delete
        // button.
        shadowOf(Looper.getMainLooper()).idle();
        saved.measure(0, 0);
        saved.layout(0, 0, 480, 800);
        saved.getChildAt(0).findViewById(R.id.bt_del_wifi).performClick();
        assertEquals(0, saved.getAdapter().getCount());
        // Pausing alone must be enough for the deletion to be visible in the database.
        controller.pause();
        assertTrue(stored().isEmpty());
    }

    @Test
    @Config(shadows = RssiLevels.class)
    public void scanListShowsANetworkOnceThroughItsStrongestAccessPoint() {
        wifiManager.setWifiEnabled(true);
        // All three access points share one SSID. Under RssiLevels, -50 dBm gives the highest
        // level, so the single entry shown must carry the BSSID ending 02.
        shadowOf(wifiManager).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("Home", "aa:aa:aa:aa:aa:01", "[WPA2]", -90, 2412),
                ShadowScanResult.newInstance("Home", "aa:aa:aa:aa:aa:02", "[WPA2]", -50, 2412),
                ShadowScanResult.newInstance("Home", "aa:aa:aa:aa:aa:03", "[WPA2]", -80, 2412)));
        TrustedWifi screen = Robolectric.buildActivity(TrustedWifi.class).setup().get();
        screen.findViewById(R.id.bt_getWifi).performClick();
        ListView scanned = ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialog_wifi);
        assertEquals(1, scanned.getAdapter().getCount());
        assertEquals("aa:aa:aa:aa:aa:02", ((WifiEntry) scanned.getAdapter().getItem(0)).getMacAddress());
    }

    @Test
    public void withWifiOffTheUserIsAskedToTurnItOn() {
        wifiManager.setWifiEnabled(false);
        TrustedWifi screen = Robolectric.buildActivity(TrustedWifi.class).setup().get();
        screen.findViewById(R.id.bt_getWifi).performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.tv_turnOnWifi), shadowOf(prompt).getTitle());
        // Confirming the prompt should switch Wi-Fi on. Idling the main looper runs any work that
        // was posted to it before the state is checked.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(wifiManager.isWifiEnabled());
    }

    @Test
    public void homeSwitchOpensTheScreenOnlyWhileNoNetworkIsSaved() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        // Drops activities started while Home was set up, so the next check sees only what the
        // switch launched.
        shadowOf(app).clearNextStartedActivities();
        home.findViewById(R.id.sw_trustedWifi).performClick();
        assertTrue(app.getSharedPreferences("SmartScreenPro", 0).getBoolean("sw_trustedWifi", false));
        // With nothing saved yet, turning the switch on must open TrustedWifi and set its label to
        // the on text.
        assertEquals(TrustedWifi.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(app.getString(R.string.tv_on), ((TextView) home.findViewById(R.id.tv_trustedWifi)).getText().toString());

        WifiInfo2 wifi = new WifiInfo2();
        wifi.setName("Home");
        new WifiDatabase(app).saveWifi(wifi);
        // With a network now saved, the switch is turned off and then on again, and this time no
        // activity may be started.
        home.findViewById(R.id.sw_trustedWifi).performClick();
        home.findViewById(R.id.sw_trustedWifi).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
