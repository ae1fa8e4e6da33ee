/*
 * Base for level objects that may own a Box2D body. Subclasses supply drawing, a per-frame update
 * and an index. They set isToRemove to ask their owner to remove them, and preDispose releases the
 * body from its world.
 */
package pl.selbenex.bublebubble.game.object;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Disposable;

public abstract class AbstractGameObject implements Disposable {

    public boolean isToRemove;

    protected Body body;
    protected float stateTime;

    public abstract void render(SpriteBatch batch, OrthographicCamera camera);

    public abstract void update(float deltaTime);

    public abstract int getIndex();

    /**
     * Clears the body's user-data link before destroying it, then nulls the field, so a second
     * call does nothing.
     */
    public void preDispose(World world) {
        if (body != null) {
            body.setUserData(null);
            world.destroyBody(body);
            body = null;
        }
    }

    public Body getBody() {
        return body;
    }

}
