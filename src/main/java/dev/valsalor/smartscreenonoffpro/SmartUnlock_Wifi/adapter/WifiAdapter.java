/*
 * Shows a list of WifiEntry objects in a list view, one row per entry with its name and MAC
 * address, using the row layout passed to the constructor.
 */
package dev.valsalor.smartscreenonoffpro.SmartUnlock_Wifi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import dev.valsalor.smartscreenonoffpro.R;
import dev.valsalor.smartscreenonoffpro.SmartUnlock_Wifi.model.WifiEntry;

import java.util.ArrayList;

public class WifiAdapter extends ArrayAdapter {
    Context context = null;
    int layoutResouceID;
    ArrayList items = null;

    public WifiAdapter(Context context, int layoutResourceID, ArrayList items) {
        super(context, layoutResourceID, items);
        this.context = context;
        this.items = items;
        this.layoutResouceID = layoutResourceID;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        View mview = convertView;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call and convertView is not reused, so each row is
        // built from the layout resource alone.
        mview = inflater.inflate(layoutResouceID, null);
        TextView tv_name = mview.findViewById(R.id.tv_Name);
        TextView tv_mac = mview.findViewById(R.id.tv_macAddress);
        // The list is untyped, so each element is cast here; an element of any other type throws
        // ClassCastException when its row is drawn.
        WifiEntry item = (WifiEntry) items.get(pos);
        tv_name.setText(item.getName());
        tv_mac.setText(item.getMacAddress());

        return mview;


    }
}
