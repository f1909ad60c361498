package dev.valsalor.smartscreenonoffpro;

import android.content.DialogInterface;

class ScreenOffDialogListener implements DialogInterface.OnClickListener {
    final Home home;

    ScreenOffDialogListener(Home home) {
        this.home = home;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The switch is unchecked before refreshState so the refresh sees it off.
        home.dialogSwitch.setChecked(false);
        home.refreshState();
    }
}
