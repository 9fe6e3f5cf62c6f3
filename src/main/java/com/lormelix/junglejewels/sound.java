/*
 * Plays sound effects and background music through Android MediaPlayer instances. Each effect gets
 * its own player. loadFX creates it from fxNames on first request, and playSound, stopSound and
 * isPlaying look it up by the same effect number. Music uses a single player, which playMusic
 * replaces whenever a different tune index is requested; the new player takes the volume stored in
 * musicVol. stopAllSound stops any playing effects and pauses the music, and restartTune resumes
 * that same paused player.
 */
package com.lormelix.junglejewels;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.IOException;

public class sound implements constants{
	MediaPlayer[] soundEffectPlayers = new MediaPlayer[FX_NUM];

	private final int[] fxNames = { R.raw.time_warning,
									R.raw.task_complete,
									R.raw.sub_task_complete,
									R.raw.pickup_crossbomb,
									R.raw.normal_bomb_used,
									R.raw.no_match,
									R.raw.match_3,
									R.raw.match_4,
									R.raw.match_5,
									R.raw.mask_piece_rewarded,
									R.raw.mask_complete,
									R.raw.jewel_falls_in_place_1,
									R.raw.jewel_falls_in_place_2,
									R.raw.jewel_falls_in_place_3,
									R.raw.hover_crossbomb,
									R.raw.hint_displayed,
									R.raw.crossbomb_used,
									R.raw.color_joker_used,
									R.raw.coin_snaps_in_hole,
									R.raw.coin_at_bottom,
									R.raw.coin_appears };
									

	public void setBackgroundMusicVolume(int v) {
		// Volumes arrive as 0 to 100 and MediaPlayer takes 0 to 1, so 50 becomes 0.5; the value is
		// also kept for tunes created later.
		musicVol = v / 100f;
		if(tunePlayer!=null)
			tunePlayer.setVolume(musicVol, musicVol);
	}

	public void setFXVol(int fxVol) {
		float vol = fxVol / 100f;
		for (int i = 0; i < soundEffectPlayers.length; i++)
			soundEffectPlayers[i].setVolume(vol, vol);
	}

	public void playSound(int fx) {
		// An effect that is already playing is not restarted from the beginning, so the call has
		// no effect until it finishes.
		if (!soundEffectPlayers[fx].isPlaying())
			soundEffectPlayers[fx].start();
	}

	public boolean isPlaying(int fx) {
		return (soundEffectPlayers[fx] != null ? soundEffectPlayers[fx]
				.isPlaying() : false);
	}

	
	public void stopSound(int fx){
		soundEffectPlayers[fx].stop();
		// A stopped player has to be prepared again before it can start.
		try {
			soundEffectPlayers[fx].prepare();
		} catch (IOException e) {
		}
	}
	
	/**
	 * -1 matches no tune index, so the first playMusic call always creates a player.
	 */
	int currentTune = -1;
	MediaPlayer tunePlayer = null;
	float musicVol = 1;
	private final int[] tuneNames =  {	R.raw.loop_level1,
										R.raw.loop_level2,
										R.raw.loop_level3,	
							            R.raw.loop_level4,
							            R.raw.losesting,
							            R.raw.winsting 	};
	public void playMusic(Context myContext, int tune) {
		if (tune != currentTune) {			
			currentTune = tune;
			if (tunePlayer != null) {
				tunePlayer.stop();
				tunePlayer.release();
			}
			tunePlayer = MediaPlayer.create(myContext, tuneNames[tune]);
			tunePlayer.setVolume(musicVol,musicVol);
			// Only the level loops repeat, the stings play once
			tunePlayer.setLooping(tune <= TUNE_LEVEL4);
			tunePlayer.start();
		}
	}

	public boolean playingOtherMusic() {
		return false;
	}

	public boolean loadFX(Context myContext, int fx) {

		if (soundEffectPlayers[fx] == null) {
			soundEffectPlayers[fx] = MediaPlayer.create(myContext, fxNames[fx]);
				// The crossbomb hover and time warning sounds loop
				soundEffectPlayers[fx].setLooping(fx == FX_HOVER_JOKER || fx == FX_TIME_WARNING);
		}
		return true;
	}

	public void stopAllSound() {
		for (int i = 0; i < FX_NUM; i++) {
			if (soundEffectPlayers[i] != null)
				if (soundEffectPlayers[i].isPlaying())
					stopSound(i);
		}
		// Pausing keeps currentTune, so calling playMusic with the same tune will not resume it;
		// restartTune must be called instead.
		if (tunePlayer != null)
			tunePlayer.pause();
	}

	public void restartTune() {
		if (tunePlayer != null)
			tunePlayer.start();
	}

}
