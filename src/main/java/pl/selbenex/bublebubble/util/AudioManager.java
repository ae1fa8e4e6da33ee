/*
 * Single shared player for sound effects and looping background music, gated by the flags in
 * GamePreferences. It remembers the last music given to play, so that onSettingsUpdated can pause
 * or resume it after the user toggles music. dispose releases that track.
 */
package pl.selbenex.bublebubble.util;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Disposable;

public class AudioManager implements Disposable {

    private static final float VOLUME_SOUND = 0.9f;
    private static final float VOLUME_MUSIC = 0.7f;

    private Music playingMusic;
    public final static AudioManager instance = new AudioManager();

    private AudioManager() {}

    // sounds

    public void play (Sound sound) {
        if( !GamePreferences.instance.soundOn ) return;
        // Arguments are volume, pitch 1 (normal speed) and pan 0 (centered).
        sound.play(VOLUME_SOUND, 1, 0);
    }

    public void stop(Sound sound, long id) {
        sound.stop(id);
    }

    // music

    public void play (Music music) {
        // The previous track is stopped first, or two tracks would play at once.
        stopMusic();
        // Stored even when music is off, so onSettingsUpdated can start it later.
        playingMusic = music;
        if (GamePreferences.instance.musicOn) {
            music.setLooping(true);
            music.setVolume(VOLUME_MUSIC);
            music.play();
        }
    }

    public void stopMusic() {
        if( playingMusic != null )
            playingMusic.stop();
    }

    public void onSettingsUpdated() {
        if( playingMusic == null )
            return;

        playingMusic.setLooping(true);
        playingMusic.setVolume(VOLUME_MUSIC);
        if (GamePreferences.instance.musicOn) {
            // A track that is already playing is left alone rather than restarted.
            if (!playingMusic.isPlaying())
                playingMusic.play();
        } else {
            playingMusic.pause();
        }
    }

    @Override public void dispose() {
        if( playingMusic != null )
            playingMusic.dispose();
        playingMusic = null;
    }
}
