/*
 * Draws the state owned by a WorldController. A world camera is positioned each frame by the
 * controller's camera helper and passed to the level's own render call. A separate GUI camera,
 * sized to the GUI viewport, sets the projection for an overlay pass. Both passes share one
 * SpriteBatch. Static helpers convert pointer positions in pixels to world units centred on the
 * origin.
 */
package pl.selbenex.bublebubble.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.utils.Disposable;

import pl.selbenex.bublebubble.util.Constants;

public class WorldRenderer implements Disposable {

    private OrthographicCamera camera;
    private OrthographicCamera cameraGUI;
    private Box2DDebugRenderer b2debugRenderer;
    private SpriteBatch batch;

    private WorldController worldController;

    public WorldRenderer(WorldController worldController) {
        this.worldController = worldController;
        init();
    }

    private void init() {

        batch = new SpriteBatch();

        // The world camera starts centred on the origin, so the visible area runs from minus half
        // to plus half of the viewport on each axis.
        camera = new OrthographicCamera(Constants.VIEWPORT_WIDTH, Constants.VIEWPORT_HEIGHT);
        camera.position.set(0, 0, 0);
        camera.update();

        cameraGUI = new OrthographicCamera(Constants.VIEWPORT_GUI_WIDTH, Constants.VIEWPORT_GUI_HEIGHT);
        cameraGUI.position.set(0, 0, 0);
        cameraGUI.update();

        // The physics debug renderer is created here and released in dispose.
        b2debugRenderer = new Box2DDebugRenderer();

    }

    /**
     * The world pass runs first and the GUI pass second, so anything drawn in the GUI pass lands
     * on top.
     */
    public void render() {

        renderWorld(batch);
        renderGui(batch);
    }

    public void resize(int width, int height) {
        camera.update();
        // On resize the GUI camera moves to half its viewport, which puts GUI coordinate (0,0) at
        // the bottom-left corner instead of the centre. The width and height arguments are not
        // read.
        cameraGUI.position.set(cameraGUI.viewportWidth / 2, cameraGUI.viewportHeight / 2, 0);
        cameraGUI.update();
    }

    private void renderWorld(SpriteBatch batch) {
        // The camera helper sets the world camera's state every frame, before the projection
        // matrix is taken from it.
        worldController.cameraHelper.applyTo(camera);
        batch.setProjectionMatrix(camera.combined);
        worldController.level.render(batch, camera);
    }

    private void renderGui(SpriteBatch batch) {
        batch.setProjectionMatrix(cameraGUI.combined);

        batch.begin();

        batch.end();
    }

    /**
     * Chooses the text colour by frame rate: green at 45 and above, yellow from 30 to 44, red
     * below 30. The shared small font is reset to white afterwards so other text is not tinted.
     * Because it draws through the batch, it must run between begin and end.
     */
    private void renderGuiFpsCounter(SpriteBatch batch) {

        float x = 4;
        float y = 120;

        int fps = Gdx.graphics.getFramesPerSecond();

        BitmapFont fpsFont = Assets.instance.fonts.fontSmall;

        if (fps >= 45) {
            fpsFont.setColor(0, 1, 0, 1);
        } else if (fps >= 30) {
            fpsFont.setColor(1, 1, 0, 1);
        } else {
            fpsFont.setColor(1, 0, 0, 1);
        }

        fpsFont.draw(batch, "FPS: " + fps, x, y);
        fpsFont.setColor(1, 1, 1, 1);
    }

    @Override
    public void dispose() {

        camera = null;
        cameraGUI = null;

        if (batch != null) {
            batch.dispose();
        }
        batch = null;

        if (b2debugRenderer != null) {
            b2debugRenderer.dispose();
        }
        b2debugRenderer = null;
    }

    /**
     * Scales the pixel x to the viewport width, then subtracts VIEWPORT_WIDTH_DIV2. Pixel 0, the
     * left edge, therefore maps to -VIEWPORT_WIDTH_DIV2.
     */
    public static float screenToWorldX(float screenX) {
        return screenX * (Constants.VIEWPORT_WIDTH / Gdx.graphics.getWidth()) - Constants.VIEWPORT_WIDTH_DIV2;
    }

    /**
     * Scales and shifts the same way as x, then negates the result, because screen y grows
     * downward and world y grows upward. Pixel 0, the top edge, maps to +VIEWPORT_HEIGHT_DIV2.
     */
    public static float screenToWorldY(float screenY) {
        return (screenY * (Constants.VIEWPORT_HEIGHT / Gdx.graphics.getHeight()) - Constants.VIEWPORT_HEIGHT_DIV2) * -1.0f;
    }


}
