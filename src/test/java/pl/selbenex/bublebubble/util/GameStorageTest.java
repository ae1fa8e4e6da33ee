/*
 * Clears the stored game preferences, loads GameStorage, saves changed fields, scrambles them in
 * memory and loads again. This checks that the saved values come back, that the uuid made on the
 * first load is kept, and that the level counts follow the levels array.
 */
package pl.selbenex.bublebubble.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;

import org.junit.BeforeClass;
import org.junit.Test;

import pl.selbenex.bublebubble.Headless;

public class GameStorageTest {

    @BeforeClass
    public static void startGdx() {
        Headless.start();
    }

    @Test
    public void savedGameSurvivesNewLoadAndKeepsUuid() {
        Gdx.app.getPreferences(Constants.GAME_STORAGE).clear();
        GameStorage storage = GameStorage.instance;
        storage.load();
        String uuid = storage.userUUID;
        assertFalse(uuid.isEmpty());
        assertTrue(storage.levels[0].enabled);
        // A fresh store enables level 0 and not level 1.
        assertFalse(storage.levels[1].enabled);

        storage.countGames = 7;
        storage.nick = "Ann";
        storage.scoreRecordTA = 420;
        storage.levels[0].stars = 3;
        storage.levels[1].enabled = true;
        storage.save();

        storage.countGames = 0;
        storage.nick = "";
        storage.levels[1].enabled = false;
        storage.load();

        assertEquals(7, storage.countGames);
        assertEquals("Ann", storage.nick);
        assertEquals(420, storage.scoreRecordTA);
        assertEquals(uuid, storage.userUUID);
        // levels[0], with 3 stars, is the one completed level. With levels 0 and 1 enabled, the
        // highest enabled puzzle level is reported as 2, so that number is 1-based.
        assertEquals(1, storage.getCountCompletedLevels());
        assertEquals(2, storage.getHighestPuzzleEnabledLevel());
    }
}
