package dev.valsalor.smartscreenonoffpro;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Records in "DeviceSmartScreenPro" whether this app is an active device admin; Home reads it.
 */
public class Device_Admin extends DeviceAdminReceiver {

    private void setAdminFlag(Context context, boolean value) {
        context.getSharedPreferences("DeviceSmartScreenPro", Context.MODE_PRIVATE).edit()
                .putBoolean("DeviceAdmin", value).commit();
    }

    @Override
    public void onEnabled(Context context, Intent intent) {
        setAdminFlag(context, true);
    }

    @Override
    public void onDisabled(Context context, Intent intent) {
        setAdminFlag(context, false);
    }
}
