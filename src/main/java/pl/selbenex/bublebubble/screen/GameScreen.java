/*
 * Runs one game session. show creates the world controller, the renderer and a GUI stage whose
 * touch handlers turn the first finger's down, drag and up into creating a bubble, aiming the
 * cannon and shooting. render updates the world only while not paused, then draws the world and
 * the stage and advances tweens, so overlays keep animating during a pause. The pause button or
 * the back/escape key pauses and opens a dialog whose choice resumes, restarts with a fresh
 * screen, or goes to the menu. isPaused and isPauseMenuShowed are shared between these paths and
 * must stay in step.
 */
package pl.selbenex.bublebubble.screen;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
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
import pl.selbenex.bublebubble.game.WorldController;
import pl.selbenex.bublebubble.game.WorldRenderer;
import pl.selbenex.bublebubble.game.object.GameArea;
import pl.selbenex.bublebubble.util.ActorAccessor;
import pl.selbenex.bublebubble.util.AudioManager;
import pl.selbenex.bublebubble.util.Constants;
import pl.selbenex.bublebubble.util.GameStorage;

public class GameScreen extends AbstractGameScreen {

	private WorldController worldController;
	private WorldRenderer worldRenderer;

	private boolean isPaused;

	private GameMode gameMode;
	private int levelNumber;
	private Stage stage;

	private Button btnPause;
	private Table tTapToSwap;
	private boolean isPauseMenuShowed;
	private Label lLevel;

	/**
	 * Each construction, including a restart, loads the stored counters, increments the
	 * played-games count and saves it straight away.
	 */
	public GameScreen(BubleBubble game, GameMode gameMode, int levelNumber) {
		super(game);

		this.gameMode = gameMode;
		this.levelNumber = levelNumber;
		this.isPauseMenuShowed = false;

		GameStorage.instance.load();
		GameStorage.instance.countGames++;
		GameStorage.instance.save();
	}

