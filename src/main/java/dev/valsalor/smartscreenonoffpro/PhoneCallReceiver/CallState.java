package dev.valsalor.smartscreenonoffpro.PhoneCallReceiver;

/**
 * Process-wide state shared by the call receivers; it resets whenever the process restarts.
 */
public class CallState
{
    // Variable	that	indicates if	the	service	was	stopped by a call
    public static boolean stoppedByCall = false;
    public static String prefsName = "SmartScreenPro";
}
