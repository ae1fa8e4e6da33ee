/*
 * Shows the outcome of a finished round, records it in local storage, may submit it to a remote
 * high-score service, and offers restart, next level or back. The constructor updates GameStorage
 * and sets isNewRecord before show() runs, so buildControlsLayer can choose between the "new
 * record" and "your score" layouts. show() builds the stage and then starts the intro tweens on
 * the shared BubleBubble.tweenManager, which render() advances every frame. After a win, a name
 * dialog may appear before the score is posted, and the response writes the rank into lbRow4. Each
 * exit plays hideControls and switches screens after a delay.
 */
package pl.selbenex.bublebubble.screen;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.net.HttpParametersUtils;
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
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.FitViewport;

import java.util.HashMap;

import pl.selbenex.bublebubble.BubleBubble;
import pl.selbenex.bublebubble.game.Assets;
import pl.selbenex.bublebubble.game.GameMode;
import pl.selbenex.bublebubble.game.LevelEnum;
import pl.selbenex.bublebubble.game.LevelResults;
import pl.selbenex.bublebubble.scores.UserRecord;
import pl.selbenex.bublebubble.util.ActorAccessor;
import pl.selbenex.bublebubble.util.AudioManager;
import pl.selbenex.bublebubble.util.Constants;
import pl.selbenex.bublebubble.util.GameStorage;
import pl.selbenex.bublebubble.util.IntegrityTool;

public class GameOverScreen extends AbstractGameScreen {
    /**
     * Created in show(), not in the constructor, so render() and resize() expect show() to have
     * run first; dispose() sets it back to null.
     */
    private Stage stage;

    /**
     * The finished round's mode, points, level number and win flag, read by every builder and
     * handler below; dispose() clears it.
     */
    private LevelResults levelResults;
    /**
     * Set only by actualizeUserLocalData during construction, which runs before buildControlsLayer
     * reads it in show(). In classic and time attack it selects the "Your new record" layout with
     * a rank placeholder instead of the "Your score / Your record" layout.
     */
    private boolean isNewRecord;

    // Widgets
    private Table mainContent, tGameKind;
    /**
     * The meaning of lbRow1 to lbRow4 depends on the mode. In puzzle mode some rows are never
     * assigned: a puzzle failure builds no lbRow4, and a win with a next level builds btnNext
     * instead of lbRow4. lbRow4 is also null after dispose(), which is why the HTTP response
     * handler checks it.
     */
    private Label lbTitle, lbRow1, lbRow2, lbRow3, lbRow4;
    /**
     * btnRestart is built only for non-puzzle wins and puzzle failures, btnNext only for puzzle
     * wins below the last level, and btnBack always.
     */
    private Button btnRestart, btnNext, btnBack;
    /**
     * Built only in puzzle mode, with the origin set to the image centre so scale tweens grow each
     * star from its middle.
     */
    private Image imgStar1, imgStar2, imgStar3;

    /**
     * The local save happens here rather than in show(), so the stored record and isNewRecord are
     * already final when the widgets are built. This step also plays the result sound.
     */
    public GameOverScreen(BubleBubble game, LevelResults levelResults) {
        super(game);
        this.levelResults = levelResults;
        this.isNewRecord = false;

        // Save results locally
        actualizeUserLocalData();
    }

