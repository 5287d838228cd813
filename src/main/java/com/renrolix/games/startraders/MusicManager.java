/*
 * Plays background music and short sound effects through static state shared by the whole app.
 * initSounds must run before explode or gun, because playSound uses the pool and audio manager it
 * creates. start rereads the mute preferences on every call, pauses the current track, and resumes
 * or creates one MediaPlayer per track, remembering the last track so MUSIC_PREVIOUS can return to
 * it. pause fades out and pauses each playing player, and release frees the players and the sound
 * pool, after which initSounds is needed again.
 */
package com.renrolix.games.startraders;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Collection;
import java.util.HashMap;

public class MusicManager {
	
	private static SoundPool soundPool;
	private static HashMap<Integer, Integer> soundPoolMap = new HashMap<Integer, Integer>();
	private static AudioManager  audioManager;
	private static boolean mute_music = false;
	private static boolean mute_battle_music = false;
	private static boolean mute_sfx = false;
	private static boolean mute_battle_sfx = false;
	
	
	private static HashMap<Integer, MediaPlayer> players = new HashMap<Integer, MediaPlayer>();
	
	/**
	 * currentMusic is MUSIC_PREVIOUS (-1) while nothing plays, and previousMusic holds the track
	 * to go back to.
	 */
	private static int currentMusic = MusicManager.MUSIC_PREVIOUS;
	private static int previousMusic = MusicManager.MUSIC_PREVIOUS;
	
	public final static int MUSIC_PREVIOUS = -1;
	public final static int MUSIC_MENU = 0;
	public final static int MUSIC_GAME = 1;
	public final static int MUSIC_BATTLE = 2;
	
	public final static int SOUND_EXPLOSION = 1;
	public final static int SOUND_GUN = 2;
	
	public static void initSounds(Context context) {
        // Set up sound effects
        if (soundPool == null) {
        	// The pool plays at most 3 effects at once.
        	soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 100);
        }
        if (audioManager == null) {
        	audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        
        // The map is empty only before the first load or after release, so repeated calls do not
        // reload the sounds.
        if (soundPoolMap.size() == 0) {
	        // Map of the sounds available
	        soundPoolMap.put(SOUND_EXPLOSION, soundPool.load(context, R.raw.boom, 1));
	        soundPoolMap.put(SOUND_GUN, soundPool.load(context, R.raw.gun, 1));
        }
	}
	
	private static void playSound(int sound) {
		float streamVolumeCurrent = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		float streamVolumeMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Effects follow the music stream's level, so a current volume of 6 out of 15 plays at 0.4
		// on both channels.
		float volume = streamVolumeCurrent / streamVolumeMax;
		soundPool.play(soundPoolMap.get(sound), volume, volume, 1, 0, 1f);
	}
	
	public static void explode() {
		if (!mute_battle_sfx)
			playSound(SOUND_EXPLOSION);
	}
	
	public static void gun() {
		if (!mute_battle_sfx)
			playSound(SOUND_GUN);
	}
	
	public static void start(Context context, int music) {
		start(context, music, true);
	}

