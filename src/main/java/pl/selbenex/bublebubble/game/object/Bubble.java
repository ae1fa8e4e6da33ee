/*
 * A bubble with a circular dynamic Box2D body, pulled toward a base position by a spring-like
 * force. It moves through a small state machine: it grows in or is fired, then rests. When it dies
 * it shrinks over a short animation, and outside puzzle mode a score text rises and fades. A
 * static counter tracks live bubbles: each constructor raises it, reaching DEAD lowers it, and
 * WorldController reads it for puzzle results.
 */
package pl.selbenex.bublebubble.game.object;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;

import pl.selbenex.bublebubble.game.Assets;
import pl.selbenex.bublebubble.game.BubbleColor;
import pl.selbenex.bublebubble.game.GameMode;
import pl.selbenex.bublebubble.game.Level;
import pl.selbenex.bublebubble.util.Constants;

public class Bubble extends AbstractGameObject {

    /**
     * Radius used for drawing; the physics circle is smaller, at 0.3612.
     */
    public final static float RADIUS = 0.42f;
    public final static float SCALE = 1.0f;

    public final static float WIDTH_HEIGHT = SCALE * 1.0f;
    public final static float WIDTH_HEIGHT_DIV2 = SCALE * 0.5f;

    public static final float VELOCITY = 33f;

    /**
     * Live bubble count shared by all instances. init() resets it to zero, and it must run before
     * a level's bubbles are built or earlier counts carry over.
     */
    public static int CURRENT_BUBBLE_COUNT;

    private BubbleColor color;
    private BubbleState state;

    /**
     * Sprite scale, grown from near zero to 1 on appearance and shrunk back to near zero while
     * dying.
     */
    private float dynamicScale;
    private float dynamicScaleText;
    private float dynamicAlphaText;

    private Vector2 basePosition;
    private Vector2 tmp;

    /**
     * The floor used in place of zero when the scale shrinks.
     */
    private static final float SCALE_MIN = 0.00001f;

    private int points;
    /**
     * The largest scale the score text reaches while it grows during DYING. It starts at
     * TEXT_SCALE_MIN.
     */
    private static final float TEXT_SCALE = 0.007f;
    private static final float TEXT_SCALE_MIN = 0.000007f;
    private float textMovementY;


    public static void init() {
        CURRENT_BUBBLE_COUNT = 0;
    }

    public Bubble(World world, Vector2 pos, BubbleColor color, boolean isShooted) {
        this(world, pos.x, pos.y, color, isShooted);
    }

    public Bubble(World world, float positionX, float positionY, BubbleColor color, boolean isShooted) {

        // Raised here and lowered only when update handles the DEAD state.
        CURRENT_BUBBLE_COUNT++;

        this.color = color;
        // A shot bubble skips the grow-in animation; every other bubble starts at near-zero scale.
        state = isShooted ? BubbleState.INIT_SHOOT : BubbleState.INIT_NORMAL;

        dynamicScale = SCALE_MIN;
        dynamicScaleText = TEXT_SCALE_MIN;
        dynamicAlphaText = 1.00f;
        textMovementY = 0.0f;

        basePosition = new Vector2(positionX, positionY);

        tmp = new Vector2();

        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(positionX, positionY);
        body = world.createBody(bodyDef);
        body.setType(BodyDef.BodyType.DynamicBody);
        CircleShape shape = new CircleShape();
        shape.setRadius(0.3612f);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        fixtureDef.density = 100.0f;
        fixtureDef.restitution = 0.5f;
        fixtureDef.isSensor = false;
        body.createFixture(fixtureDef);
        // The body cannot rotate. Its user data points back to this bubble so physics callbacks
        // can find it. A gravity scale of 0 means the world's downward gravity never moves it, so
        // only applied forces and velocities do.
        body.setFixedRotation(true);
        body.setUserData(this);
        // Box2D copies the shape into the fixture, so the shape can be released once the fixture
        // exists.
        shape.dispose();
        body.setGravityScale(0.0f);
    }

