/*
 * Releases each MediaPlayer once its sound has finished, so every player that
 * SoundPlayer.playSound creates is freed after a single playback.
 */
package dev.valsalor.smartscreenonoffpro.helper;

import android.media.MediaPlayer;

class SoundCompletionListener implements MediaPlayer.OnCompletionListener {
	final SoundPlayer soundPlayer;

	SoundCompletionListener(SoundPlayer soundPlayer) {
		this.soundPlayer = soundPlayer;
	}

	public void onCompletion(MediaPlayer mediaPlayer) {
		mediaPlayer.release();
	}
}
