/*
 * Runs a countdown timer drawn as an icon, a clock face and a grey progress arc, held in place by
 * a Box2D body, through the states CREATED, RISING, NORMAL, DYING and DEAD. Nothing physical
 * exists until the first update. At that point CREATED builds the body and renderer, restarts the
 * count, calls onStart and falls into RISING. NORMAL pulls the body back to basePosition each
 * frame and advances progress, and when stateTime reaches maxTime, onStop chooses between DYING
 * and another restart. DYING shrinks the clock, and DEAD only flags it for removal, so the owner
 * must tear it down.
 */
package pl.selbenex.bublebubble.game.object;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

import pl.selbenex.bublebubble.game.Assets;

public class Clock extends AbstractGameObject {

    public enum ClockState {
        CREATED, RISING, NORMAL, DYING, DEAD
    }

    protected ClockState state;
    /**
     * Fraction of maxTime elapsed in NORMAL, from 0 after a restart up to about 1; it drives the
     * arc, so 0.25 sweeps 90 degrees.
     */
    private float progress;
    private float size;
    private ClockEvent event;
    private TextureRegion iconTexReg;
    /**
     * Read by the subclasses in ClocksBar, one of which shortens it on every restart.
     */
    protected float maxTime;
    private static final float SIZE = 1f;
    private static final float SIZE_MIN = 0.0000001f;
    private static final float TIME_OF_RISING = 0.2f;

    public static final float WIDTH_HEIGHT_CLOCK = 1.0f;
    public static final float WIDTH_HEIGHT_CLOCK_DIV2 = WIDTH_HEIGHT_CLOCK / 2.0f;
    public static final float WIDTH_HEIGHT_ICON = 1.4f;
    public static final float WIDTH_HEIGHT_ICON_DIV2 = WIDTH_HEIGHT_ICON / 2.0f;

    /**
     * Held by reference, not copied, so setBasePosition also changes the vector the caller passed
     * in.
     */
    private Vector2 basePosition;
    /**
     * Scratch vector reused by backToBasePosition, so no Vector2 is allocated each frame.
     */
    private Vector2 tmp;
    private World b2World;
    private ShapeRenderer shapeRenderer;

    public Clock(World world, Vector2 startBasePosition , float maxTime, TextureRegion iconTexReg, ClockEvent event) {
        b2World = world;
        basePosition = startBasePosition;
        tmp = new Vector2();
        this.iconTexReg = iconTexReg;
        this.maxTime = maxTime;
        this.event = event;
        // Only the state is set here; init builds the body and ShapeRenderer on the first update,
        // which is why render skips CREATED.
        setState(ClockState.CREATED);
    }

    /**
     * Leaves size at SIZE_MIN so the clock rises from nothing; body and shapeRenderer exist only
     * after this runs.
     */
    private void init() {
        setState(ClockState.RISING);
        shapeRenderer = new ShapeRenderer();
        progress = 0.0f;
        size = SIZE_MIN;
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(basePosition);
        body = b2World.createBody(bodyDef);
        body.setType(BodyDef.BodyType.DynamicBody);
        body.setActive(true);
        PolygonShape polygonShape = new PolygonShape();
        polygonShape.setAsBox(WIDTH_HEIGHT_CLOCK_DIV2, WIDTH_HEIGHT_CLOCK_DIV2);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = polygonShape;
        fixtureDef.density = 5f;
        fixtureDef.restitution = 0.2f;
        fixtureDef.isSensor = false;
        body.createFixture(fixtureDef);
        body.setUserData(this);
        // Heavy damping with zero gravity makes the body come to rest where the backToBasePosition
        // force pushes it.
        body.setLinearDamping(100f);
        body.setFixedRotation(true);
        polygonShape.dispose();
        body.setGravityScale(0.0f);
    }

    @Override
    @SuppressWarnings("fallthrough")
    public void update(float dTime) {
        // Added before the switch, but init and restart zero it again in CREATED, so the first
        // frame's time counts only toward size.
        stateTime += dTime;
        switch (state) {
            case CREATED:
                init();
                restart();
                event.onStart();
                // falls through: starts rising in the same frame
            case RISING:
                // The size grows with time, so it reaches SIZE when RISING ends after 0.2 s at any
                // frame rate.
                size += dTime / TIME_OF_RISING;
                if (size >= SIZE) {
                    size = SIZE;
                }
                if (stateTime >= TIME_OF_RISING) {
                    setState(ClockState.NORMAL);
                }
                break;
            case NORMAL:
                backToBasePosition();
                // With maxTime 0, progress stays 0 and the stop check below fires on every NORMAL
                // frame.
                if (maxTime != 0.0f) {
                    progress += dTime / maxTime;
                }
                // With maxTime 5 at 60 fps this is reached after about 300 frames; if onStop
                // returns false, the count restarts while the state stays NORMAL.
                if (stateTime >= maxTime) {
                    if (event.onStop()) {
                        setState(ClockState.DYING);
                    } else {
                        restart();
                    }
                }
                break;
            case DYING:
                // Mirror of RISING: shrinking by dTime/0.2 takes the size from SIZE to SIZE_MIN as
                // the 0.2 s ends.
                size -= dTime / TIME_OF_RISING;
                if (size <= SIZE_MIN) {
                    size = SIZE_MIN;
                }
                if (stateTime >= TIME_OF_RISING) {
                    setState(ClockState.DEAD);
                }
                break;
            case DEAD:
                // ClocksBar sees this flag on its next update and calls preDispose and dispose.
                isToRemove = true;
                break;
        }
    }

