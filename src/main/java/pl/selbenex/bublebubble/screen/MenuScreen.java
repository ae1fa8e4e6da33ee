/*
 * Draws the main menu: a layered scene2d stage with a background, a color-cycling logo backdrop,
 * the logo, a news line, three round buttons and a rate button that is not always visible. show()
 * must run first. It creates the stage and its key handler, then builds every layer through
 * rebuildStage(), which fills the actor fields. Only then does it start the entrance tweens in
 * showControls(), because those tweens target the same fields. Each frame, render() advances the
 * shared static tween manager and then the stage's own actions. The play and highscores handlers
 * run the exit tweens and switch screens through a timed action sequence on the stage, while the
 * sound and rate handlers write persisted preferences and storage.
 */
package pl.selbenex.bublebubble.screen;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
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
import pl.selbenex.bublebubble.util.ActorAccessor;
import pl.selbenex.bublebubble.util.AudioManager;
import pl.selbenex.bublebubble.util.ColorBalancer;
import pl.selbenex.bublebubble.util.Constants;
import pl.selbenex.bublebubble.util.GamePreferences;
import pl.selbenex.bublebubble.util.GameStorage;

/**
 * The actor fields are assigned by the build methods during show(), so they are null before show()
 * and again after dispose().
 */
public class MenuScreen extends AbstractGameScreen {

    // Image elements
    private Image imgBackground;
    private Image imgLogoBck;
    private Image imgLogo;

    // News label
    private Label lbNews;

    // Buttons
    private Button btnMenuHighscores;
    private Button btnMenuPlay;
    private Button btnMenuSound;
    private Button btnMenuRate;

    // Stage
    private Stage stage;

    // Color balancer
    private ColorBalancer colorBalancer = new ColorBalancer();

    // Is exit dialog currently shown?
    private boolean isExitDialogShowed = false;

    // Is first run?
    private boolean isFirstRun;


    /**
     * Default constructor
     *
     * @param game game instance
     */
    public MenuScreen(BubleBubble game) {

        // Delegates with isFirstRun false, so the background image gets no fade-in tween.
        this(game, false);
    }

    /**
     * Constructor with extended logo animation param
     *
     * @param game game instance
     * @param isFirstRun whether the background should fade in
     */
    public MenuScreen(BubleBubble game, boolean isFirstRun) {

        super(game);

        // Read only in showControls(), to decide whether imgBackground gets an alpha fade-in from
        // 0.
        this.isFirstRun = isFirstRun;
    }

    //
    //
    // Render
    @Override
    public void render(float deltaTime) {

        // Clear screen
        Gdx.gl.glClearColor(Constants.BCK_COLOR_R, Constants.BCK_COLOR_G, Constants.BCK_COLOR_B, 1.0f);
        // Each frame runs in this order: clear, tint the logo backdrop from the balancer using
        // this frame's delta, advance the tween manager, advance stage actions, then draw. Tween
        // and action results are therefore applied before anything is drawn.
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);


        //
        // Logo background color
        imgLogoBck.setColor(colorBalancer.getColor(deltaTime));


        //
        // Tween manager
        BubleBubble.tweenManager.update(deltaTime);


        //
        // Update actions
        stage.act(deltaTime);


