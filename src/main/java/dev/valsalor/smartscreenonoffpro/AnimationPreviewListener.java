/*
 * Opens AnimationActivity over Home when tapped, so the animation saved in Spinner_Select_Anim can
 * be previewed.
 */
package dev.valsalor.smartscreenonoffpro;

import android.content.Intent;
import android.view.View;

class AnimationPreviewListener implements View.OnClickListener {
    final Home home;

    AnimationPreviewListener(Home home) {
        this.home = home;
    }

    @Override
    public void onClick(View view) {
        home.startActivity(new Intent(home, AnimationActivity.class));
    }
}
