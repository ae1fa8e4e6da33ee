/*
 * Produces a background color that cycles through a five-color palette. It holds one color for
 * about a second, then blends to the next one over about a second, wrapping from the last entry to
 * the first. getColor advances the timer, so it must be called once per frame with the frame time,
 * and it returns the same Color object each time, changed in place.
 */
package pl.selbenex.bublebubble.util;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Disposable;

public class ColorBalancer implements Disposable {

    private enum BalancerState {
        NORMAL,
        CHANGING
    };

    // transition color variables
    private Color[] colors = new Color[5];
    private int currentColorIdx;
    private Color currentColor;
    private BalancerState state;
    private float stateTime;

    public ColorBalancer() {
        // Channels use float division over 255, so every component falls between 0 and 1.
        colors[0] = new Color(213/255f, 101/255f, 0f, 1f);
        colors[1] = new Color(119/255f, 100/255f, 162/255f, 1f);
        colors[2] = new Color(239/255f, 189/255f, 0f, 1f);
        colors[3] = new Color(0f, 137/255f, 52/255f, 1f);
        colors[4] = new Color(39/255f, 87/255f, 145/255f, 1f);

        // MathUtils.random(int) includes its bound, so the start index is 0 to 4.
        currentColorIdx = MathUtils.random(colors.length - 1);
        currentColor = new Color(colors[currentColorIdx]);

        state = BalancerState.NORMAL;
        stateTime = 0;
    }

    public Color getColor(float deltaTime) {
        stateTime += deltaTime;
        switch (state) {
            case NORMAL:
                if( stateTime > 1f ) {
                    stateTime = 0f;
                    state = BalancerState.CHANGING;
                }
                break;
            case CHANGING:
                // Wraps around: after index 4 the next index is 0.
                int nextColorIdx = currentColorIdx + 1 < colors.length ? currentColorIdx + 1 : 0;
                // stateTime, from 0 to 1, serves as the blend factor. The blend is made in
                // currentColor, so the palette stays as it is.
                currentColor.set(colors[currentColorIdx]).lerp(colors[nextColorIdx], stateTime);
                // After the blend, the index moves on, so the following hold keeps the color just
                // reached.
                if( stateTime > 1f ) {
                    stateTime = 0f;
                    state = BalancerState.NORMAL;
                    currentColorIdx = currentColorIdx + 1 < colors.length ? currentColorIdx + 1 : 0;
                }
                break;
        }
        return currentColor;
    }

    @Override public void dispose() {
        // After dispose, getColor must not be called, because the palette and the current color
        // are gone.
        for( int i = 0; i < colors.length; i++ )
            colors[i] = null;
        colors = null;
        currentColor = null;
        state = null;
    }
}
