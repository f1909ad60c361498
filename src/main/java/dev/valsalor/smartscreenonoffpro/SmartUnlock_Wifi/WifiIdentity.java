package dev.valsalor.smartscreenonoffpro.SmartUnlock_Wifi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

/**
 * Builds a string identifying the currently connected wifi network.
 */
public class WifiIdentity {
    Context context;

    public WifiIdentity(Context context) {
        this.context = context;
    }

    /**
     * give the identity of the connected network, it give the name and mac address of the connected wifi
     * @return the SSID followed by the BSSID, or null when no wifi is connected
     */

    public String getNetworkId() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // Only a connected wifi yields an id; mobile data or no network gives null.
        if (wifiInfo.isConnected()) {
            WifiManager wifiManager = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();
            if (info != null && !TextUtils.isEmpty(info.getSSID())) {
                // SSID and BSSID are joined with no separator, e.g. "\"Home\"" +
                // "aa:bb:cc:dd:ee:ff"; getSSID usually wraps the name in quotes, so any comparison
                // must build the id the same way.
                return info.getSSID() + info.getBSSID();
            }
        }
        return null;
    }
}
