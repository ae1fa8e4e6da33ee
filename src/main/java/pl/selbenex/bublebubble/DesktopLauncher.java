package pl.selbenex.bublebubble;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * Desktop start: the game in a window of its 9:16 shape, without platform services.
 */
public class DesktopLauncher {

    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Buble Bubble");
        config.setWindowedMode(540, 960);
        new Lwjgl3Application(new BubleBubble(null), config);
    }
}
