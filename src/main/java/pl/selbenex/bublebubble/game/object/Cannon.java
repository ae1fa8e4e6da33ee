/*
 * Draws and aims the shooter: a static Box2D body holds its position and angle, and the next two
 * bubble colours are drawn on and beside it. setDirection turns the body toward a point, and every
 * update in NORMAL state clamps the angle to ±MAX_ANGLE. A small state machine grows the cannon in
 * from almost zero scale, then moves SHOOTS back to NORMAL and DYING to DEAD after a single update
 * each.
 */
package pl.selbenex.bublebubble.game.object;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

import pl.selbenex.bublebubble.game.Assets;
import pl.selbenex.bublebubble.game.BubbleColor;

public class Cannon extends AbstractGameObject {
	/**
	 * Half sizes serve both as the box fixture extents and as the draw origin, so the sprite
	 * rotates about its centre.
	 */
	public static final float CANNON_WIDTH_DIV2 = 1.25f;
	public static final float CANNON_HEIGHT_DIV2 = 1.25f;
	public static final float CANNON_WIDTH = CANNON_WIDTH_DIV2 * 2;
	public static final float CANNON_HEIGHT = CANNON_HEIGHT_DIV2 * 2;
	/**
	 * The next-next holder sprite, drawn CANNON_NEXT_OFFSET_X (1.5 units) left of the cannon
	 * centre.
	 */
	public static final float CANNON_NEXT_WIDTH_DIV2 = 0.611111f;
	public static final float CANNON_NEXT_HEIGHT_DIV2 = 0.611111f;
	public static final float CANNON_NEXT_WIDTH = CANNON_NEXT_WIDTH_DIV2 * 2;
	public static final float CANNON_NEXT_HEIGHT = CANNON_NEXT_HEIGHT_DIV2 * 2;
	public static final float CANNON_NEXT_OFFSET_X = -1.5f;

	/**
	 * In radians, about 70.5 degrees either side of straight up.
	 */
	public static final float MAX_ANGLE = 1.23f;
	private static final float SCALE = 1f;
	private static final float SCALE_MIN = 0.0001f;

	private BubbleColor nextBubbleColor;
	private BubbleColor nextNextBubbleColor;
	private CannonState state = CannonState.INIT;
	private boolean isEnabled = true;
	/**
	 * Grows from SCALE_MIN to SCALE during INIT and scales every sprite drawn, so all parts appear
	 * together.
	 */
	private float scale = SCALE_MIN;
	/**
	 * Reused by setDirection instead of allocating a vector per call.
	 */
	private Vector2 tmp;

	public Cannon(World world, float x, float y) {
		super();
		tmp = new Vector2();
		BodyDef bodyDef = new BodyDef();
		bodyDef.position.set(x, y);
		body = world.createBody(bodyDef);
		body.setType(BodyDef.BodyType.StaticBody);
		// An inactive static body takes no part in the simulation, so it only stores position and
		// angle.
		body.setActive(false);

		final PolygonShape polygonShape = new PolygonShape();
		polygonShape.setAsBox(CANNON_WIDTH_DIV2, CANNON_HEIGHT_DIV2);
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.shape = polygonShape;
		fixtureDef.density = 10.0f;
		fixtureDef.restitution = 0.2f;
		fixtureDef.isSensor = false;
		body.createFixture(fixtureDef);
		body.setUserData(this);
		// Box2D copies the shape into the fixture, so the shape can be disposed right away.
		polygonShape.dispose();
		body.setGravityScale(0);
	}

	@Override
	public int getIndex() {
		return 3;
	}

	@Override
	public void update(float deltaTime) {
		stateTime += deltaTime;
		switch (state) {
		case INIT:
			// Growth is per update, not per second: from 0.0001, 17 updates pass 1 (0.0001 + 17 ×
			// 0.06 ≈ 1.02), which is then clamped.
			scale += 0.06f;
			if (scale >= SCALE) {
				scale = SCALE;
				setState(CannonState.NORMAL);
			}
			break;
		case NORMAL:
			limitBodyAngle();
			break;
		case SHOOTS:
			setState(CannonState.NORMAL);
			break;
		case DYING:
			setState(CannonState.DEAD);
			break;
		}
	}