	@Override
	public void render(float deltaTime) {
		// While paused only the world simulation stops. Tweens and stage actions below still run,
		// so the pause dialog and overlays animate.
		if (!isPaused) {
			worldController.update(deltaTime);
		}

		Gdx.gl.glClearColor(Constants.BCK_COLOR_R, Constants.BCK_COLOR_G, Constants.BCK_COLOR_B, 1.0f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		worldRenderer.render();

		BubleBubble.tweenManager.update(deltaTime);

		stage.act(deltaTime);
		stage.draw();
	}

	@Override
	public void resize(int width, int height) {
		// The true argument centres the GUI camera in the fit viewport. The renderer is resized
		// separately for its own projection.
		stage.getViewport().update(width, height, true);
		worldRenderer.resize(width, height);
	}

	@Override
	public void dispose() {
		// Each owned part is disposed only if show created it, since dispose can come without
		// show. References are nulled afterwards.
		gameMode = null;

		if (worldController != null) {
			worldController.dispose();
		}

		worldController = null;

		if (worldRenderer != null) {
			worldRenderer.dispose();
		}

		worldRenderer = null;

		if (stage != null) {
			stage.dispose();
		}

		stage = null;

		btnPause = null;
		tTapToSwap = null;
		lLevel = null;
	}

	@Override
	public void show() {
		worldController = new WorldController(game, gameMode, levelNumber);
		worldRenderer = new WorldRenderer(worldController);
		// The stage's touch overrides feed the game before the normal stage dispatch, so buttons
		// still get their events.
		stage = new Stage(new FitViewport(Constants.VIEWPORT_GUI_WIDTH, Constants.VIEWPORT_GUI_HEIGHT)) {
			@Override
			public boolean touchDown(int screenX, int screenY, int pointer, int button) {
				// Only the first pointer drives the game. Extra fingers are refused without
				// reaching the stage.
				if (pointer > 0) {
					return false;
				}

				// Touches below the given world height (the controls area) create no bubble
				if (!isPauseMenuShowed && WorldRenderer.screenToWorldY(screenY) > GameArea.BORDER_BOTTOM) {
					worldController.level.createBubble(WorldRenderer.screenToWorldX(screenX), WorldRenderer.screenToWorldY(screenY));
				}

				return super.touchDown(screenX, screenY, pointer, button);
			}

			@Override
			public boolean touchDragged(int screenX, int screenY, int pointer) {
				if (pointer > 0) {
					return false;
				}

				// While the pause dialog is up, drags and releases reach only the stage, so the
				// game ignores them.
				if (!isPauseMenuShowed) {
					worldController.level.setCannonDirection(WorldRenderer.screenToWorldX(screenX), WorldRenderer.screenToWorldY(screenY));
				}

				return super.touchDragged(screenX, screenY, pointer);
			}

			@Override
			public boolean touchUp(int screenX, int screenY, int pointer, int button) {
				if (pointer > 0) {
					return false;
				}

				if (!isPauseMenuShowed) {
					worldController.level.shootBubble(WorldRenderer.screenToWorldX(screenX), WorldRenderer.screenToWorldY(screenY));
				}

				return super.touchUp(screenX, screenY, pointer, button);
			}

			@Override
			public boolean keyUp(int keyCode) {
				// Back or escape opens the pause menu once. Pressing it again while the menu is
				// shown does nothing extra.
				if (keyCode == Input.Keys.BACK || keyCode == Input.Keys.ESCAPE) {
					if (!isPauseMenuShowed) {
						pause();
						showPauseMenu();
						isPauseMenuShowed = true;
					}
				}

				return super.keyUp(keyCode);
			}
		};
		// Input goes only to this stage, which is why the world gets touches through the overrides
		// above.
		Gdx.input.setInputProcessor(stage);

		// This must run before the tweens below because it creates btnPause, tTapToSwap and, in
		// puzzle mode, lLevel.
		rebuildStage();

		// Sets the start values: the pause button at scale 0 and both labels fully transparent,
		// before the intro tweens animate them in.
		Tween.set(btnPause, ActorAccessor.SCALE_XY).target(0).start(BubleBubble.tweenManager);

		// lLevel stays null outside puzzle mode, because only that mode builds the level label.
		if (lLevel != null) {
			Tween.set(lLevel, ActorAccessor.ALPHA).target(0).start(BubleBubble.tweenManager);
		}

		Tween.set(tTapToSwap, ActorAccessor.ALPHA).target(0).start(BubleBubble.tweenManager);

		Tween.from(btnPause, ActorAccessor.SCALE_XY, 0.5f).target(0, 0).ease(TweenEquations.easeOutBack).start(BubleBubble.tweenManager);

		if (lLevel != null) {
			Tween.to(lLevel, ActorAccessor.ALPHA, 1f).target(1).ease(TweenEquations.easeOutSine).start(BubleBubble.tweenManager);
		}

		Tween.to(tTapToSwap, ActorAccessor.ALPHA, 1f).target(1).ease(TweenEquations.easeOutSine).start(BubleBubble.tweenManager);
		// The tap-to-swap hint fades in over a second. A second tween then waits four seconds and
		// fades it out again.
		Tween.to(tTapToSwap, ActorAccessor.ALPHA, 1f).target(0).delay(4f).ease(TweenEquations.easeInSine).start(BubleBubble.tweenManager);
	}

	@Override
	public void hide() {
	}

	private void rebuildStage() {
		// Clearing first lets the stage be rebuilt without stacking duplicate layers.
		stage.clear();
		// The Stack fills the whole GUI world and overlays its layers in the order they are added.
		// The controls layer, added last, draws on top and gets touches first.
		Stack stack = new Stack();
		stage.addActor(stack);
		stack.setSize(stage.getViewport().getWorldWidth(), stage.getViewport().getWorldHeight());

		if (gameMode == GameMode.PUZZLE) {
			stack.add(buildLevelNumberLayer());
		}

		stack.add(buildTapToSwapLayer());
		stack.add(buildControlsLayer());
	}

	private Table buildControlsLayer() {
		Table layer = new Table();
		layer.bottom();
		layer.defaults();

		// + Pause button
		btnPause = new Button(Assets.instance.skin.buttonStyle);
		Image imgPause = new Image(Assets.instance.skin.skin, "btn_pause");
		imgPause.setOrigin(imgPause.getWidth() / 2f, imgPause.getHeight() / 2f);
		btnPause.add(imgPause);
		btnPause.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				pause();
				showPauseMenu();
				isPauseMenuShowed = true;
			}
		});
		// Fixed GUI-unit sizes and padding place the button in the bottom row. The blank cell
		// after the swap button mirrors this width and padding, so the swap button stays centred.
		layer.add(btnPause).width(110f).height(185f).padRight(200f).padBottom(190f);
		// - Pause button

		// + Swap button
		Button btnSwap = new Button(Assets.instance.skin.buttonStyle);
		// The swap button holds only an empty cell, so it works as an invisible touch area.
		btnSwap.add();
		btnSwap.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// When the level has a shots counter, swapping is allowed only while more than one
				// shot remains. Without a counter it is always allowed.
				if (worldController.level.shootsCounter != null) {
					if (worldController.level.shootsCounter.getRemaingShoots() > 1) {
						AudioManager.instance.play(Assets.instance.sounds.swap);
						worldController.level.cannon.changeNextNextWithNext();
					}
				} else {
					AudioManager.instance.play(Assets.instance.sounds.swap);
					worldController.level.cannon.changeNextNextWithNext();
				}
			}
		});
		layer.add(btnSwap).width(390f).height(185f).padBottom(190f);
		// - Swap button

		layer.add().width(110f).height(185f).padLeft(200f).padBottom(190f);

		return layer;
	}

	private Table buildTapToSwapLayer() {
		Table layer = new Table();
		layer.bottom();
		layer.defaults();

		tTapToSwap = new Table();
		Label lTapToSwap = new Label("Tap to swap", Assets.instance.skin.labelStyleText);
		tTapToSwap.add(new Image(Assets.instance.skin.skin, "arrow_left")).padRight(20f);
		tTapToSwap.add(lTapToSwap);
		// The hint sits in the bottom row, padded to the right so its left arrow points back
		// toward the swap area.
		layer.add(tTapToSwap).padBottom(217f).padLeft(570f);

		return layer;
	}

	private Table buildLevelNumberLayer() {
		Table layer = new Table();
		layer.top();
		layer.defaults();

		// Kept in a field so show can fade it in.
		lLevel = new Label("Level " + levelNumber, Assets.instance.skin.labelStyleText);
		layer.add(lLevel).padTop(100);

		return layer;
	}

	@Override
	public void pause() {
		// Called both by the platform and by the pause controls; it only stops world updates.
		isPaused = true;
	}

	@Override
	public void resume() {
		super.resume();
		// A platform resume leaves the game paused while the pause dialog is open, so play
		// restarts only from the dialog's resume choice.
		if (!isPauseMenuShowed) {
			isPaused = false;
		}
	}

	/**
	 * Replaces this screen with a new one for the same mode and level. The new screen runs the
	 * constructor again, so the played-games count rises once more.
	 */
	public void restart() {
		if (!isPauseMenuShowed) {
			isPaused = false;
		}

		// When platformStuff is null, no ad call is made.
		if (BubleBubble.platformStuff != null) {
			BubleBubble.platformStuff.showInterstitialAd(false);
		}

		game.setScreen(new GameScreen(game, gameMode, levelNumber));
	}

	/**
	 * The value each dialog button hands back to result.
	 */
	enum PauseMenuResult {
		RESUME, RESTART, EXIT;
	}

	private void showPauseMenu() {
		Label lGamePaused = new Label("Game paused", Assets.instance.skin.labelStyleDialogText);
		lGamePaused.setWrap(true);
		lGamePaused.setAlignment(Align.center);

		Dialog dGamePaused = new Dialog("", Assets.instance.skin.windowStyle) {
			protected void result(Object object) {
				// The flag is cleared before acting so that the resume call below can clear
				// isPaused.
				isPauseMenuShowed = false;

				switch ((PauseMenuResult) object) {
				case RESUME:
					AudioManager.instance.play(Assets.instance.sounds.buttonClickUp);
					resume();
					break;

				case RESTART:
					AudioManager.instance.play(Assets.instance.sounds.buttonClickUp);
					restart();
					break;

				case EXIT:
					AudioManager.instance.play(Assets.instance.sounds.buttonClickDown);
					game.setScreen(new MenuScreen(game));
					break;
				default:
					break;
				}
			}
		};
		dGamePaused.padTop(30f).padBottom(30f);
		dGamePaused.getContentTable().add(lGamePaused).width(800f).row();
		dGamePaused.getButtonTable().padTop(50f);

		Button btnResume = new Button(Assets.instance.skin.buttonStyle);
		btnResume.add(new Image(Assets.instance.skin.skin, "btn_resume")).padBottom(5f);
		dGamePaused.button(btnResume, PauseMenuResult.RESUME);
		// Blank 50-unit cells space the three buttons apart in the button row.
		dGamePaused.getButtonTable().add().width(50f);

		Button btnRestart = new Button(Assets.instance.skin.buttonStyle);
		btnRestart.add(new Image(Assets.instance.skin.skin, "btn_restart")).padBottom(5f);
		dGamePaused.button(btnRestart, PauseMenuResult.RESTART);
		dGamePaused.getButtonTable().add().width(50f);

		Button btnExit = new Button(Assets.instance.skin.buttonStyle);
		btnExit.add(new Image(Assets.instance.skin.skin, "btn_no")).padBottom(5f);
		dGamePaused.button(btnExit, PauseMenuResult.EXIT);
		dGamePaused.getButtonTable().row();

		// The dialog is laid out before show, so its size reflects the label and buttons added
		// above.
		dGamePaused.invalidateHierarchy();
		dGamePaused.invalidate();
		dGamePaused.layout();

		dGamePaused.show(stage);
	}
}
