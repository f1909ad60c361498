/*
 * Vibrates the device for the given number of milliseconds, but only when the "chk_vibrate"
 * preference is set. A missing key reads as false, so by default nothing vibrates.
 */
package dev.valsalor.smartscreenonoffpro.helper;

import android.content.Context;
import android.os.Vibrator;

public class Vibration 
{
	private Context context;
	private String prefsName = "SmartScreenPro";
	private Prefs prefs;
	
	public Vibration(Context context)
	{
		this.context = context;
	}

	public void vibrate(long duration) 
	{
		this.prefs = new Prefs(this.context);
		if (this.prefs.getBoolean(this.prefsName, "chk_vibrate"))
		{
			Vibrator vibrator = (Vibrator)this.context.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(duration);
		}
	}
}
