/*
 * Spinner handler that stores the chosen position as spinner_soundOn in the SmartScreenPro
 * preferences each time an item is selected.
 */
package dev.valsalor.smartscreenonoffpro;

import android.view.View;
import android.widget.AdapterView;

class SoundOnSpinnerListener implements AdapterView.OnItemSelectedListener {
    final Home home;

    SoundOnSpinnerListener(Home home) {
        this.home = home;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        home.putIntPref("SmartScreenPro", position, "spinner_soundOn");
    }

    /**
     * Nothing is stored when the selection clears, so the last saved position stays.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
