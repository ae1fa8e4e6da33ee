/*
 * Shows a row of up to three empty-shot icons, spaced one unit apart going left from position, and
 * animates them as shots are used. subEmptyShoots takes one away and switches to SUB, where the
 * icon that went shrinks for 0.2 s. When none remain, update refills the count to three and the
 * row grows back in INIT. isEmpty turns true when the count hits zero and stays set, even after
 * the refill, until setEmptyUsed clears it.
 */
package pl.selbenex.bublebubble.game.object;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;

import pl.selbenex.bublebubble.game.Assets;

public class EmptyShootsCounter extends AbstractGameObject {

    private static final int MAX_EMPTY_SHOOTS = 3;

    private static final float SIZE = 0.84f;
    private static final float SIZE_DIV2 = SIZE / 2.0f;
    private static final float SIZE_MIN = 0.0001f;
    private static final float TIME_OF_RISING = 0.2f;

    private EmptyShootCounterState state;
    private Vector2 position;

    /**
     * Scale of the animated icons only; NORMAL always draws at SIZE.
     */
    private float size;

    private boolean isEmpty;
    private int emptyShoots;

    public EmptyShootsCounter(World b2world, float x, float y) {
        isEmpty = false;
        emptyShoots = MAX_EMPTY_SHOOTS;
        position = new Vector2(x, y);
        state = EmptyShootCounterState.INIT;
        size = SIZE_MIN;
    }

    @Override
    public void update(float dTime) {
        stateTime += dTime;
        switch (state) {
            case INIT:
                // Grows by a fixed 0.06 per frame, not per second: it would take 14 frames to go
                // from SIZE_MIN to SIZE, but INIT ends after 0.2 s, about 12 frames at 60 fps, and
                // NORMAL then draws at full size.
                size += 0.06f;
                if (size >= SIZE) {
                    size = SIZE;
                }
                if (stateTime >= TIME_OF_RISING) {
                    setState(EmptyShootCounterState.NORMAL);
                }
                break;
            case SUB:
                // Shrinks by 0.06 per frame from SIZE and reaches zero after 14 frames.
                size -= 0.06f;
                if (size <= 0.0f) {
                    size = 0.0f;
                }
                if (stateTime >= TIME_OF_RISING) {
                    if (emptyShoots > 0) {
                        setState(EmptyShootCounterState.NORMAL);
                    } else {
                        // Refill: all three icons then regrow from SIZE_MIN in INIT.
                        emptyShoots = MAX_EMPTY_SHOOTS;
                        size = SIZE_MIN;
                        setState(EmptyShootCounterState.INIT);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void render(SpriteBatch spriteBatch, OrthographicCamera camera) {
        if (emptyShoots >= 0) {
            int i = 0;
            switch (state) {
                case NORMAL:
                    for (i = 0; i < emptyShoots; ++i) {
                        spriteBatch.draw(
                                Assets.instance.game.emptyShoots,
                                position.x - SIZE_DIV2 - i,
                                position.y - SIZE_DIV2,
                                SIZE,
                                SIZE
                        );
                    }
                    break;
                case INIT:
                    for (i = 0; i < emptyShoots; ++i) {
                        spriteBatch.draw(
                                Assets.instance.game.emptyShoots,
                                position.x - size / 2.0f - i,
                                position.y - size / 2.0f,
                                size,
                                size
                        );
                    }
                    break;
                case SUB:
                    // The shrinking icon sits in the slot just emptied: with 2 shots left it is
                    // drawn at offset -2, left of the two full-size ones.
                    spriteBatch.draw(
                            Assets.instance.game.emptyShoots,
                            position.x - size / 2.0f - emptyShoots,
                            position.y - size / 2.0f,
                            size,
                            size
                    );
                    for (i = 0; i < emptyShoots; ++i) {
                        spriteBatch.draw(
                                Assets.instance.game.emptyShoots,
                                position.x - SIZE_DIV2 - i,
                                position.y - SIZE_DIV2,
                                SIZE,
                                SIZE
                        );
                    }
                    break;
            }
        }
    }

    public void subEmptyShoots() {
        emptyShoots--;
        if (emptyShoots == 0) {
            isEmpty = true;
        }
        // Size goes back to full, but a call made while already in SUB keeps the running 0.2 s
        // timer, because setState ignores an unchanged state.
        size = SIZE;
        setState(EmptyShootCounterState.SUB);
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    public void setEmptyUsed() {
        isEmpty = false;
    }

    public void resetEmptyShoots() {
        // Empties the row without touching isEmpty; the shrink continues from the current size,
        // and update then refills to three.
        setState(EmptyShootCounterState.SUB);
        emptyShoots = 0;
    }

    public EmptyShootCounterState getState() {
        return state;
    }

    public void setState(EmptyShootCounterState state) {
        // Setting the same state again is ignored, so stateTime keeps running.
        if (this.state == state) return;
        this.state = state;
        stateTime = 0.0f;
    }

    public enum EmptyShootCounterState {
        INIT, SUB, NORMAL, DEAD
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
