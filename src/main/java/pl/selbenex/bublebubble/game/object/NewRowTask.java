/*
 * Parses one level line into a start time and a fixed-size row of bubble colors; LevelManager
 * builds one for each line after the first.
 */
package pl.selbenex.bublebubble.game.object;

import com.badlogic.gdx.utils.Disposable;

import pl.selbenex.bublebubble.game.BubbleColor;

public class NewRowTask implements Disposable {

    private float time;
    private int bubblesCount;

    private BubbleColor[] bubbles;

    /**
     * Expects "time<TAB>symbols". Spaces are skipped, and the non-space count, '-' included, must
     * be 10 or 11. A line without a tab throws when parts[1] is read.
     */
    public NewRowTask(String line) {

        String[] parts = line.split("\t");

        time = Float.valueOf(parts[0]);

        bubblesCount = 0;

        // This first pass only counts the non-space symbols, to size the array.
        for (char c : parts[1].toCharArray()) {
            if (c == ' ') continue;
            ++bubblesCount;
        }

        if (bubblesCount != BubbleArray.EVEN_ROW_BUBBLES && bubblesCount != BubbleArray.ODD_ROW_BUBBLES) {
            throw new RuntimeException("Error reading level file");
        }
        bubbles = new BubbleColor[bubblesCount];

        int i = 0;
        for (char c : parts[1].toCharArray()) {
            if (c == ' ') continue;
            // '-' leaves an empty slot
            if (c == '-') {
                ++i;
                continue;
            }
            bubbles[i++] = BubbleColor.getBySymbol(c);
        }
    }

    public float getTime() {
        return time;
    }

    public boolean isInitial() {
        // Exact comparison: only a time that parses to 0, such as "0" or "0.0", marks an initial
        // row.
        return time == 0.0f;
    }

    public int getBubblesCount() {
        return bubblesCount;
    }

    public BubbleColor[] getBubbles() {
        return bubbles;
    }

    @Override
    public void dispose() {
        bubbles = null;
    }
}
