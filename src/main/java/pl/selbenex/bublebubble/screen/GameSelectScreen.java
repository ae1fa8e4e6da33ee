/*
 * Builds and runs the game-mode selection screen: a full-viewport stage with a background layer
 * and a controls layer holding a title, three mode buttons and a back button. show() creates the
 * stage, routes input to it, builds the layout and starts the entrance tweens; render() then
 * advances the shared tween manager and the stage each frame. Every button, and the Escape or Back
 * key, plays a click sound and queues a stage action sequence that runs the exit tweens before
 * switching screens. Because those transitions are stage actions, they only progress while
 * render() keeps calling stage.act().
 */
package pl.selbenex.bublebubble.screen;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.FitViewport;

import pl.selbenex.bublebubble.BubleBubble;
import pl.selbenex.bublebubble.game.Assets;
import pl.selbenex.bublebubble.game.GameMode;
import pl.selbenex.bublebubble.game.LevelEnum;
import pl.selbenex.bublebubble.util.ActorAccessor;
import pl.selbenex.bublebubble.util.AudioManager;
import pl.selbenex.bublebubble.util.Constants;
import pl.selbenex.bublebubble.util.GameStorage;

public class GameSelectScreen extends AbstractGameScreen {

    /**
     * Created in show(), not in the constructor, so it stays null until the screen is first shown;
     * dispose() checks for that.
     */
    private Stage stage;

    private Label lbTitle;

    private Button btnBack;
    private Button btnClassic;
    private Button btnTimeAttack;
    private Button btnPuzzle;
    private Image imgComingSoon;


    public GameSelectScreen(BubleBubble game) {
        super(game);
    }

    @Override
    public void render(float deltaTime) {
        // Clear screen
        Gdx.gl.glClearColor(Constants.BCK_COLOR_R, Constants.BCK_COLOR_G, Constants.BCK_COLOR_B, 1.0f);
        // Only the colour buffer is cleared, so the background colour from Constants shows
        // wherever the image layers do not cover the viewport.
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Update tween (animations)
        BubleBubble.tweenManager.update(deltaTime);

        // Update Stage
        stage.act(deltaTime);
        // Tweens are updated before act() and draw(), so alpha and scale values set by the tween
        // manager this frame are already applied when the stage renders.
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        // Passing true recentres the camera, so the fixed GUI world stays centred with
        // letterboxing when the window aspect ratio differs.
        stage.getViewport().update(width, height, true);
    }

    @Override
    public void show() {
        // A FitViewport keeps the GUI world at the constant size defined in Constants; the
        // anonymous subclass intercepts key releases before the normal stage handling.
        stage = new Stage(new FitViewport(Constants.VIEWPORT_GUI_WIDTH, Constants.VIEWPORT_GUI_HEIGHT)) {
            @Override
            public boolean keyUp(int keycode) {
                // Escape and the Android Back key share the same exit path as the on-screen back
                // button; returning true marks the key as handled so it does not propagate
                // further.
                if (keycode == Input.Keys.ESCAPE || keycode == Input.Keys.BACK) {
                    onBackClicked();
                    return true;
                }
                return super.keyUp(keycode);
            }
        };
        Gdx.input.setInputProcessor(stage);
        // The stage must exist before rebuildStage(), and the widgets must exist before
        // showControls(), because the tweens target the fields that the build step assigns.
        rebuildStage();
        showControls();
    }

