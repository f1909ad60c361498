/*
 * Click handler that reloads the saved trusted Wi-Fi list into Home and sets the status text to on
 * or off to match the switch. When the switch is on and no networks are saved, it also opens the
 * given intent.
 */
package dev.valsalor.smartscreenonoffpro;

import android.content.Intent;
import android.view.View;

import dev.valsalor.smartscreenonoffpro.database.WifiDatabase;

class ToggleStatusTextListener implements View.OnClickListener {
    final Home home;
    final Intent intent;

    ToggleStatusTextListener(Home home, Intent intent) {
        this.home = home;
        this.intent = intent;
    }

    @Override
    public void onClick(View view) {
        // The list is read fresh on every click, so networks added in the opened screen count on
        // the next click.
        WifiDatabase wifiDb = new WifiDatabase(home.getApplicationContext());
        home.savedWifis = wifiDb.getAllWifis();
        if (home.swTrustedWifi.isChecked()) {
            // No trusted networks saved yet: open the screen to add one
            if (home.savedWifis.size() <= 0) {
                home.startActivity(intent);
            }
            home.tvTrustedWifi.setText(home.getResources().getString(R.string.tv_on));
        } else {
            home.tvTrustedWifi.setText(home.getResources().getString(R.string.tv_off));
        }
    }
}
