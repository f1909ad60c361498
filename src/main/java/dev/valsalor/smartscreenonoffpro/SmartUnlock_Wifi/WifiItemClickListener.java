package dev.valsalor.smartscreenonoffpro.SmartUnlock_Wifi;

import android.view.View;
import android.widget.AdapterView;

import dev.valsalor.smartscreenonoffpro.SmartUnlock_Wifi.model.WifiEntry;
import dev.valsalor.smartscreenonoffpro.SmartUnlock_Wifi.model.WifiInfo2;

/**
 * Adds the tapped scan entry to the trusted list and closes the dialog.
 */
class WifiItemClickListener implements AdapterView.OnItemClickListener
{
    final TrustedWifi wifi;

    WifiItemClickListener(TrustedWifi wifi)
    {
        this.wifi = wifi;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // takes the wifi information and add it to the savedWifis arraylist
        WifiInfo2 wi = new WifiInfo2();
        // position indexes wifiItems, which holds only because the dialog adapter was built over
        // that same list.
        wi.setName(((WifiEntry)wifi.wifiItems.get(position)).getName());
        wi.setMacAddress(((WifiEntry)wifi.wifiItems.get(position)).getMacAddress());
        // Kept in memory only until onPause writes the list to the database; the same network is
        // not checked for and can be added twice.
        wifi.savedWifis.add(wi);

        // notify the adapter of the data set change
        wifi.savedAdapter.notifyDataSetChanged(); // modify the current adapter so that it is aware of the new changed arraylists
        wifi.mainListView.setAdapter(wifi.savedAdapter);
        wifi.wifiDialog.dismiss();
    }
}
