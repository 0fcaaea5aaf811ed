/*
 * Connects a native engine to Android audio: short sounds go through one shared SoundPool loaded
 * from the app's assets under "lua/", and music goes through MediaPlayer objects kept in a map
 * keyed by name. All state is static. onCreate must run first to store the activity and the
 * listener instance, then init to build the pool and the music map; other calls before that hit
 * null fields. Sound calls pass pool sound ids and stream ids, while music calls look a player up
 * by name and skip a name with no player. The instance acts as listener, logging sound loads and,
 * in its player callbacks, finding a player's name to pass to native code.
 */
package com.mirolia.moai;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MoaiSimpleAudio extends Activity implements
	MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
	SoundPool.OnLoadCompleteListener {
	
	private static SoundPool soundPool;
	private static Activity sActivity;
	/**
	 * Used only for the load log messages. Unlike the other maps it exists before init.
	 */
	private static HashMap<Integer, String> soundIdsToPaths = new HashMap<Integer, String>();
	private static HashMap<String, MediaPlayer> musicPlayers;
	/**
	 * Made with new rather than by the framework, so it is never a running activity and serves
	 * only as a callback target.
	 */
	private static MoaiSimpleAudio instance;
	
	//----------------------------------------------------------------//
	public static void onCreate ( Activity activity ) {
		sActivity = activity;
		instance = new MoaiSimpleAudio();
	}
		
	//----------------------------------------------------------------//
	public static void init ( int maxStreams ) {
		// Hardware volume keys then adjust the music stream, the stream the pool plays on and
		// playSound reads.
		sActivity.setVolumeControlStream ( AudioManager.STREAM_MUSIC );
		
		// maxStreams caps how many streams play at once; 0 is the default quality value.
		soundPool = new SoundPool ( maxStreams, AudioManager.STREAM_MUSIC, 0 );
		soundPool.setOnLoadCompleteListener ( instance );
		
		musicPlayers = new HashMap<String, MediaPlayer>();
	}
	
	// Sound
	//----------------------------------------------------------------//
	public static int loadSound ( String filename ) {
		try {
			// Paths are relative to the "lua" asset folder: "sfx/hit.wav" opens "lua/sfx/hit.wav".
			// openFd throws IOException if the asset cannot be opened this way, for example if it
			// is stored compressed.
			AssetFileDescriptor fd = sActivity.getAssets().openFd ( "lua/" + filename );
			// Loading is asynchronous: the id comes back at once, and onLoadComplete reports the
			// result later.
			int soundId = soundPool.load ( fd, 1 );
			fd.close ();
			soundIdsToPaths.put ( soundId, filename );
			return soundId;
		}
		catch ( IOException e ) {
			// Rethrown unchecked, so a bad path fails the caller instead of returning an id.
			throw new RuntimeException ( e );
		}
	}
	
	public void onLoadComplete ( SoundPool soundPool, int soundId, int status ) {
		// A status of 0 means success; both branches log at error level.
		if ( status != 0 ) {
			Log.e ( "MoaiSimpleAudio", "Failed to load sound id " + soundId +
				" with path " + soundIdsToPaths.get ( soundId ) + " status: " + status );
		}
		else {
			Log.e ( "MoaiSimpleAudio", "Loaded sound id " + soundId +
				" with path " + soundIdsToPaths.get ( soundId ) );
		}
	}
	
	//----------------------------------------------------------------//
	public static void unloadSound ( int soundId ) {
		soundPool.unload ( soundId );
		soundIdsToPaths.remove ( soundId );
	}
	
	//----------------------------------------------------------------//
	public static int playSound ( int soundId, int loop ) {
		AudioManager audioManager = ( AudioManager ) sActivity.getSystemService ( Context.AUDIO_SERVICE );
		// The play volume is the music stream's current level over its maximum, e.g. 7 of 15 gives
		// about 0.47.
		float actualVolume = ( float ) audioManager.getStreamVolume ( AudioManager.STREAM_MUSIC );
		float maxVolume = ( float ) audioManager.getStreamMaxVolume ( AudioManager.STREAM_MUSIC );
		float volume = actualVolume / maxVolume;
		// loop is 0 for once, -1 for forever, or n for n extra repeats. Returns a stream id, or 0
		// if playback could not start.
		return soundPool.play ( soundId, volume, volume, 1, loop, 1.0f );
	}
	
	//----------------------------------------------------------------//
	public static void pauseSound ( int streamId ) {
		// Takes the stream id from playSound, not the sound id from loadSound.
		soundPool.pause ( streamId );
	}
	
	//----------------------------------------------------------------//
	public static void resumeSound ( int streamId ) {
		soundPool.resume ( streamId );
	}
	
	//----------------------------------------------------------------//
	public static void stopSound ( int streamId ) {
		soundPool.stop ( streamId );
	}
	
	//----------------------------------------------------------------//
	public static void pauseAllSounds () {
		// Pauses every active stream; autoResume restarts only streams paused this way.
		soundPool.autoPause ();
	}
	
	//----------------------------------------------------------------//
	public static void resumeAllSounds () {
		soundPool.autoResume ();
	}
	
	//----------------------------------------------------------------//
	public static void setSoundVolume ( int streamId, float leftVolume, float rightVolume ) {
		// Volumes range from 0.0 to 1.0.
		soundPool.setVolume ( streamId, leftVolume, rightVolume );
	}
	
	// Music
	//----------------------------------------------------------------//
	public static void loadMusic ( String name, boolean loop ) {
		try {
			// The name is parsed as a URI and also serves as the map key. If create fails it
			// returns null, setLooping throws, and the catch logs it. No entry is stored in that
			// case. A player already loaded under the name is stopped and released first.
			unloadMusic ( name );
			// create also prepares the player, so it can start right away; loading music therefore
			// also starts it.
			MediaPlayer mediaPlayer = MediaPlayer.create ( sActivity, Uri.parse ( name ) );
			mediaPlayer.setOnCompletionListener ( instance );
			mediaPlayer.setLooping ( loop );
			musicPlayers.put ( name, mediaPlayer );
			mediaPlayer.start ();
		}
		catch ( Exception e ) {
			Log.e ( "MoaiSimpleAudio", "Failed to create MediaPlayer for music, error: " + e.getMessage () );
		}
	}
	
	//----------------------------------------------------------------//
	public static void unloadMusic ( String name ) {
		MediaPlayer mediaPlayer = musicPlayers.get ( name );
		if ( mediaPlayer != null ) {
			// stop is skipped when not playing; release frees the player, and removing the entry
			// keeps later lookups from reaching it.
			if ( mediaPlayer.isPlaying () ) {
				mediaPlayer.stop ();
			}
			mediaPlayer.release ();
			musicPlayers.remove ( name );
		}
	}
	
	//----------------------------------------------------------------//
	public static void playMusic ( String name ) {
		MediaPlayer mediaPlayer = musicPlayers.get ( name );
		// Only paused or finished players are restarted here; a stopped player is always released
		// and removed, so it needs loadMusic again.
		if ( mediaPlayer != null && !mediaPlayer.isPlaying () ) {
			mediaPlayer.start ();
		}
	}
	
	//----------------------------------------------------------------//
	public static void stopMusic ( String name ) {
		// Does the same as unloadMusic, so playMusic on this name does nothing until it is loaded
		// again.
		MediaPlayer mediaPlayer = musicPlayers.get ( name );
		if ( mediaPlayer != null ) {
			if ( mediaPlayer.isPlaying () ) {
				mediaPlayer.stop ();
			}
			mediaPlayer.release ();
			musicPlayers.remove ( name );
		}
	}
	
	//----------------------------------------------------------------//
	public static void pauseMusic ( String name ) {
		MediaPlayer mediaPlayer = musicPlayers.get ( name );
		if ( mediaPlayer != null && mediaPlayer.isPlaying () ) {
			mediaPlayer.pause ();
		}
	}
	
	//----------------------------------------------------------------//
	public static void setMusicLoop ( String name, boolean loop ) {
		MediaPlayer mediaPlayer = musicPlayers.get ( name );
		if ( mediaPlayer != null ) {
			mediaPlayer.setLooping ( loop );
		}
	}
	
	//----------------------------------------------------------------//
	public static void setMusicVolume ( String name, float leftVolume, float rightVolume ) {
		MediaPlayer mediaPlayer = musicPlayers.get ( name );
		if ( mediaPlayer != null ) {
			mediaPlayer.setVolume ( leftVolume, rightVolume );
		}
	}
	
	//----------------------------------------------------------------//
	public static void pauseAllMusics () {
		Iterator<Map.Entry<String, MediaPlayer>> iter = musicPlayers.entrySet ().iterator ();

		while ( iter.hasNext () ) {
			Map.Entry<String, MediaPlayer> entry = iter.next ();
			MediaPlayer mediaPlayer = entry.getValue ();
			if ( mediaPlayer.isPlaying () ) {
				mediaPlayer.pause ();
			}
		}
	}
	
	//----------------------------------------------------------------//
	public static void resumeAllMusics () {
		Iterator<Map.Entry<String, MediaPlayer>> iter = musicPlayers.entrySet ().iterator ();

		while ( iter.hasNext () ) {
			Map.Entry<String, MediaPlayer> entry = iter.next ();
			MediaPlayer mediaPlayer = entry.getValue ();
			// Starts every player not playing, including ones paused one by one or finished, not
			// only those paused by pauseAllMusics.
			if ( !mediaPlayer.isPlaying () ) {
				mediaPlayer.start ();
			}
		}
	}
	
	//----------------------------------------------------------------//
	public static boolean isMusicLooping ( String name ) {
		MediaPlayer mediaPlayer = musicPlayers.get ( name );
		// A missing name gives false, the same as a player that does not loop.
		if ( mediaPlayer != null ) { 
			return mediaPlayer.isLooping ();
		}
		return false;
	}
	
	//----------------------------------------------------------------//
	public static boolean isMusicPlaying ( String name ) {
		MediaPlayer mediaPlayer = musicPlayers.get ( name );
		if ( mediaPlayer != null ) { 
			return mediaPlayer.isPlaying ();
		}
		return false;
	}
	
	//----------------------------------------------------------------//
	public static boolean isMusicPlayerExist ( String name ) {
		MediaPlayer mediaPlayer = musicPlayers.get ( name );
		if ( mediaPlayer != null ) { 
			return true;
		}
		return false;
	}
	
	//----------------------------------------------------------------//
	public void onPrepared ( MediaPlayer mp ) {
		// Finds the name by matching the player object in a linear scan; if the player is no
		// longer in the map, name stays null and null goes to native code.
		String name = null;
		final Set<Map.Entry<String, MediaPlayer>> entries = musicPlayers.entrySet ();
		final Iterator<Map.Entry<String, MediaPlayer>> setIter = entries.iterator ();
		while( setIter.hasNext() ) {
			final Map.Entry<String, MediaPlayer> entry =  setIter.next ();
			if ( entry.getValue() == mp) {
				name = entry.getKey ();
				break;
			}
		}
		AKUNotifyMusicPlayerReady ( name );
	}
	
	//----------------------------------------------------------------//
	public void onCompletion ( MediaPlayer mp ) {
		// With looping on, the player does not report completion, so this fires only for
		// non-looping music; the name lookup works as in onPrepared.
		String name = null;
		final Set<Map.Entry<String, MediaPlayer>> entries = musicPlayers.entrySet ();
		final Iterator<Map.Entry<String, MediaPlayer>> setIter = entries.iterator ();
		while( setIter.hasNext() ) {
			final Map.Entry<String, MediaPlayer> entry =  setIter.next ();
			if ( entry.getValue() == mp) {
				name = entry.getKey ();
				break;
			}
		}
		AKUNotifyMusicPlayerCompleted ( name );
	}
	
	// Native interface
	//----------------------------------------------------------------//
	protected static native void AKUNotifyMusicPlayerReady ( String name );
	protected static native void AKUNotifyMusicPlayerCompleted ( String name );
}
