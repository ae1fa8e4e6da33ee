/*
 * Plays the game rules headlessly: each case starts the full game, builds a WorldController for
 * one mode and level, and advances it by fixed 1/60 s updates instead of the render loop. The
 * helpers lay out boards by hand and fire shots that are waited on until they land. Cases check
 * scoring, rows pushed by empty shots and clocks, game over, puzzle rows and stars kept in
 * GameStorage, and the time attack power-ups. Bubble.CURRENT_BUBBLE_COUNT and Level.pointsMultiply
 * are static, so their values outlive a controller.
 */
package pl.selbenex.bublebubble.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.Array;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import pl.selbenex.bublebubble.BubleBubble;
import pl.selbenex.bublebubble.Headless;
import pl.selbenex.bublebubble.game.object.Bubble;
import pl.selbenex.bublebubble.game.object.Clock;
import pl.selbenex.bublebubble.game.object.LevelManager;
import pl.selbenex.bublebubble.game.object.NewRowTask;
import pl.selbenex.bublebubble.game.object.ShootsCounter;
import pl.selbenex.bublebubble.util.GameStorage;

public class GameRulesTest {

    private BubleBubble game;
    private WorldController controller;
    private Level level;

    @Before
    public void startGame() throws InterruptedException {
        game = Headless.startGame();
    }

    @After
    public void stopGame() {
        // Every case calls play, so controller is set here; a case that plays twice disposes the
        // first controller itself.
        controller.dispose();
        game.dispose();
    }

    private void play(GameMode mode, int levelNumber) {
        // Classic and time attack pass level 0; puzzle cases pass the 1-based number, whose
        // progress sits at levels[n - 1], as 51 at levels[50].
        controller = new WorldController(game, mode, levelNumber);
        level = controller.level;
    }

    private void step(float seconds) {
        for (float t = 0; t < seconds; t += Headless.FRAME) {
            controller.update(Headless.FRAME);
        }
    }

    private void clearBoard() {
        Bubble[] bubbles = level.bubbleArray.getBubbles();
        for (int i = 0; i < bubbles.length; i++) {
            if (bubbles[i] != null) {
                bubbles[i].preDispose(level.b2world);
                bubbles[i] = null;
            }
        }
        // The count is static, so it is zeroed by hand to match the emptied board; counts asserted
        // later start from here.
        Bubble.CURRENT_BUBBLE_COUNT = 0;
    }

    private Bubble put(int idx, BubbleColor color) {
        Bubble bubble = new Bubble(level.b2world, level.bubbleArray.getBasePositionForIdx(idx), color, false);
        level.bubbleArray.add(bubble);
        return bubble;
    }

    /**
     * Fires a bubble of the given colour at the point, as a touch there does, and waits until it
     * has landed.
     */
    private Bubble shoot(BubbleColor color, float x, float y) {
        // The colour is set before createBubble so the bubble made for this touch takes it.
        level.cannon.setNextBubbleColor(color);
        level.createBubble(x, y);
        Bubble shot = level.currentBubble;
        level.shootBubble(x, y);
        // Landing shows as currentBubble turning null; 300 frames, five seconds, bound the wait.
        for (int i = 0; i < 300 && level.currentBubble != null; i++) {
            step(Headless.FRAME);
        }
        return shot;
    }

    @Test
    public void shotPopsThreeOfItsColourOrSticksAndUsesAnEmptyShot() {
        play(GameMode.CLASSIC, 0);
        clearBoard();
        put(4, BubbleColor.bubble_red);
        put(5, BubbleColor.bubble_red);
        put(0, BubbleColor.bubble_blue);
        put(1, BubbleColor.bubble_blue);
        step(0.5f);

        // Aimed along the top row's y, 7.165: the red joins the reds at 4 and 5, and the three
        // popped score 1, 2 and 3 by their place in the chain.
        Bubble shot = shoot(BubbleColor.bubble_red, 1f, 7.165f);
        assertEquals("lands beside the pair", level.bubbleArray.getBasePositionForIdx(6), shot.getBasePosition());
        assertEquals("three popped: 1 + 2 + 3", 6, level.pointsCounter.getPoints());
        // The blue with the blues at 0 and 1 adds another 1 + 2 + 3.
        shoot(BubbleColor.bubble_blue, -3f, 7.165f);
        assertEquals("the red ones, still dying, score no more", 12, level.pointsCounter.getPoints());
        step(1f);
        assertEquals(0, Bubble.CURRENT_BUBBLE_COUNT);

        // The marker's y tracks the rows: each pushed row moves it down one, from 7.165 to 6.165.
        Bubble marker = put(0, BubbleColor.bubble_green);
        step(0.5f);
        // Blue and yellow match nothing here, so both are empty shots and stay on the board.
        shoot(BubbleColor.bubble_blue, -3f, 7.165f);
        shoot(BubbleColor.bubble_yellow, 2f, 7.165f);
        assertEquals(3, Bubble.CURRENT_BUBBLE_COUNT);
        assertEquals(12, level.pointsCounter.getPoints());
        assertEquals("two empty shots: no new row yet", 7.165f, marker.getBasePosition().y, 0.001f);

        // The third empty shot brings a row: the marker and three shots plus ten new bubbles.
        shoot(BubbleColor.bubble_purple, 4f, 7.165f);
        step(Headless.FRAME);
        assertEquals("the third one brings a row down", 6.165f, marker.getBasePosition().y, 0.001f);
        assertEquals(4 + 10, Bubble.CURRENT_BUBBLE_COUNT);
    }

