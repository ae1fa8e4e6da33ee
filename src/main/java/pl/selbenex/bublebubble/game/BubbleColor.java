/*
 * Lists the bubble kinds, each with the one-character symbol that getBySymbol matches and a flag
 * for whether it is a power-up, and draws random kinds for a game mode. getRandomForArea uses a
 * fixed table for each mode. getRandomShootable prefers a plain color taken from the bubbles it is
 * given and falls back to a classic draw.
 */
package pl.selbenex.bublebubble.game;

import com.badlogic.gdx.math.MathUtils;

import pl.selbenex.bublebubble.game.object.Bubble;

public enum BubbleColor {
    bubble_blue('B', false),
    bubble_green('G', false),
    bubble_orange('O', false),
    bubble_purple('P', false),
    bubble_yellow('Y', false),
    bubble_red('R', false),
    bubble_black('L', false),

    /**
     * allcolor is not flagged as a power-up, so getRandomShootable can return it when such a
     * bubble is in the array.
     */
    bubble_allcolor('A', false),
    bubble_rowdown('D', true),
    bubble_rowup('U', true),
    bubble_blackwhite('@', true),
    bubble_multiply('*', true);

    private char symbol;
    private boolean isPowerUp;

    private BubbleColor(char symbol, boolean isPowerUp) {
        this.symbol = symbol;
        this.isPowerUp = isPowerUp;
    }

    /**
     * MathUtils.random(n) returns 0 to n inclusive. CLASSIC draws one of 7 plain colors, each with
     * chance 1/7. TIME_ATTACK draws from 41 values: each plain color, multiply and allcolor take 4
     * values each, rowdown and rowup take 2 each, and blackwhite takes 1, so rowdown, for example,
     * comes up with chance 2/41. PUZZLE returns null.
     */
    public static BubbleColor getRandomForArea(GameMode mode) {
        BubbleColor color = null;
        int i;

        switch (mode) {
            case PUZZLE:
                break;
            case CLASSIC:
                // without power ups
                i = MathUtils.random(6);
                switch (i) {
                    case 0:
                        color = bubble_blue;
                        break;
                    case 1:
                        color = bubble_green;
                        break;
                    case 2:
                        color = bubble_orange;
                        break;
                    case 3:
                        color = bubble_purple;
                        break;
                    case 4:
                        color = bubble_yellow;
                        break;
                    case 5:
                        color = bubble_red;
                        break;
                    case 6:
                        color = bubble_black;
                        break;
                }
                break;
            case TIME_ATTACK:
                // with power ups
                i = MathUtils.random(40);
                switch (i) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        color = bubble_blue;
                        break;
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        color = bubble_green;
                        break;
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                        color = bubble_orange;
                        break;
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                        color = bubble_purple;
                        break;
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                        color = bubble_yellow;
                        break;
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                        color = bubble_red;
                        break;
                    case 24:
                    case 25:
                    case 26:
                    case 27:
                        color = bubble_black;
                        break;
                    case 28:
                        color = bubble_blackwhite;
                        break;
                    case 29:
                    case 30:
                        color = bubble_rowdown;
                        break;
                    case 31:
                    case 32:
                        color = bubble_rowup;
                        break;
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                        color = bubble_multiply;
                        break;
                    case 37:
                    case 38:
                    case 39:
                    case 40:
                        color = bubble_allcolor;
                        break;
                }
                break;
        }

        return color;
    }

    /**
     * The fallback is computed eagerly with a classic draw, which uses up a random number even
     * when a bubble from the array is chosen.
     */
    public static BubbleColor getRandomShootable(GameMode mode, Bubble[] bubbles) {
        return getRandomShootable(mode, bubbles, getRandomShootable(mode));
    }

    /**
     * Aims at the randomInt-th non-null entry, counting from 1, with randomInt uniform over 1 to
     * CURRENT_BUBBLE_COUNT. If that entry is a power-up, or there are fewer non-null entries, the
     * result is the last non-power-up color in the array. Example: count 3, randomInt 2, [blue,
     * null, rowdown, red] gives blue at 1 and rowdown at 2, which is skipped, then red at 3, so
     * red is returned. defaultColor is used when no plain bubble is found or the count is zero.
     */
    public static BubbleColor getRandomShootable(GameMode mode, Bubble[] bubbles, BubbleColor defaultColor) {
        BubbleColor color = null;
        if (Bubble.CURRENT_BUBBLE_COUNT > 0) {

            int randomInt = MathUtils.random(Bubble.CURRENT_BUBBLE_COUNT - 1) + 1;
            int count = 0;

            for (int i = 0; i < bubbles.length; i++) {
                if (bubbles[i] != null) {
                    count++;
                    if (!bubbles[i].getColor().isPowerUp) {
                        color = bubbles[i].getColor();

                        if (count == randomInt) {
                            color = bubbles[i].getColor();
                            break;
                        }
                    }
                }
            }

            if (color == null) color = defaultColor;
        } else {
            color = defaultColor;
        }

        return color;
    }

    /**
     * Always draws from the CLASSIC table, so the result is one of the seven plain colors.
     */
    public static BubbleColor getRandomShootable(GameMode mode) {
        return getRandomForArea(GameMode.CLASSIC);
    }

    /**
     * Linear search over all constants. The symbols are distinct, so at most one matches, and an
     * unknown symbol yields null.
     */
    public static BubbleColor getBySymbol(char symbol) {
        for (BubbleColor color : BubbleColor.values())
            if (color.getSymbol() == symbol)
                return color;
        return null;
    }

    public char getSymbol() {
        return symbol;
    }

    public boolean isPowerUp() {
        return isPowerUp;
    }
}
