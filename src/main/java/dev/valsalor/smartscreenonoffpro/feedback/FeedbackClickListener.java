/*
 * Runs on the rating dialog's negative button: it opens the feedback email chooser through
 * FeedbackHelper and then cancels the dialog.
 */
package dev.valsalor.smartscreenonoffpro.feedback;

import android.content.DialogInterface;

class FeedbackClickListener implements DialogInterface.OnClickListener {
    final FeedbackHelper helper;
    FeedbackClickListener(FeedbackHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        helper.sendFeedback();
        dialog.cancel();
    }
}
