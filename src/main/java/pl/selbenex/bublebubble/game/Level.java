/*
 * Sets up and runs one round of a bubble-shooting game on a Box2D world in classic, time-attack or
 * puzzle mode, and turns physics contacts into game events. The constructor resets the shared
 * static state, registers this level as the world's contact listener, compiles the monochrome
 * shader and builds the mode's objects into gameObjects, whose insertion order is also the update
 * and draw order. Each frame, update applies the mode's game-over rules, drops flagged objects and
 * updates the rest, and render draws them. Input calls createBubble, setCannonDirection and
 * shootBubble in that order, beginContact then lands the flying bubble, applies power-ups and
 * scores, and dispose resets the statics and frees everything.
 */
package pl.selbenex.bublebubble.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.GdxRuntimeException;

import pl.selbenex.bublebubble.game.object.AbstractGameObject;
import pl.selbenex.bublebubble.game.object.Bubble;
import pl.selbenex.bublebubble.game.object.BubbleArray;
import pl.selbenex.bublebubble.game.object.Cannon;
import pl.selbenex.bublebubble.game.object.ClockEvent;
import pl.selbenex.bublebubble.game.object.ClocksBar;
import pl.selbenex.bublebubble.game.object.EmptyShootsCounter;
import pl.selbenex.bublebubble.game.object.GameArea;
import pl.selbenex.bublebubble.game.object.LevelManager;
import pl.selbenex.bublebubble.game.object.NewRowTask;
import pl.selbenex.bublebubble.game.object.PointsCounter;
import pl.selbenex.bublebubble.game.object.ShootsCounter;
import pl.selbenex.bublebubble.util.AudioManager;
import pl.selbenex.bublebubble.util.Constants;

/**
 *The basic class containing all data related to the game.
 *Displays and manages all objects of the game, such as bubbles, cannon, scores, timers, etc
 */
public class Level implements Disposable, ContactListener {
    /**
     * Score factor passed to setBubblesDyingStates; 1 normally, set to 2 when the multiply clock
     * starts, raised by one on each restart up to 5, and put back to 1 when it stops, on
     * construction and on dispose.
     */
    public static int pointsMultiply = 1;
    /**
     * Read by render to pick the shader; switched on and off only by the black-and-white power-up
     * clock.
     */
    public static boolean isOnShaderMonochrome = false;
    //GAME
    public static GameMode gameMode;
    /**
     * Set by the row-down clock callbacks, by the per-mode checks in update and by createBubble
     * when the grid is full.
     */
    public boolean isGameOver;
    public World b2world;
    /**
     * Holds every updated and drawn object; render draws them in list order, so objects added
     * later are drawn over earlier ones.
     */
    public Array<AbstractGameObject> gameObjects;
    //PUZZLE
    public LevelManager levelManager;
    /**
     * Puzzle only: the row that the next stop of the row-down clock pushes into the grid; null
     * once the level file has no rows left.
     */
    private NewRowTask actualNewRowTask;
    //GAMEPLAY
    public Bubble currentBubble;
    public BubbleArray bubbleArray;
    public Cannon cannon;
    public ClocksBar clocksBar;
    public GameArea gameArea;
    public PointsCounter pointsCounter;
    public EmptyShootsCounter emptyShootsCounter;
    public ShootsCounter shootsCounter;
    public BubbleColor nextBubbleColor;
    /**
     * Records whether the cannon was enabled when createBubble ran, so shootBubble fires only a
     * bubble that was created while the cannon was ready.
     */
    private boolean isCannonEnabledForShootSession;
    /**
     * Used only to build the puzzle level file name.
     */
    private int levelNumber;
    private ShaderProgram shaderMonochrome;

