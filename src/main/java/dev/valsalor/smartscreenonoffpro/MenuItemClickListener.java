/*
 * Popup menu handler that maps the rate, feedback and share items to Home's appActions and the
 * help item to the about dialog.
 */
package dev.valsalor.smartscreenonoffpro;

import android.view.MenuItem;

class MenuItemClickListener implements android.support.v7.widget.PopupMenu.OnMenuItemClickListener {
    final Home home;

    MenuItemClickListener(Home home) {
        this.home = home;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_rate:
                home.appActions.rateApp();
                break;
            case R.id.action_help:
                home.showAboutDialog();
                break;
            case R.id.action_send_feedback:
                home.appActions.sendFeedback();
                break;
            case R.id.action_share:
                home.appActions.shareApp();
                break;
            default:
                break;
        }
        // Every item, known or not, is reported as handled.
        return true;
    }
}
