/*
 * The three game modes that BubbleColor switches on to pick its random tables.
 */
package pl.selbenex.bublebubble.game;

public enum GameMode {
    CLASSIC, TIME_ATTACK, PUZZLE
}
