/*
 * Click handler that starts the given animation on Home's trusted Wi-Fi layout and, in the same
 * step, starts the given intent from Home.
 */
package dev.valsalor.smartscreenonoffpro;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;

class AnimatedLaunchListener implements View.OnClickListener {
    final Home home;
    final Animation animation;
    final Intent intent;

    AnimatedLaunchListener(Home home, Animation animation, Intent intent) {
        this.home = home;
        this.animation = animation;
        this.intent = intent;
    }

    @Override
    public void onClick(View view) {
        // The animation is only started, not awaited, so the new activity opens while it is still
        // running.
        home.trustedWifiLayout.startAnimation(animation);
        home.startActivity(intent);
    }
}
