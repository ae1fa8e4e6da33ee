/*
 * Builds and runs the level-selection menu. show creates a Stage with a FitViewport and posts a
 * runnable that builds a background layer and a controls layer into one full-size Stack. It then
 * animates the controls in through the shared BubleBubble tween manager. Each LevelEnum constant
 * becomes a button row in a scroll pane, with its stars and enabled flag read from GameStorage by
 * ordinal. The back button, Back and Escape go to onBackClicked, and an enabled level goes to
 * onPlayClicked; each plays a click, hides the controls after 0.1 s and switches screen 0.9 s
 * later.
 */
package pl.selbenex.bublebubble.screen;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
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

public class LevelSelectScreen extends AbstractGameScreen {

	/**
	 * Created in show and disposed and nulled in dispose; render and resize use it unchecked, so
	 * show must run first.
	 */
	private Stage stage;
	
	private Label lbTitle;
	
	private Table mainContent;
	
	private Button btnBack;
	
	public LevelSelectScreen(BubleBubble game) {
		super(game);
	}

	@Override
	public void render(float deltaTime) {
		Gdx.gl.glClearColor(Constants.BCK_COLOR_R, Constants.BCK_COLOR_G, Constants.BCK_COLOR_B, 1.0f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// The tween manager is static and is advanced only here, so the show and hide tweens
		// progress only while this screen renders.
		BubleBubble.tweenManager.update(deltaTime);
		
		stage.act(deltaTime);
		stage.draw();
	}

	@Override
	public void resize(int width, int height) {
		// Passing true recentres the camera, so the fixed GUI world stays centred with letterbox
		// bars on other aspect ratios.
		stage.getViewport().update(width, height, true);
	}
	
	@Override
	public void show() {

		// keyUp is overridden so Back and Escape are consumed here and never reach the stage's
		// actors; any other key takes the normal route.
		stage = new Stage(new FitViewport(Constants.VIEWPORT_GUI_WIDTH, Constants.VIEWPORT_GUI_HEIGHT)){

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

		// The body runs on the render thread at the next frame, so the first render draws an empty
		// stage.
		Gdx.app.postRunnable(new Runnable(){

			@Override
			public void run() {
				rebuildStage();
				showControls();
			}
		});
	}

	private void showControls() {
		Tween.set(btnBack, ActorAccessor.SCALE_XY).target(0).start(BubleBubble.tweenManager);
		
		// Tween.from runs from the given target back to the actor's current value, so the title
		// and content fade in from transparent and the back button grows from zero with an
		// overshooting ease.
		Tween.from(lbTitle, ActorAccessor.ALPHA, 0.5f).target(0).ease(TweenEquations.easeOutSine).start(BubleBubble.tweenManager);
		Tween.from(btnBack, ActorAccessor.SCALE_XY, 0.5f).target(0, 0).ease(TweenEquations.easeOutBack).start(BubleBubble.tweenManager);
		
		Tween.from(mainContent, ActorAccessor.ALPHA, 0.5f).target(0).ease(TweenEquations.easeOutSine).start(BubleBubble.tweenManager);
	}

	private void hideControls(){
		// Each tween ends at zero alpha or scale after 0.5 s, inside the 0.9 s the click handlers
		// wait before changing screen.
		Tween.to(lbTitle, ActorAccessor.ALPHA, 0.5f).target(0).ease(TweenEquations.easeInSine).start(BubleBubble.tweenManager);
		Tween.to(btnBack, ActorAccessor.SCALE_XY, 0.5f).target(0, 0).ease(TweenEquations.easeInBack).start(BubleBubble.tweenManager);
		Tween.to(mainContent, ActorAccessor.ALPHA, 0.5f).target(0).ease(TweenEquations.easeInSine).start(BubleBubble.tweenManager);
	}

	/**
	 * Both layers are built before clear, which also reassigns lbTitle, mainContent and btnBack
	 * for the tween methods.
	 */
	private void rebuildStage(){

		Table layerBackground = buildBackgroundLayer();
		Table layerControls = buildControlsLayer();

		stage.clear();

		Stack stack = new Stack();
		stage.addActor(stack);
		// Sizing the stack to the world size makes both layers fill the viewport; the background
		// is added first, so it is drawn beneath the controls.
		stack.setSize(stage.getViewport().getWorldWidth(), stage.getViewport().getWorldHeight());
		stack.add(layerBackground);
		stack.add(layerControls);
	}

	private Table buildBackgroundLayer(){
		Table layer = new Table();
		layer.center().top();

		// + Background
		Image imgBackground = new Image(Assets.instance.skin.skin, "background_center");
		layer.add(imgBackground);
		// - Background
		return layer;
	}

	private Table buildControlsLayer(){
		Table layer = new Table();
		layer.top();
		layer.defaults();


		// + Title
		lbTitle = new Label("Level select", Assets.instance.skin.labelStyleTitle);
		lbTitle.setAlignment(Align.center);
		layer.add(lbTitle).padTop(80).padBottom(35);
		layer.row();
		// - Title

		// + Main content
		mainContent = new Table();


		// The pane gets its widget only after the rows exist; the invalidate and validate calls
		// lay it out so its scroll limits are known before setScrollY.
		ScrollPane levelScroller =new ScrollPane(null);
		levelScroller.setFlickScroll(true);
		levelScroller.setFlingTime(1f);

		Table levelScrollTable = new Table();

		// The label shows ordinal+1, but GameStorage.levels is indexed by ordinal, so that array
		// needs an entry for every LevelEnum constant.
		for(LevelEnum level : LevelEnum.values()){
			levelScrollTable.row();
			levelScrollTable.add(getLevelButton(level.ordinal() + 1, level.getLevelName(),
					GameStorage.instance.levels[level.ordinal()].stars,GameStorage.instance.levels[level.ordinal()].enabled))
					.padTop(10).padBottom(10).row();
		}
		levelScroller.setWidget(levelScrollTable);
		levelScroller.invalidate();
		levelScroller.validate();
		// Scroll so the highest enabled level sits a few rows below the top. Each row is 150 plus
		// its padding of 10*2, so 170 units; for level 7 that is (7-3)*170 = 680. Below level 3
		// the value is negative.
		levelScroller.setScrollY((GameStorage.instance.getHighestPuzzleEnabledLevel()-3)*(150+10*2));

		mainContent.add(levelScroller);
		// This fade acts on the scroller itself, separate from the alpha tween on mainContent, and
		// takes 0.4 s.
		levelScroller.addAction(Actions.sequence(Actions.alpha(0), Actions.alpha(1,.4f) ));

		layer.add(mainContent).expandY().height(1136f).row();
		// - Main content

		// + Button back
		btnBack = new Button(Assets.instance.skin.buttonStyle);
		Image imgBack = new Image(Assets.instance.skin.skin, "btn_back");
		imgBack.setOrigin(imgBack.getWidth()/2, imgBack.getHeight()/2);
		btnBack.add(imgBack);

		btnBack.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				onBackClicked();
			}
		});

