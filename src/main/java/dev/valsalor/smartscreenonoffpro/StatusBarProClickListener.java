package dev.valsalor.smartscreenonoffpro;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

class StatusBarProClickListener implements View.OnClickListener {
    final Home home;

    StatusBarProClickListener(Home home) {
        this.home = home;
    }

    @Override
    public void onClick(View view) {
        // The status bar and home overlays need the right to draw over other apps.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + home.getPackageName()));
        home.startActivity(intent);
    }
}
