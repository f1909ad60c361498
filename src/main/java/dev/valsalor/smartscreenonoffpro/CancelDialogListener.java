/*
 * Dialog button handler that cancels its dialog, which also runs any cancel listener set on that
 * dialog before it is dismissed.
 */
package dev.valsalor.smartscreenonoffpro;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final Home home;

    CancelDialogListener(Home home) {
        this.home = home;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
