/*
 * Contract for screen-change effects: a duration, plus a render step that draws the current and
 * next screen textures for a given alpha.
 */
package pl.selbenex.bublebubble.screen.transition;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public interface ScreenTransition {

    public float getDuration();

    public void render(SpriteBatch batch, Texture currScreen, Texture nextScreen, float alpha);
}
