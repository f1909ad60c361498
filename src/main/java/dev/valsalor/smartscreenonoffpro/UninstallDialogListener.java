package dev.valsalor.smartscreenonoffpro;

import android.content.DialogInterface;

class UninstallDialogListener implements DialogInterface.OnClickListener {
    final Home home;

    UninstallDialogListener(Home home) {
        this.home = home;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The master switch is turned off before the uninstall screen opens.
        home.toggleStart.setChecked(false);
        home.uninstallApp();
    }
}
