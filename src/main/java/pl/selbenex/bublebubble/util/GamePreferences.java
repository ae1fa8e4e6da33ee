/*
 * Single holder of the sound and music switches, stored in the libGDX preferences file named by
 * Constants.PREFERENCES. load reads them, with on as the default, and save writes them back.
 */
package pl.selbenex.bublebubble.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class GamePreferences {

    public static final GamePreferences instance = new GamePreferences();

    public boolean soundOn;
    public boolean musicOn;
    private Preferences prefs;

    private GamePreferences() {
        // The instance is built during class initialization, so Gdx.app must already exist when
        // the class is first used.
        prefs = Gdx.app.getPreferences(Constants.PREFERENCES);
    }

    public void load() {
        soundOn = prefs.getBoolean("soundOn", true);
        musicOn = prefs.getBoolean("musicOn", true);
    }

    public void save() {
        prefs.putBoolean("soundOn", soundOn);
        prefs.putBoolean("musicOn", musicOn);
        // Without flush, the written values are not guaranteed to reach storage.
        prefs.flush();
    }
}