    @Test
    public void bubblesNoLongerHangingFallAndScoreAlsoAfterARowWasPushed() {
        play(GameMode.CLASSIC, 0);
        clearBoard();
        put(4, BubbleColor.bubble_red);
        put(5, BubbleColor.bubble_red);
        // hanging from slot 4 only, and one more below it
        Bubble hanging = put(14, BubbleColor.bubble_blue);
        put(25, BubbleColor.bubble_blue);
        step(0.5f);
        // Three reds pop, then both blues lose their hold and fall, scoring 4 and 5 as the chain
        // goes on.
        shoot(BubbleColor.bubble_red, 1f, 7.165f);
        assertEquals(Bubble.BubbleState.DIE_WITH_POINTS, hanging.getState());
        assertEquals("3 popped and 2 fallen: 1 + 2 + 3 + 4 + 5", 15, level.pointsCounter.getPoints());
        step(1f);
        assertEquals(0, Bubble.CURRENT_BUBBLE_COUNT);

        // A pushed row makes the top row 10 slots wide; slot 10 starts the second row.
        level.bubbleArray.moveBubblesDown(level.b2world, null, true);
        clearBoard();
        put(0, BubbleColor.bubble_red);
        put(1, BubbleColor.bubble_red);
        hanging = put(10, BubbleColor.bubble_blue);
        step(0.5f);
        // The shot joins the reds at 0 and 1 and the blue at 10 falls: 1 + 2 + 3 + 4 = 10.
        shoot(BubbleColor.bubble_red, -2.5f, 7.165f);
        assertEquals(Bubble.BubbleState.DIE_WITH_POINTS, hanging.getState());
        assertEquals(15 + 10, level.pointsCounter.getPoints());
        step(1f);
        assertEquals(0, Bubble.CURRENT_BUBBLE_COUNT);
    }

    @Test
    public void gameEndsWhenARowIsPushedWithTheBottomRowTaken() {
        play(GameMode.CLASSIC, 0);
        clearBoard();
        int last = level.bubbleArray.getBubbles().length - 1;
        Bubble bottom = put(last, BubbleColor.bubble_red);
        step(0.5f);
        // Three used-up empty shots call for a row, as in the first case; with the bottom row
        // taken the game ends instead.
        for (int i = 0; i < 3; i++) {
            level.emptyShootsCounter.subEmptyShoots();
        }
        step(Headless.FRAME);
        assertTrue(level.isGameOver);
        assertEquals("nothing moved", level.bubbleArray.getBasePositionForIdx(last), bottom.getBasePosition());
    }

    @Test
    public void puzzleRowsComeFromTheFileAndTheResultUnlocksTheNextLevel() {
        Array<NewRowTask> tasks = new LevelManager("levels/051.txt").getTasks();
        assertFalse(tasks.get(1).isInitial());
        // Tasks 0 and 1 come by time; from 2 on they are laid out when the level starts.
        assertTrue("two timed rows, then the initial ones", tasks.get(2).isInitial());
        GameStorage.instance.load();
        GameStorage.instance.levels[50].stars = 0;
        GameStorage.instance.levels[51].enabled = false;
        // Level 51 is reset to no stars and level 52 locked, then saved, so the win's effect can
        // be seen below.
        GameStorage.instance.save();

        play(GameMode.PUZZLE, 51);
        int idx = 0;
        for (int i = 2; i < tasks.size; i++) {
            assertRow(idx, tasks.get(i));
            idx += tasks.get(i).getBubblesCount();
        }
        // Half a second before task 1's time the first initial row is still on top; a second later
        // task 1 is.
        step(tasks.get(1).getTime() - 0.5f);
        assertRow(0, tasks.get(2));
        step(1f);
        assertRow(0, tasks.get(1));
        Clock clock = level.clocksBar.getClock(BubbleColor.bubble_rowdown);
        // A clock at its maximum pushes task 0 on the next update, moving task 1 down to start at
        // slot 11.
        clock.setToMax();
        step(Headless.FRAME);
        assertRow(0, tasks.get(0));
        assertRow(11, tasks.get(1));

        // The board cleared with no shot used: a win with three stars.
        clearBoard();
        step(0.5f);
        assertTrue(level.isGameOver);
        // Level 51's stars are at index 50, and level 52 opens at index 51.
        assertEquals(3, GameStorage.instance.levels[50].stars);
        assertTrue(GameStorage.instance.levels[51].enabled);

        controller.dispose();
        play(GameMode.PUZZLE, 51);
        step(0.5f);
        // Two full row clocks push a row each before the board is cleared.
        for (int i = 0; i < 2; i++) {
            level.clocksBar.getClock(BubbleColor.bubble_rowdown).setToMax();
            step(Headless.FRAME);
        }
        // maxShoots - 1 shots used rate one star, yet the stored three stay.
        for (int i = 0; i < new LevelManager("levels/051.txt").getMaxShoots() - 1; i++) {
            level.shootsCounter.incShoot();
        }
        clearBoard();
        step(0.5f);
        assertTrue(level.isGameOver);
        assertEquals("a worse win keeps the best stars", 3, GameStorage.instance.levels[50].stars);
    }