    @Override
    public void render(SpriteBatch batch, OrthographicCamera camera) {
        // Expects the batch to be begun on entry; it is ended for the ShapeRenderer pass and begun
        // again before returning.
        if (state != ClockState.CREATED) {
            batch.draw(
                    iconTexReg,
                    body.getPosition().x -  WIDTH_HEIGHT_ICON_DIV2,
                    body.getPosition().y -  WIDTH_HEIGHT_ICON_DIV2,
                    WIDTH_HEIGHT_ICON_DIV2,
                    WIDTH_HEIGHT_ICON_DIV2,
                    WIDTH_HEIGHT_ICON,
                    WIDTH_HEIGHT_ICON,
                    size,
                    size,
                    body.getAngle() * MathUtils.radiansToDegrees
            );
            batch.end();
            shapeRenderer.setProjectionMatrix(camera.combined);
            shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
            shapeRenderer.setColor(Color.WHITE);
            // The face centre is half a clock right of and below the body position, matching the
            // clock texture drawn below with its corner at (x, y - 1).
            shapeRenderer.circle(
                    body.getPosition().x + WIDTH_HEIGHT_CLOCK_DIV2,
                    body.getPosition().y - WIDTH_HEIGHT_CLOCK_DIV2,
                    size * WIDTH_HEIGHT_CLOCK_DIV2 * 0.9f,
                    40
            );
            shapeRenderer.setColor(Assets.instance.skin.colorGrey);
            // Starts at 90 degrees, twelve o'clock, and sweeps a negative angle, that is
            // clockwise, of progress times 360.
            shapeRenderer.arc(
                    body.getPosition().x + WIDTH_HEIGHT_CLOCK_DIV2,
                    body.getPosition().y - WIDTH_HEIGHT_CLOCK_DIV2,
                    size * WIDTH_HEIGHT_CLOCK_DIV2 * 0.9f,
                    90.0f,
                    -progress * 360.0f,
                    40
            );
            shapeRenderer.end();
            batch.begin();
            batch.draw(
                    Assets.instance.game.clock,
                    body.getPosition().x - WIDTH_HEIGHT_CLOCK_DIV2 + WIDTH_HEIGHT_CLOCK_DIV2,
                    body.getPosition().y - WIDTH_HEIGHT_CLOCK_DIV2 - WIDTH_HEIGHT_CLOCK_DIV2,
                    WIDTH_HEIGHT_CLOCK_DIV2,
                    WIDTH_HEIGHT_CLOCK_DIV2,
                    WIDTH_HEIGHT_CLOCK,
                    WIDTH_HEIGHT_CLOCK,
                    size,
                    size,
                    body.getAngle() * MathUtils.radiansToDegrees
            );
        }
    }

    /**
     * Resets the count but not the state; ClocksBar also calls it when the same color is added
     * again.
     */
    public void restart() {
        progress = 0.0f;
        stateTime = 0.0f;
        event.onRestart();
    }

    /**
     * In NORMAL, the next update finds stateTime >= maxTime and asks onStop.
     */
    public void setToMax() {
        stateTime = maxTime;
    }

    public void setMaxTime(float time) {
        maxTime = time;
    }

    public ClockState getState() {
        return state;
    }

    /**
     * Every transition zeroes stateTime, so each phase times itself from its own start.
     */
    public void setState(ClockState state) {
        this.state = state;
        stateTime = 0.0f;
    }

    public void setBasePosition(float posX, float posY) {
        basePosition.x = posX;
        basePosition.y = posY;
    }

    /**
     * The force grows with distance times 5000 until the body is within 0.01 units; 0.2 units away
     * gives a force of 1000 along the gap.
     */
    private void backToBasePosition() {
        if (body.getTransform().getPosition().dst(basePosition) >= 0.01f) {
            tmp.set(basePosition);
            tmp.sub(body.getPosition());
            body.applyForce(tmp.scl(5000f), Vector2.Zero, true);
        }
    }

    @Override
    public void dispose() {
        b2World = null;
        event = null;
        iconTexReg = null;
        basePosition = null;
        tmp = null;
        state = null;
        if (shapeRenderer != null) {
            shapeRenderer.dispose();
        }
        shapeRenderer = null;
    }

    @Override
    public int getIndex() {
        return 4;
    }
}
