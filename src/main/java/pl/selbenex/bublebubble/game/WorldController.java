/*
 * Runs one play session. It builds a Box2D world and a Level for the given mode and level number,
 * then advances the level, the physics and the camera each frame. When the level reports game
 * over, it builds a LevelResults and switches to a GameOverScreen. Puzzle mode waits a short delay
 * before switching; other modes switch on the first frame that game over is seen.
 */
package pl.selbenex.bublebubble.game;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Disposable;

import pl.selbenex.bublebubble.BubleBubble;
import pl.selbenex.bublebubble.game.object.Bubble;
import pl.selbenex.bublebubble.screen.GameOverScreen;
import pl.selbenex.bublebubble.util.CameraHelper;

public class WorldController implements Disposable {

    /**
     * Seconds that puzzle mode keeps running after game over before it changes screen.
     */
    private static final float TIME_GAME_OVER = 0.2f;

    private BubleBubble game;
    private int levelNumber;

    public CameraHelper cameraHelper;
    public World b2world;
    public Level level;
    public GameMode gameMode;

    /**
     * Adds up frame time after the level ends in puzzle mode, and is compared with TIME_GAME_OVER.
     */
    private float timeGameOver;

    public WorldController(BubleBubble game, GameMode gameMode, int levelNumber) {
        this.game = game;
        this.levelNumber = levelNumber;
        this.cameraHelper = new CameraHelper();
        this.gameMode = gameMode;
        this.timeGameOver = 0;
        initLevel();
    }

    /**
     * Any earlier world is disposed before a new one is made. Gravity points down at 2 units per
     * second squared, and bodies may sleep. The Level receives this world, so it must be built
     * after it.
     */
    private void initLevel() {
        if (b2world != null) {
            b2world.dispose();
        }
        b2world = new World(new Vector2(0, -2f), true);

        level = new Level(gameMode, b2world, levelNumber);
    }

    public void update(float deltaTime) {
        level.update(deltaTime);
        // Steps the physics with 8 velocity iterations and 3 position iterations, after the level
        // has applied its forces for this frame.
        b2world.step(deltaTime, 8, 3);
        cameraHelper.update(deltaTime);

        if (level.isGameOver) {

            if (gameMode == GameMode.PUZZLE) {

                timeGameOver += deltaTime;
                if (timeGameOver > TIME_GAME_OVER) {
                    // A puzzle result holds the star rating from the shot counter and whether the
                    // live bubble count has reached zero.
                    gameOver(new LevelResults(gameMode, levelNumber, level.shootsCounter.getResultAsStars(), Bubble.CURRENT_BUBBLE_COUNT == 0));
                }

            } else {

                // Other modes report points, and the final flag is always true.
                gameOver(new LevelResults(gameMode, levelNumber, level.pointsCounter.getPoints(), true));
            }
        }
    }

    private void gameOver(LevelResults levelResults) {

        // platformStuff may be null, so the interstitial ad is requested only when it is present.
        if (BubleBubble.platformStuff != null) {
            BubleBubble.platformStuff.showInterstitialAd(false);
        }

        game.setScreen(new GameOverScreen(game, levelResults));
    }

    @Override
    public void dispose() {

        cameraHelper = null;

        gameMode = null;

        // The level is disposed while the world its bodies belong to still exists.
        if (level != null) {
            level.dispose();
        }
        level = null;

        if (b2world != null) {
            b2world.dispose();
        }
        b2world = null;

    }
}
