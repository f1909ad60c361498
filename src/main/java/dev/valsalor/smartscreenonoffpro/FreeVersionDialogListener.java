/*
 * Answers the free-version dialog by opening the system uninstall screen for the other package;
 * which button was pressed is not checked.
 */
package dev.valsalor.smartscreenonoffpro;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class FreeVersionDialogListener implements DialogInterface.OnClickListener {
    final Home home;

    FreeVersionDialogListener(Home home) {
        this.home = home;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The package that checkFreeVersion found installed.
        Intent intent = new Intent(Intent.ACTION_DELETE);
        // ACTION_DELETE takes the app to remove from a package: URI.
        intent.setData(Uri.parse("package:dev.valsalor.suscreen"));
        home.startActivity(intent);
    }
}