    @Override
    public void render(float deltaTime) {
        // Clears to the game's background colour each frame before the stage draws.
        Gdx.gl.glClearColor(Constants.BCK_COLOR_R, Constants.BCK_COLOR_G, Constants.BCK_COLOR_B, 1.0f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Update stage
        BubleBubble.tweenManager.update(deltaTime);
        // The tween manager is advanced before stage.act, so the alpha and scale tweens and the
        // stage actions both update in the same frame.
        stage.act(deltaTime);
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        // Passing true centres the camera, which keeps the fixed-size GUI world centred inside the
        // letterboxed FitViewport.
        stage.getViewport().update(width, height, true);
    }

    @Override
    public void show() {
        // The anonymous Stage subclass sends releases of the BACK and ESCAPE keys to the same exit
        // path as the back button. Returning true consumes those keys, and every other key falls
        // through to normal stage handling.
        stage = new Stage(new FitViewport(Constants.VIEWPORT_GUI_WIDTH, Constants.VIEWPORT_GUI_HEIGHT)) {
            @Override
            public boolean keyUp(int keycode) {
                if (keycode == Keys.BACK || keycode == Keys.ESCAPE) {
                    onBackClicked();

                    return true;
                }

                return super.keyUp(keycode);
            }
        };
        Gdx.input.setInputProcessor(stage);
        // Must run before showControls, because the tweens there target widgets that rebuildStage
        // creates.
        rebuildStage();

        // Show widgets
        showControls();

        // Save results online
        if (levelResults.isWin()) {
            // Reached only when levelResults.isWin() is true. Lost rounds never trigger an upload
            // or the name dialog.
            actualizeUserServerData();
        }
    }

    // Show controls with fade-in animation.
    private void showControls() {
        // Start initially invisible widgets from invisibility
        Tween.set(btnRestart, ActorAccessor.SCALE_XY).target(0).start(BubleBubble.tweenManager);
        // These set tweens put alpha or scale to zero at once, so the widgets whose fade-ins are
        // delayed below stay hidden until their delay runs out instead of flashing at full
        // opacity.
        Tween.set(btnBack, ActorAccessor.SCALE_XY).target(0).start(BubleBubble.tweenManager);
        Tween.set(tGameKind, ActorAccessor.ALPHA).target(0).start(BubleBubble.tweenManager);
        Tween.set(imgStar1, ActorAccessor.ALPHA).target(0).start(BubleBubble.tweenManager);
        Tween.set(imgStar2, ActorAccessor.ALPHA).target(0).start(BubleBubble.tweenManager);
        Tween.set(imgStar3, ActorAccessor.ALPHA).target(0).start(BubleBubble.tweenManager);
        Tween.set(lbRow1, ActorAccessor.ALPHA).target(0).start(BubleBubble.tweenManager);
        Tween.set(lbRow2, ActorAccessor.ALPHA).target(0).start(BubleBubble.tweenManager);
        Tween.set(lbRow3, ActorAccessor.ALPHA).target(0).start(BubleBubble.tweenManager);
        Tween.set(lbRow4, ActorAccessor.ALPHA).target(0).start(BubleBubble.tweenManager);
        Tween.set(btnNext, ActorAccessor.ALPHA).target(0).start(BubleBubble.tweenManager);

        // Build animation
        Tween.from(lbTitle, ActorAccessor.ALPHA, 0.5f).target(0).ease(TweenEquations.easeOutSine).start(BubleBubble.tweenManager);
        // Tween.from animates from the given target back to the actor's current value. easeOutBack
        // overshoots slightly before settling, which gives the buttons a pop-in.
        Tween.from(btnRestart, ActorAccessor.SCALE_XY, 0.5f).target(0, 0).ease(TweenEquations.easeOutBack).start(BubleBubble.tweenManager);
        Tween.from(btnBack, ActorAccessor.SCALE_XY, 0.5f).target(0, 0).ease(TweenEquations.easeOutBack).start(BubleBubble.tweenManager);
        // The delays stagger the entrance: game kind at 0.1 s, then the rows at 0.2 to 0.3 s,
        // btnNext at 0.4 s, and the stars at 0.5, 0.7 and 0.9 s. The last star therefore finishes
        // at 0.9 + 0.5 = 1.4 s.
        Tween.to(tGameKind, ActorAccessor.ALPHA, 0.5f).target(1).delay(0.1f).ease(TweenEquations.easeOutSine).start(BubleBubble.tweenManager);
        Tween.to(lbRow1, ActorAccessor.ALPHA, 0.5f).target(1).delay(0.2f).ease(TweenEquations.easeOutSine).start(BubleBubble.tweenManager);
        Tween.to(lbRow2, ActorAccessor.ALPHA, 0.5f).target(1).delay(0.2f).ease(TweenEquations.easeOutSine).start(BubleBubble.tweenManager);
        Tween.to(lbRow3, ActorAccessor.ALPHA, 0.5f).target(1).delay(0.3f).ease(TweenEquations.easeOutSine).start(BubleBubble.tweenManager);
        Tween.to(lbRow4, ActorAccessor.ALPHA, 0.5f).target(1).delay(0.3f).ease(TweenEquations.easeOutSine).start(BubleBubble.tweenManager);
        Tween.to(btnNext, ActorAccessor.ALPHA, 0.5f).target(1).delay(0.4f).ease(TweenEquations.easeOutSine).start(BubleBubble.tweenManager);
        Tween.to(imgStar1, ActorAccessor.ALPHA, 0.5f).target(1).delay(0.5f).ease(TweenEquations.easeOutSine).start(BubleBubble.tweenManager);
        // Each star fades in and scales up over the same delay, so it appears to grow from its
        // centre origin.
        Tween.from(imgStar1, ActorAccessor.SCALE_XY, 0.5f).target(0, 0).delay(0.5f).ease(TweenEquations.easeOutBack).start(BubleBubble.tweenManager);
        Tween.to(imgStar2, ActorAccessor.ALPHA, 0.5f).target(1).delay(0.7f).ease(TweenEquations.easeOutSine).start(BubleBubble.tweenManager);
        Tween.from(imgStar2, ActorAccessor.SCALE_XY, 0.5f).target(0, 0).delay(0.7f).ease(TweenEquations.easeOutBack).start(BubleBubble.tweenManager);
        Tween.to(imgStar3, ActorAccessor.ALPHA, 0.5f).target(1).delay(0.9f).ease(TweenEquations.easeOutSine).start(BubleBubble.tweenManager);
        Tween.from(imgStar3, ActorAccessor.SCALE_XY, 0.5f).target(0, 0).delay(0.9f).ease(TweenEquations.easeOutBack).start(BubleBubble.tweenManager);
    }

    // Hide all controls with animation, like showControls(),
    // but with opposite alpha and scale.
    private void hideControls() {
        // Build animation
        Tween.to(lbTitle, ActorAccessor.ALPHA, 0.5f).target(0).ease(TweenEquations.easeInSine).start(BubleBubble.tweenManager);
        // The longest hide tween ends at 0.3 + 0.5 = 0.8 s. That fits inside the 0.9 s delay the
        // click handlers wait before switching screens, so the fade-out completes first.
        Tween.to(btnRestart, ActorAccessor.SCALE_XY, 0.5f).target(0, 0).ease(TweenEquations.easeInBack).start(BubleBubble.tweenManager);
        Tween.to(btnBack, ActorAccessor.SCALE_XY, 0.5f).target(0, 0).ease(TweenEquations.easeInBack).start(BubleBubble.tweenManager);
        Tween.to(tGameKind, ActorAccessor.ALPHA, 0.5f).target(0).delay(0.1f).ease(TweenEquations.easeInSine).start(BubleBubble.tweenManager);
        Tween.to(lbRow1, ActorAccessor.ALPHA, 0.5f).target(0).delay(0.2f).ease(TweenEquations.easeInSine).start(BubleBubble.tweenManager);
        Tween.to(lbRow2, ActorAccessor.ALPHA, 0.5f).target(0).delay(0.2f).ease(TweenEquations.easeInSine).start(BubleBubble.tweenManager);
        // The stars leave at 0.2 s, earlier than their 0.5 to 0.9 s entrance, so the exit does not
        // take longer than the other widgets.
        Tween.to(imgStar1, ActorAccessor.ALPHA, 0.5f).target(0).delay(0.2f).ease(TweenEquations.easeInSine).start(BubleBubble.tweenManager);
        Tween.to(imgStar2, ActorAccessor.ALPHA, 0.5f).target(0).delay(0.2f).ease(TweenEquations.easeInSine).start(BubleBubble.tweenManager);
        Tween.to(imgStar3, ActorAccessor.ALPHA, 0.5f).target(0).delay(0.2f).ease(TweenEquations.easeInSine).start(BubleBubble.tweenManager);
        Tween.to(lbRow3, ActorAccessor.ALPHA, 0.5f).target(0).delay(0.3f).ease(TweenEquations.easeInSine).start(BubleBubble.tweenManager);
        Tween.to(lbRow4, ActorAccessor.ALPHA, 0.5f).target(0).delay(0.3f).ease(TweenEquations.easeInSine).start(BubleBubble.tweenManager);
        Tween.to(btnNext, ActorAccessor.ALPHA, 0.5f).target(0).delay(0.3f).ease(TweenEquations.easeInSine).start(BubleBubble.tweenManager);
    }

    // Read local scores, and if player have new record, play new highscore sound, and save it, by default do nothing
    // isNewRecord is used to show proper user message.
    private void actualizeUserLocalData() {
        // Loading first makes the comparisons below use the persisted records rather than whatever
        // values are already in memory.
        GameStorage.instance.load();

        switch (levelResults.getGameMode()) {
            case CLASSIC:
                // Save score only when it is higher
                if (GameStorage.instance.scoreRecord < levelResults.getPoints()) {
                    // The test is strict. For example, with a stored record of 1200, scoring 1200
                    // is not a new record, nothing is saved, and the game-over sound plays.
                    isNewRecord = true;
                    GameStorage.instance.scoreRecord = levelResults.getPoints();
                    // Clearing the flag marks the new record as still to be sent, so
                    // actualizeUserServerData will post it, and a failed post leaves it pending
                    // for a later win.
                    GameStorage.instance.isSavedOnServer = false;

                    GameStorage.instance.save();
                }

                // New record
                if (isNewRecord && GameStorage.instance.scoreRecord > 0) {
                    // Reached only when the score beat the old record and the stored value is now
                    // above zero, so a "record" of zero or less still plays the game-over sound.
                    AudioManager.instance.play(Assets.instance.sounds.newHighscore);
                } else {
                    AudioManager.instance.play(Assets.instance.sounds.gameOver);
                }

                break;
            case TIME_ATTACK:
                // Save score only when it is higher
                if (GameStorage.instance.scoreRecordTA < levelResults.getPoints()) {
                    // Same rule as classic mode, but kept in a separate record field for time
                    // attack.
                    isNewRecord = true;
                    GameStorage.instance.scoreRecordTA = levelResults.getPoints();
                    GameStorage.instance.isSavedOnServer = false;

                    GameStorage.instance.save();
                }

                // New record
                if (isNewRecord && GameStorage.instance.scoreRecordTA > 0) {
                    AudioManager.instance.play(Assets.instance.sounds.newHighscore);
                } else {
                    AudioManager.instance.play(Assets.instance.sounds.gameOver);
                }

                break;
            case PUZZLE:
                // Save points only when they are higher
                if (levelResults.isWin() && GameStorage.instance.levels[levelResults.getLevelNumber() - 1].stars < levelResults.getPoints()) {
                    // Mark that it is new record
                    isNewRecord = true;

                    // Mark results unsaved only if this is the highest enabled level
                    // and the nick is not empty
                    GameStorage.instance.isSavedOnServer = GameStorage.instance.isNickEmpty() ||
                            levelResults.getLevelNumber() != GameStorage.instance.getHighestPuzzleEnabledLevel();

                    // Change points and level number on local storage
                    GameStorage.instance.levels[levelResults.getLevelNumber() - 1].stars = levelResults.getPoints();
                    // The levels array is zero-based while level numbers start at 1, so
                    // levels[levelNumber] is the next level. The guard skips unlocking after the
                    // last level, where that index would be out of range. The unlock sits inside
                    // the improvement block, so it only happens when the star count rose. The
                    // isSavedOnServer value above is computed before this unlock.
                    if (levelResults.getLevelNumber() < LevelEnum.values().length) {
                        GameStorage.instance.levels[levelResults.getLevelNumber()].enabled = true;
                    }

                    // The new star count, the unlock and the saved flag are persisted together in
                    // a single save.
                    GameStorage.instance.save();
                }

                // Play sound
                if (levelResults.isWin()) {
                    // Any puzzle win plays the highscore sound, even when the star count did not
                    // improve.
                    AudioManager.instance.play(Assets.instance.sounds.newHighscore);
                } else {
                    AudioManager.instance.play(Assets.instance.sounds.gameOver);
                }

                break;
        }
    }

    /**
     * Does nothing once the stored results are marked as sent. Otherwise, when no nick is stored,
     * it shows a modal dialog that collects one and then submits; with a nick it submits
     * immediately.
     */
    private void actualizeUserServerData() {
        // Sending data to server here
        // Only if results are not saved on server yet
        if (!GameStorage.instance.isSavedOnServer) {
            // Check if player has nick
            if (GameStorage.instance.isNickEmpty()) {
                Label lbDialog = new Label("Enter your name", Assets.instance.skin.labelStyleDialogText);
                lbDialog.setWrap(true);
                lbDialog.setAlignment(Align.center);

                final TextField tfNick = new TextField("", Assets.instance.skin.textFieldStyle);
                // Limits the nick to 10 characters at input time.
                tfNick.setMaxLength(10);

                // Build dialog
                Dialog dialog = new Dialog("", Assets.instance.skin.windowStyle) {
                    @Override
                    protected void result(Object object) {
                        AudioManager.instance.play(Assets.instance.sounds.buttonClickUp);

                        // Both the OK button and the ENTER key are bound to tfNick, so the result
                        // object is always that TextField and the cast holds. Blank input is
                        // stored as "No name", so the nick is non-empty afterwards and later wins
                        // skip this dialog.
                        String value = ((TextField) object).getText();

                        GameStorage.instance.nick = value.isEmpty() ? "No name" : value;
                        GameStorage.instance.save();

                        saveResultOnServer();
                    }
                };
                // Padding keeps the prompt and field away from the window edges; the widths 800
                // and 700 below size the text block and the input.
                dialog.padTop(30).padBottom(30);

                dialog.getContentTable().add(lbDialog).width(800).padBottom(40).row();
                dialog.getContentTable().add(tfNick).width(700).row();
                dialog.getButtonTable().padTop(20);

                // Replace with custom image button to match style
                Button btnOk = new Button(new Button.ButtonStyle(Assets.instance.skin.buttonStyle));
                // The ButtonStyle copy constructor gives this button its own style object, so
                // replacing up and down here does not change the shared skin style used by other
                // buttons.
                btnOk.getStyle().down = Assets.instance.skin.skin.getDrawable("btn_yes");
                btnOk.getStyle().up = Assets.instance.skin.skin.getDrawable("btn_yes");

                // Binding tfNick as the button's result object is what lets result() read the
                // typed text.
                dialog.button(btnOk, tfNick);
                dialog.key(Keys.ENTER, tfNick);

                // Layout is forced before show() so the dialog is measured with its newly added
                // content.
                dialog.invalidateHierarchy();
                dialog.invalidate();
                dialog.layout();

                dialog.show(stage);
            } else {
                // Save
                saveResultOnServer();
            }
        }
    }

    private void saveResultOnServer() {
        // Prepare data
        String nick = GameStorage.instance.nick;
        String country;
        String score;

        // platformStuff can be null, in which case a fixed country code is sent instead of the
        // device's one.
        if (BubleBubble.platformStuff != null) {
            country = BubleBubble.platformStuff.getCountryCode();
        } else {
            country = "jp";
        }

        // Additional data packing
        switch (levelResults.getGameMode()) {
            case CLASSIC:
                // The stored best score is sent, not this round's points, so a record left unsent
                // by an earlier failure is still submitted correctly.
                score = String.valueOf(GameStorage.instance.scoreRecord);
                break;
            case TIME_ATTACK:
                score = String.valueOf(GameStorage.instance.scoreRecordTA);
                break;
            case PUZZLE:
                score = String.valueOf(GameStorage.instance.scoreRecordTA);
                break;
            default:
                score = "0";
                break;
        }

        // The level field always carries the highest enabled puzzle level, whatever the mode.
        String level = String.valueOf(GameStorage.instance.getHighestPuzzleEnabledLevel());
        String userUUID = GameStorage.instance.userUUID;

        // Prepare request
        Net.HttpRequest request = new Net.HttpRequest(Net.HttpMethods.POST);
        // Timeout in milliseconds; on expiry the failed() callback below runs.
        request.setTimeOut(2500); // 2,5 sec

        // HttpParametersUtils form-encodes this map into the POST body.
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("nick", nick);
        params.put("country", country);
        params.put("score", score);
        params.put("level", level);
        params.put("uuid", userUUID);
        // The check value is computed over the same five values that are sent, concatenated in a
        // fixed order. Changing any parameter or that order changes the value.
        params.put("crc", IntegrityTool.getCrc(nick + country + score + level + userUUID));

        // Parameters travel in the request body, not in the URL.
        request.setContent(HttpParametersUtils.convertHttpParameters(params));

        // Configure right request
        switch (levelResults.getGameMode()) {
            // Each mode posts to its own endpoint constant from Constants.
            case CLASSIC:
                request.setUrl(Constants.URL_ADDHIGHSCORE_C);
                break;
            case TIME_ATTACK:
                request.setUrl(Constants.URL_ADDHIGHSCORE_TA);
                break;
            case PUZZLE:
                request.setUrl(Constants.URL_ADDHIGHSCORE_P);
                break;
        }

        // Execute HTTP request
        Gdx.net.sendHttpRequest(request, new Net.HttpResponseListener() {
            @Override
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
                // Any HTTP response, whatever its status code, marks the result as sent and
                // persists that flag.
                GameStorage.instance.isSavedOnServer = true;
                GameStorage.instance.save();

                // Update rank if not puzzle mode
                if (levelResults.getGameMode() != GameMode.PUZZLE && lbRow4 != null) {
                    // The response body is parsed into a UserRecord. Its rank replaces lbRow4's
                    // text, which was the "-" placeholder in the new-record layout or the stored
                    // record otherwise, and the label then fades from 0 back to 1 over 0.4 s.
                    UserRecord userRecord = new UserRecord(httpResponse.getResultAsString());
                    lbRow4.setText("" + userRecord.rank);
                    lbRow4.addAction(Actions.sequence(Actions.alpha(0), Actions.alpha(1, 0.4f)));
                }
            }

            @Override
            public void failed(Throwable t) {
                // The saved flag stays false, so the next win retries the upload. postRunnable
                // runs the log call on the render thread.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // Just log info, do nothing about error
                        Gdx.app.log("NET", "Too bad. Adding highscore failed.");
                    }
                });
            }

