/*
 * Loads the level file for every LevelEnum constant through LevelManager and checks the row tasks
 * it yields. Each file needs a positive shot limit and a trailing block of initial rows whose
 * sizes alternate 11 and 10. The timed rows before that block must continue the alternation
 * upward, and no row may hold a power-up colour.
 */
package pl.selbenex.bublebubble.game.object;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.Array;

import org.junit.BeforeClass;
import org.junit.Test;

import pl.selbenex.bublebubble.Headless;
import pl.selbenex.bublebubble.game.BubbleColor;
import pl.selbenex.bublebubble.game.LevelEnum;

public class LevelFilesTest {

    @BeforeClass
    public static void startGdx() {
        Headless.start();
    }

    /**
     * Initial rows come last and alternate 11 and 10 from the top; timed rows are used from the
     * last one up and fit the top row they go into.
     */
    @Test
    public void everyLevelFileLoads() {
        for (LevelEnum level : LevelEnum.values()) {
            // Ordinals are 0-based and file names are 1-based and zero-padded to three digits, so
            // the first constant reads levels/001.txt and the twelfth reads levels/012.txt.
            String name = String.format("levels/%03d.txt", level.ordinal() + 1);
            LevelManager manager = new LevelManager(name);
            Array<NewRowTask> tasks = manager.getTasks();
            assertTrue(name, manager.getMaxShoots() > 0);

            int first = 0;
            // Skips the leading timed rows, leaving first at the index of the first initial row; a
            // file with none leaves first equal to tasks.size, and the next assertion fails it.
            while (first < tasks.size && !tasks.get(first).isInitial()) {
                first++;
            }
            assertTrue(name, first < tasks.size);
            for (int i = first; i < tasks.size; i++) {
                assertTrue(name, tasks.get(i).isInitial());
                assertEquals(name, (i - first) % 2 == 0 ? 11 : 10, tasks.get(i).getBubblesCount());
            }
            // Walks the timed rows backwards from the one just above the initial block. top starts
            // at 11 and flips before each check, so tasks[first-1] must hold 10, tasks[first-2]
            // 11, and so on, alternating against the 11-bubble top initial row.
            for (int i = first - 1, top = 11; i >= 0; i--) {
                top = top == 11 ? 10 : 11;
                assertEquals(name, top, tasks.get(i).getBubblesCount());
            }
            for (NewRowTask task : tasks) {
                for (BubbleColor color : task.getBubbles()) {
                    // A null colour passes; only non-null colours are checked for being power-ups.
                    assertTrue(name, color == null || !color.isPowerUp());
                }
            }
        }
    }
}