        //
        // Draw stage
        stage.draw();

    }


    //
    //
    // Resize
    @Override
    public void resize(int width, int height) {

        // Passing true recenters the camera on the fixed-size virtual world, so the FitViewport
        // scales and letterboxes the whole layout rather than shifting it.
        stage.getViewport().update(width, height, true);
    }


    //
    //
    // Show
    @Override
    public void show() {

        // Stage
        stage = new Stage(
                new FitViewport(
                        Constants.VIEWPORT_GUI_WIDTH,
                        Constants.VIEWPORT_GUI_HEIGHT)) {

            // BACK and ESCAPE open the exit dialog at most once, until the dialog's result()
            // clears the flag. The key is reported as handled either way, and every other key goes
            // to normal stage handling.
            @Override
            public boolean keyUp(int keycode) {

                switch (keycode) {

                    case Input.Keys.BACK:
                    case Input.Keys.ESCAPE:
                        if (!isExitDialogShowed) {

                            showExitDialog();

                            // Set after showing, so repeated presses while the dialog is open do
                            // not stack further dialogs.
                            isExitDialogShowed = true;
                        }

                        return true;

                    default:
                        return super.keyUp(keycode);
                }
            }

        };

        // The stage must be the input processor for both the button listeners and the keyUp
        // override to receive events.
        Gdx.input.setInputProcessor(stage);


        //
        // Rebuild elements
        rebuildStage();


        //
        // Tweening animation
        showControls();
    }

    /**
     * Show buttons with animations
     */
    private void showControls() {

        //
        // Set buttons
        Tween.set(btnMenuHighscores, ActorAccessor.SCALE_XY)
                .target(0)
                .start(BubleBubble.tweenManager);

        // These set calls put the scale of each button that has a delayed from-tween below at 0 at
        // once, so each button holds that value during its delay.
        Tween.set(btnMenuPlay, ActorAccessor.SCALE_XY)
                .target(0)
                .start(BubleBubble.tweenManager);

        Tween.set(btnMenuSound, ActorAccessor.SCALE_XY)
                .target(0)
                .start(BubleBubble.tweenManager);


        //
        // Tweening animation
        if (isFirstRun) {
            // Tween.from animates from the given target back to the actor's current value, so each
            // from-tween here starts an element at alpha 0 or scale 0 and brings it to its
            // laid-out state over 0.5 s. The background fades in only for a screen built with
            // isFirstRun true.
            Tween.from(imgBackground, ActorAccessor.ALPHA, 0.5f)
                    .target(0)
                    .ease(TweenEquations.easeOutSine)
                    .start(BubleBubble.tweenManager);
        }

        Tween.from(lbNews, ActorAccessor.ALPHA, 0.5f)
                .target(0)
                .ease(TweenEquations.easeOutSine)
                .start(BubleBubble.tweenManager);

        Tween.from(btnMenuRate, ActorAccessor.ALPHA, 0.5f)
                .target(0)
                .ease(TweenEquations.easeOutSine)
                .start(BubleBubble.tweenManager);

        // easeOutBack overshoots slightly before settling, so the backdrop and logo pop as they
        // grow from scale 0 around the centre origins set in their builders.
        Tween.from(imgLogoBck, ActorAccessor.SCALE_XY, 0.5f)
                .target(0, 0)
                .ease(TweenEquations.easeOutBack)
                .start(BubleBubble.tweenManager);

        Tween.from(imgLogo, ActorAccessor.SCALE_XY, 0.5f)
                .target(0, 0)
                .ease(TweenEquations.easeOutBack)
                .start(BubleBubble.tweenManager);

        // Delays of 0.1, 0.2 and 0.3 s stagger the three buttons left to right. The last one
        // reaches full size at 0.3 + 0.5 = 0.8 s after show().
        Tween.from(btnMenuHighscores, ActorAccessor.SCALE_XY, 0.5f)
                .target(0, 0)
                .delay(0.1f)
                .ease(TweenEquations.easeOutBack)
                .start(BubleBubble.tweenManager);

        Tween.from(btnMenuPlay, ActorAccessor.SCALE_XY, 0.5f)
                .target(0, 0)
                .delay(0.2f)
                .ease(TweenEquations.easeOutBack)
                .start(BubleBubble.tweenManager);

        Tween.from(btnMenuSound, ActorAccessor.SCALE_XY, 0.5f)
                .target(0, 0)
                .delay(0.3f)
                .ease(TweenEquations.easeOutBack)
                .start(BubleBubble.tweenManager);
    }

    /**
     * Hide buttons with animation
     */
    private void hideControls() {

        //
        // Tweening animation
        Tween.to(lbNews, ActorAccessor.ALPHA, 0.5f)
                .target(0)
                .ease(TweenEquations.easeInSine)
                .start(BubleBubble.tweenManager);

        // Mirrors showControls with to-tweens and ease-in curves. It fades and shrinks the same
        // elements to 0 with the same staggered delays, so the whole exit lasts 0.8 s. The
        // background is left untouched.
        Tween.to(btnMenuRate, ActorAccessor.ALPHA, 0.5f)
                .target(0)
                .ease(TweenEquations.easeInSine)
                .start(BubleBubble.tweenManager);

        Tween.to(imgLogoBck, ActorAccessor.SCALE_XY, 0.5f)
                .target(0, 0)
                .ease(TweenEquations.easeInBack)
                .start(BubleBubble.tweenManager);

        Tween.to(imgLogo, ActorAccessor.SCALE_XY, 0.5f)
                .target(0, 0)
                .ease(TweenEquations.easeInBack)
                .start(BubleBubble.tweenManager);

        Tween.to(btnMenuHighscores, ActorAccessor.SCALE_XY, 0.5f)
                .target(0, 0)
                .delay(0.1f)
                .ease(TweenEquations.easeInBack)
                .start(BubleBubble.tweenManager);

        Tween.to(btnMenuPlay, ActorAccessor.SCALE_XY, 0.5f)
                .target(0, 0)
                .delay(0.2f)
                .ease(TweenEquations.easeInBack)
                .start(BubleBubble.tweenManager);

        Tween.to(btnMenuSound, ActorAccessor.SCALE_XY, 0.5f)
                .target(0, 0)
                .delay(0.3f)
                .ease(TweenEquations.easeInBack)
                .start(BubleBubble.tweenManager);
    }

    /**
     * Rebuild layout
     */
    private void rebuildStage() {

        //
        // Build layers
        Table layerBackground = buildBackgroundLayer();
        Table layerLogosBck = buildLogosBckLayer();
        Table layerLogos = buildLogosLayer();
        // Each builder assigns its actor fields. buildNewsLayer calls getRandomNews(), which
        // reloads GameStorage, and it runs before buildRateLayer reads countGames and isRated, so
        // the rate layer sees freshly loaded values.
        Table layerNews = buildNewsLayer();
        Table layerControls = buildControlsLayer();
        Table layerRate = buildRateLayer();


        //
        // Main stack
        Stack stack = new Stack();
        // The Stack overlays its children at full size in add order, so later layers draw on top.
        // Sizing the stack to the world makes every layer span the whole virtual screen, which the
        // absolute logo positions below rely on.
        stage.addActor(stack);
        stack.setSize(
                stage.getViewport().getWorldWidth(),
                stage.getViewport().getWorldHeight()
        );


        //
        // Add layers
        stack.add(layerBackground);
        stack.add(layerLogosBck);
        stack.add(layerLogos);
        stack.add(layerNews);
        stack.add(layerControls);
        stack.add(layerRate);

    }

    /**
     * Build background layer
     */
    private Table buildBackgroundLayer() {

        //
        // Layer table
        Table result = new Table();


        //
        // Main properties
        result.center().top();


        //
        // Background image
        imgBackground = new Image(Assets.instance.skin.skin, "background_center");
        // The table is centred horizontally and aligned to the top, so the image sits at the top
        // centre of the full-size layer.
        result.add(imgBackground);


        return result;
    }

    /**
     * Build logos background layer
     */
    private Table buildLogosBckLayer() {

        //
        // Layer
        Table result = new Table();


        //
        // Logo background image
        imgLogoBck = new Image(Assets.instance.skin.skin, "logo_bck");
        // Centre origin so the scale tweens grow and shrink the backdrop around its middle. The
        // position is absolute inside the layer: centred horizontally, with its top edge 380 units
        // below the world top. For example, in a world 1080 wide an image 400 wide sits at x = 540
        // − 200 = 340.
        imgLogoBck.setOrigin(imgLogoBck.getWidth() / 2, imgLogoBck.getHeight() / 2);
        imgLogoBck.setPosition(
                stage.getViewport().getWorldWidth() / 2 - imgLogoBck.getWidth() / 2,
                stage.getViewport().getWorldHeight() - imgLogoBck.getHeight() - 380f
        );

        result.addActor(imgLogoBck);


        return result;
    }

    /**
     * Build logos layer
     */
    private Table buildLogosLayer() {

        //
        // Layer
        Table result = new Table();


        //
        // Logo image
        imgLogo = new Image(Assets.instance.skin.skin, "logo");
        // Uses the same origin and position formulas as the backdrop, so equal-sized images
        // overlap exactly and scale around the same point.
        imgLogo.setOrigin(imgLogo.getWidth() / 2, imgLogo.getHeight() / 2);
        imgLogo.setPosition(
                stage.getViewport().getWorldWidth() / 2 - imgLogo.getWidth() / 2,
                stage.getViewport().getWorldHeight() - imgLogo.getHeight() - 380f
        );
        result.addActor(imgLogo);


        return result;
    }


    /**
     * Build news layer
     */
    private Table buildNewsLayer() {

        //
        // Layer
        Table result = new Table();
        result.top();

        //
        // Label
        lbNews = new Label(getRandomNews(), Assets.instance.skin.labelStyleText);
        // The text is chosen once per build by getRandomNews() and placed 100 units below the
        // layer's top.
        lbNews.setAlignment(Align.center);
        result.add(lbNews)
                .padTop(100f);


        return result;
    }

    /**
     * Build navigation buttons layer
     */
    private Table buildControlsLayer() {


        Table result = new Table();
        // The layer's content is anchored to the bottom, and the 500 bottom padding on tControls
        // below lifts the button row well above the screen edge.
        result.bottom();


        //
        //
        // Main table
        Table tControls = new Table();


        //
        // Add highscores button
        btnMenuHighscores = new Button(Assets.instance.skin.buttonStyle);
        Image imgHighscores = new Image(Assets.instance.skin.skin, "btn_highscores");
        imgHighscores.setOrigin(imgHighscores.getWidth() / 2, imgHighscores.getHeight() / 2);

        btnMenuHighscores.add(imgHighscores);
        // The button's origin is taken from its icon's size, so its scale tween centres on the
        // icon.
        btnMenuHighscores.setOrigin(imgHighscores.getWidth() / 2, imgHighscores.getHeight() / 2);

        btnMenuHighscores.addListener(new ChangeListener() {

            @Override
            public void changed(ChangeEvent event, Actor actor) {

                onHighscoresClicked();
            }
        });

        tControls.add(btnMenuHighscores);


        //
        // Add play button
        btnMenuPlay = new Button(Assets.instance.skin.buttonStyle);
        Image imgPlay = new Image(Assets.instance.skin.skin, "btn_play");
        imgPlay.setOrigin(imgPlay.getWidth() / 2, imgPlay.getHeight() / 2);

        btnMenuPlay.add(imgPlay);

        btnMenuPlay.addListener(new ChangeListener() {

            @Override
            public void changed(ChangeEvent event, Actor actor) {

                onPlayClicked();
            }
        });

        // Play sits between the other two buttons with 30 padding on each side. Its 170 top
        // padding offsets it vertically from its neighbours in the same row.
        tControls.add(btnMenuPlay)
                .padLeft(30)
                .padRight(30)
                .padTop(170);


        //
        // Add sound button
        btnMenuSound = new Button(Assets.instance.skin.buttonStyle);
        // The initial icon reflects the saved soundOn flag, and onSoundOnOffClicked replaces it
        // after each toggle.
        Image imgSound = new Image(
                Assets.instance.skin.skin,
                GamePreferences.instance.soundOn ? "btn_sound_on" : "btn_sound_off"
        );
        imgSound.setOrigin(imgSound.getWidth() / 2, imgSound.getHeight() / 2);

        btnMenuSound.add(imgSound);

        btnMenuSound.addListener(new ChangeListener() {

            @Override
            public void changed(ChangeEvent event, Actor actor) {

                onSoundOnOffClicked();
            }
        });

        tControls.add(btnMenuSound)
                .padRight(15);


        result.add(tControls)
                .padBottom(500);


        return result;
    }


    /**
     * Build rate button
     */
    private Table buildRateLayer() {

        Table result = new Table();
        result.bottom();
        result.defaults();


        //
        // Main content table
        Table tRate = new Table();
        // The label and the rate icon together form the content table handed to the Button below.
        tRate.add(new Label("Rate on Google Play", Assets.instance.skin.labelStyleText))
                .padRight(30);

        tRate.add(new Image(Assets.instance.skin.skin, "btn_rate"));


        //
        // Add button
        btnMenuRate = new Button(tRate, Assets.instance.skin.buttonStyle);
        btnMenuRate.addListener(new ChangeListener() {

            @Override
            public void changed(ChangeEvent event, Actor actor) {

                onRateClicked();
            }
        });

        result.add(btnMenuRate)
                .padBottom(200);


        //
        // Visibility
        if (GameStorage.instance.isRated) {

            // User already rated it, so hide button layer
            result.setVisible(false);
        } else {

            // The layer is visible only when the app is not yet rated and at least 10 games are
            // counted: countGames 9 hides it, 10 shows it. Visibility is set only here, so a
            // rating made on this screen hides the layer only after the next rebuild.
            if (GameStorage.instance.countGames < 10) {

                // Not enough games were played
                result.setVisible(false);
            }
        }


        return result;
    }


    /**
     * Play button handler
     */
    private void onPlayClicked() {

        // Show interstitial ad
        if (BubleBubble.platformStuff != null) {

            // The ad is requested only when a platform object is set; the click sound and the
            // screen change run either way.
            BubleBubble.platformStuff.showInterstitialAd(false);
        }

        //
        // Click sound
        AudioManager.instance.play(Assets.instance.sounds.buttonClickUp);


        //
        // Hide controls and show game select
        stage.addAction(Actions.sequence(
                Actions.delay(0.1f),

                new Action() {

                    @Override
                    public boolean act(float delta) {

                        // The exit tweens start after the first 0.1 s and end at 0.9 s. The 0.9 s
                        // delay below puts the screen switch at 1.0 s, after they finish. Each
                        // custom action returns true, so it runs once and the sequence moves on.
                        hideControls();

                        return true;
                    }
                },

                Actions.delay(0.9f),

                new Action() {

                    // Runs once, at 1.0 s, replacing this screen through the game instance.
                    @Override
                    public boolean act(float delta) {

                        // Go into game select screen
                        game.setScreen(new GameSelectScreen(game));

                        return true;
                    }
                }
        ));
    }


    /**
     * Highscore button handler
     */
    private void onHighscoresClicked() {

        // Show interstitial ad
        if (BubleBubble.platformStuff != null) {

            BubleBubble.platformStuff.showInterstitialAd(false);
        }

        //
        // Click sound
        AudioManager.instance.play(Assets.instance.sounds.buttonClickUp);


        //
        // Hide controls and show highscores
        stage.addAction(Actions.sequence(
                Actions.delay(0.1f),

                new Action() {

                    @Override
                    public boolean act(float delta) {

                        // Same timing as the play handler: the tweens start at 0.1 s, finish at
                        // 0.9 s, and the switch happens at 1.0 s.
                        hideControls();

                        return true;
                    }
                },

                Actions.delay(0.9f),

                new Action() {

                    // Opens the highscores screen for GameMode.CLASSIC once the exit tweens have
                    // finished.
                    @Override
                    public boolean act(float delta) {

                        // Go into score screen
                        game.setScreen(new HighscoresScreen(game, GameMode.CLASSIC, true));

                        return true;
                    }
                }
        ));

    }


    /**
     * Sound on / off button handler
     */
    private void onSoundOnOffClicked() {

        GamePreferences prefs = GamePreferences.instance;


        // Change values
        prefs.soundOn = !prefs.soundOn;
        // Both flags are flipped separately, so if they were ever unequal they stay unequal. The
        // button icon follows soundOn only.
        prefs.musicOn = !prefs.musicOn;


        // Save changes
        prefs.save();


        // Change button style
        btnMenuSound.clearChildren();
        // The old icon is removed and a new Image is built for the new state, rather than changing
        // the existing one.
        btnMenuSound.add(new Image(
                Assets.instance.skin.skin,
                prefs.soundOn ? "btn_sound_on" : "btn_sound_off"));


        // Apply changes
        AudioManager.instance.onSettingsUpdated();


        // Sound effect
        AudioManager.instance.play(Assets.instance.sounds.buttonClickUp);
    }


    /**
     * Rate app on Google Play button handler
     */
    private void onRateClicked() {


        // Show rate dialogs
        if (BubleBubble.platformStuff != null) {

            // The platform call runs only when a platform object is set, but isRated is set and
            // saved regardless, so later rebuilds hide the rate layer either way.
            BubleBubble.platformStuff.rateApp();
        }


        // Play sound
        AudioManager.instance.play(Assets.instance.sounds.buttonClickUp);


        // Make it rated
        GameStorage.instance.isRated = true;
        GameStorage.instance.save();

    }


    /**
     * Show exit dialog
     */
    private void showExitDialog() {

        // Text label
        Label lbText = new Label("Exit the game?", Assets.instance.skin.labelStyleDialogText);
        // Wrapping, together with the 800-unit cell width below, keeps the text within 800 units
        // and centred.
        lbText.setWrap(true);
        lbText.setAlignment(Align.center);


        // Dialog
        Dialog dialog = new Dialog("", Assets.instance.skin.windowStyle) {

            @Override
            protected void result(Object object) {

                // Receives the object registered with button(): true for Yes and false for No.
                // Dialog hides itself after result() returns.
                boolean isYes = (Boolean) object;


                //
                // Clicked yes, close the game
                if (isYes) {

                    Gdx.app.exit();
                }

                //
                // No pressed
                else {

                    AudioManager.instance.play(Assets.instance.sounds.buttonClickDown);
                }


                // Reset in both branches so the key handler can open the dialog again.
                isExitDialogShowed = false;
            }
        };

        dialog.padTop(30).padBottom(30);
        dialog.getContentTable().add(lbText)
                .width(800f)
                .row();
        dialog.getButtonTable().padTop(50);


        // Yes button
        Button btnYes = new Button(Assets.instance.skin.buttonStyle);
        btnYes.add(new Image(Assets.instance.skin.skin, "btn_yes"))
                .padBottom(5);
        // button(btnYes, true) adds the button to the button table and makes its click call
        // result(true). The empty 50-wide cell after it spaces Yes from No.
        dialog.button(btnYes, true);


        // Separator
        dialog.getButtonTable().add()
                .width(50f);


        // No button
        Button btnNo = new Button(Assets.instance.skin.buttonStyle);
        btnNo.add(new Image(Assets.instance.skin.skin, "btn_no"))
                .padBottom(5);
        dialog.button(btnNo, false);
        dialog.getButtonTable().row();


        // Layout is recomputed before show(), so the dialog is sized to its content when show()
        // centres it on the stage.
        dialog.invalidateHierarchy();
        dialog.invalidate();
        dialog.layout();
        dialog.show(stage);

    }


    /**
     * Get random news
     *
     * @return random news
     */
    private String getRandomNews() {

        //
        // Read stored data
        GameStorage.instance.load();


        //
        // First time
        if (GameStorage.instance.countGames == 0) {

            // Zero counted games always gives the welcome text, skipping every random branch.
            return "Welcome and enjoy!";
        }

        //
        // Other cases
        if (MathUtils.randomBoolean()) {

            // Classic: leader
            if (!GameStorage.instance.isLeaderNickEmpty()
                    && !"No name".equals(GameStorage.instance.nickLeader)) {

                return "Current leader: " + GameStorage.instance.nickLeader;
            }
        }

        // A failed coin flip or an unusable leader nick (empty or "No name") falls through to the
        // next branch, so chances halve down the chain. With both leaders valid and more than 5
        // games, the odds are: classic leader 1/2, time-attack leader 1/4, games count 1/8,
        // classic record 1/16, time-attack record 1/16.
        if (MathUtils.randomBoolean()) {

            // Time attack: leader
            if (!GameStorage.instance.isLeaderTANickEmpty()
                    && !"No name".equals(GameStorage.instance.nickLeaderTA)) {

                return "Current leader: " + GameStorage.instance.nickLeaderTA;
            }
        }

        // Applies only above 5 games. With 3 games this branch is skipped, and one flip chooses
        // between the two record lines.
        if (MathUtils.randomBoolean() && GameStorage.instance.countGames > 5) {

            // Games count
            return "Games played: " + GameStorage.instance.countGames;
        }

        if (MathUtils.randomBoolean()) {

            // Classic: record
            return "Classic top score: " + GameStorage.instance.scoreRecord;
        }

        // Time attack: record
        return "Time Attack top score: " + GameStorage.instance.scoreRecordTA;
    }


    //
    //
    //
    @Override
    public void hide() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void dispose() {

        // The null checks let dispose run before show() or a second time without a
        // NullPointerException. Disposing the stage also releases its batch.
        if (stage != null) {

            stage.dispose();
        }
        stage = null;


        imgBackground = null;
        imgLogo = null;
        imgLogoBck = null;

        lbNews = null;

        btnMenuHighscores = null;
        btnMenuPlay = null;
        btnMenuSound = null;
        btnMenuRate = null;

        if (colorBalancer != null) {

            colorBalancer.dispose();
        }
        colorBalancer = null;
    }
}