            // On cancellation the flag also stays false and nothing is logged.
            @Override
            public void cancelled() {
            }
        });
    }

    private void rebuildStage() {
        // Both layers are built before stage.clear(). The Stack then draws them on top of each
        // other, with the background underneath, each filling the whole GUI world size.
        final Table backgroundLayer = buildBackgroundLayer();
        final Table controlsLayer = buildControlsLayer();

        stage.clear();

        Stack stack = new Stack();
        stage.addActor(stack);
        stack.setSize(stage.getViewport().getWorldWidth(), stage.getViewport().getWorldHeight());
        stack.add(backgroundLayer);
        stack.add(controlsLayer);
    }

    private Table buildBackgroundLayer() {
        Table layerBackground = new Table();
        // The background image is anchored to the top centre of the screen.
        layerBackground.center().top();

        Image imgBackground = new Image(Assets.instance.skin.skin, "background_center");
        layerBackground.add(imgBackground);

        return layerBackground;
    }

    private Table buildControlsLayer() {
        // Table with all content centered
        Table layerContent = new Table();
        // Top alignment keeps the title and content column starting from the top edge.
        layerContent.top();
        layerContent.defaults();

        // Title
        if (levelResults.getGameMode() == GameMode.PUZZLE) {
            // Only puzzle mode distinguishes completed from failed in the title; the other modes
            // always show "Game over".
            if (levelResults.isWin()) {
                lbTitle = new Label("Level completed", Assets.instance.skin.labelStyleTitle);
            } else {
                lbTitle = new Label("Level failed", Assets.instance.skin.labelStyleTitle);
            }
        } else {
            lbTitle = new Label("Game over", Assets.instance.skin.labelStyleTitle);
        }

        lbTitle.setAlignment(Align.center);
        layerContent.add(lbTitle).padTop(80).padBottom(35);
        layerContent.row();

        // Content table
        mainContent = new Table();

        // Build labels, depends on mode
        tGameKind = new Table();
        switch (levelResults.getGameMode()) {
            case CLASSIC:
                tGameKind.add(new Image(Assets.instance.skin.skin, "btn_classic")).padRight(30);
                tGameKind.add(new Label("Classic", Assets.instance.skin.labelStyleClassic));
                // The large bottom padding is used in classic and time attack, while puzzle uses
                // 30 to leave room for its level rows and stars.
                mainContent.add(tGameKind).padBottom(100).row();

                break;
            case TIME_ATTACK:
                tGameKind.add(new Image(Assets.instance.skin.skin, "btn_time_attack")).padRight(30);
                tGameKind.add(new Label("Time Attack", Assets.instance.skin.labelStyleTimeAttack));
                mainContent.add(tGameKind).padBottom(100).row();

                break;
            case PUZZLE:
                tGameKind.add(new Image(Assets.instance.skin.skin, "btn_puzzle")).padRight(30);
                tGameKind.add(new Label("Puzzle", Assets.instance.skin.labelStylePuzzle));
                mainContent.add(tGameKind).padBottom(30).row();

                // Add level number and name
                mainContent.add(lbRow1 = new Label("Level " + levelResults.getLevelNumber(), Assets.instance.skin.labelStyleText)).padBottom(15).row();
                // The level name is looked up by its 1-based number.
                mainContent.add(lbRow2 = new Label(LevelEnum.getLevelName(levelResults.getLevelNumber()), Assets.instance.skin.labelStyleLevelName)).padBottom(80).row();

                // Add 3 stars that are active depends on points
                Table tStars = new Table();

                // points is the star count here. For example, 2 makes the first two stars active
                // and the third inactive.
                tStars.add(imgStar1 = new Image(Assets.instance.skin.skin, levelResults.getPoints() > 0 ? "star_active_big" : "star_inactive_big")).padRight(20);
                imgStar1.setOrigin(imgStar1.getWidth() / 2, imgStar1.getHeight() / 2);

                tStars.add(imgStar2 = new Image(Assets.instance.skin.skin, levelResults.getPoints() > 1 ? "star_active_big" : "star_inactive_big")).padRight(20);
                imgStar2.setOrigin(imgStar2.getWidth() / 2, imgStar2.getHeight() / 2);

                tStars.add(imgStar3 = new Image(Assets.instance.skin.skin, levelResults.getPoints() > 2 ? "star_active_big" : "star_inactive_big"));
                imgStar3.setOrigin(imgStar3.getWidth() / 2, imgStar3.getHeight() / 2);

                mainContent.add(tStars).row();

                break;
        }

        // If non puzzle mode, add own points and rank.
        // If puzzle mode, add your level or next level.
        if (levelResults.getGameMode() != GameMode.PUZZLE) {
            // In the new-record layout, lbRow4 starts as "-" and is filled with the rank once the
            // server responds.
            if (isNewRecord) {
                // New record header
                mainContent.add(lbRow1 = new Label("Your new record", Assets.instance.skin.labelStyleText)).row();
                mainContent.add(lbRow2 = new Label("" + levelResults.getPoints(),
                        Assets.instance.skin.labelStyleTextHighlight)).padBottom(100).row();
                mainContent.add(lbRow3 = new Label("Your rank", Assets.instance.skin.labelStyleText)).row();
                mainContent.add(lbRow4 = new Label("-", Assets.instance.skin.labelStyleTextHighlight)).padBottom(100).row();
            } else {
                // Old record header
                mainContent.add(lbRow1 = new Label("Your score", Assets.instance.skin.labelStyleText)).row();
                mainContent.add(lbRow2 = new Label("" + levelResults.getPoints(),
                        Assets.instance.skin.labelStyleTextHighlight)).padBottom(100).row();
                mainContent.add(lbRow3 = new Label("Your record", Assets.instance.skin.labelStyleText)).row();
                // Only classic and time attack reach this switch. The value shown is the stored
                // record, which is at least this round's points because it was not beaten.
                switch (levelResults.getGameMode()) {
                    case CLASSIC:
                        mainContent.add(lbRow4 = new Label("" + GameStorage.instance.scoreRecord,
                                Assets.instance.skin.labelStyleTextHighlight)).padBottom(100).row();

                        break;
                    case TIME_ATTACK:
                        mainContent.add(lbRow4 = new Label("" + GameStorage.instance.scoreRecordTA,
                                Assets.instance.skin.labelStyleTextHighlight)).padBottom(100).row();

                        break;
                }
            }
        } else {
            if (levelResults.isWin()) {
                // Level completed, use lbRow3 and lbRow4
                if (levelResults.getLevelNumber() < LevelEnum.values().length) {
                    // Puzzle points map to a word: 1 gives "Good.", 2 gives "Nice.", and any other
                    // value, such as 3, gives "Great!".
                    String extra = "";

                    if (levelResults.getPoints() == 1) {
                        extra = "Good.";
                    } else if (levelResults.getPoints() == 2) {
                        extra = "Nice.";
                    } else {
                        extra = "Great!";
                    }

                    // Show header and button to next level
                    mainContent.add(lbRow3 = new Label(extra + " Try next level:", Assets.instance.skin.labelStyleTextPuzzle))
                            .padTop(130).padBottom(50).row();
                    // The next level's stored stars come from levels[levelNumber], because the
                    // array is zero-based. The button is always built as enabled, so clicking it
                    // starts that level through onNextClicked.
                    mainContent.add(btnNext = getLevelButton(levelResults.getLevelNumber() + 1,
                            LevelEnum.getLevelName(levelResults.getLevelNumber() + 1),
                            GameStorage.instance.levels[levelResults.getLevelNumber()].stars, true));
                } else {
                    // Show 'That's all folks' and 'More coming soon'
                    mainContent.add(lbRow3 = new Label("That's all folks", Assets.instance.skin.labelStyleText))
                            .padTop(130).row();
                    // Shown only after winning the last level, where no next-level button exists.
                    mainContent.add(lbRow4 = new Label("More coming soon!", Assets.instance.skin.labelStyleText))
                            .padTop(30).padBottom(50).row();
                }
            } else {
                // Level failed, show fail message
                mainContent.add(lbRow3 = new Label("You failed, try again", Assets.instance.skin.labelStyleTextPuzzle))
                        .padTop(130).padBottom(50).row();
            }
        }

        // Restart button on middle
        if ((levelResults.getGameMode() != GameMode.PUZZLE && levelResults.isWin()) || (levelResults.getGameMode() == GameMode.PUZZLE && !levelResults.isWin())) {
            // Built for non-puzzle wins and puzzle failures; a puzzle win offers btnNext instead.
            // The image origin is centred for the scale tweens.
            btnRestart = new Button(Assets.instance.skin.buttonStyle);

            Image imgBtnRestart = new Image(Assets.instance.skin.skin, "btn_restart");
            imgBtnRestart.setOrigin(imgBtnRestart.getWidth() / 2, imgBtnRestart.getHeight() / 2);
            btnRestart.add(imgBtnRestart);

            // Add restart event
            btnRestart.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    onRestartClicked();
                }
            });

            mainContent.add(btnRestart);
        }

        // Add content to layout
        layerContent.add(mainContent).expandY().height(1136).row();

        // Back button
        btnBack = new Button(Assets.instance.skin.buttonStyle);

        // The back button is always present and is also triggered by the BACK and ESCAPE keys.
        Image imgBtnBack = new Image(Assets.instance.skin.skin, "btn_back");
        imgBtnBack.setOrigin(imgBtnBack.getWidth() / 2, imgBtnBack.getHeight() / 2);
        btnBack.add(imgBtnBack);

        // Add back event
        btnBack.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                onBackClicked();
            }
        });

        // The bottom padding lifts the back button above the bottom of the layout.
        layerContent.add(btnBack).padBottom(200);

        return layerContent;
    }

    /**
     * Builds a level entry as a button: a level image with the number or a lock, and to its right
     * the name and three stars. A disabled entry is dimmed, shows a lock and gets no listener.
     * This class only calls it with enabled set to true.
     */
    private Button getLevelButton(int levelNumber, String levelName, int points, boolean enabled) {
        // Table with image in stack and listener
        Table tCtx = new Table();

        // Level image with number
        Stack sImage = new Stack();

        Image imgLevel = new Image(Assets.instance.skin.skin, "btn_level");
        if (!enabled) {
            // Dark translucent tint for a locked level; the level name below uses the same tint.
            imgLevel.setColor(0.1f, 0.1f, 0.1f, 0.5f);
        }
        sImage.add(imgLevel);

        if (enabled) {
            Label lbLevelNumber = new Label("" + levelNumber, Assets.instance.skin.labelStyleLevelNumber);
            lbLevelNumber.setAlignment(Align.center);

            sImage.add(lbLevelNumber);
        } else {
            sImage.add(new Image(Assets.instance.skin.skin, "lock_level"));
        }

        tCtx.add(sImage).padRight(30);

        // Right panel with name and stars
        Table tRightPanel = new Table();

        // Add name
        Label lbLevelName = new Label(levelName, Assets.instance.skin.labelStyleLevelName);
        lbLevelName.setAlignment(Align.left);
        if (!enabled) {
            lbLevelName.setColor(0.1f, 0.1f, 0.1f, 0.5f);
        }
        tRightPanel.add(lbLevelName).width(500).row();

        // Add 3 stars that are active depends on points
        Table tStars = new Table();

        // Small stars are filled by the same points > 0, > 1, > 2 thresholds as the large ones.
        tStars.add(new Image(Assets.instance.skin.skin, points > 0 ? "star_active" : "star_inactive")).padRight(10);
        tStars.add(new Image(Assets.instance.skin.skin, points > 1 ? "star_active" : "star_inactive")).padRight(10);
        tStars.add(new Image(Assets.instance.skin.skin, points > 2 ? "star_active" : "star_inactive"));

        tRightPanel.add(tStars).padTop(15).align(Align.left);

        tCtx.add(tRightPanel);

        // Create button
        Button btnLevel = new Button(tCtx, Assets.instance.skin.buttonStyle);
        // Only an enabled entry responds to clicks, leading to the next level.
        if (enabled) {
            btnLevel.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    onNextClicked();
                }
            });
        } else {
            // Remove 'pressedOffset' to have level 'locked'
            Button.ButtonStyle s = new Button.ButtonStyle();
            // A fresh style with no drawables and zero pressed offset keeps a locked entry from
            // shifting when it is pressed.
            s.pressedOffsetY = 0;

            btnLevel.setStyle(s);
        }

        return btnLevel;
    }

    /**
     * Shows an interstitial ad if a platform implementation exists, plays the click sound, then
     * runs a stage sequence: wait 0.1 s, start hideControls, wait 0.9 s, and open a new GameScreen
     * for the same mode and level. Each custom Action returns true so it finishes in a single
     * frame and the sequence moves on.
     */
    private void onRestartClicked() {
        // Show interstitial ad
        if (BubleBubble.platformStuff != null) {
            BubleBubble.platformStuff.showInterstitialAd(false);
        }

        // Animate leaving this screen and start game screen
        AudioManager.instance.play(Assets.instance.sounds.buttonClickUp);
        // The 0.9 s wait covers the 0.8 s hide animation before the screen is replaced.
        stage.addAction(Actions.sequence(Actions.delay(0.1f), new Action() {
            @Override
            public boolean act(float delta) {
                hideControls();

                return true;
            }
        }, Actions.delay(0.9f), new Action() {
            @Override
            public boolean act(float delta) {
                game.setScreen(new GameScreen(game, levelResults.getGameMode(), levelResults.getLevelNumber()));

                return true;
            }
        }));
    }

    /**
     * Same timing as onRestartClicked, but it opens level number + 1. It is reachable only through
     * btnNext, which exists only when a next level exists.
     */
    private void onNextClicked() {
        // Show interstitial ad
        if (BubleBubble.platformStuff != null) {
            BubleBubble.platformStuff.showInterstitialAd(false);
        }

        // Animate leaving this screen and start game screen
        AudioManager.instance.play(Assets.instance.sounds.buttonClickUp);
        stage.addAction(Actions.sequence(Actions.delay(0.1f), new Action() {
            @Override
            public boolean act(float delta) {
                hideControls();

                return true;
            }
        }, Actions.delay(0.9f), new Action() {
            @Override
            public boolean act(float delta) {
                // Opens the level after the one just completed.
                game.setScreen(new GameScreen(game, levelResults.getGameMode(), levelResults.getLevelNumber() + 1));

                return true;
            }
        }));
    }

    /**
     * Shared by the back button and the BACK and ESCAPE keys. It uses the same hide-then-switch
     * timing but shows no ad.
     */
    private void onBackClicked() {
        // Animate leaving this screen and start game type select
        AudioManager.instance.play(Assets.instance.sounds.buttonClickUp);
        stage.addAction(Actions.sequence(Actions.delay(0.1f), new Action() {
            @Override
            public boolean act(float delta) {
                hideControls();

                return true;
            }
        }, Actions.delay(0.9f), new Action() {
            @Override
            public boolean act(float delta) {
                // Puzzle results return to level selection, while the other modes return to game
                // mode selection.
                if (levelResults.getGameMode() == GameMode.PUZZLE) {
                    // Back to level select screen
                    game.setScreen(new LevelSelectScreen(game));
                } else {
                    // Back to game mode screen
                    game.setScreen(new GameSelectScreen(game));
                }

                return true;
            }
        }));
    }

    @Override
    public void pause() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void dispose() {
        // stage is still null if dispose() is called before show() ever ran.
        if (stage != null) {
            stage.dispose();
        }

        // References are cleared after disposal, so late callbacks such as the HTTP response see
        // null widgets.
        stage = null;
        lbTitle = null;
        tGameKind = null;
        imgStar1 = imgStar2 = imgStar3 = null;
        lbRow1 = lbRow2 = lbRow3 = lbRow4 = null;
        btnRestart = btnNext = btnBack = null;
        levelResults = null;
        mainContent = null;
    }
}
