/*
 * Shared configuration values: world and GUI viewport sizes, texture atlas paths, the transition
 * time, preference file names, high-score service endpoints, the screen background color and debug
 * switches.
 */
package pl.selbenex.bublebubble.util;

public class Constants {

    /**
     * World units: 12 by 21.33 gives a ratio of about 0.5626, close to the 1080/1920 = 0.5625 of
     * the GUI viewport, so both views keep nearly the same shape.
     */
    public static final float VIEWPORT_WIDTH = 12f;
    public static final float VIEWPORT_HEIGHT = 21.33f;
    /**
     * Half sizes, 6 and 10.665, for centering around the origin.
     */
    public static final float VIEWPORT_WIDTH_DIV2 = VIEWPORT_WIDTH / 2f;
    public static final float VIEWPORT_HEIGHT_DIV2 = VIEWPORT_HEIGHT / 2f;
    public static final float VIEWPORT_GUI_WIDTH = 1080f;
    public static final float VIEWPORT_GUI_HEIGHT = 1920f;

    // Location of description file for texture atlas
    public static final String TEXTURE_ATLAS_OBJECTS = "images/bb.pack";
    /**
     * Atlas for the UI skin, kept apart from the game objects atlas.
     */
    public static final String TEXTURE_ATLAS_SKIN = "images/bb-ui.pack";

    // Duration of transition in seconds
    public static final float TRANSITION_FADE_TIME = 0.4f;

    // Names of preferences files
    public static final String GAME_STORAGE = "bb-game.prefs";
    /**
     * GamePreferences opens this file for the sound and music switches.
     */
    public static final String PREFERENCES = "bb.prefs";

    // High score service endpoints
    public static final String URL_HOST = "http://scores.example/BubleBubble2Rest.php";
    /**
     * Each endpoint is the host plus a method query parameter; the suffixes C, P and TA match the
     * classic, puzzle and time-attack method names.
     */
    public static final String URL_HIGHSCORES_C = URL_HOST + "?method=highscoresclassic";
    public static final String URL_HIGHSCORES_P = URL_HOST + "?method=highscorespuzzle";
    public static final String URL_HIGHSCORES_TA = URL_HOST + "?method=highscorestimeattack";
    public static final String URL_ADDHIGHSCORE_C = URL_HOST + "?method=addhighscoreclassic";
    public static final String URL_ADDHIGHSCORE_P = URL_HOST + "?method=addhighscorepuzzle";
    public static final String URL_ADDHIGHSCORE_TA = URL_HOST + "?method=addhighscoretimeattack";
    public static final String URL_RANK_C = URL_HOST + "?method=rankclassic";
    public static final String URL_RANK_P = URL_HOST + "?method=rankpuzzle";
    public static final String URL_RANK_TA = URL_HOST + "?method=ranktimeattack";

    // Background color of screens
    public static final float BCK_COLOR_R = 0.5568628f;
    public static final float BCK_COLOR_G = 0.5568628f;
    public static final float BCK_COLOR_B = 0.5568628f;

    // Debug flags
    public static final boolean DEBUG_GFX = false;
    public static final boolean DEBUG_APP = false;
    public static final boolean DEBUG_MEM = false;
}