    /**
     * @param gameMode the type of game to run
     * @param b2world box2d world
     * @param levelNumber level number although it only applies in gameMode == GameMode.PUZZLE
     */
    public Level(GameMode gameMode, World b2world, int levelNumber) {
        // These statics outlive any single Level, so they are reset before the new level's objects
        // can read them.
        pointsMultiply = 1;
        isOnShaderMonochrome = false;
        Level.gameMode = gameMode;
        this.levelNumber = levelNumber;
        isGameOver = false;
        this.b2world = b2world;
        gameObjects = new Array<>();
        // Registered before any bodies are created so every contact of this level's objects
        // reaches beginContact.
        b2world.setContactListener(this);
        shaderMonochrome = new ShaderProgram(
                Gdx.files.internal("shaders/monochrome.vs"),
                Gdx.files.internal("shaders/monochrome.fs"));
        // A shader that fails to compile stops level creation with its log, instead of failing
        // later in render.
        if (!shaderMonochrome.isCompiled()) {
            throw new GdxRuntimeException("Could not compile shader program: " + shaderMonochrome.getLog());
        }
        // Only these three modes build objects; the fields of the other modes' objects stay null,
        // which is why later code checks counters and clocks for null.
        switch (gameMode) {
            case CLASSIC:
                initClassic(b2world);
                break;
            case TIME_ATTACK:
                initTimeAttack(b2world);
                break;
            case PUZZLE:
                initPuzzle(b2world);
                break;
        }
    }

    private void initClassic(World world) {
        // Positions are in world units; the points counter is added first, so it is updated and
        // drawn before the other objects.
        gameObjects.add(pointsCounter = new PointsCounter(world, -4.94f, 9.52f));
        gameObjects.add(emptyShootsCounter = new EmptyShootsCounter(world, 4.5f, 9.19f));
        gameObjects.add(gameArea = new GameArea(world));
        gameObjects.add(cannon = new Cannon(world, 0.0f, -7.9f));
        // The cannon keeps two queued colours, the one it fires next and the one after it.
        cannon.setNextBubbleColor(BubbleColor.getRandomShootable(gameMode));
        cannon.setNextNextBubbleColor(BubbleColor.getRandomShootable(gameMode));
        // Called before any bubble of this level is created.
        Bubble.init();
        gameObjects.add(bubbleArray = new BubbleArray(world, gameMode, 14));
        // Fills grid indices 0 to 62 with random colours, giving the starting field.
        for (int i = 0; i < 63; i++) {
            bubbleArray.add(new Bubble(world, bubbleArray.getBasePositionForIdx(i), BubbleColor.getRandomForArea(gameMode), false));
        }
    }

