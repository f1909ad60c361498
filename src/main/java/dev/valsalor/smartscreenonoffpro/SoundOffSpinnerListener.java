/*
 * Stores the off-sound spinner position under spinner_soundOff; HomeTest shows position 12
 * previewing as sound s12.
 */
package dev.valsalor.smartscreenonoffpro;

import android.view.View;
import android.widget.AdapterView;

class SoundOffSpinnerListener implements AdapterView.OnItemSelectedListener {
    final Home home;

    SoundOffSpinnerListener(Home home) {
        this.home = home;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The raw position is stored, so the list order decides what each saved value means.
        home.putIntPref("SmartScreenPro", position, "spinner_soundOff");
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
