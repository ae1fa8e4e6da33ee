/*
 * Walks the game's screens by clicking named buttons and checks which screens and dialogs show.
 * Each test starts from Headless.startGame and disposes the game afterwards.
 * preloaderLeadsToTheMenu instead disposes that game and builds its own BubleBubble so it can
 * watch loading from the start. pauseAndChoose opens the pause dialog and picks one button;
 * choosing btn_no there returns to the menu, which the mode and pause tests use between games.
 */
package pl.selbenex.bublebubble.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static pl.selbenex.bublebubble.Headless.click;
import static pl.selbenex.bublebubble.Headless.go;
import static pl.selbenex.bublebubble.Headless.run;
import static pl.selbenex.bublebubble.Headless.shows;
import static pl.selbenex.bublebubble.Headless.stage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import pl.selbenex.bublebubble.BubleBubble;
import pl.selbenex.bublebubble.Headless;
import pl.selbenex.bublebubble.game.Assets;
import pl.selbenex.bublebubble.game.object.Bubble;
import pl.selbenex.bublebubble.util.Constants;
import pl.selbenex.bublebubble.util.GamePreferences;
import pl.selbenex.bublebubble.util.GameStorage;

public class ScreensTest {

    private BubleBubble game;

    @Before
    public void startGame() throws InterruptedException {
        game = Headless.startGame();
    }

    @After
    public void stopGame() {
        game.dispose();
    }

    @Test
    public void preloaderLeadsToTheMenu() throws InterruptedException {
        game.dispose();
        Gdx.input.setInputProcessor(null);
        game = new BubleBubble(null);
        game.create();
        run(game, Headless.FRAME);
        assertNull("the preloader takes no input", stage());
        run(game, 0.6f);
        // At 0.6 s in, progress must still be below 1, showing that assets load across frames
        // rather than in one call.
        assertTrue("loading goes on over frames", Assets.instance.assetManager.getProgress() < 1);
        Headless.runUntil(game, () -> stage() != null);
        run(game, 1f);
        assertTrue(shows("btn_play"));

        // ESCAPE on the menu opens an exit question rather than quitting.
        stage().keyUp(Input.Keys.ESCAPE);
        assertTrue(shows("Exit the game?"));
    }

    @Test
    public void menuOpensGameSelectAndHighscores() throws InterruptedException {
        go(game, "btn_play");
        assertTrue(shows("Game select"));
        go(game, "btn_back");
        go(game, "btn_highscores");
        assertTrue(shows("Highscores"));
        // No server answers here: wait for the screen to say so before leaving it.
        Headless.runUntil(game, () -> shows("No internet connection :("));
    }

    @Test
    public void soundButtonFlipsAndSavesTheSetting() {
        // The test works from either starting setting and flips it back at the end, leaving the
        // preference as it found it.
        boolean wasOn = GamePreferences.instance.soundOn;
        click(wasOn ? "btn_sound_on" : "btn_sound_off");
        assertEquals(!wasOn, GamePreferences.instance.soundOn);
        // The new value must also reach the stored preferences, not only the in-memory copy.
        assertEquals(!wasOn, Gdx.app.getPreferences(Constants.PREFERENCES).getBoolean("soundOn"));
        assertTrue(shows(wasOn ? "btn_sound_off" : "btn_sound_on"));
        click(wasOn ? "btn_sound_off" : "btn_sound_on");
        assertEquals(wasOn, GamePreferences.instance.soundOn);
    }

    @Test
    public void eachModeOpensItsScreen() {
        go(game, "btn_play");
        go(game, "btn_classic");
        assertTrue(shows("Tap to swap"));

        pauseAndChoose("btn_no");
        go(game, "btn_play");
        go(game, "btn_time_attack");
        assertTrue(shows("Tap to swap"));

        pauseAndChoose("btn_no");
        go(game, "btn_play");
        go(game, "btn_puzzle");
        assertTrue(shows("Level select"));
        assertTrue(shows("Get up!"));
        go(game, "btn_level");
        assertTrue(shows("Level 1"));
    }

    @Test
    public void pauseDialogResumesRestartsAndExits() {
        go(game, "btn_play");
        go(game, "btn_classic");

        click("btn_pause");
        assertTrue(shows("Game paused"));
        // A touch at 540,960 fires a shot, which raises CURRENT_BUBBLE_COUNT by one, as checked
        // after resuming. An unchanged count here shows the pause dialog swallows the touch.
        int bubbles = Bubble.CURRENT_BUBBLE_COUNT;
        stage().touchDown(540, 960, 0, 0);
        assertEquals("no shot while paused", bubbles, Bubble.CURRENT_BUBBLE_COUNT);

        click("btn_resume");
        run(game, 1f);
        assertFalse(shows("Game paused"));
        stage().touchDown(540, 960, 0, 0);
        assertEquals(bubbles + 1, Bubble.CURRENT_BUBBLE_COUNT);
        // Ends the touch begun above before the pause dialog is opened again.
        stage().touchUp(540, 960, 0, 0);

        int games = GameStorage.instance.countGames;
        pauseAndChoose("btn_restart");
        // Restart counts as a new game, so countGames rises by exactly one.
        assertEquals(games + 1, GameStorage.instance.countGames);
        assertTrue(shows("Tap to swap"));

        pauseAndChoose("btn_no");
        assertTrue(shows("btn_play"));
    }

    private void pauseAndChoose(String drawable) {
        click("btn_pause");
        go(game, drawable);
    }
}
