/*
 * Builds the playfield's walls and a movable top bar in one Box2D world. A static open chain forms
 * the left, top and right walls and leaves the bottom open. A separate kinematic bar starts 0.1
 * above the top wall and is inactive at first. moveTopBorderDown lowers its target by one unit,
 * and update then steps the bar down 0.03 per frame, switching it on once it is below 7.365.
 * containsPoint tests points against the same four corners taken as a closed polygon.
 */
package pl.selbenex.bublebubble.game.object;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

import pl.selbenex.bublebubble.game.Assets;

public class GameArea extends AbstractGameObject {

    public static final float SCALE = 1f;

    public static final float BUBBLE_MAX_ROWS   =  14.0f;

    public static final float BORDER_LEFT   = -5.5f;
    public static final float BORDER_RIGHT  =  5.5f;
    public static final float BORDER_TOP    =  7.665f;
    public static final float BORDER_BOTTOM = -6.335f;

    public static final float BORDER_TOP_WIDTH       = 12.0f;
    public static final float BORDER_TOP_WIDTH_DIV2  = BORDER_TOP_WIDTH / 2.0f;
    public static final float BORDER_TOP_HEIGHT      = 0.1f;
    public static final float BORDER_TOP_HEIGHT_DIV2 = BORDER_TOP_HEIGHT / 2.0f;

    /**
     * Corners in the order bottom-left, top-left, top-right, bottom-right; both the chain and
     * containsPoint use them.
     */
    private static final float[] vxPoints = { BORDER_LEFT, BORDER_LEFT, BORDER_RIGHT, BORDER_RIGHT };
    private static final float[] vyPoints = { BORDER_BOTTOM, BORDER_TOP, BORDER_TOP, BORDER_BOTTOM };

    private Body bodyTopBorder;
    private Vector2 basePosition;
    private Vector2 tmp;

    public GameArea(World world) {

        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(0, 0);
        body = world.createBody(bodyDef);
        body.setType(BodyDef.BodyType.StaticBody);

        Vector2[] vertexArray = new Vector2[vxPoints.length];
        for (int i = 0; i < vxPoints.length; ++i) {
            vertexArray[i] = new Vector2(vxPoints[i], vyPoints[i]);
        }
        ChainShape chainShape = new ChainShape();
        // A chain, not a loop: no edge joins the last corner back to the first, so the bottom side
        // is open.
        chainShape.createChain(vertexArray);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = chainShape;
        fixtureDef.isSensor = false;
        body.createFixture(fixtureDef);
        body.setUserData(this);
        chainShape.dispose();

        // Target height of the top bar, lowered by one unit on each moveTopBorderDown.
        basePosition = new Vector2(0, 7.765f);
        tmp = new Vector2();

        bodyDef = new BodyDef();
        bodyDef.position.set(basePosition.x, basePosition.y);
        bodyTopBorder = world.createBody(bodyDef);
        bodyTopBorder.setType(BodyDef.BodyType.KinematicBody);
        bodyTopBorder.setActive(true);
        PolygonShape polygonShape = new PolygonShape();
        // The physics box is 10 wide and 0.1 high, while render draws the bar 12 wide.
        polygonShape.setAsBox(5.0f, BORDER_TOP_HEIGHT_DIV2);
        fixtureDef = new FixtureDef();
        fixtureDef.shape = polygonShape;
        fixtureDef.density = 100f;
        fixtureDef.restitution = 0.2f;
        fixtureDef.isSensor = false;
        bodyTopBorder.createFixture(fixtureDef);
        bodyTopBorder.setUserData(this);
        polygonShape.dispose();
        bodyTopBorder.setGravityScale(0.0f);
        // Starts inactive, so it neither collides nor is drawn until update switches it on.
        bodyTopBorder.setActive(false);
    }

    /**
     * Even-odd crossing test that counts the edges lying to the right of the point at its height;
     * horizontal edges never pass the half-open y test. (0, 0) crosses only the right wall and
     * gives true, while (6, 0) crosses none and gives false. A point at the bottom edge's height
     * counts as inside, one at the top edge's height as outside.
     */
    public boolean containsPoint(Vector2 point) {
        int j = vxPoints.length - 1;
        boolean result = false;
        for (int i = 0; i < vxPoints.length; ++i) {
            if ((vyPoints[i] <= point.y) && (point.y < vyPoints[j]) || (vyPoints[j] <= point.y) && (point.y < vyPoints[i])) {
                if ((point.x < (vxPoints[j] - vxPoints[i]) * (point.y - vyPoints[i]) / (vyPoints[j] - vyPoints[i]) + vxPoints[i])) {
                    result = !result;
                }
            }
            j = i;
        }
        return result;
    }

    @Override
    public void update(float dTime) {
        if (!bodyTopBorder.isActive()) {
            // 7.365 is 0.4 below the start height, so the bar only appears after the first
            // moveTopBorderDown.
            if (bodyTopBorder.getTransform().getPosition().y < 7.365f) {
                bodyTopBorder.setActive(true);
            }
        }
        // Steps while at or above the target, so it overshoots by less than 0.03: going from 7.765
        // to a target of 6.765 takes 34 steps and stops at 6.745. It also steps once on the very
        // first update, because it starts exactly at the target.
        if (bodyTopBorder.getTransform().getPosition().y >= basePosition.y) {
            bodyTopBorder.setTransform(
                    bodyTopBorder.getPosition().x,
                    bodyTopBorder.getPosition().y - 0.03f,
                    0.0f
            );
        }
    }

    @Override
    public void render(SpriteBatch spriteBatch, OrthographicCamera camera) {
        if (bodyTopBorder.isActive()) {
            spriteBatch.draw(
                    Assets.instance.game.areaBorderTop,
                    bodyTopBorder.getPosition().x - BORDER_TOP_WIDTH_DIV2,
                    bodyTopBorder.getPosition().y - BORDER_TOP_HEIGHT_DIV2,
                    BORDER_TOP_WIDTH_DIV2,
                    BORDER_TOP_HEIGHT_DIV2,
                    BORDER_TOP_WIDTH,
                    BORDER_TOP_HEIGHT,
                    1f,
                    1f,
                    bodyTopBorder.getAngle() * MathUtils.radiansToDegrees
            );
        }
    }

    public void moveTopBorderDown() {
        basePosition.y -= 1.0f;
    }

    public Vector2 getBasePosition() {
        return basePosition;
    }

    @Override
    public void preDispose(World world) {
        super.preDispose(world);
        if (bodyTopBorder != null) {
            bodyTopBorder.setUserData(null);
            world.destroyBody(bodyTopBorder);
            bodyTopBorder = null;
        }
    }

    @Override
    public void dispose() {
    }

    @Override
    public int getIndex() {
        return 1;
    }
}
