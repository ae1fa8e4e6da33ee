/*
 * Drives GameOverScreen and HighscoresScreen in a headless game against ScoreServerMock and checks
 * both the requests they post and the text they show. Each test gets a fresh game and mock from
 * the @Before method, and both are closed after it. Tests set GameStorage fields and save them
 * before opening a screen. They then wait with runUntil for the text or posted request that marks
 * the server's answer before asserting.
 */
package pl.selbenex.bublebubble.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static pl.selbenex.bublebubble.Headless.click;
import static pl.selbenex.bublebubble.Headless.find;
import static pl.selbenex.bublebubble.Headless.run;
import static pl.selbenex.bublebubble.Headless.runUntil;
import static pl.selbenex.bublebubble.Headless.shows;
import static pl.selbenex.bublebubble.Headless.stage;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.CRC32;

import pl.selbenex.bublebubble.BubleBubble;
import pl.selbenex.bublebubble.Headless;
import pl.selbenex.bublebubble.ScoreServerMock;
import pl.selbenex.bublebubble.game.Assets;
import pl.selbenex.bublebubble.game.GameMode;
import pl.selbenex.bublebubble.game.LevelResults;
import pl.selbenex.bublebubble.util.GameStorage;

public class ScoresScreensTest {

    private BubleBubble game;
    private ScoreServerMock server;

    @Before
    public void startGame() throws Exception {
        game = Headless.startGame();
        server = new ScoreServerMock();
    }

    @After
    public void stopGame() {
        server.close();
        game.dispose();
    }

    @Test
    public void gameOverPostsTheRecordOnceNamedAndShowsTheRank() throws InterruptedException {
        GameStorage.instance.load();
        // With an empty nick the screen asks for a name, and pressing Enter without typing posts
        // "No name", as the form checks below expect.
        GameStorage.instance.nick = "";
        GameStorage.instance.save();
        int points = GameStorage.instance.scoreRecord + 120;
        // The canned answer echoes these points with rank 37, and "37" is the text the test waits
        // to see once the post is answered.
        server.answers.put("addhighscoreclassic", "[{\"nick\":\"No name\",\"score\":" + points + ",\"country\":\"jp\",\"rank\":37}]");

        game.setScreen(new GameOverScreen(game, new LevelResults(GameMode.CLASSIC, 0, points, true)));
        run(game, 1f);
        assertTrue(shows("Enter your name"));
        stage().keyDown(Input.Keys.ENTER);
        runUntil(game, () -> shows("37"));

        assertEquals("addhighscoreclassic", server.postedMethod);
        Map<String, String> form = server.posted;
        assertEquals("No name", form.get("nick"));
        assertEquals("jp", form.get("country"));
        assertEquals(String.valueOf(points), form.get("score"));
        // The posted level is the highest enabled puzzle level, even for this classic result.
        String level = String.valueOf(GameStorage.instance.getHighestPuzzleEnabledLevel());
        assertEquals(level, form.get("level"));
        assertEquals(GameStorage.instance.userUUID, form.get("uuid"));
        // The crc field is CRC32 over the UTF-8 bytes of nick, country, score, level and uuid
        // joined with no separator. Here that is "No name" + "jp" + points + level + uuid, with
        // the uuid taken from the posted form.
        CRC32 crc = new CRC32();
        crc.update(("No namejp" + points + level + form.get("uuid")).getBytes(StandardCharsets.UTF_8));
        assertEquals(String.valueOf(crc.getValue()), form.get("crc"));
        assertTrue(shows("37"));
        assertTrue(GameStorage.instance.isSavedOnServer);
    }

    @Test
    public void puzzleWinOnTheHighestLevelPostsToThePuzzleBoard() throws InterruptedException {
        GameStorage.instance.load();
        GameStorage.instance.nick = "Ann";
        GameStorage.instance.save();
        int level = GameStorage.instance.getHighestPuzzleEnabledLevel();

        game.setScreen(new GameOverScreen(game, new LevelResults(GameMode.PUZZLE, level, 3, true)));
        // No answer is registered for addhighscorepuzzle; the test only waits until the request
        // arrives.
        runUntil(game, () -> server.posted != null);
        assertEquals("addhighscorepuzzle", server.postedMethod);
        // The result carries level and the form must carry level + 1; for example, a result at 4
        // posts "5".
        assertEquals(String.valueOf(level + 1), server.posted.get("level"));
    }

    @Test
    public void highscoresListTheBoardWithThePlayersRowMarkedAndEditRenames() throws InterruptedException {
        // Ann is listed first and the player second, and the rank answer puts the player at 2. So
        // the row labelled "2." must get the user-record style and row "1." the plain rank style.
        server.answers.put("highscorestimeattack", "[{\"nick\":\"Ann\",\"country\":\"pl\",\"score\":\"900\",\"uuid\":\"a\"},"
                + "{\"nick\":\"Me\",\"country\":\"jp\",\"score\":\"40\",\"uuid\":\"b\"}]");
        server.answers.put("ranktimeattack", "[{\"nick\":\"Me\",\"score\":40,\"country\":\"jp\",\"rank\":2}]");
        game.setScreen(new HighscoresScreen(game, GameMode.TIME_ATTACK));
        runUntil(game, () -> shows("Ann"));

        assertTrue(shows("900"));
        assertSame(Assets.instance.skin.labelStyleScoreRank, ((Label) find(stage().getRoot(), "1.")).getStyle());
        assertSame(Assets.instance.skin.labelStyleScoreUserRecord, ((Label) find(stage().getRoot(), "2.")).getStyle());
        // The top row's nick is stored as the time-attack leader.
        assertEquals("Ann", GameStorage.instance.nickLeaderTA);

        // countGames is raised to at least 1 and saved before pressing edit.
        GameStorage.instance.countGames = Math.max(1, GameStorage.instance.countGames);
        GameStorage.instance.save();
        click("btn_edit");
        TextField field = (TextField) find(stage().getRoot(), actor -> actor instanceof TextField);
        assertNotNull(field);
        field.setText("Zed");
        stage().keyDown(Input.Keys.ENTER);
        runUntil(game, () -> server.posted != null);
        // The rename posts to the classic board even though the screen shows time attack.
        assertEquals("addhighscoreclassic", server.postedMethod);
        assertEquals("Zed", server.posted.get("nick"));
        assertEquals("Zed", GameStorage.instance.nick);
    }

    @Test
    public void anEmptyBoardShowsTheEmptyListAndKeepsTheLeader() throws InterruptedException {
        GameStorage.instance.load();
        // A leader nick is saved and the board opens with no answer registered for classic. Once
        // the screen stops showing "Connecting...", the reloaded storage must still hold the
        // leader.
        GameStorage.instance.nickLeader = "Ann";
        GameStorage.instance.save();
        game.setScreen(new HighscoresScreen(game, GameMode.CLASSIC));
        run(game, 0.5f);
        assertTrue(shows("Connecting..."));
        runUntil(game, () -> !shows("Connecting..."));

        assertFalse(shows("Connecting..."));
        GameStorage.instance.load();
        assertEquals("Ann", GameStorage.instance.nickLeader);
    }

    @Test
    public void failedDownloadSaysThereIsNoConnection() throws InterruptedException {
        // Closing the mock before the screen opens makes the download fail.
        server.close();
        game.setScreen(new HighscoresScreen(game, GameMode.CLASSIC));
        runUntil(game, () -> shows("No internet connection :("));
        assertTrue(shows("No internet connection :("));
    }
}
