/*
 * Keeps a camera position and zoom apart from the libGDX camera. update eases the position toward
 * the physics body of a target game object, and applyTo copies position and zoom onto an
 * OrthographicCamera. Call update and then applyTo each frame.
 */
package pl.selbenex.bublebubble.util;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import pl.selbenex.bublebubble.game.object.AbstractGameObject;

public class CameraHelper {

    private final float FOLLOW_SPEED;
    private final float MAX_ZOOM_IN;
    private final float MAX_ZOOM_OUT;

    private AbstractGameObject target; // focus of camera
    private Vector2 position; // position of camera
    private float zoom; // camera zoom

    public CameraHelper() {
        FOLLOW_SPEED = 4.0f;
        MAX_ZOOM_IN = 0.25f;
        MAX_ZOOM_OUT = 10.0f;
        position = new Vector2();
        zoom = 1.0f;
    }

    public void update(float deltaTime) {
        if (!hasTarget())
            return;
        // Each frame closes a fraction FOLLOW_SPEED * deltaTime of the gap; at 60 fps that is
        // 4/60, about 6.7%.
        position.lerp(target.getBody().getPosition(), FOLLOW_SPEED * deltaTime);
    }

    public void setPosition (float x, float y) {
        this.position.set(x, y);
    }

    public Vector2 getPosition () {
        return position;
    }

    public void addZoom(float amount) {
        setZoom(zoom + amount);
    }

    public void setZoom (float zoom) {
        // For example, a zoom of 1 plus 12 gives 13, which is clamped to 10; with -0.9 it gives
        // 0.1, which becomes 0.25.
        this.zoom = MathUtils.clamp(zoom, MAX_ZOOM_IN, MAX_ZOOM_OUT);
    }

    public float getZoom () {
        return zoom;
    }

    public void setTarget (AbstractGameObject target) {
        this.target = target;
        // The camera jumps straight onto the new target instead of easing toward it, so target
        // must not be null.
        setPosition(target.getBody().getPosition().x, target.getBody().getPosition().y);
    }

    public AbstractGameObject getTarget () {
        return target;
    }

    public boolean hasTarget () {
        return target != null;
    }

    public boolean hasTarget (AbstractGameObject target) {
        return hasTarget() && this.target.equals(target);
    }

    public void applyTo (OrthographicCamera camera) {
        camera.position.x = position.x;
        camera.position.y = position.y;
        camera.zoom = zoom;
        camera.update();
    }
}