    @Test
    public void puzzleIsLostWhenTheShotsRunOut() {
        GameStorage.instance.load();
        GameStorage.instance.levels[0].stars = 0;
        GameStorage.instance.levels[1].enabled = false;
        GameStorage.instance.save();
        play(GameMode.PUZZLE, 1);
        int maxShoots = new LevelManager("levels/001.txt").getMaxShoots();
        // The game is still on before each shot and over only once the last allowed one is used.
        for (int shots = 0; shots < maxShoots; shots++) {
            assertFalse(level.isGameOver);
            level.shootsCounter.incShoot();
            step(Headless.FRAME);
        }
        assertTrue(level.isGameOver);
        step(0.5f);
        // A lost puzzle stores no stars and leaves level 2 locked.
        assertEquals(0, GameStorage.instance.levels[0].stars);
        assertFalse(GameStorage.instance.levels[1].enabled);
    }

    @Test
    public void starsFollowTheShareOfShotsUsed() {
        play(GameMode.PUZZLE, 1);
        int maxShoots = new LevelManager("levels/001.txt").getMaxShoots();
        int[] stars = new int[maxShoots + 1];
        // Stars are read before each shot, so stars[used] rates a game that used that many; the
        // array holds 0 through maxShoots.
        for (int used = 0; used <= maxShoots; used++) {
            stars[used] = level.shootsCounter.getResultAsStars();
            level.shootsCounter.incShoot();
        }
        // The cut-offs truncate maxShoots times each share: threeUpTo shots still earn three
        // stars, one more earns two.
        int threeUpTo = (int) (maxShoots * ShootsCounter.PERCENTAGE_3_STAR);
        int twoUpTo = (int) (maxShoots * ShootsCounter.PERCENTAGE_2_STAR);
        assertEquals(3, stars[threeUpTo]);
        assertEquals(2, stars[threeUpTo + 1]);
        assertEquals(2, stars[twoUpTo]);
        assertEquals(1, stars[twoUpTo + 1]);
        assertEquals(1, stars[maxShoots - 1]);
        assertEquals(0, stars[maxShoots]);
    }

    @Test
    public void timeAttackRowClockAndRowDownPowerUpPushRows() {
        play(GameMode.TIME_ATTACK, 0);
        clearBoard();
        Bubble marker = put(0, BubbleColor.bubble_green);
        // The row clock runs out between 12.5 s and 13.5 s.
        step(12.5f);
        assertEquals("not before the clock runs out", 7.165f, marker.getBasePosition().y, 0.001f);
        step(1f);
        assertEquals(6.165f, marker.getBasePosition().y, 0.001f);

        clearBoard();
        marker = put(0, BubbleColor.bubble_green);
        put(5, BubbleColor.bubble_rowdown);
        step(0.5f);
        // A shot landing by the row-down bubble at slot 5 pushes a row within two frames.
        shoot(BubbleColor.bubble_red, 0.5f, 7f);
        step(2 * Headless.FRAME);
        assertEquals("the power-up pushes a row at once", 6.165f, marker.getBasePosition().y, 0.001f);
    }

    @Test
    public void timeAttackMultiplyPowerUpDoublesPointsForItsTime() {
        play(GameMode.TIME_ATTACK, 0);
        clearBoard();
        put(5, BubbleColor.bubble_multiply);
        put(1, BubbleColor.bubble_red);
        put(2, BubbleColor.bubble_red);
        step(0.5f);
        // The blue shot switches double points on, as the assert shows; the reds at 1 and 2 are
        // left for the next shot.
        shoot(BubbleColor.bubble_blue, 0f, 7f);
        step(0.5f);
        assertEquals(2, Level.pointsMultiply);

        int before = level.pointsCounter.getPoints();
        // The red joins the reds at 1 and 2; each place in the chain scores double: 2, 4 and 6.
        shoot(BubbleColor.bubble_red, -2f, 7.165f);
        assertEquals("three popped at double points: 2 + 4 + 6", 12, level.pointsCounter.getPoints() - before);
        // Twenty more seconds outlast the power-up, so the factor is back to 1.
        step(20f);
        assertEquals(1, Level.pointsMultiply);
    }

    private void assertRow(int firstIdx, NewRowTask row) {
        Bubble[] bubbles = level.bubbleArray.getBubbles();
        for (int i = 0; i < row.getBubblesCount(); i++) {
            Bubble bubble = bubbles[firstIdx + i];
            // An empty slot is compared as null, so a gap in the row must be an empty slot on the
            // board.
            assertEquals(row.getBubbles()[i], bubble == null ? null : bubble.getColor());
        }
    }
}
