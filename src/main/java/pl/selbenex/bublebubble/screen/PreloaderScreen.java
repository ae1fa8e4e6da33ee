/*
 * Shows a logo while the asset manager loads files, with a progress strip at the bottom-left, then
 * moves to the menu. The constructor builds two white textures from pixmaps. show() creates the
 * stage, centres the preloader logo and queues an action sequence: a 0.5 s pause, a step that
 * polls the asset manager each frame and stores its progress, an Assets init with a logo shrink
 * tween, another 0.5 s pause matching that tween, and finally a switch to MenuScreen with
 * isFirstRun true. render() draws the stage, then the strip over it from the progress field.
 */
package pl.selbenex.bublebubble.screen;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.viewport.FitViewport;

import pl.selbenex.bublebubble.BubleBubble;
import pl.selbenex.bublebubble.game.Assets;
import pl.selbenex.bublebubble.util.ActorAccessor;
import pl.selbenex.bublebubble.util.Constants;

/**
 * Asset preloader screen
 */
public class PreloaderScreen extends AbstractGameScreen {

    /**
     * Strip geometry in stage units. The strip is drawn at the stage origin, so it sits at the
     * bottom-left edge.
     */
    private static final int STRIP_HEIGHT = 20;
    private static final int STRIP_WIDTH = 1080;

    private static final float STRIP_POS_X = 0f;
    private static final float STRIP_POS_Y = 0f;


    // Stage
    private Stage stage;

    // Stage elements
    private Image imgLogo;

    // Loading strip progress
    private float progress;

    // Textures
    private Texture txLoadingStrip;
    private Texture txLoadingBorder;


    /**
     * Default constructor
     */
    public PreloaderScreen(BubleBubble game) {

        super(game);

        //
        // Pixmaps
        Color color = new Color(1.0f, 1.0f, 1.0f, 1.0f);


        //
        // Strip
        Pixmap tmpStrip = new Pixmap(1, STRIP_HEIGHT, Pixmap.Format.RGB888);
        // A single-pixel-wide column; render() stretches it to the current width, so one texture
        // serves every progress value.
        tmpStrip.setColor(color);
        tmpStrip.fill();

        //
        txLoadingStrip = new Texture(tmpStrip);
        // The Texture holds its own copy of the pixel data, so the pixmap can be freed at once.
        tmpStrip.dispose();


        //
        // Border
        Pixmap tmpBorder = new Pixmap(STRIP_WIDTH, STRIP_HEIGHT, Pixmap.Format.RGB888);
        tmpBorder.setColor(color);
        // Only a one-pixel outline is drawn. render() draws this border first and the strip on top
        // of its inside.
        tmpBorder.drawRectangle(0, 0, STRIP_WIDTH, STRIP_HEIGHT);

        //
        txLoadingBorder = new Texture(tmpBorder);
        tmpBorder.dispose();

    }


    //
    //
    // Render
    @Override
    public void render(float deltaTime) {

        // Clear screen
        Gdx.gl.glClearColor(Constants.BCK_COLOR_R, Constants.BCK_COLOR_G, Constants.BCK_COLOR_B, 1.0f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);


        //
        // Update tween manager
        BubleBubble.tweenManager.update(deltaTime);


        //
        // Update actions
        stage.act(deltaTime);


        //
        // Draw stage
        stage.draw();


        //
        // Loading strip
        stage.getBatch().begin();
        // Drawn after stage.draw so it lies on top, using the stage's batch and camera. The strip
        // is inset by 1 inside the border: at progress 0.5 it is 0.5 × 1078 = 539 wide and 18 high.
        stage.getBatch().draw(txLoadingBorder, STRIP_POS_X, STRIP_POS_Y);
        stage.getBatch().draw(
                txLoadingStrip,
                STRIP_POS_X + 1,
                STRIP_POS_Y + 1,

                progress * (STRIP_WIDTH - 2),
                STRIP_HEIGHT - 2
        );
        stage.getBatch().end();


    }


    //
    //
    // Resize
    @Override
    public void resize(int width, int height) {

        stage.getViewport().update(width, height, true);
    }


    //
    //
    // Show
    @Override
    public void show() {

        // The stage is created here, not in the constructor, so render() and resize() depend on
        // show() having run first.
        stage = new Stage(new FitViewport(Constants.VIEWPORT_GUI_WIDTH, Constants.VIEWPORT_GUI_HEIGHT));


        //
        // Center layout of stage
        imgLogo = new Image(Assets.instance.getPreloaderImage());
        // Centre origin so the closing scale tween shrinks the logo toward its middle.
        imgLogo.setOrigin(imgLogo.getWidth() / 2, imgLogo.getHeight() / 2);
        imgLogo.setPosition(
                stage.getWidth() / 2 - imgLogo.getWidth() / 2,
                stage.getHeight() / 2 - imgLogo.getHeight() / 2
        );

        stage.addActor(imgLogo);


        // The 0.5 s delay lets the logo be seen before loading starts. Custom actions that return
        // false are called again on the next frame.
        stage.addAction(Actions.sequence(

                Actions.delay(0.5f),

                //
                // Wait for preloading files
                new Action() {

                    @Override
                    public boolean act(float delta) {

                        // One loading step a frame, so the strip shows the progress. The action
                        // ends once update() reports all assets loaded, and the next action finds
                        // everything loaded.
                        if (!Assets.instance.assetManager.update()) {

                            // Progress runs from 0 to 1 and is read by render() to size the strip.
                            progress = Assets.instance.assetManager.getProgress();
                            return false;
                        }

                        return true;
                    }
                },

                new Action() {

                    @Override
                    public boolean act(float delta) {

                        //
                        // Init assets and hide logo
                        Assets.instance.init();

                        // Assets are initialised once, right after loading completes and before
                        // the menu is built. The 0.5 s shrink matches the 0.5 s delay that
                        // follows, so the logo is gone when the screen changes.
                        Tween.to(imgLogo, ActorAccessor.SCALE_XY, 0.5f)
                                .target(0, 0)
                                .ease(TweenEquations.easeInBack)
                                .start(BubleBubble.tweenManager);

                        return true;
                    }
                },

                Actions.delay(0.5f),

                new Action() {

                    @Override
                    public boolean act(float delta) {

                        //
                        // Go into menu screen
                        game.setScreen(new MenuScreen(game, true));

                        return true;
                    }
                }
        ));
    }

    @Override
    public void hide() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void dispose() {

        if (stage != null) {

            stage.dispose();
        }
        stage = null;

        imgLogo = null;

        // Both textures are always created in the constructor, so they exist here without a null
        // check.
        txLoadingBorder.dispose();
        txLoadingBorder = null;

        txLoadingStrip.dispose();
        txLoadingStrip = null;

    }
}