    private void showControls() {
        // Initial state
        Tween.set(btnBack, ActorAccessor.SCALE_XY).target(0).start(BubleBubble.tweenManager);
        Tween.set(btnClassic, ActorAccessor.ALPHA).target(0).start(BubleBubble.tweenManager);
        Tween.set(btnTimeAttack, ActorAccessor.ALPHA).target(0).start(BubleBubble.tweenManager);
        Tween.set(btnPuzzle, ActorAccessor.ALPHA).target(0).start(BubleBubble.tweenManager);
        Tween.set(imgComingSoon, ActorAccessor.ALPHA).target(0).start(BubleBubble.tweenManager);

        // A from-tween runs from the given target value back to the value the actor has when the
        // tween starts, so the title fades in from alpha 0.
        Tween.from(lbTitle, ActorAccessor.ALPHA, 0.5f)
                .target(0)
                .ease(TweenEquations.easeOutSine)
                .start(BubleBubble.tweenManager);

        // easeOutBack overshoots slightly before settling, giving the back button a pop-in effect.
        Tween.from(btnBack, ActorAccessor.SCALE_XY, 0.5f)
                .target(0, 0)
                .ease(TweenEquations.easeOutBack)
                .start(BubleBubble.tweenManager);
        // Delays of 0.1, 0.2 and 0.3 seconds stagger the three mode buttons so they fade in one
        // after another from top to bottom.
        Tween.to(btnClassic, ActorAccessor.ALPHA, 0.5f)
                .target(1)
                .delay(0.1f)
                .ease(TweenEquations.easeOutSine)
                .start(BubleBubble.tweenManager);
        Tween.to(btnTimeAttack, ActorAccessor.ALPHA, 0.5f)
                .target(1)
                .delay(0.2f)
                .ease(TweenEquations.easeOutSine)
                .start(BubleBubble.tweenManager);
        Tween.to(btnPuzzle, ActorAccessor.ALPHA, 0.5f)
                .target(1)
                .delay(0.3f)
                .ease(TweenEquations.easeOutSine)
                .start(BubleBubble.tweenManager);
        Tween.from(imgComingSoon, ActorAccessor.SCALE_XY, 0.5f)
                .target(10, 10)
                .delay(0.3f)
                .ease(TweenEquations.easeOutQuint)
                .start(BubleBubble.tweenManager);
        Tween.to(imgComingSoon, ActorAccessor.ALPHA, 0.5f)
                .target(1)
                .delay(0.3f)
                .ease(TweenEquations.easeOutSine)
                .start(BubleBubble.tweenManager);
    }

    private void hideControls() {
        // Mirrors showControls() with ease-in curves and the same staggered delays; the last fades
        // end 0.3 + 0.5 = 0.8 seconds after this method is called.
        Tween.to(lbTitle, ActorAccessor.ALPHA, 0.5f)
                .target(0)
                .ease(TweenEquations.easeInSine)
                .start(BubleBubble.tweenManager);

        Tween.to(btnBack, ActorAccessor.SCALE_XY, 0.5f)
                .target(0, 0)
                .ease(TweenEquations.easeInBack)
                .start(BubleBubble.tweenManager);
        Tween.to(btnClassic, ActorAccessor.ALPHA, 0.5f)
                .target(0)
                .delay(0.1f)
                .ease(TweenEquations.easeInSine)
                .start(BubleBubble.tweenManager);
        Tween.to(btnTimeAttack, ActorAccessor.ALPHA, 0.5f)
                .target(0)
                .delay(0.2f)
                .ease(TweenEquations.easeInSine)
                .start(BubleBubble.tweenManager);
        Tween.to(btnPuzzle, ActorAccessor.ALPHA, 0.5f)
                .target(0)
                .delay(0.3f)
                .ease(TweenEquations.easeInSine)
                .start(BubleBubble.tweenManager);
        Tween.to(imgComingSoon, ActorAccessor.ALPHA, 0.5f)
                .target(0)
                .delay(0.3f)
                .ease(TweenEquations.easeInSine)
                .start(BubleBubble.tweenManager);
    }

    private void rebuildStage() {
        // Both layers are built before stage.clear() because building them reassigns the widget
        // fields that the tweens use.
        Table layerBackground = buildBackgroundLayer();
        Table layerControls = buildControlsLayer();
        stage.clear();
        Stack stack = new Stack();
        stage.addActor(stack);
        // The stack fills the whole world area, so each layer it holds is sized to the full
        // viewport, and later children draw on top of earlier ones.
        stack.setSize(stage.getViewport().getWorldWidth(), stage.getViewport().getWorldHeight());
        stack.add(layerBackground);
        stack.add(layerControls);
    }

