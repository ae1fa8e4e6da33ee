package pl.selbenex.bublebubble.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import pl.selbenex.bublebubble.BubleBubble;
import pl.selbenex.bublebubble.Headless;
import pl.selbenex.bublebubble.game.object.Bubble;

public class GameRulesTest {

    private BubleBubble game;
    private WorldController controller;
    private Level level;

    @Before
    public void startGame() {
        game = Headless.startGame();
    }

    @After
    public void stopGame() {
        controller.dispose();
        game.dispose();
    }

    private void play(GameMode mode, int levelNumber) {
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
        level.cannon.setNextBubbleColor(color);
        level.createBubble(x, y);
        Bubble shot = level.currentBubble;
        level.shootBubble(x, y);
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
        step(0.5f);

        Bubble shot = shoot(BubbleColor.bubble_red, 1f, 7.165f);
        assertEquals("lands beside the pair", level.bubbleArray.getBasePositionForIdx(6), shot.getBasePosition());
        assertEquals("three popped: 1 + 2 + 3", 6, level.pointsCounter.getPoints());
        step(1f);
        assertEquals(0, Bubble.CURRENT_BUBBLE_COUNT);

        Bubble marker = put(0, BubbleColor.bubble_green);
        step(0.5f);
        shoot(BubbleColor.bubble_blue, -3f, 7.165f);
        shoot(BubbleColor.bubble_yellow, 2f, 7.165f);
        assertEquals(3, Bubble.CURRENT_BUBBLE_COUNT);
        assertEquals(6, level.pointsCounter.getPoints());
        assertEquals("two empty shots: no new row yet", 7.165f, marker.getBasePosition().y, 0.001f);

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
        shoot(BubbleColor.bubble_red, -2.5f, 7.165f);
        assertEquals(Bubble.BubbleState.DIE_WITH_POINTS, hanging.getState());
        assertEquals(15 + 10, level.pointsCounter.getPoints());
        step(1f);
        assertEquals(0, Bubble.CURRENT_BUBBLE_COUNT);
    }
}
