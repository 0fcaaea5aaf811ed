/*
 * Tests MoaiSimpleAudio's static sound and music calls under Robolectric, reading its private
 * soundPool and musicPlayers fields by reflection, so renaming either field breaks these tests.
 * Each test launches the app and calls init first, and the shadow below records the names the
 * audio class reports as finished in the engine's place. Sound effects are checked against what
 * Robolectric's SoundPool recorded, and music against player states and the passing of looper
 * time.
 */
package com.mirolia.moai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool.Playback;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import se.ixlanex.BridgeTestBase;
import se.ixlanex.IxlanexActivity;

@Config(shadows = MoaiSimpleAudioTest.ShadowMoaiSimpleAudio.class)
public class MoaiSimpleAudioTest extends BridgeTestBase {
    private static final String THEME = "file:///music/theme.ogg";

    /** Takes the engine's place behind the native completion notice. */
    @Implements(MoaiSimpleAudio.class)
    public static class ShadowMoaiSimpleAudio extends ShadowActivity {
        /**
         * Static, so it outlives each test; launchAndInit clears it before every one.
         */
        static final List<String> completed = new ArrayList<>();

        @Implementation
        protected static void AKUNotifyMusicPlayerCompleted(String name) {
            completed.add(name);
        }
    }

    private IxlanexActivity activity;

    @Before
    public void launchAndInit() {
        activity = launch();
        MoaiSimpleAudio.init(4);
        ShadowMoaiSimpleAudio.completed.clear();
        // Registers the theme with Robolectric's MediaPlayer as 1000 ms long with no preparation
        // delay; aPieceThatEndsIsNamedToTheEngine relies on that length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(THEME)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Test
    public void soundEffectsPlayAtTheMusicStreamsVolume() {
        // Level 6 over Robolectric's default music maximum of 15 gives the 0.4 expected below for
        // both channels.
        activity.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);

        int soundId = MoaiSimpleAudio.loadSound("click.wav");
        int streamId = MoaiSimpleAudio.playSound(soundId, -1);
        MoaiSimpleAudio.pauseSound(streamId);
        MoaiSimpleAudio.resumeSound(streamId);
        MoaiSimpleAudio.setSoundVolume(streamId, 0.5f, 0.5f);
        MoaiSimpleAudio.stopSound(streamId);
        MoaiSimpleAudio.unloadSound(soundId);

        // Only play() adds to playedSounds, so the pause, resume, volume, stop and unload calls
        // must leave exactly one entry: the sound id, left and right volume 0.4, priority 1, loop
        // -1 (repeat until stopped) and rate 1.0; the later setSoundVolume(0.5) does not alter it.
        SoundPool pool = ReflectionHelpers.getStaticField(MoaiSimpleAudio.class, "soundPool");
        List<Playback> played = ReflectionHelpers.getField(shadowOf(pool), "playedSounds");
        assertEquals(Arrays.asList(new Playback(soundId, 0.4f, 0.4f, 1, -1, 1.0f)), played);
        // A file the pool cannot load is expected to surface as a RuntimeException rather than as
        // a returned id.
        assertThrows(RuntimeException.class, () -> MoaiSimpleAudio.loadSound("missing.wav"));
    }

    @Test
    public void musicPausesPlaysLoopsAndIsForgottenOnceStopped() {
        // Loading alone is expected to start playback.
        MoaiSimpleAudio.loadMusic(THEME, false);
        assertTrue(MoaiSimpleAudio.isMusicPlaying(THEME));

        MoaiSimpleAudio.pauseMusic(THEME);
        assertFalse(MoaiSimpleAudio.isMusicPlaying(THEME));
        MoaiSimpleAudio.playMusic(THEME);
        assertTrue(MoaiSimpleAudio.isMusicPlaying(THEME));
        MoaiSimpleAudio.setMusicLoop(THEME, true);
        assertTrue(MoaiSimpleAudio.isMusicLooping(THEME));

        // Stopping must drop the player entirely, not merely halt it.
        MoaiSimpleAudio.stopMusic(THEME);
        assertFalse(MoaiSimpleAudio.isMusicPlayerExist(THEME));
    }

    @Test
    public void loadingAPieceAgainReleasesItsFormerPlayer() {
        MoaiSimpleAudio.loadMusic(THEME, false);
        // Taken before the reload, so the test still holds the first player after its map entry is
        // replaced.
        HashMap<String, MediaPlayer> players = ReflectionHelpers.getStaticField(MoaiSimpleAudio.class, "musicPlayers");
        MediaPlayer former = players.get(THEME);

        MoaiSimpleAudio.loadMusic(THEME, false);

        // END is the MediaPlayer state after release(), so the replaced player must be freed while
        // the new one plays.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(former).getState());
        assertTrue(MoaiSimpleAudio.isMusicPlaying(THEME));
    }

    @Test
    public void aPieceThatEndsIsNamedToTheEngine() {
        MoaiSimpleAudio.loadMusic(THEME, false);

        // Two seconds pass the 1000 ms length registered in launchAndInit, so the completion runs
        // and reports the URI exactly once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(Arrays.asList(THEME), ShadowMoaiSimpleAudio.completed);
    }
}
