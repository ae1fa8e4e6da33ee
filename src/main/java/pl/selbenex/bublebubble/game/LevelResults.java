/*
 * Holds the outcome of one finished game, set once in the constructor and only read afterwards
 * through getters.
 */
package pl.selbenex.bublebubble.game;

/**
 * How a game ended. In PUZZLE the points are the stars won.
 */
public class LevelResults {

    private GameMode gameMode;
    private int levelNumber;
    private int points;
    /**
     * Stored apart from points, so a lost game can still carry a score.
     */
    private boolean win;

    public LevelResults(GameMode gameMode, int levelNumber, int points, boolean win) {
        this.gameMode = gameMode;
        this.levelNumber = levelNumber;
        this.points = points;
        this.win = win;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public int getLevelNumber() {
        return levelNumber;
    }

    public int getPoints() {
        return points;
    }

    public boolean isWin() {
        return win;
    }
}
