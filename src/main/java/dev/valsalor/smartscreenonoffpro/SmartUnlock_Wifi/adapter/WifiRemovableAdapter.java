/*
 * Shows WifiInfo2 objects as rows with a name, a MAC address and a delete button. Each button gets
 * a DeleteClickListener holding that row's position, and that listener removes the entry from
 * TrustedWifi's saved list.
 */
package dev.valsalor.smartscreenonoffpro.SmartUnlock_Wifi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import dev.valsalor.smartscreenonoffpro.R;
import dev.valsalor.smartscreenonoffpro.SmartUnlock_Wifi.model.WifiInfo2;

import java.util.ArrayList;

public class WifiRemovableAdapter extends ArrayAdapter {
    Context context = null;
    int layoutResouceID;
    ArrayList items = null;


    public WifiRemovableAdapter(Context context, int layoutResourceID, ArrayList items) {
        super(context, layoutResourceID, items);
        this.context = context;
        this.items = items;
        this.layoutResouceID = layoutResourceID;
    }


    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {

        View mview = convertView;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on each call instead of reusing convertView, so every row gets its
        // own fresh button and listener.
        mview = inflater.inflate(layoutResouceID, null);
        TextView tv_name = mview.findViewById(R.id.tv_main_name);
        TextView tv_mac = mview.findViewById(R.id.tv_main_macAddress);
        WifiInfo2 item = (WifiInfo2) items.get(pos);
        tv_name.setText(item.getName());
        tv_mac.setText(item.getMacAddress());
        Button bt = mview.findViewById(R.id.bt_del_wifi);
        // The position is captured when the row is drawn; it matches the list again only after the
        // list view is rebound following a removal.
        bt.setOnClickListener(new DeleteClickListener(this, pos));
        return mview;

    }
}
