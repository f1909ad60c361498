package dev.valsalor.smartscreenonoffpro.SmartUnlock_Wifi;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;

import dev.valsalor.smartscreenonoffpro.R;
import dev.valsalor.smartscreenonoffpro.SmartUnlock_Wifi.adapter.WifiAdapter;
import dev.valsalor.smartscreenonoffpro.SmartUnlock_Wifi.adapter.WifiRemovableAdapter;
import dev.valsalor.smartscreenonoffpro.SmartUnlock_Wifi.model.WifiEntry;
import dev.valsalor.smartscreenonoffpro.SmartUnlock_Wifi.model.WifiInfo2;
import dev.valsalor.smartscreenonoffpro.database.WifiDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen listing trusted networks; savedWifis and savedAdapter are static and shared with
 * WifiItemClickListener.
 */
public class TrustedWifi extends AppCompatActivity {
    /**
     * Holds WifiInfo2 items; onPause casts every element to that type, so only WifiInfo2 may be
     * added.
     */
    public static ArrayList savedWifis = new ArrayList();
    public static WifiRemovableAdapter savedAdapter = null;
    Dialog wifiDialog;
    List scanResults;
    /**
     * Number of raw scan results from the last load, duplicates included.
     */
    int scanCount = 0;
    /**
     * -----------GUI ---------------
     */
    ArrayList wifiItems; // scanned wifi arraylist
    WifiManager wifiManager; // wifi Manager
    private Button wifiButton; // button to called the trusted wifi list
    public static ListView mainListView; // main list of activity_trusted_wifi
    WifiAdapter scanAdapter = null;



        /*******************************************************************************
         *	FUNCTION NAME:	signalLevel
         *	DESCRIPTION:	Maps an RSSI value to one of 5 signal levels
         *	PARAMETERS:		WifiManager, RSSI value
         *	RETURN:			Returns int 	The signal level, from 1 to 5
         ******************************************************************************/
    public static int signalLevel(WifiManager manager, int level)
    {
        // calculateSignalLevel with 5 levels returns 0 to 4; adding 1 gives 1 to 5, so the weakest
        // signal maps to 1 and the strongest to 5.
        return manager.calculateSignalLevel(level, 5) + 1;
    }

     /*******************************************************************************
     *	FUNCTION NAME:	showEnableWifiPrompt
     *	DESCRIPTION:	Show the user a dialog to request that they enable wifi
     *	PARAMETERS:		NONE
     *	RETURN:			NULL
     ******************************************************************************/

    final void showEnableWifiPrompt()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setPositiveButton("OK", new EnableWifiListener(this));
        builder.setNegativeButton("Cancel", new CancelDialogListener(this));

