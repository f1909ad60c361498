/*
 * Ends the given AnimationActivity when run, so posting it delays the activity's close.
 */
package dev.valsalor.smartscreenonoffpro;

class ActivityFinisher implements Runnable {
    final AnimationActivity activity;

    ActivityFinisher(AnimationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
