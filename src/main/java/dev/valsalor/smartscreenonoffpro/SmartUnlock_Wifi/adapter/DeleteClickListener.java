/*
 * Removes one saved Wi-Fi entry, at the index fixed when its row was drawn, from the shared list
 * in TrustedWifi. It then rebinds the main list view to the saved adapter so the rows are drawn
 * again.
 */
package dev.valsalor.smartscreenonoffpro.SmartUnlock_Wifi.adapter;

import android.view.View;

import dev.valsalor.smartscreenonoffpro.SmartUnlock_Wifi.TrustedWifi;

class DeleteClickListener implements View.OnClickListener {
    final WifiRemovableAdapter adapter;
    final int position;

    DeleteClickListener(WifiRemovableAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Remove the entry from the saved list and refresh the list view
        TrustedWifi.savedWifis.remove(position);
        TrustedWifi.savedAdapter.setNotifyOnChange(true);
        TrustedWifi.mainListView.setAdapter(TrustedWifi.savedAdapter);
    }

}
