/*
 * Tracks how many shots the player has used out of a fixed allowance and turns that into a
 * three-star rating and a shrinking progress strip. On creation it builds two one-pixel textures
 * for the strip and starts in RISING, where update grows the scale from almost zero to 1 over half
 * a second before switching to NORMAL. Callers report each shot with incShoot, which updates both
 * the count and the strip fraction. render draws the three stars, the two strip layers and the
 * border in that order, and dispose releases the two textures it owns.
 */
package pl.selbenex.bublebubble.game.object;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;

import pl.selbenex.bublebubble.game.Assets;

public class ShootsCounter extends AbstractGameObject {

    public enum ShootsCounterState {
        RISING, NORMAL
    }

    public static final float BORDER_WIDTH = 2.3777778f;
    public static final float BORDER_HEIGHT = 0.3888889f;
    public static final float SIZE_STAR = 0.6666667f;
    public static final float SIZE_STAR_DIV2 = 0.33333334f;
    public static final float MARGIN_STAR = 0.13333334f;

    /**
     * Thresholds are fractions of maxShoots: with maxShoots 20, up to 7 shots keep three stars and
     * up to 14 keep two.
     */
    public static final float PERCENTAGE_3_STAR = 0.35f;
    public static final float PERCENTAGE_2_STAR = 0.7f;

    private static final float TIME_OF_RISING = 0.5f;
    private static final float SCALE_MIN = 0.0000001f;
    private static final float SCALE = 1;

    private int maxShoots;
    private int countShoots = 0;
    private Vector2 position;
    private ShootsCounterState state;
    private float scale;

    private Texture txStripPositive;
    private Texture txStripNegative;
    /**
     * The fraction of the strip still filled, from 1 at the start down to 0 when every shot is
     * used.
     */
    private float currentPos;

    public ShootsCounter(World world, float x, float y, int maxShoots) {
        this.maxShoots = maxShoots;
        this.currentPos = 1;
        position = new Vector2(x, y);
        state = ShootsCounterState.RISING;
        // The scale starts just above zero and is multiplied into the star size and strip height,
        // so both grow in while RISING.
        scale = SCALE_MIN;

        // batch.draw stretches each one-pixel texture into a strip rectangle. The pixmap is only
        // needed to upload the pixel, so it is disposed right after each texture is built.
        Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixmap.drawPixel(0, 0, Color.rgba8888(1, 1, 1, 1));
        txStripPositive = new Texture(pixmap);
        pixmap.dispose();

        pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixmap.drawPixel(0, 0, Color.rgba8888(0.8705882352941177f, 0.9019607843137255f, 0.9098039215686274f, 1));
        txStripNegative = new Texture(pixmap);
        pixmap.dispose();
    }

    @Override
    public void update(float deltaTime) {
        stateTime += deltaTime;

        switch (state) {
            case RISING:
                // The scale grows with time, so it reaches the SCALE clamp when the switch to
                // NORMAL comes after TIME_OF_RISING, at any frame rate.
                scale += deltaTime / TIME_OF_RISING;

                if (scale >= SCALE) {
                    scale = SCALE;
                }

                if (stateTime >= TIME_OF_RISING) {
                    setState(ShootsCounterState.NORMAL);
                }
                break;
        }
    }

    @Override
    public void render(SpriteBatch batch, OrthographicCamera camera2D) {
        // Each star is drawn around its centre (origin at half its size) and scaled by scale, so
        // it grows from the middle. The left and right stars sit one star width plus margin away
        // from position.x.
        TextureRegion regionStar1 = Assets.instance.skin.skin.getRegion(getResultAsStars() > 0 ? "star_active" : "star_inactive");
        batch.draw(regionStar1, position.x - SIZE_STAR - MARGIN_STAR, position.y, SIZE_STAR_DIV2, SIZE_STAR_DIV2, SIZE_STAR, SIZE_STAR, scale, scale, 0);

        TextureRegion regionStar2 = Assets.instance.skin.skin.getRegion(getResultAsStars() > 1 ? "star_active" : "star_inactive");
        batch.draw(regionStar2, position.x, position.y, SIZE_STAR_DIV2, SIZE_STAR_DIV2, SIZE_STAR, SIZE_STAR, scale, scale, 0);

        TextureRegion regionStar3 = Assets.instance.skin.skin.getRegion(getResultAsStars() > 2 ? "star_active" : "star_inactive");
        batch.draw(regionStar3, position.x + SIZE_STAR + MARGIN_STAR, position.y, SIZE_STAR_DIV2, SIZE_STAR_DIV2, SIZE_STAR, SIZE_STAR, scale, scale, 0);

        // The background strip is always full width, and the white strip on top is cut to
        // currentPos of that width, so the white part shrinks as shots are used. Both are inset
        // slightly inside the border, and their height follows scale.
        batch.draw(txStripNegative, position.x - MARGIN_STAR - SIZE_STAR - 0.05f + 0.01f, position.y - 0.45f + 0.01f, 2.3577778f, scale * 0.36888888f);
        batch.draw(txStripPositive, position.x - MARGIN_STAR - SIZE_STAR - 0.05f + 0.01f, position.y - 0.45f + 0.01f, currentPos * 2.3577778f, scale * 0.36888888f);

        // The border region is drawn last so it frames both strips.
        batch.draw(Assets.instance.skin.skin.getRegion("shoots_counter"), position.x - MARGIN_STAR - SIZE_STAR - 0.05f, position.y - 0.45f, BORDER_WIDTH, BORDER_HEIGHT);
    }

    public void incShoot() {
        countShoots++;
        // With maxShoots 20 and five shots used, this gives (20 - 5) / 20 = 0.75. The float cast
        // avoids integer division, which would give 0.
        currentPos = (maxShoots - countShoots) / (float) maxShoots;
    }

    /**
     * The checks run from the best rating down, so the first matching threshold wins. With
     * maxShoots 10, 3 shots give 3 stars (3 <= 3.5), 7 give 2 (7 <= 7.0), 9 give 1, and 10 or more
     * give 0.
     */
    public int getResultAsStars() {
        if (countShoots <= maxShoots * PERCENTAGE_3_STAR) {
            return 3;
        } else if (countShoots <= maxShoots * PERCENTAGE_2_STAR) {
            return 2;
        } else if (countShoots < maxShoots) {
            return 1;
        } else {
            return 0;
        }
    }

    public int getCountShoots() {
        return countShoots;
    }

    /**
     * Goes negative if incShoot is called beyond the allowance, since countShoots is not capped.
     */
    public int getRemaingShoots() {
        return  (maxShoots - countShoots);
    }

    public boolean isMaxShootsUsed() {
        return countShoots >= maxShoots;
    }

    public ShootsCounterState getState() {
        return state;
    }

    /**
     * Setting the current state again is ignored, so stateTime keeps running.
     */
    public void setState(ShootsCounterState state) {
        if (this.state == state) {
            return;
        }

        this.state = state;
        stateTime = 0;
    }

    @Override
    public void dispose() {
        position = null;
        state = null;

        if (txStripPositive != null) {
            txStripPositive.dispose();
        }

        txStripPositive = null;

        if (txStripNegative != null) {
            txStripNegative.dispose();
        }

        txStripNegative = null;
    }

    @Override
    public int getIndex() {
        return 4;
    }
}
