/*
 * Keeps a running point total and draws it as text at a fixed world position. The owner adds
 * points through addPoints and reads them with getPoints. update advances the state clock and
 * moves the counter out of INIT on its first call. render draws the current total each frame.
 */
package pl.selbenex.bublebubble.game.object;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;

import pl.selbenex.bublebubble.game.Assets;

public class PointsCounter extends AbstractGameObject {
    public enum PointsCounterState {
        INIT,
        NORMAL,
        DEAD;
    }

    private int points = 0;
    private Vector2 position;
    private PointsCounterState state;

    public PointsCounter(World world, float x, float y) {
        position = new Vector2(x, y);
        state = PointsCounterState.INIT;
    }

    @Override
    public void update(float deltaTime) {
        stateTime += deltaTime;

        switch (state) {
            case INIT:
                setState(PointsCounterState.NORMAL);
                break;
        }
    }

    @Override
    public void render(SpriteBatch batch, OrthographicCamera camera2D) {
        Assets.instance.fonts.fontBig.setColor(Assets.instance.skin.colorWhite);
        // The shared big font is shrunk to 0.01 so the text fits world units. The scale is set
        // back to 1.0 after drawing because the same font object serves other drawing through
        // Assets.
        Assets.instance.fonts.fontBig.getData().setScale(0.01f);
        Assets.instance.fonts.fontBig.draw(batch, "" + points, position.x, position.y);
        Assets.instance.fonts.fontBig.getData().setScale(1.0f);
    }

    public void addPoints(int points) {
        this.points += points;
    }

    public int getPoints() {
        return points;
    }

    public PointsCounterState getState() {
        return state;
    }

    /**
     * Unlike the shots counter, setting the same state again still resets stateTime to zero.
     */
    public void setState(PointsCounterState state) {
        this.state = state;
        this.stateTime = 0;
    }

    @Override
    public void dispose() {
        state = null;
        position = null;
    }

    @Override
    public int getIndex() {
        return 4;
    }
}