	public static void start(Context context, int music, boolean force) {
		//check for mute again
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		mute_music = prefs.getBoolean("disable_music", false);
		mute_battle_music = prefs.getBoolean("disable_battle_music", false);
		mute_sfx = prefs.getBoolean("disable_general_sfx", false);
		mute_battle_sfx = prefs.getBoolean("disable_battle_sfx", false);
		//turn off music if applicable
		if (mute_music && (currentMusic == MUSIC_GAME || currentMusic == MUSIC_MENU)) {
			pause();
		}
		if (mute_battle_music && currentMusic == MUSIC_BATTLE) {
			pause();
		}
		// Example: with the game track playing, start(BATTLE) stores GAME as previous and pauses
		// it; a later start(MUSIC_PREVIOUS) becomes GAME, stores BATTLE as previous and resumes
		// the paused game player.
		if (music == MUSIC_PREVIOUS) {
			music = previousMusic;
		}
		
		if (mute_music && (music == MUSIC_GAME || music == MUSIC_MENU)) {
			pause();
			return;
		}
		else if (mute_battle_music && music == MUSIC_BATTLE) {
			pause();
			return;
		}
		else if (!force && currentMusic > MusicManager.MUSIC_PREVIOUS) {
			return;
		}
		
		//look for existing
		if (currentMusic == music) return;
		if (currentMusic != MUSIC_PREVIOUS) {
			previousMusic = currentMusic;
			pause();
		}
		currentMusic = music;
		MediaPlayer mp = players.get(music);
		if (mp != null) {
			if (mp.isPlaying() == false) {
				//player exists, just resume
				mp.start();
				// Fades in over 18 steps from 0 to 0.85 with 5 ms sleeps, which blocks the calling
				// thread for about 90 ms.
				for (int i=0; i<18; i++) { 
					mp.setVolume(0.05f*i, 0.05f*i); 
					try {
						Thread.sleep(5);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			return;
		}
		
		//create new player
		if (music == MUSIC_MENU) {
			// Menu and game tracks loop, while the battle track plays once.
			mp = (mute_music ? null: MediaPlayer.create(context, R.raw.title));
			if (mp != null)
				mp.setLooping(true); // Set looping 
		}
		else if (music == MUSIC_GAME) {
			mp = (mute_music ? null:  MediaPlayer.create(context, R.raw.nebula));
			if (mp != null)
				mp.setLooping(true);
		}
		else if (music == MUSIC_BATTLE) {
			mp = (mute_battle_music ? null:  MediaPlayer.create(context, R.raw.battle));
		}
		else {
			Log.d("com.renrolix.games.startraders"," [MEDIA ERROR] unsupported music number - " + music);
			return;
		}
		//add to dict
		players.put(music, mp);
		
		//start it
		if (mp == null) {
			// The null player is still stored, so the next start for this track finds null and
			// tries to create it again.
			Log.d("com.renrolix.games.startraders"," [MEDIA ERROR] player was not created successfully");
		}
		else {
			try {
				mp.setVolume(0.80f, 0.80f);
				mp.start();
			}
			catch (Exception ex) {
				Log.d("com.renrolix.games.startraders"," [MEDIA ERROR] Exception catch: " + ex.getMessage(), ex);
			}
		}
	}
	
	public static void pause() {
		Collection<MediaPlayer> mps = players.values();
		for(MediaPlayer p : mps) {
			if (p == null) continue;
			if (p.isPlaying()) {
				//dec volume
				float vol = 0.8f;
				// Nineteen multiplications by 0.9 take the volume from 0.8 down to about 0.11
				// before pausing, which takes about 95 ms per playing player.
				for (int i=1; i<20; i++) {
					if (p != null) {
						vol *= 0.90f;
						p.setVolume(vol, vol); }
					try {
						Thread.sleep(5);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				p.pause();
			}
		}
		// Remembering the interrupted track lets a later start with MUSIC_PREVIOUS bring it back.
		if (currentMusic != MUSIC_PREVIOUS) {
			previousMusic = currentMusic;
		}
		currentMusic = MUSIC_PREVIOUS;
	}
	
	public static void release() {
		Collection<MediaPlayer> mps = players.values();
		for(MediaPlayer p : mps) {
			if (p == null) continue;
			
			try {
				if (p.isPlaying())
					p.stop();
				p.release();
			}
			catch (Exception ex) {
				
			}
		}
		// Clearing the values view empties the players map itself, so the next start creates fresh
		// players.
		mps.clear();	
		if (currentMusic != MUSIC_PREVIOUS) {
			previousMusic = currentMusic;
		}
		currentMusic = MUSIC_PREVIOUS;
		
		// Nulling the pool and clearing its map lets initSounds rebuild both.
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
		soundPoolMap.clear();
		audioManager = null;	
	}
	
}