	@Override
	public void render(SpriteBatch batch, OrthographicCamera camera) {
		TextureAtlas.AtlasRegion tr = Assets.instance.game.cannon;
		// The cannon sprite is rotated by the body angle converted to degrees.
		batch.draw(tr,
				body.getPosition().x - CANNON_WIDTH_DIV2, body.getPosition().y - CANNON_HEIGHT_DIV2,
				CANNON_WIDTH_DIV2, CANNON_HEIGHT_DIV2,
				CANNON_WIDTH, CANNON_HEIGHT,
				scale, scale,
				body.getAngle() * MathUtils.radiansToDegrees);
		if (nextBubbleColor != null) {
			tr = Assets.instance.game.getTextureRegion(nextBubbleColor);
			// The loaded bubble is drawn at the cannon centre without rotation.
			batch.draw(tr, body.getPosition().x - Bubble.RADIUS, body.getPosition().y - Bubble.RADIUS, Bubble.RADIUS, Bubble.RADIUS, Bubble.RADIUS * 2, Bubble.RADIUS * 2, scale, scale, 0);
		}
		batch.draw(Assets.instance.game.cannon_next,
				body.getPosition().x - CANNON_NEXT_WIDTH_DIV2 + CANNON_NEXT_OFFSET_X, body.getPosition().y - CANNON_NEXT_HEIGHT_DIV2,
				CANNON_NEXT_WIDTH_DIV2, CANNON_NEXT_HEIGHT_DIV2,
				CANNON_NEXT_WIDTH, CANNON_NEXT_HEIGHT,
				scale, scale, 0);
		if (nextNextBubbleColor != null) {
			tr = Assets.instance.game.getTextureRegion(nextNextBubbleColor);
			batch.draw(tr, body.getPosition().x - Bubble.RADIUS + CANNON_NEXT_OFFSET_X, body.getPosition().y - Bubble.RADIUS, Bubble.RADIUS, Bubble.RADIUS, Bubble.RADIUS * 2, Bubble.RADIUS * 2, scale, scale, 0);
		}
	}

	public void setDirection(float x, float y) {
		tmp.set(x, y);
		tmp.sub(body.getPosition());
		// atan2(-dx, dy) gives 0 for a target straight above and a negative angle to the right: a
		// target 1 right and 1 up gives -π/4. The angle is not clamped here but on the next NORMAL
		// update.
		body.setTransform(body.getPosition(), MathUtils.atan2(-tmp.x, tmp.y));
	}

	public BubbleColor getNextBubbleColor() {
		return nextBubbleColor;
	}

	public void setNextBubbleColor(BubbleColor nextBubbleColor) {
		this.nextBubbleColor = nextBubbleColor;
	}

	public BubbleColor getNextNextBubbleColor() {
		return nextNextBubbleColor;
	}

	public void setNextNextBubbleColor(BubbleColor nextNextBubbleColor) {
		this.nextNextBubbleColor = nextNextBubbleColor;
	}

	public void changeNextNextWithNext() {
		// Swaps the loaded colour with the waiting one.
		BubbleColor color = nextNextBubbleColor;
		nextNextBubbleColor = nextBubbleColor;
		nextBubbleColor = color;
	}

	public CannonState getState() {
		return state;
	}

	public void setState(CannonState state) {
		this.state = state;
		// stateTime is reset so it counts time spent in the new state.
		stateTime = 0f;
	}

	/**
	 * Only the angle is clamped; the position is kept.
	 */
	public void limitBodyAngle() {
		if (body.getAngle() > MAX_ANGLE)
			body.setTransform(body.getTransform().getPosition(), MAX_ANGLE);
		if (body.getAngle() < -MAX_ANGLE)
			body.setTransform(body.getTransform().getPosition(), -MAX_ANGLE);
	}

	public boolean isEnabled() {
		return isEnabled;
	}

	public void setEnabled(boolean isEnabled) {
		this.isEnabled = isEnabled;
	}

	@Override
	public void dispose() {
		nextBubbleColor = null;
		nextNextBubbleColor = null;
		state = null;
		tmp = null;
	}

	public enum CannonState {
		INIT, NORMAL, SHOOTS, DYING, DEAD
	}
}
