package pl.selbenex.bublebubble;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.ObjectMap;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.nio.IntBuffer;
import java.util.function.Predicate;

import pl.selbenex.bublebubble.game.Assets;

/**
 * libGDX's headless backend with a GL that accepts every call, a 1080 x 1920 screen and frames of
 * a fixed 1/60 s, driven from the test thread.
 */
public final class Headless {

    public static final float FRAME = 1 / 60f;

    private static HeadlessApplication app;

    /**
     * A port of this machine where nothing listens.
     */
    public static String closedPort;

    private Headless() {
    }

    public static synchronized void start() {
        if (app != null) {
            return;
        }
        // The score server's URLs go through a proxy on this machine; nothing listens there
        // until a test serves it.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = String.valueOf(socket.getLocalPort());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", closedPort);
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        // No loop of its own: the tests render the frames.
        config.updatesPerSecond = -1;
        final ObjectMap<String, Preferences> preferences = new ObjectMap<>();
        app = new HeadlessApplication(new ApplicationAdapter() {
        }, config) {
            @Override
            public Preferences getPreferences(String name) {
                if (!preferences.containsKey(name)) {
                    Gdx.files.local("test-prefs/" + name).delete();
                    preferences.put(name, new HeadlessPreferences(Gdx.files.local("test-prefs/" + name)));
                }
                return preferences.get(name);
            }
        };
        Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[]{GL20.class},
                (proxy, method, args) -> {
                    // Shaders compile and link; every object gets the name 1; counts stay 0.
                    if (method.getName().matches("glGet(Shader|Program)iv")
                            && ((int) args[1] == GL20.GL_COMPILE_STATUS || (int) args[1] == GL20.GL_LINK_STATUS)) {
                        ((IntBuffer) args[2]).put(0, 1);
                    }
                    Class<?> type = method.getReturnType();
                    return type == int.class ? 1 : type == boolean.class ? false : type == float.class ? 0f
                            : type == String.class ? "" : null;
                });
        Gdx.graphics = new MockGraphics() {
            @Override
            public float getDeltaTime() {
                return FRAME;
            }

            @Override
            public int getWidth() {
                return 1080;
            }

            @Override
            public int getHeight() {
                return 1920;
            }

            @Override
            public int getBackBufferWidth() {
                return 1080;
            }

            @Override
            public int getBackBufferHeight() {
                return 1920;
            }
        };
        Gdx.input = new MockInput() {
            private InputProcessor processor;

            @Override
            public void setInputProcessor(InputProcessor processor) {
                this.processor = processor;
            }

            @Override
            public InputProcessor getInputProcessor() {
                return processor;
            }
        };
    }

    /**
     * Starts the game as the launchers do and runs it until the menu is up.
     */
    public static BubleBubble startGame() throws InterruptedException {
        start();
        Gdx.input.setInputProcessor(null);
        BubleBubble game = new BubleBubble(null);
        game.create();
        game.resize(1080, 1920);
        // The preloader loads a step a frame: frames apart give the loader's threads their time.
        runUntil(game, () -> stage() != null);
        run(game, 1.5f);
        return game;
    }

    /**
     * Renders frames for the given time, running what was posted to the render thread first.
     */
    public static void run(BubleBubble game, float seconds) {
        for (float t = 0; t < seconds; t += FRAME) {
            app.executeRunnables();
            game.render();
        }
    }

    /**
     * Runs frames until a network answer has been handled or the time is up.
     */
    public static void runUntil(BubleBubble game, java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            run(game, FRAME);
        }
    }

    /**
     * Clicks the button showing the given drawable and lets the screen change.
     */
    public static void go(BubleBubble game, String drawable) {
        click(drawable);
        run(game, 1.5f);
    }

    public static Stage stage() {
        return (Stage) Gdx.input.getInputProcessor();
    }

    /**
     * The button showing the given skin drawable, clicked.
     */
    public static void click(String drawable) {
        Actor actor = find(stage().getRoot(), drawable);
        while (!(actor instanceof Button)) {
            actor = actor.getParent();
        }
        actor.fire(new ChangeListener.ChangeEvent());
    }

    public static boolean shows(String text) {
        return find(stage().getRoot(), text) != null;
    }

    /**
     * The first image whose drawable has the given skin name, or label with the given text.
     */
    public static Actor find(Group group, String name) {
        Drawable drawable = Assets.instance.skin.skin.optional(name, Drawable.class);
        return find(group, actor -> drawable != null && actor instanceof Image && ((Image) actor).getDrawable() == drawable
                || actor instanceof Label && ((Label) actor).textEquals(name));
    }

    /**
     * The first actor in the group's tree that matches.
     */
    public static Actor find(Group group, Predicate<Actor> matches) {
        for (Actor actor : group.getChildren()) {
            if (matches.test(actor)) {
                return actor;
            }
            if (actor instanceof Group) {
                Actor found = find((Group) actor, matches);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