    /**
     * Centred at the top, the background image is drawn at its natural size and is not stretched
     * to the viewport.
     */
    private Table buildBackgroundLayer() {
        Table layer = new Table();
        layer.center().top();

        // + Background
        layer.add(new Image(Assets.instance.skin.skin, "background_center"));

        return layer;
    }

    private Table buildControlsLayer() {
        Table layer = new Table();
        layer.top();
        layer.defaults();

        lbTitle = new Label("Game select", Assets.instance.skin.labelStyleTitle);
        lbTitle.setAlignment(Align.center);
        // The title sits 80 units below the top edge of the stage, with 35 units of space before
        // the button block.
        layer.add(lbTitle).padTop(80).padBottom(35);
        layer.row();

        Table content = new Table();
        // Each mode button is assigned to its field inside the add() call, so the tween code can
        // reach it later; the description shows the stored record for the mode.
        content.add(btnClassic = getGameModeButton("Classic", "Pure & simple\nTop score: " + GameStorage.instance.scoreRecord, Assets.instance.skin.labelStyleClassic, "btn_classic",
                new ChangeListener() {
                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        onPlayArcadeClassicClicked();
                    }
                }
        )).row();
        // An empty cell 90 units tall serves as vertical spacing between mode buttons.
        content.add().height(90).row();
        content.add(btnTimeAttack = getGameModeButton("Time Attack", "Powerups & limits\nTop score: " + GameStorage.instance.scoreRecordTA, Assets.instance.skin.labelStyleTimeAttack, "btn_time_attack",
                new ChangeListener() {
                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        onPlayArcadeTimeAttackClicked();
                    }
                }
        )).row();
        content.add().height(90).row();
        // The cast to float runs before the division, so the ratio is not truncated by integer
        // division; for example, 5 of 20 levels gives 5 / 20 * 100 = 25, shown as "25%" after %.0f
        // rounding.
        float completed = (float) GameStorage.instance.getCountCompletedLevels() / LevelEnum.values().length * 100;
        content.add(btnPuzzle = getGameModeButton("Puzzle", LevelEnum.values().length + " levels\nCompleted: " + String.format("%.0f", completed) + "%", Assets.instance.skin.labelStylePuzzle, "btn_puzzle",
                new ChangeListener() {
                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        onPlayPuzzleClicked();
                    }
                }
        )).row();
        // The button block is given a fixed height of 1136 and expandY, which pushes the back
        // button toward the bottom of the layer.
        layer.add(content).expandY().height(1136).row();

        btnBack = new Button(Assets.instance.skin.buttonStyle);
        Image img = new Image(Assets.instance.skin.skin, "btn_back");
        // The origin is set to the image centre so that any scaling of the image pivots around its
        // middle instead of its bottom-left corner.
        img.setOrigin(img.getWidth() / 2, img.getHeight() / 2);
        btnBack.add(img);
        btnBack.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                onBackClicked();
            }
        });
        layer.add(btnBack).padBottom(200);
        return layer;
    }

    /**
     * Lays out the icon on the left, aligned to the top, with a column on the right holding the
     * title, fixed at 520 units wide, over the description text, then wraps the whole table in a
     * clickable Button that fires the supplied listener.
     */
    private Button getGameModeButton(String title, String desc, Label.LabelStyle labelStyle, String imageSkinName, ChangeListener listener) {
        Table layer = new Table();
        layer.add(new Image(Assets.instance.skin.skin, imageSkinName)).align(Align.top).padRight(40);

        Table layerDesc = new Table();
        layerDesc.add(new Label(title, labelStyle)).align(Align.left).padBottom(20).width(520).row();
        layerDesc.add(new Label(desc, Assets.instance.skin.labelStyleText)).align(Align.left);

        layer.add(layerDesc);

        Button button = new Button(layer, Assets.instance.skin.buttonStyle);
        button.addListener(listener);
        return button;
    }

    /**
     * Requests an interstitial ad only when a platform hook is present, so builds without one skip
     * the ad step.
     */
    private void onPlayArcadeClassicClicked() {
        if (BubleBubble.platformStuff != null) BubleBubble.platformStuff.showInterstitialAd(false);
        AudioManager.instance.play(Assets.instance.sounds.buttonClickUp);
        // The sequence waits 0.1 s, starts the exit tweens, then waits 0.9 s more; the screen
        // changes 1.0 s after the click, after the longest fade ends at 0.9 s.
        stage.addAction(Actions.sequence(
                Actions.delay(0.1f),
                new Action() {
                    @Override
                    public boolean act(float delta) {
                        hideControls();
                        return true;
                    }
                },
                Actions.delay(0.9f),
                new Action() {
                    @Override
                    public boolean act(float delta) {
                        // The trailing 0 is passed to GameScreen along with the mode; the Time
                        // Attack handler passes the same value.
                        game.setScreen(new GameScreen(game, GameMode.CLASSIC, 0));
                        return true;
                    }
                })
        );
    }

    private void onPlayArcadeTimeAttackClicked() {
        if (BubleBubble.platformStuff != null) BubleBubble.platformStuff.showInterstitialAd(false);
        AudioManager.instance.play(Assets.instance.sounds.buttonClickUp);
        stage.addAction(Actions.sequence(
                Actions.delay(0.1f),
                new Action() {
                    @Override
                    public boolean act(float delta) {
                        hideControls();
                        return true;
                    }
                },
                Actions.delay(0.9f),
                new Action() {
                    @Override
                    public boolean act(float delta) {
                        game.setScreen(new GameScreen(game, GameMode.TIME_ATTACK, 0));
                        return true;
                    }
                })
        );
    }

    /**
     * Follows the same timed sequence as the arcade handlers but opens level selection instead of
     * starting a game directly.
     */
    private void onPlayPuzzleClicked() {
        if (BubleBubble.platformStuff != null) BubleBubble.platformStuff.showInterstitialAd(false);
        AudioManager.instance.play(Assets.instance.sounds.buttonClickUp);
        stage.addAction(Actions.sequence(
                Actions.delay(0.1f),
                new Action() {
                    @Override
                    public boolean act(float delta) {
                        hideControls();
                        return true;
                    }
                },
                Actions.delay(0.9f),
                new Action() {
                    @Override
                    public boolean act(float delta) {
                        game.setScreen(new LevelSelectScreen(game));
                        return true;
                    }
                })
        );
    }

    /**
     * Shared by the back button and the Escape/Back key handler in show(); unlike the mode
     * handlers, it requests no ad.
     */
    private void onBackClicked() {
        AudioManager.instance.play(Assets.instance.sounds.buttonClickUp);
        stage.addAction(Actions.sequence(
                Actions.delay(0.1f),
                new Action() {
                    @Override
                    public boolean act(float delta) {
                        hideControls();
                        return true;
                    }
                },
                Actions.delay(0.9f),
                new Action() {
                    @Override
                    public boolean act(float delta) {
                        game.setScreen(new MenuScreen(game));
                        return true;
                    }
                })
        );
    }

    @Override
    public void hide() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void dispose() {
        // The null check covers a dispose() that runs before show() has created the stage; nulling
        // the fields afterwards drops references to the disposed widgets.
        if (stage != null) stage.dispose();
        stage = null;
        lbTitle = null;
        btnBack = null;
        btnClassic = null;
        btnTimeAttack = null;
        btnPuzzle = null;
        imgComingSoon = null;
    }
}