    @Override
    public void update(float deltaTime) {

        // stateTime is reset by setState, so every timed check below measures time spent in the
        // current state.
        stateTime += deltaTime;

        switch (state) {
            case INIT_SHOOT:
                // INIT_SHOOT lasts one frame before it becomes SHOOT.
                backToBasePosition();
                setState(BubbleState.SHOOT);
                break;
            case INIT_NORMAL:
                body.setLinearDamping(10.0f);
                // The scale grows 0.05 per frame, so it reaches 1 after 20 frames. The switch to
                // NORMAL depends only on 0.4 seconds passing, not on the scale.
                dynamicScale += 0.05f;
                if (dynamicScale >= 1.0f) {
                    dynamicScale = 1.0f;
                }
                backToBasePosition();
                if (stateTime >= 0.4f) {
                    setState(BubbleState.NORMAL);
                }
                break;
            case NORMAL:

                body.setLinearDamping(10.0f);

                if (Level.isOnShaderMonochrome) {
                    // While the monochrome shader flag is on, each frame adds a random force. Each
                    // component is an integer from -10 to 10 times 300, which shakes the bubble
                    // while the spring pulls it back.
                    body.applyForce(new Vector2(MathUtils.random(-10, 10), MathUtils.random(-10, 10)).scl(300.0f), Vector2.Zero, true);
                }
                backToBasePosition();

                break;
            // DIE and DIE_WITH_POINTS both become DYING one frame later, and setState then resets
            // the scale to 1.
            case DIE:
                setState(BubbleState.DYING);
                break;
            case DIE_WITH_POINTS:
                setState(BubbleState.DYING);
                break;
            case DYING:
                // Shrinks 0.05 per frame, held at SCALE_MIN once it passes zero.
                dynamicScale -= 0.05f;
                if (dynamicScale <= 0.0f) {
                    dynamicScale = SCALE_MIN;
                }

                // Only a bubble with points animates text. The text rises 0.015 per frame and
                // grows by 0.0008 per frame for the first 0.4 seconds, up to TEXT_SCALE. After
                // that it shrinks by 0.0008 and loses 0.1 alpha per frame until it reaches
                // TEXT_SCALE_MIN.
                if (points > 0) {
                    textMovementY += 0.015f;
                    if (stateTime <= 0.4f) {
                        if (dynamicScaleText < TEXT_SCALE) {
                            dynamicScaleText += 0.0008f;
                        }
                    } else if (dynamicScaleText > TEXT_SCALE_MIN) {
                        dynamicScaleText -= 0.0008f;
                        dynamicAlphaText -= 0.1f;
                    }
                }

                // After 0.6 seconds of DYING the bubble becomes DEAD; its next update lowers the
                // count and flags it for removal.
                if (stateTime >= 0.6f) {
                    setState(BubbleState.DEAD);
                }
                break;
            case DEAD:
                CURRENT_BUBBLE_COUNT--;
                isToRemove = true;
                break;
        }
    }

    @Override
    public void render(SpriteBatch batch, OrthographicCamera camera) {
        // Growing and dying bubbles are drawn at the animated scale, other live states at full
        // scale, and DEAD bubbles not at all.
        if (state == BubbleState.DYING || state == BubbleState.INIT_NORMAL) {

            TextureAtlas.AtlasRegion region = Assets.instance.game.getTextureRegion(color);
            batch.draw(region, body.getPosition().x - RADIUS, body.getPosition().y - RADIUS, RADIUS, RADIUS, RADIUS * 2, RADIUS * 2, dynamicScale, dynamicScale, MathUtils.radiansToDegrees * body.getAngle());

            // The points text shows only outside puzzle mode. The shared big font is set back to
            // scale 1 afterwards so other text is not enlarged.
            if (Level.gameMode != GameMode.PUZZLE && state == BubbleState.DYING) {

                String message = String.valueOf(points);
                Assets.instance.fonts.fontBig.setColor(Assets.instance.skin.colorWhite.r, Assets.instance.skin.colorWhite.g, Assets.instance.skin.colorWhite.b, dynamicAlphaText);
                Assets.instance.fonts.fontBig.getData().setScale(dynamicScaleText);
                Assets.instance.fonts.fontBig.draw(batch, message, basePosition.x, basePosition.y + textMovementY);
                Assets.instance.fonts.fontBig.getData().setScale(1.0f);
            }

        } else if (state != BubbleState.DEAD) {
            batch.draw(Assets.instance.game.getTextureRegion(color), body.getPosition().x - RADIUS, body.getPosition().y - RADIUS, RADIUS, RADIUS, RADIUS * 2, RADIUS * 2, 1.0f, 1.0f, MathUtils.radiansToDegrees * body.getAngle());
        }

    }

