/*
 * Keeps at most one Clock per BubbleColor and lays the clocks out in a row at height 9.2, each one
 * 1.7 units left of the one before. add either restarts the existing clock for a color or builds a
 * new one whose duration, icon and extra behaviour depend on the color. Each update first removes
 * clocks flagged for removal. It then renumbers the base positions of the rest so they close any
 * gap, and only then updates them.
 */
package pl.selbenex.bublebubble.game.object;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.ArrayMap;

import java.util.Iterator;

import pl.selbenex.bublebubble.game.Assets;
import pl.selbenex.bublebubble.game.BubbleColor;
import pl.selbenex.bublebubble.game.Level;
import pl.selbenex.bublebubble.util.AudioManager;

public class ClocksBar extends AbstractGameObject {

    /**
     * ArrayMap keeps insertion order, and that order sets each clock's slot in the row.
     */
    private ArrayMap<BubbleColor, Clock> clocks;
    private World b2world;

    /**
     * Slot x = 4.25 - 1.7 * index, so index 0 sits at 4.25, index 1 at 2.55 and index 2 at 0.85.
     */
    private static final float POS_X_START = 4.25f,
                               POS_X_DELTA = -1.7f;

    public static final float ROWDOWN_TIME = 13.0f;

    /**
     * Shared with the rowdown clock below so the tic-tac sound starts once per countdown; that
     * clock's restart clears it.
     */
    private boolean isTicTacPlaying = false;

    public ClocksBar(World b2world) {
        this.b2world = b2world;
        clocks = new ArrayMap<BubbleColor, Clock>();
    }

    public void add(BubbleColor bubbleColor, ClockEvent event) {
        if (clocks.containsKey(bubbleColor)) {
            // The event passed in is ignored here; the clock keeps the event it was created with.
            clocks.get(bubbleColor).restart();
        } else {
            // A color without a case below adds no clock.
            switch (bubbleColor) {
                case bubble_blackwhite:
                    clocks.put(
                            bubbleColor,
                            new Clock(
                                    b2world,
                                    new Vector2(POS_X_START + POS_X_DELTA * clocks.size, 9.2f),
                                    5f,
                                    Assets.instance.game.bubble_blackwhite,
                                    event
                            )
                    );
                    break;
                case bubble_rowdown:
                    clocks.put(
                            bubbleColor,
                            new Clock(
                                    b2world,
                                    new Vector2(POS_X_START + POS_X_DELTA * clocks.size, 9.2f),
                                    ROWDOWN_TIME,
                                    Assets.instance.game.bubble_rowdown,
                                    event
                            ) {
                                @Override
                                public void update(float dTime) {
                                    super.update(dTime);
                                    if (state == ClockState.NORMAL && !isTicTacPlaying) {
                                        // Starts the sound once less than 1.78 s remain; with
                                        // maxTime 12.99 that is from stateTime 11.21 on.
                                        if (maxTime - stateTime < 1.78f) {
                                            isTicTacPlaying = true;
                                            AudioManager.instance.play(Assets.instance.sounds.clockTicTac);
                                        }
                                    }
                                }

                                @Override
                                public void restart() {
                                    super.restart();
                                    // Runs on every restart, including the one Clock.update makes
                                    // on creation, so the first countdown is already 12.99 s and
                                    // each later one is 0.01 s shorter.
                                    maxTime -= 0.01f;
                                    isTicTacPlaying = false;
                                }
                            }
                    );
                    break;
                case bubble_multiply:
                    clocks.put(
                            bubbleColor,
                            new Clock(
                                    b2world,
                                    new Vector2(POS_X_START + POS_X_DELTA * clocks.size, 9.2f),
                                    20f,
                                    Assets.instance.game.clock_multiply,
                                    event
                            ) {
                                @Override
                                public void render(SpriteBatch batch, OrthographicCamera camera) {
                                    super.render(batch, camera);
                                    if (state == ClockState.NORMAL) {
                                        Assets.instance.fonts.fontBig.setColor(Assets.instance.skin.colorWhite);
                                        // fontBig is shared, so this tiny world-unit scale is set
                                        // only for this draw and put back to 1 right after.
                                        Assets.instance.fonts.fontBig.getData().setScale(0.007f);
                                        Assets.instance.fonts.fontBig.draw(
                                                batch,
                                                "" + Level.pointsMultiply,
                                                body.getPosition().x - WIDTH_HEIGHT_ICON_DIV2 + 0.51f,
                                                body.getPosition().y + 0.23f
                                        );
                                        Assets.instance.fonts.fontBig.getData().setScale(1.0f);
                                    }
                                }
                            }
                    );
                    break;
            }
        }
    }

    @Override
    public void render(SpriteBatch spriteBatch, OrthographicCamera camera) {
        for (Clock clock : clocks.values()) {
            if (clock != null) {
                clock.render(spriteBatch, camera);
            }
        }
    }

    @Override
    public void update(float dTime) {
        Iterator<Clock> it = clocks.values().iterator();
        Clock clock;
        while (it.hasNext()) {
            clock = it.next();
            if (clock != null && clock.isToRemove) {
                clock.preDispose(b2world);
                clock.dispose();
                clocks.removeValue(clock, false);
            }
        }
        int idx = 0;
        for (Clock c : clocks.values()) {
            if (c != null) {
                c.setBasePosition(POS_X_START + POS_X_DELTA * idx, 9.2f);
                ++idx;
            }
        }
        for (Clock c : clocks.values()) {
            if (c != null) {
                c.update(dTime);
            }
        }
    }

    /**
     * Returns null when that color has no clock or its clock has been removed.
     */
    public Clock getClock(BubbleColor bubbleColor) {
        return clocks.get(bubbleColor);
    }

    @Override
    public void dispose() {
        b2world = null;
        if (clocks != null) {
            for (AbstractGameObject obj : clocks.values()) {
                if (obj != null) {
                    obj.dispose();
                }
            }
            clocks.clear();
        }
        clocks = null;
    }

    @Override
    public int getIndex() {
        return 0;
    }
}
