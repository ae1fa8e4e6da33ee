package pl.selbenex.bublebubble.util;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;

/**
 * Runs one screen at a time. Screens ask for the next one from inside their own render, so
 * setScreen only records it: the switch happens once the current frame is rendered, the old
 * screen hidden and disposed before the new one is shown.
 */
public abstract class MyGame implements ApplicationListener {

    private Screen screen;
    private Screen nextScreen;

    public void setScreen(Screen screen) {
        nextScreen = screen;
    }

    @Override
    public void render() {
        if (screen != null) {
            screen.render(Gdx.graphics.getDeltaTime());
        }
        if (nextScreen != null) {
            if (screen != null) {
                screen.hide();
                screen.dispose();
            }
            screen = nextScreen;
            nextScreen = null;
            screen.show();
            screen.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        }
    }

    @Override
    public void resize(int width, int height) {
        if (screen != null) {
            screen.resize(width, height);
        }
    }

    @Override
    public void pause() {
        if (screen != null) {
            screen.pause();
        }
    }

    @Override
    public void resume() {
        if (screen != null) {
            screen.resume();
        }
    }

    @Override
    public void dispose() {
        if (screen != null) {
            screen.dispose();
        }
    }
}
