package pl.selbenex.bublebubble.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.util.UUID;

import pl.selbenex.bublebubble.game.LevelEnum;

/**
 * The player's stored progress: games played, records, names and the puzzle levels.
 */
public class GameStorage {

    /**
     * Like GamePreferences, built when the class loads, so first use must come after the
     * application starts.
     */
    public static final GameStorage instance = new GameStorage();

    /**
     * Time of the last interstitial shown; kept for this run only.
     */
    public static long lastTimeShowIntAd;

    public int countGames;
    public boolean isRated;
    public String nick;
    public String nickLeader;
    public String nickLeaderTA;
    public int scoreRecord;
    public int scoreRecordTA;
    public boolean isSavedOnServer;
    public String userUUID;
    /**
     * One entry per LevelEnum constant: level n at index n - 1.
     */
    public final LevelState[] levels = new LevelState[LevelEnum.values().length];

    private Preferences prefs;

    public static class LevelState {
        public int stars;
        public boolean enabled;
    }

    private GameStorage() {
        prefs = Gdx.app.getPreferences(Constants.GAME_STORAGE);
        for (int i = 0; i < levels.length; i++) {
            levels[i] = new LevelState();
        }
    }

    public void load() {
        countGames = prefs.getInteger("countGames", 0);
        isRated = prefs.getBoolean("isRated", false);
        nick = prefs.getString("nick", "");
        nickLeader = prefs.getString("nickLeader", "");
        nickLeaderTA = prefs.getString("nickLeaderTA", "");
        scoreRecord = prefs.getInteger("scoreRecord", 0);
        scoreRecordTA = prefs.getInteger("scoreRecordTA", 0);
        // Nothing is waiting to be sent until a new record is made.
        isSavedOnServer = prefs.getBoolean("isSavedOnServer", true);
        // The player's id is made on the first load and kept from then on.
        userUUID = prefs.getString("userUUID", "");
        if (userUUID.isEmpty()) {
            userUUID = UUID.randomUUID().toString();
            prefs.putString("userUUID", userUUID);
            prefs.flush();
        }
        // Only the first level is open at the start.
        for (int i = 0; i < levels.length; i++) {
            levels[i].stars = prefs.getInteger("levelStars" + i, 0);
            levels[i].enabled = prefs.getBoolean("levelEnabled" + i, i == 0);
        }
    }

    public void save() {
        prefs.putInteger("countGames", countGames);
        prefs.putBoolean("isRated", isRated);
        prefs.putString("nick", nick);
        prefs.putString("nickLeader", nickLeader);
        prefs.putString("nickLeaderTA", nickLeaderTA);
        prefs.putInteger("scoreRecord", scoreRecord);
        prefs.putInteger("scoreRecordTA", scoreRecordTA);
        prefs.putBoolean("isSavedOnServer", isSavedOnServer);
        prefs.putString("userUUID", userUUID);
        for (int i = 0; i < levels.length; i++) {
            prefs.putInteger("levelStars" + i, levels[i].stars);
            prefs.putBoolean("levelEnabled" + i, levels[i].enabled);
        }
        prefs.flush();
    }

    public boolean isNickEmpty() {
        return nick == null || nick.isEmpty();
    }

    public boolean isLeaderNickEmpty() {
        return nickLeader == null || nickLeader.isEmpty();
    }

    public boolean isLeaderTANickEmpty() {
        return nickLeaderTA == null || nickLeaderTA.isEmpty();
    }

    /**
     * Levels won with at least one star.
     */
    public int getCountCompletedLevels() {
        int count = 0;
        for (LevelState level : levels) {
            if (level.stars > 0) {
                count++;
            }
        }
        return count;
    }

    /**
     * 1-based number of the highest enabled level.
     */
    public int getHighestPuzzleEnabledLevel() {
        for (int i = levels.length - 1; i > 0; i--) {
            if (levels[i].enabled) {
                return i + 1;
            }
        }
        return 1;
    }
}