    /**
     * Takes the direction from the cannon angle offset by π/2: x is fixed at 1 for negative angles
     * and at -1 otherwise, and y is tan(angle + π/2) times x. For -π/4 this gives (1, 1); for π/4
     * it gives (-1, 1). After normalising, the speed is always VELOCITY, so (1, 1) becomes about
     * (23.3, 23.3).
     */
    public void shoot(float cannonAngle) {

        float x, y;
        if (cannonAngle < 0) {
            x = 1;
            y = (float) Math.tan(cannonAngle + MathUtils.PI / 2) * x;
        } else {
            x = -1;
            y = (float) Math.tan(cannonAngle + MathUtils.PI / 2) * x;
        }

        setState(BubbleState.SHOOT);
        tmp.set(x, y);

        tmp = tmp.nor().scl(VELOCITY);
        body.setLinearVelocity(tmp.x, tmp.y);
        // Waking the body makes sure the new velocity takes effect even if Box2D had put it to
        // sleep.
        body.setAwake(true);
    }

    /* Getters & setters */

    public BubbleColor getColor() {
        return color;
    }

    public BubbleState getState() {
        return state;
    }

    /**
     * Resets stateTime for every change. Entering DYING also sets the scale to 1, so the shrink
     * always starts from full size.
     */
    public void setState(BubbleState state) {
        if (state == BubbleState.DYING) {
            dynamicScale = 1.0f;
        }
        this.state = state;
        stateTime = 0.0f;
    }

    /**
     * The points are stored before the state changes, so the DYING animation has them to show.
     */
    public void setStateDieWithPoints(int points) {
        this.points = points;
        setState(BubbleState.DIE_WITH_POINTS);
    }

    public Vector2 getBasePosition() {
        return basePosition;
    }

    public void setBasePosition(Vector2 basePosition) {
        this.basePosition = basePosition;
    }

    /**
     * Returns true when the body is gone, or when its position is not strictly inside the viewport
     * rectangle centred on the origin.
     */
    public boolean isOutsideTheScreen() {
        return body == null || body.getPosition() == null || !(body.getPosition().x > -Constants.VIEWPORT_WIDTH_DIV2 && body.getPosition().x < Constants.VIEWPORT_WIDTH_DIV2 && body.getPosition().y > -Constants.VIEWPORT_HEIGHT_DIV2 && body.getPosition().y < Constants.VIEWPORT_HEIGHT_DIV2);
    }

    /**
     * Pulls the bubble toward its base position with a force of 10000 times the offset, ignoring
     * offsets under 0.01. The force is applied at the world origin, but fixed rotation stops it
     * from turning the body, and damping of 10 in the resting states slows the motion so the pull
     * does not overshoot. tmp receives a copy, so basePosition itself is not changed.
     */
    private void backToBasePosition() {
        if (body.getTransform().getPosition().dst(basePosition) >= 0.01f) {
            tmp.set(basePosition);
            tmp.sub(body.getPosition());
            body.applyForce(tmp.scl(10000.0f), Vector2.Zero, true);
        }
    }

    /**
     * Only clears references; the body is released separately through preDispose.
     */
    @Override
    public void dispose() {
        color = null;
        state = null;
        basePosition = null;
        tmp = null;

    }

    @Override
    public int getIndex() {
        // SHOOT returns 2; every other state returns 5.
        if (state == BubbleState.SHOOT) {
            return 2;
        }
        return 5;
    }

    public enum BubbleState {
        INIT_SHOOT, INIT_NORMAL, SHOOT, NORMAL, DIE, DIE_WITH_POINTS, DYING, DEAD
    }


}
