/*
 * Plays one of twelve bundled sounds picked in the shared preferences. playSelectedSound reads the
 * "spinner_soundOn" index and playOffSound reads the "spinner_soundOff" index, and each maps that
 * index to a raw resource and hands it to playSound. playSound creates a new MediaPlayer on every
 * call and leaves its release to SoundCompletionListener.
 */
package dev.valsalor.smartscreenonoffpro.helper;

import android.content.Context;
import android.media.MediaPlayer;

import dev.valsalor.smartscreenonoffpro.R;

public class SoundPlayer 
{
	private Context context;
	private Prefs prefs;
	
	public SoundPlayer(Context context)
	{
		this.context = context;
		this.prefs = new Prefs(this.context);
	}
	
	@SuppressWarnings("static-access")
	public void playSelectedSound()
	{
		int selectedItem = this.prefs.getInt(Prefs.PREFS_NAME, "spinner_soundOn");

		// Index 0, which is what a missing key reads as, and any value outside 1 to 12 match no
		// case, so nothing plays.
		switch (selectedItem)
		{
		case 1:
			playSound(R.raw.s1);
			break;
		case 2:
			playSound(R.raw.s2);
			break;
		case 3:
			playSound(R.raw.s3);
			break;
		case 4:
			playSound(R.raw.s4);
			break;
		case 5:
			playSound(R.raw.s5);
			break;
		case 6:
			playSound(R.raw.s6);
			break;
		case 7:
			playSound(R.raw.s7);
			break;
		case 8:
			playSound(R.raw.s8);
			break;
		case 9:
			playSound(R.raw.s9);
			break;
		case 10:
			playSound(R.raw.s10);
			break;
		case 11:
			playSound(R.raw.s11);
			break;
		case 12:
			playSound(R.raw.s12);
			break;	
		}
		
	}
	
	/**
	 * If create fails and returns null, start throws and the catch swallows it, so the call simply
	 * plays nothing.
	 */
	public void playSound(int res)
	{
		try
		{
			// Create MediaPlayer.
			 MediaPlayer mp = MediaPlayer.create(this.context, res);
			 // Start.
			 mp.start();
			 
			 //release the mediaplayer when sound completes
			 mp.setOnCompletionListener(new SoundCompletionListener(this));
		}
		//ignore any failure to create or play the sound
		catch (Exception e)
		{	
		}
	}
	
	public void playOffSound()
	{
		int selectedItem = this.prefs.getInt(Prefs.PREFS_NAME, "spinner_soundOff");

		// Same mapping as playSelectedSound, so 0 means no off sound.
		switch (selectedItem)
		{
		case 1:
			playSound(R.raw.s1);
			break;
		case 2:
			playSound(R.raw.s2);
			break;
		case 3:
			playSound(R.raw.s3);
			break;
		case 4:
			playSound(R.raw.s4);
			break;
		case 5:
			playSound(R.raw.s5);
			break;
		case 6:
			playSound(R.raw.s6);
			break;
		case 7:
			playSound(R.raw.s7);
			break;
		case 8:
			playSound(R.raw.s8);
			break;
		case 9:
			playSound(R.raw.s9);
			break;
		case 10:
			playSound(R.raw.s10);
			break;
		case 11:
			playSound(R.raw.s11);
			break;
		case 12:
			playSound(R.raw.s12);
			break;	
		}
	}
}
