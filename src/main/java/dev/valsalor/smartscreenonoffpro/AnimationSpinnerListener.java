/*
 * Saves the chosen animation's spinner position under Spinner_Select_Anim in the "SmartScreenPro"
 * preferences, through Home, each time a selection is made.
 */
package dev.valsalor.smartscreenonoffpro;

import android.view.View;
import android.widget.AdapterView;

class AnimationSpinnerListener implements AdapterView.OnItemSelectedListener {
    final Home home;

    AnimationSpinnerListener(Home home) {
        this.home = home;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // AnimationActivity and the screen lockers read this index.
        home.putIntPref("SmartScreenPro", position, "Spinner_Select_Anim");
    }

    /**
     * An empty selection leaves the stored index as it was.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