        builder.setMessage("► " + getString(R.string.tv_wifiDescription));
        builder.setTitle(this.getResources().getString(R.string.tv_turnOnWifi));
        builder.setIcon(R.drawable.ic_launcher);
        builder.create().show();

    }

    /*******************************************************************************
     *	FUNCTION NAME:	loadScanResults
     *	DESCRIPTION:	Load the scan results and show every found Wifi in the given list
     *	PARAMETERS:		ListView view to show the loaded  results
     *	RETURN:			NULL
     ******************************************************************************/

    public void  loadScanResults(ListView listView)
    {
        try
        {
            ArrayList shownResults = new ArrayList();
            // Returns the most recent scan; no new scan is started here, so results can be stale
            // or empty.
            scanResults = wifiManager.getScanResults();
            scanCount = scanResults.size();
            // Keys are the SSID plus capabilities, e.g. "Home [WPA2-PSK-CCMP][ESS]", so same-named
            // networks with different security stay separate.
            Map<String, Integer> ssidToPosition = new HashMap<String, Integer>();

            for (int i=0; i<scanCount; ++i) {
                ScanResult sr = (ScanResult) scanResults.get(i);

                WifiEntry wifiEntry = new WifiEntry();
                // Hidden networks report an empty SSID and are left out of the list.
                if (!sr.SSID.isEmpty()) {
                    String key = sr.SSID + " " + sr.capabilities;

                    Log.i("TAG","ssid:" + sr.SSID + "level:" + sr.level);
                    // First access point seen for this key: its index is recorded and it is shown.
                    if (!ssidToPosition.containsKey(key)) {
                        // remember the position of the result in shownResults
                        ssidToPosition.put(key, shownResults.size());
                        shownResults.add(sr);

                        wifiEntry.setName(sr.SSID);
                        wifiEntry.setMacAddress(sr.BSSID);
                        wifiItems.add(wifiEntry);
                    }
                    else
                    {
                        // Repeat of a known key: signal levels are compared on the 1 to 5 scale,
                        // and a stronger access point takes the row of the weaker one.
                        int position = ssidToPosition.get(key);
                        ScanResult oldResult = (ScanResult) shownResults.get(position);
                        if (signalLevel(wifiManager,sr.level) > signalLevel(wifiManager,oldResult.level))
                        {
                            shownResults.set(position, sr);
                            // replace the weaker one in the arraylist
                            wifiEntry.setName(sr.SSID);
                            wifiEntry.setMacAddress(sr.BSSID);
                            wifiItems.set(position, wifiEntry);
                        }
                    }
                }

            }
            // wifiItems is reset by showTrustedWifiDialog before each load, so the adapter only
            // shows the current scan.
            scanAdapter = new WifiAdapter(this,R.layout.layout_customs_list_view,wifiItems);
            listView.setAdapter(scanAdapter);


        }catch(Exception e)
        {
        }

    }
    /*******************************************************************************
     *	FUNCTION NAME:	finish
     *	DESCRIPTION:	when recalling parent activity the activity that the function override
     *                  will animate in left to right
     *	PARAMETERS:		NULL
     *	RETURN:			NULL
     ******************************************************************************/

    @Override
    public void finish() {
        super.finish();
        // Must follow super.finish() so the exit animation replaces the default one.
        overridePendingTransition(R.anim.anim_left_to_right,R.anim.anim_left_to_right); // override exit animation

    }
    /*******************************************************************************
     *	FUNCTION NAME:	showTrustedWifiDialog
     *	DESCRIPTION:	Shows a dialog with the scanned wifis to pick a trusted one
     *	PARAMETERS:		NULL
     *	RETURN:			NULL
     ******************************************************************************/

    public void showTrustedWifiDialog() {

        // A fresh list on every open keeps earlier scans from piling up; the item click listener
        // indexes into this list by position.
        wifiItems = new ArrayList();
        wifiDialog = new Dialog(this);
        wifiDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        wifiDialog.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // TYPE_SYSTEM_ALERT windows need the overlay permission to be shown.
        wifiDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        wifiDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        // Makes the background of the window transparent, so only its content and decors are visible
        wifiDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        wifiDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND); // Blurring everything behind the dialog
        wifiDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        wifiDialog.setContentView(R.layout.dialog_wifi);

        ListView dialog_listView = wifiDialog.findViewById(R.id.lv_dialog_wifi);
        // With wifi off, no scan results are loaded and the list stays empty.
        if(wifiManager.isWifiEnabled())
            loadScanResults(dialog_listView);

        // The listener reads wifiItems by position, so the adapter must show wifiItems in the same
        // order.
        dialog_listView.setOnItemClickListener(new WifiItemClickListener(this));
        wifiDialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /*******************************************************************************
     *	FUNCTION NAME:	onCreate
     *	DESCRIPTION:	initialize the activity and its components
     *	PARAMETERS:		android.os.Bundle for saving the last state of The activity
     *	RETURN:			NULL
     ******************************************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trusted_wifi);
        overridePendingTransition(R.anim.anim_right_to_left,R.anim.anim_right_to_left); // override entry animation

        wifiManager =(WifiManager)getSystemService(Context.WIFI_SERVICE); // take a copy of the wifi manager system service
        wifiButton = findViewById(R.id.bt_getWifi); // take a copy of the wifi button
        mainListView = findViewById(R.id.lv_wifi_main); // take a copy of the main list view

        wifiButton.setOnClickListener(new WifiToggleListener(this)); // add a listener for the button

        // get the saved wifi items from WifiDatabase.class and add them to the adapter;

        try
        {
            savedWifis = null;
            WifiDatabase db = new WifiDatabase(this);
            // Replaces the static list with the stored networks each time the activity is created.
            savedWifis = db.getAllWifis();

        }catch(Exception e)
        {

        }
        // The adapter wraps savedWifis directly, so adding to the list and calling
        // notifyDataSetChanged updates the view.
        savedAdapter = new WifiRemovableAdapter(this,R.layout.layout_custom_main,savedWifis);
        mainListView.setAdapter(savedAdapter);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // save the remaining added wifis to WifiDatabase.class

        WifiDatabase db = new WifiDatabase(this);
        // The table is cleared and rewritten in full, so removals made in the list are persisted
        // too.
        db.clearWifis();
        db = new WifiDatabase(this);
        for(WifiInfo2 wf : (ArrayList<WifiInfo2>)savedWifis)
            db.saveWifi(wf);
    }
}