		layer.add(btnBack).padBottom(200);
		// - Button back
		return layer;
	}


	/**
	 * Each row is a stack with the level image plus either the number or a lock, next to a
	 * 500-wide name above three stars.
	 */
	private Button getLevelButton(final int levelNo, String levelName, int stars, boolean enabled){

		Table mainTable = new Table();

		// + Level number
		Stack levelStack = new Stack();
			Image imgMain = new Image(Assets.instance.skin.skin, "btn_level");
			// Locked levels are tinted to dark grey at half alpha, matching the name label below.
			if( !enabled ) imgMain.setColor(0.1f,0.1f,0.1f,0.5f);
			levelStack.add(imgMain);

			if(enabled){
				Label label = new Label("" + levelNo, Assets.instance.skin.labelStyleLevelNumber);
				label.setAlignment(Align.center);
				levelStack.add(label);
			}else{
				levelStack.add(new Image(Assets.instance.skin.skin, "lock_level"));
			}

		mainTable.add(levelStack).padRight(30);

		// - Level number

		// + Level info
		Table levelInfoTable = new Table();

		// + Level name
		Label lbLevelName = new Label(levelName, Assets.instance.skin.labelStyleLevelName);
		lbLevelName.setAlignment(Align.left);
		if( !enabled ) lbLevelName.setColor(0.1f,0.1f,0.1f,0.5f);

		levelInfoTable.add(lbLevelName).width(500).row();
		// - Level name

		// + Stars
		Table levelStarStack = new Table();

		// Stars fill from the left: with stars=2 the first two use star_active and the third
		// star_inactive; 0 or less shows none active and 3 or more shows all three.
		Image imgStar1 = new Image(Assets.instance.skin.skin, stars > 0?"star_active":"star_inactive");
		levelStarStack.add(imgStar1).padRight(10);

		Image imgStar2 = new Image(Assets.instance.skin.skin, stars > 1?"star_active":"star_inactive");
		levelStarStack.add(imgStar2).padRight(10);

		Image imgStar3 = new Image(Assets.instance.skin.skin, stars > 2?"star_active":"star_inactive");
		levelStarStack.add(imgStar3);

		levelInfoTable.add(levelStarStack).padTop(15).align(Align.left);
		// - Stars

		mainTable.add(levelInfoTable);
		// - Level info

		Button btnLevel = new Button(mainTable, Assets.instance.skin.buttonStyle);
		// Only enabled rows get a listener. Locked rows get a fresh ButtonStyle with no pressed
		// offset, so pressing them neither shifts the content nor starts a level.
		if(enabled) {
			btnLevel.addListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					onPlayClicked(levelNo);
				}
			});
		}else{
			Button.ButtonStyle style = new Button.ButtonStyle();
			style.pressedOffsetY = 0f;
			btnLevel.setStyle(style);
		}
		return btnLevel;
	}

	/**
	 * The interstitial call is skipped when platformStuff is null, and the rest of the flow is
	 * unchanged.
	 */
	private void onPlayClicked(final int levelNo){
		if( BubleBubble.platformStuff != null ){
			BubleBubble.platformStuff.showInterstitialAd(false);
		}

		AudioManager.instance.play(Assets.instance.sounds.buttonClickUp);

		// Each custom Action returns true, so it runs once and the sequence moves on. The new
		// GameScreen gets PUZZLE mode and the 1-based level number.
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
						game.setScreen(new GameScreen(game, GameMode.PUZZLE, levelNo));
						return true;
					}
				})
		);
	}

	private void onBackClicked(){
		AudioManager.instance.play(Assets.instance.sounds.buttonClickUp);

		// This is the same timed sequence as onPlayClicked, but it ends on GameSelectScreen.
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
						game.setScreen(new GameSelectScreen(game));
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
		// The check covers dispose being called before show has created a stage. Nulling the
		// fields afterwards drops the references to the disposed actors.
		if( stage != null ){
			stage.dispose();
		}
		stage = null;
		lbTitle = null;
		mainContent = null;
		btnBack = null;
	}
}
