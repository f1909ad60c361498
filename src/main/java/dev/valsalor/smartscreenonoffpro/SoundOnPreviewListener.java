/*
 * Plays the selected screen-on sound through Home's SoundPlayer when tapped, as a preview.
 */
package dev.valsalor.smartscreenonoffpro;

import android.view.View;

class SoundOnPreviewListener implements View.OnClickListener {
    final Home home;

    SoundOnPreviewListener(Home home) {
        this.home = home;
    }

    @Override
    public void onClick(View view) {
        home.soundPlayer.playSelectedSound();
    }
}
