/*
 * Stores Wi-Fi entries as name and MAC address text pairs in one SQLite table, wifi, at schema
 * version 1. onCreate builds the table the first time the database is opened. getAllWifis reads
 * every row into WifiInfo2 objects, saveWifi appends one row, and clearWifis deletes all rows.
 */
package dev.valsalor.smartscreenonoffpro.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import dev.valsalor.smartscreenonoffpro.SmartUnlock_Wifi.model.WifiInfo2;

import java.util.ArrayList;

public class WifiDatabase extends SQLiteOpenHelper {
     public static String databaseName = "app_data.db";

    public WifiDatabase(Context context) {
        super(context, databaseName, null, 1);
    }


    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        String query = "CREATE TABLE IF NOT EXISTS wifi(wifi_name TEXT, mac_address TEXT );";
        sqLiteDatabase.execSQL(query);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // An upgrade drops the table together with every saved entry before recreating it empty.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS wifi");
        onCreate(sqLiteDatabase);
    }

    public ArrayList getAllWifis(){
        ArrayList wifis = new ArrayList();
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();

        String query = "select * from wifi ";
        Cursor cursor = sqLiteDatabase.rawQuery(query,null);
        // On an empty table moveToFirst leaves the cursor past the end, so the loop never runs and
        // an empty list is returned.
        cursor.moveToFirst();
        while(!cursor.isAfterLast()){
            WifiInfo2 wifiInfo2 = new WifiInfo2();
            // Columns are read by position: 0 is wifi_name and 1 is mac_address, the order used in
            // the CREATE TABLE statement.
            wifiInfo2.setName(cursor.getString(0));
            wifiInfo2.setMacAddress(cursor.getString(1));
            wifis.add(wifiInfo2);
            cursor.moveToNext();
        }
        cursor.close();
        Log.v("GET","GETOK");
        return wifis;
    }


    public void saveWifi(WifiInfo2 wifiInfo2){

        try{
            SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
            ContentValues values = new ContentValues();
                values.put("wifi_name",wifiInfo2.getName());
                values.put("mac_address",wifiInfo2.getMacAddress());
                long id = sqLiteDatabase.insert("wifi",null,values);
                if(id>0){
                    Log.e("Save","save");
                }

        }catch(Exception e){
            e.printStackTrace();
        }

    }

    public void clearWifis(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("wifi",null,null);
    }
}
