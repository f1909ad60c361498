package dev.valsalor.smartscreenonoffpro;

import android.view.View;

class SecondaryButtonListener implements View.OnClickListener {
    final Home home;

    SecondaryButtonListener(Home home) {
        this.home = home;
    }

    @Override
    public void onClick(View view) {
        home.soundPlayer.playOffSound();
    }
}
