/*
 * Runs on the rating dialog's positive button: it opens the app's store page through
 * FeedbackHelper and then cancels the dialog.
 */
package dev.valsalor.smartscreenonoffpro.feedback;

import android.content.DialogInterface;

class RateClickListener implements DialogInterface.OnClickListener {
    final FeedbackHelper helper;

    RateClickListener(FeedbackHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        helper.rateApp();
        dialog.cancel();
    }
}