    private void initTimeAttack(World world) {
        gameObjects.add(pointsCounter = new PointsCounter(world, -4.94f, 9.52f));
        gameObjects.add(clocksBar = new ClocksBar(world));
        // Row-down clock: each stop pushes a new row, and moveBubblesDown's result decides whether
        // the game is over; it returns false, whereas the power-up clocks return true.
        clocksBar.add(BubbleColor.bubble_rowdown, new ClockEvent() {
            @Override
            public boolean onStop() {
                isGameOver = bubbleArray.moveBubblesDown(b2world, null, true);
                if (!isGameOver) {
                    // The new-row sound plays only if the game goes on.
                    AudioManager.instance.play(Assets.instance.sounds.newRow);
                }
                return false;
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onRestart() {

            }
        });
        gameObjects.add(gameArea = new GameArea(world));
        gameObjects.add(cannon = new Cannon(world, 0.0f, -7.9f));
        cannon.setNextBubbleColor(BubbleColor.getRandomShootable(gameMode));
        cannon.setNextNextBubbleColor(BubbleColor.getRandomShootable(gameMode));
        Bubble.init();
        gameObjects.add(bubbleArray = new BubbleArray(world, gameMode, 14));
        for (int i = 0; i < 63; i++) {
            bubbleArray.add(new Bubble(world, bubbleArray.getBasePositionForIdx(i), BubbleColor.getRandomForArea(gameMode), false));
        }
    }

    private void initPuzzle(World world) {
        // The level number is zero-padded to three digits, so level 7 loads "levels/007.txt";
        // numbers of four digits or more are used unpadded.
        levelManager = new LevelManager("levels/" + String.format("%03d", levelNumber) + ".txt");
        // The shot limit comes from the level file.
        gameObjects.add(shootsCounter = new ShootsCounter(world, -4.25f, 9.05f, levelManager.getMaxShoots()));
        Bubble.init();
        gameObjects.add(bubbleArray = new BubbleArray(world, gameMode, 14));
        // Counts grid slots across all initial rows, null entries included, so a null leaves a
        // gap: an initial row of red, null, blue puts bubbles at 0 and 2 and leaves i at 3.
        int i = 0;
        for (NewRowTask newRowTask : levelManager.getTasks()) {
            if (newRowTask.isInitial()) {
                for (BubbleColor bubbleColor : newRowTask.getBubbles()) {
                    if (bubbleColor != null) {
                        bubbleArray.add(new Bubble(world, bubbleArray.getBasePositionForIdx(i), bubbleColor, false));
                    }
                    i++;
                }
            }
        }

        // libGDX Array's peek and pop work on the last element, so this drops initial tasks from
        // the end of the list until a non-initial one is last.
        while (levelManager.getTasks().size > 0 && levelManager.getTasks().peek().isInitial()) {
            levelManager.getTasks().pop();
        }

        // The last remaining task becomes the pending row; with no tasks left there is nothing to
        // push.
        if (levelManager.getTasks().size > 0) {
            actualNewRowTask = levelManager.getTasks().pop();
        } else {
            actualNewRowTask = null;
        }

        gameObjects.add(clocksBar = new ClocksBar(world));
        clocksBar.add(BubbleColor.bubble_rowdown, new ClockEvent() {
            @Override
            public boolean onStop() {
                // Once the game is over, no more rows are pushed, but the task queue still
                // advances.
                if (!isGameOver) {
                    isGameOver = bubbleArray.moveBubblesDown(b2world, actualNewRowTask, actualNewRowTask != null);
                    if (!isGameOver) {
                        AudioManager.instance.play(Assets.instance.sounds.newRow);
                    }
                }
                if (levelManager.getTasks().size > 0) {
                    actualNewRowTask = levelManager.getTasks().pop();
                    // The clock's length becomes the time stored with the newly pending row.
                    clocksBar.getClock(BubbleColor.bubble_rowdown).setMaxTime(actualNewRowTask.getTime());
                } else {
                    // Trace with one task T left pending and an empty queue: the first stop pushes
                    // T, sees T non-null and only clears it; the next stop pushes with no task
                    // and, with the pending row now null, moves the top border down, and every
                    // later stop does the same.
                    if (actualNewRowTask == null) {
                        gameArea.moveTopBorderDown();
                    }
                    actualNewRowTask = null;
                    clocksBar.getClock(BubbleColor.bubble_rowdown).setMaxTime(ClocksBar.ROWDOWN_TIME);
                }
                return false;
            }

            @Override
            public void onStart() {
                // Sets the clock length when it starts: the pending row's time, or
                // ClocksBar.ROWDOWN_TIME when no row is pending.
                if (actualNewRowTask != null) {
                    clocksBar.getClock(BubbleColor.bubble_rowdown).setMaxTime(actualNewRowTask.getTime());
                } else {
                    clocksBar.getClock(BubbleColor.bubble_rowdown).setMaxTime(ClocksBar.ROWDOWN_TIME);
                }
            }

            @Override
            public void onRestart() {

            }
        });

        gameObjects.add(gameArea = new GameArea(world));
        gameObjects.add(cannon = new Cannon(world, 0.0f, -7.9f));
        // Unlike the other modes, puzzle colours are drawn using the bubbles already placed in the
        // grid.
        cannon.setNextBubbleColor(BubbleColor.getRandomShootable(gameMode, bubbleArray.getBubbles()));
        cannon.setNextNextBubbleColor(BubbleColor.getRandomShootable(gameMode, bubbleArray.getBubbles()));
    }

    public void update(float deltaTime) {

        // A shot bubble that leaves the screen is killed, costs one empty shot where that counter
        // exists, and frees the cannon for the next shot.
        if (currentBubble != null) {
            if (currentBubble.isOutsideTheScreen()) {
                currentBubble.setState(Bubble.BubbleState.DEAD);
                currentBubble = null;
                if (emptyShootsCounter != null)
                    emptyShootsCounter.subEmptyShoots();
                cannon.setEnabled(true);
            }
        }

        if (!isGameOver) {
            if (gameMode == GameMode.CLASSIC) {
                // Classic: when the empty-shot counter runs out, a row is pushed and the counter
                // is reset, unless that push ends the game.
                if (emptyShootsCounter.isEmpty()) {
                    emptyShootsCounter.setEmptyUsed();
                    isGameOver = bubbleArray.moveBubblesDown(b2world, null, true);
                    if (!isGameOver) {
                        AudioManager.instance.play(Assets.instance.sounds.newRow);
                        emptyShootsCounter.resetEmptyShoots();
                    }
                }
            } else if (gameMode == GameMode.PUZZLE) {
                // Reassigned each frame until it becomes true: the puzzle ends when no row is
                // pending and no bubbles remain, or when the cannon is ready again after the last
                // allowed shot, so the last bubble lands before the shot limit applies.
                isGameOver = (actualNewRowTask == null && Bubble.CURRENT_BUBBLE_COUNT == 0) || (cannon.isEnabled() && shootsCounter.isMaxShootsUsed());
            }
        }

        for (AbstractGameObject abstractGameObject : gameObjects) {
            if (abstractGameObject != null && abstractGameObject.isToRemove) {
                // A flagged object is first removed from the physics world through preDispose,
                // then its own resources are freed.
                abstractGameObject.preDispose(b2world);
                abstractGameObject.dispose();
                gameObjects.removeValue(abstractGameObject, true);
            }
        }

        // Objects still present are updated in list order.
        for (AbstractGameObject abstractGameObject : gameObjects) {
            if (abstractGameObject != null)
                abstractGameObject.update(deltaTime);
        }
    }

    public void render(SpriteBatch batch, OrthographicCamera camera) {
        // The shader is chosen each frame, so the power-up clock takes effect on the next render;
        // null brings back the batch's default shader.
        batch.setShader(isOnShaderMonochrome ? shaderMonochrome : null);
        batch.begin();
        // The background covers the whole viewport centred on the origin, from minus half its
        // width and height, unscaled and unrotated.
        batch.draw(Assets.instance.skin.skin.getRegion("background_center"), -Constants.VIEWPORT_WIDTH_DIV2, -Constants.VIEWPORT_HEIGHT_DIV2, 0, 0, Constants.VIEWPORT_WIDTH, Constants.VIEWPORT_HEIGHT, 1.0f, 1.0f, 0.0f);
        batch.end();
        batch.begin();
        // The objects are drawn in a second begin/end pair after the background pair has ended.
        for (AbstractGameObject abstractGameObject : gameObjects) {
            if (abstractGameObject != null)
                abstractGameObject.render(batch, camera);
        }
        batch.end();
    }


    /**
     * Create a bubble at the center of the cannon
     * Run only once before shootBubble(). Does nothing when the next bubble to fire has not been set
     *
     * @param x X  target position
     * @param y Y  target position
     */
    public void createBubble(float x, float y) {
        // When the live bubble count reaches the grid's capacity, no bubble is created and the
        // game is over.
        if (Bubble.CURRENT_BUBBLE_COUNT >= bubbleArray.getBubbles().length) {
            isGameOver = true;
            return;
        }

        // A null next colour, as after the final puzzle shot, means there is nothing to load.
        if (cannon.getNextBubbleColor() != null) {
            isCannonEnabledForShootSession = cannon.isEnabled();
            if (isCannonEnabledForShootSession) {
                // The new bubble starts at the cannon body's centre; the cannon is aimed and the
                // bubble joins gameObjects so it is updated and drawn while in flight.
                currentBubble = new Bubble(b2world, cannon.getBody().getPosition().x, cannon.getBody().getPosition().y, cannon.getNextBubbleColor(), true);
                cannon.setDirection(x, y);
                gameObjects.add(currentBubble);
            }
        }
    }

    /**
     * Rotate cannon in the specified direction
     * Runs only when the bubble was created
     *
     * @param x X  target position
     * @param y Y  target position
     */
    public void setCannonDirection(float x, float y) {
        if (currentBubble != null) {
            cannon.setDirection(x, y);
        }
    }

    /**
     * Shoot previously created bubble in angle corresponding to the angle of the current rotation of the cannon
     * Runs only when a direction of the cannon has been specified and a bubble has been created.
     *
     * @param x unused
     * @param y unused
     */
    public void shootBubble(float x, float y) {
        // Uses the flag from createBubble, so a press made while the cannon was disabled cannot
        // fire on release.
        if (isCannonEnabledForShootSession) {
            if (currentBubble != null) {
                // The angle is clamped before being read, so the bubble never leaves outside the
                // cannon's allowed range.
                cannon.limitBodyAngle();
                currentBubble.shoot(cannon.getBody().getAngle());
                // The cannon stays disabled until the bubble lands or leaves the screen.
                cannon.setEnabled(false);
                if (shootsCounter != null) {
                    shootsCounter.incShoot();
                }
                // Shifts the colour queue by one.
                cannon.setNextBubbleColor(cannon.getNextNextBubbleColor());
                if (shootsCounter != null) {
                    // Puzzle trace: if after this shot more than one shot remains, a new colour is
                    // drawn from the grid's bubbles and the next colour; with one left the queue
                    // gets null, so after that final shot the next colour is null and createBubble
                    // creates nothing.
                    if (shootsCounter.getRemaingShoots() > 1) {
                        cannon.setNextNextBubbleColor(BubbleColor.getRandomShootable(gameMode, bubbleArray.getBubbles(), cannon.getNextBubbleColor()));
                    } else {
                        cannon.setNextNextBubbleColor(null);
                    }
                } else {
                    // Modes without a shot counter draw a plain random colour.
                    cannon.setNextNextBubbleColor(BubbleColor.getRandomShootable(gameMode));
                }
            }
        }
    }

    /**
     * Lands the flying bubble only if its body is inside the game area: it snaps to the nearest
     * free grid slot and then checks for a match starting from it.
     */
    private void putCurrentBubbleOnBasePosition() {
        if (currentBubble != null) {
            if (gameArea.containsPoint(currentBubble.getBody().getPosition())) {
                currentBubble.setBasePosition(bubbleArray.getNearestFreeBasePosition(currentBubble));
                currentBubble.setState(Bubble.BubbleState.NORMAL);
                bubbleArray.add(currentBubble);
                // The bubble now belongs to bubbleArray, so it is taken out of the level's own
                // list.
                gameObjects.removeValue(currentBubble, true);
                // Visited marks are cleared first so the match search starts from a fresh state
                // each time.
                bubbleArray.clearVisitedArray();
                bubbleArray.calculateDistances(currentBubble, currentBubble.getColor(), 1);
                // Passing false here, unlike the power-up path, asks for the ordinary match
                // result; the score is multiplied by pointsMultiply.
                int scored = bubbleArray.setBubblesDyingStates(false, pointsMultiply);
                if (pointsCounter != null) {
                    pointsCounter.addPoints(scored);
                }
                // A landing that scores nothing costs an empty shot in classic mode only, since
                // the counter exists only there; a scoring landing plays the points sound.
                if (scored == 0) {
                    if (emptyShootsCounter != null) {
                        emptyShootsCounter.subEmptyShoots();
                    }
                } else {
                    AudioManager.instance.play(Assets.instance.sounds.hitWithPoints);
                }
                currentBubble = null;
                // Landing ends the shot, so the cannon is ready again.
                cannon.setEnabled(true);
            }
        }
    }

    @Override
    public void beginContact(Contact contact) {
        // The pair comes ordered by object index, which lets the checks below expect a fixed type
        // in each slot.
        Body[] bodys = extractBodyData(contact);
        if (bodys != null) {
            //bubble & bubble
            if (bodys[0].getUserData() instanceof Bubble && bodys[1].getUserData() instanceof Bubble) {
                // Only contacts involving a bubble in flight matter; touches between resting
                // bubbles are ignored.
                if (((Bubble) bodys[0].getUserData()).getState() == Bubble.BubbleState.SHOOT || ((Bubble) bodys[1].getUserData()).getState() == Bubble.BubbleState.SHOOT) {
                    // Only the second body, the one with the higher index, is checked for a
                    // power-up.
                    if (((Bubble) bodys[1].getUserData()).getColor().isPowerUp()) {
                        switch (((Bubble) bodys[1].getUserData()).getColor()) {
                            case bubble_rowdown:
                                // Row-down power-up: the row-down clock is filled to its maximum.
                                clocksBar.getClock(BubbleColor.bubble_rowdown).setToMax();
                                break;
                            case bubble_rowup:
                                AudioManager.instance.play(Assets.instance.sounds.powerupOn);
                                // Row-up power-up: the row-down clock starts over.
                                clocksBar.getClock(BubbleColor.bubble_rowdown).restart();
                                break;
                            case bubble_blackwhite:
                                AudioManager.instance.play(Assets.instance.sounds.powerupWrongOn);
                                // Black-and-white power-up: a clock whose start turns the
                                // monochrome shader on and whose stop turns it off.
                                clocksBar.add(BubbleColor.bubble_blackwhite, new ClockEvent() {
                                    @Override
                                    public boolean onStop() {
                                        isOnShaderMonochrome = false;
                                        return true;
                                    }

                                    @Override
                                    public void onStart() {
                                        isOnShaderMonochrome = true;
                                    }

                                    @Override
                                    public void onRestart() {

                                    }
                                });
                                break;
                            case bubble_multiply:
                                AudioManager.instance.play(Assets.instance.sounds.powerupOn);
                                // Multiply power-up trace: start sets 2, then restarts give 3, 4,
                                // 5, and further restarts keep it at 5 until the clock stops.
                                clocksBar.add(BubbleColor.bubble_multiply, new ClockEvent() {
                                    @Override
                                    public boolean onStop() {
                                        pointsMultiply = 1;
                                        return true;
                                    }

                                    @Override
                                    public void onStart() {
                                        pointsMultiply = 2;
                                    }

                                    @Override
                                    public void onRestart() {
                                        if (pointsMultiply < 5) {
                                            pointsMultiply++;
                                        }
                                    }
                                });
                                break;
                        }
                        AudioManager.instance.play(Assets.instance.sounds.hitNoPoints);
                        // The shot is landed first, then both touching bubbles are set to die and
                        // matching starts from the power-up bubble with its own colour and the
                        // power-up flag true.
                        putCurrentBubbleOnBasePosition();
                        ((Bubble) bodys[1].getUserData()).setState(Bubble.BubbleState.DIE);
                        ((Bubble) bodys[0].getUserData()).setState(Bubble.BubbleState.DIE);

                        bubbleArray.clearVisitedArray();
                        bubbleArray.calculateDistances((Bubble) bodys[1].getUserData(), ((Bubble) bodys[1].getUserData()).getColor(), 1);
                        int scored = bubbleArray.setBubblesDyingStates(true, pointsMultiply);
                        if (pointsCounter != null) {
                            pointsCounter.addPoints(scored);
                        }
                        // A power-up hit that clears nothing still costs an empty shot where that
                        // counter exists.
                        if (scored == 0) {

                            if (emptyShootsCounter != null) {
                                emptyShootsCounter.subEmptyShoots();
                            }
                        }
                    } else {
                        AudioManager.instance.play(Assets.instance.sounds.hitNoPoints);
                        // Ordinary bubble-on-bubble hit: the shot bubble is snapped to the grid.
                        putCurrentBubbleOnBasePosition();
                    }
                }
            }

            //gameArea & bubble
            if (bodys[0].getUserData() instanceof GameArea && bodys[1].getUserData() instanceof Bubble) {
                // Wall contact with a bubble in flight: the contact counts as the top border when
                // the bubble's y plus 0.63 reaches the area's base y, otherwise as a side wall,
                // whose x velocity is reversed to bounce it.
                if (((Bubble) bodys[1].getUserData()).getState() == Bubble.BubbleState.SHOOT) {
                    AudioManager.instance.play(Assets.instance.sounds.reflexion);
                    if (((Bubble) bodys[1].getUserData()).getBody().getPosition().y + 0.63f >= gameArea.getBasePosition().y) {
                        // In puzzle mode with a row still pending, the top border reflects the
                        // bubble by reversing its y velocity; otherwise the bubble sticks there.
                        if (actualNewRowTask != null && gameMode == GameMode.PUZZLE) {
                            ((Bubble) bodys[1].getUserData()).getBody().setLinearVelocity(((Bubble) bodys[1].getUserData()).getBody().getLinearVelocity().x, -((Bubble) bodys[1].getUserData()).getBody().getLinearVelocity().y);
                        } else {
                            putCurrentBubbleOnBasePosition();
                        }
                    } else {
                        ((Bubble) bodys[1].getUserData()).getBody().setLinearVelocity(-((Bubble) bodys[1].getUserData()).getBody().getLinearVelocity().x, ((Bubble) bodys[1].getUserData()).getBody().getLinearVelocity().y);
                    }
                }
            }

        }
    }

    @Override
    public void endContact(Contact contact) {
        // Extracts the pair the same way as beginContact but takes no action on contact end.
        Body[] bodys = extractBodyData(contact);
        if (bodys != null) {

        }
    }

    @Override
    public void preSolve(Contact contact, Manifold oldManifold) {

    }

    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {

    }

    /**
     * Returns null unless both fixtures have bodies carrying user data, then orders the two bodies
     * by their game object index, lower first and fixture B first on a tie; user data must be an
     * AbstractGameObject or the casts throw.
     */
    private Body[] extractBodyData(Contact contact) {
        Body[] bodys = new Body[2];
        if (contact.getFixtureA() != null) {
            bodys[0] = contact.getFixtureA().getBody();
        }
        if (contact.getFixtureB() != null) {
            bodys[1] = contact.getFixtureB().getBody();
        }
        if (bodys[0] == null || bodys[1] == null || contact.getFixtureA().getBody().getUserData() == null || contact.getFixtureB().getBody().getUserData() == null) {
            return null;
        }
        if (((AbstractGameObject) contact.getFixtureA().getBody().getUserData()).getIndex() < ((AbstractGameObject) contact.getFixtureB().getBody().getUserData()).getIndex()) {
            bodys[0] = contact.getFixtureA().getBody();
            bodys[1] = contact.getFixtureB().getBody();
        } else {
            bodys[0] = contact.getFixtureB().getBody();
            bodys[1] = contact.getFixtureA().getBody();
        }
        return bodys;
    }

    /**
     * Resets the statics that a later Level would otherwise inherit, removes every object from the
     * world and frees it, then frees and clears the remaining resources.
     */
    @Override
    public void dispose() {
        pointsMultiply = 1;
        isOnShaderMonochrome = false;
        gameMode = null;
        for (AbstractGameObject gameObject : gameObjects) {
            gameObject.preDispose(b2world);
            gameObject.dispose();
        }
        gameObjects.clear();
        gameObjects = null;
        b2world = null;
        gameArea = null;
        if (bubbleArray != null) {
            bubbleArray.dispose();
        }
        bubbleArray = null;
        currentBubble = null;
        cannon = null;
        pointsCounter = null;
        shootsCounter = null;
        emptyShootsCounter = null;
        nextBubbleColor = null;
        if (clocksBar != null) {
            clocksBar.dispose();
        }
        clocksBar = null;
        // The shader is created by this level in its constructor and released here.
        if (shaderMonochrome != null) {
            shaderMonochrome.dispose();
        }
        shaderMonochrome = null;
        if (levelManager != null) {
            levelManager.dispose();
        }
        levelManager = null;
        actualNewRowTask = null;
    }
}
