/*
 * Plays the screen-off sound through Home's SoundPlayer when tapped, as a preview of the choice.
 */
package dev.valsalor.smartscreenonoffpro;

import android.view.View;

class SoundOffPreviewListener implements View.OnClickListener {
    final Home home;

    SoundOffPreviewListener(Home home) {
        this.home = home;
    }

    @Override
    public void onClick(View view) {
        home.soundPlayer.playOffSound();
    }
}
