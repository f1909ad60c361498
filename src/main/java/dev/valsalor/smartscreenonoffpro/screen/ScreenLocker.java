package dev.valsalor.smartscreenonoffpro.screen;

import android.app.ActivityManager;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.widget.Toast;

import java.util.List;

import dev.valsalor.smartscreenonoffpro.AnimationActivity;
import dev.valsalor.smartscreenonoffpro.R;
import dev.valsalor.smartscreenonoffpro.helper.Prefs;
import dev.valsalor.smartscreenonoffpro.helper.Vibration;

/**
 * All settings are read once in the constructor, so later changes need a new instance.
 */
public class ScreenLocker {
	Context context;
	DevicePolicyManager devicePolicyManager;
	Vibration vibration;
	Prefs prefs;
	int animationType;
	int animationDelay;
	boolean executeAll;
	boolean executeHomeScreen;
	boolean executeNonFullScreenApps;
	
	/** Parameterized Constructor - initialize all fields **/
	public ScreenLocker(Context context)
	{
		this.context = context;
		this.devicePolicyManager = (DevicePolicyManager) this.context.getSystemService(Context.DEVICE_POLICY_SERVICE);
		this.vibration = new Vibration(this.context);
		this.prefs = new Prefs(this.context);
		//get the type of animation
		this.animationType = this.prefs.getInt("SmartScreenPro", "Spinner_Select_Anim");
		int seekBar_Speed = this.prefs.getInt("SmartScreenPro", "seekBar_speed");
		/** Converting the speed setting from the ui to the lock delay in milliseconds:
		 * a speed of 50 gives 800 + 500 = 1300 ms */
		seekBar_Speed = (seekBar_Speed * 10);
		this.animationDelay = 800 + seekBar_Speed;
		
		//initialize all the booleans for what is tapped	
		this.executeAll = this.prefs.getBoolean(Prefs.PREFS_NAME, "rad_executeAll");
		this.executeHomeScreen = this.prefs.getBoolean(Prefs.PREFS_NAME, "rad_executeHomeScreen");
		this.executeNonFullScreenApps = this.prefs.getBoolean(Prefs.PREFS_NAME, "rad_executeNonFullScreenApps");
	}
	
	/**
	 * lockNow throws when the app is not an active device admin; the toast then asks the user to
	 * activate it.
	 */
	private void lockScreen()
	{
		try
		{
		   //if vibration option is turned on, then vibrate for 50 ms
    	   this.vibration.vibrate(50);
    	   
    	   //if different from "None" i.e., the type of animation is any type, then so start the activity and run the interval for the lock
    	   if (this.animationType > 0)
    	   {
    		   Intent animation = new Intent(this.context, AnimationActivity.class);
    		   animation.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		   this.context.startActivity(animation);
    		   // The lock waits animationDelay ms so the animation activity plays first; new
    		   // Handler() binds to the calling thread's Looper, so the caller needs one.
    		   new Handler().postDelayed(new LockRunnable(this), this.animationDelay);
    	   }   	   
    	   //if no animation option (none) is set invoke the lock directly!
    	   else
    	   {
    		   this.devicePolicyManager.lockNow();
    	   }
		}
		catch (Exception e)
		{
			Toast.makeText(this.context, this.context.getString(R.string.activate), Toast.LENGTH_SHORT).show();
		}
	}
	
	//function that returns the default home package name 
	public String getHomePackageName() {
		final Intent intent = new Intent(android.content.Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		final ResolveInfo res = this.context.getPackageManager().resolveActivity(intent, 0);
		return res.activityInfo.packageName;
	}
	
	/** Function to get the package name of the visible top activity **/
	public String getTopPackageName()
	{
		// Assumes at least one running task is returned.
		ActivityManager am = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
		List <ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
		return taskInfo.get(0).topActivity.getPackageName();
	}

	/**
	 * Only the first enabled option counts, checked in the order all, home screen, non-full-screen
	 * apps; with none set nothing is locked.
	 */
	public void checkAndLock() {
					
		/*check which option in the ui is chosen (execute on all states, on the home screen, or on non fullscreen apps)
		 * and lock the screen if the current state matches it*/
		if (this.executeAll) {
			lockScreen();
		}
		else if (this.executeHomeScreen) {
			String foregroundPackage = getTopPackageName(); 
			String homePackage = getHomePackageName();
			
			if(foregroundPackage.equals(homePackage))
			{
				lockScreen();
			}
		}
		else if (this.executeNonFullScreenApps) {
			// Reads the flag last stored by LayoutListener; false if it was never written.
			boolean isFullScreen = this.prefs.getBoolean(Prefs.PREFS_NAME, "isFullScreen");	
			
			if (!isFullScreen)
			{
				lockScreen();
			}
		}	
	}
}
