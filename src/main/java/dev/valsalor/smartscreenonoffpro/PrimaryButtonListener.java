package dev.valsalor.smartscreenonoffpro;

import android.view.View;

class PrimaryButtonListener implements View.OnClickListener {
    final Home home;

    PrimaryButtonListener(Home home) {
        this.home = home;
    }

    @Override
    public void onClick(View view) {
        home.soundPlayer.playSelectedSound();
    }
}
