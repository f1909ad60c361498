package dev.valsalor.smartscreenonoffpro.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every call reopens the named preferences file in private mode.
 */
public class Prefs 
{
	Context context;
	public static String PREFS_NAME = "SmartScreenPro";
	
	public Prefs(Context context)
	{
		this.context = context;
	}
	
	//get Boolean stored preferences - of type boolean
	public Boolean getBoolean(String prefsName, String boolPref) 
	{
		SharedPreferences preferences = this.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// A missing key reads as false, and in getInt as 0, which callers treat as "none".
		return preferences.getBoolean(boolPref, false);
	}
	
	//set Boolean stored preferences - of type boolean
	public void setBoolean(String prefsName, String booleanPref, boolean value)
	{
		SharedPreferences preferences = this.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(booleanPref, value);
		// commit writes synchronously, so other Prefs instances read the new value as soon as this
		// returns.
		editor.commit();
	}
	
	//get Integer stored preferences - of type integer
	public int getInt(String prefsName, String intPref)
	{
		SharedPreferences preferences = this.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return preferences.getInt(intPref, 0);
	}	
}
