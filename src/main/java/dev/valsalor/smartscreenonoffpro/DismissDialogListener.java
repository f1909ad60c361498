/*
 * Dialog button handler that cancels its dialog rather than only dismissing it, so any cancel
 * listener on the dialog runs too.
 */
package dev.valsalor.smartscreenonoffpro;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final Home home;

    DismissDialogListener(Home home) {
        this.home = home;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
