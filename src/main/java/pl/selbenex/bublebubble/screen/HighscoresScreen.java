/*
 * Shows the online highscore table for one game mode and lets the player rename themselves. On
 * show, the stage is created at once, the widget tree is built on the next frame, and two chained
 * GET requests (top list, then the player's own rank) fill the middle table, which holds a
 * placeholder label until then. Network callbacks run off the render thread, so every change to
 * actors is posted back with Gdx.app.postRunnable. Switching tabs or going back plays a fade-out,
 * then replaces the screen; the isFirstRun flag decides whether the title and buttons animate in
 * or stay as they were.
 */
package pl.selbenex.bublebubble.screen;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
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
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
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
import pl.selbenex.bublebubble.scores.Highscores;
import pl.selbenex.bublebubble.scores.UserRecord;
import pl.selbenex.bublebubble.util.ActorAccessor;
import pl.selbenex.bublebubble.util.AudioManager;
import pl.selbenex.bublebubble.util.Constants;
import pl.selbenex.bublebubble.util.GameStorage;
import pl.selbenex.bublebubble.util.IntegrityTool;

public class HighscoresScreen extends AbstractGameScreen {
	/**
	 * When false (the tab-switch path), the title, edit and back buttons are neither hidden by
	 * showControls nor faded in, so they stay steady across the screen swap.
	 */
	private boolean isFirstRun;
	private GameMode gameMode;

	private Stage stage;
	/**
	 * Set only when the player's row is built below the list, because their rank is beyond the
	 * listed entries; otherwise it stays null and a rename does not update any label.
	 */
	private Label lbUserNick;

	private Label lbTitle;
	private Image imgTab;
	private Table mainContent;
	/**
	 * Placeholder inside mainContent; both download callbacks remove it before adding their own
	 * content.
	 */
	private Label lConnecting;
	private Table tHighscoresActive;
	private Button btnTabHighscores;
	private Button btnEdit;
	private Button btnBack;

	/**
	 * Two-argument form passes isFirstRun as false; the tab-switch handler uses it.
	 */
	public HighscoresScreen(BubleBubble game, GameMode gameMode) {
		this(game, gameMode, false);
	}

	public HighscoresScreen(BubleBubble game, GameMode gameMode, boolean isFirstRun) {
		super(game);
		this.gameMode = gameMode;
		this.isFirstRun = isFirstRun;
	}

	@Override
	public void render(float deltaTime) {
		Gdx.gl.glClearColor(Constants.BCK_COLOR_R, Constants.BCK_COLOR_G, Constants.BCK_COLOR_B, 1f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// Tweens are advanced before stage.act so alpha and scale set this frame are used by the
		// draw below.
		BubleBubble.tweenManager.update(deltaTime);

		stage.act(deltaTime);
		stage.draw();
	}

	@Override
	public void resize(int width, int height) {
		stage.getViewport().update(width, height, true);
	}

	@Override
	public void show() {
		// The anonymous Stage catches BACK and ESCAPE on key release and runs the same exit
		// sequence as the back button; any other key goes to normal stage handling.
		stage = new Stage(new FitViewport(Constants.VIEWPORT_GUI_WIDTH, Constants.VIEWPORT_GUI_HEIGHT)) {
			@Override
			public boolean keyUp(int keycode) {
				if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
					onBackClicked();
					return true;
				}
				return super.keyUp(keycode);
			}
		};
		Gdx.input.setInputProcessor(stage);

		// The rebuild is posted rather than run inline, yet the download starts right away;
		// because posted runnables run in order, this runnable comes before any posted by the
		// network callbacks, so mainContent and lConnecting exist when results arrive.
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				rebuildStage();
				showControls();
			}
		});

		downloadHighScores();
	}

	private void showControls() {
		if(isFirstRun) {
			// On a first run the buttons start at scale 0 so the easeOutBack tween further down
			// can grow them in.
			Tween.set(btnEdit, ActorAccessor.SCALE_XY).target(0).start(BubleBubble.tweenManager);
			Tween.set(btnBack, ActorAccessor.SCALE_XY).target(0).start(BubleBubble.tweenManager);
		}

		// Tween.from animates from the given target to the actor's current value, so each of these
		// fades from alpha 0 up to the alpha the actor already has.
		Tween.from(lConnecting, ActorAccessor.ALPHA, 0.5f).target(0f).ease(TweenEquations.easeOutSine).start(BubleBubble.tweenManager);

        if(isFirstRun) {
		    Tween.from(lbTitle, ActorAccessor.ALPHA, 0.5f).target(0f).ease(TweenEquations.easeOutSine).start(BubleBubble.tweenManager);
        }

		if(isFirstRun) {
			Tween.from(btnEdit, ActorAccessor.SCALE_XY, 0.5f).target(0, 0).ease(TweenEquations.easeOutBack).start(BubleBubble.tweenManager);
			Tween.from(btnBack, ActorAccessor.SCALE_XY, 0.5f).target(0, 0).ease(TweenEquations.easeOutBack).start(BubleBubble.tweenManager);
		}

		Tween.from(imgTab, ActorAccessor.ALPHA, 0.5f).target(0f).ease(TweenEquations.easeOutSine).start(BubleBubble.tweenManager);
		Tween.from(tHighscoresActive, ActorAccessor.ALPHA, 0.5f).target(0f).ease(TweenEquations.easeOutSine).start(BubleBubble.tweenManager);
		Tween.from(btnTabHighscores, ActorAccessor.ALPHA, 0.5f).target(0f).ease(TweenEquations.easeOutSine).start(BubleBubble.tweenManager);
		Tween.from(mainContent, ActorAccessor.ALPHA, 0.5f).target(0f).ease(TweenEquations.easeOutSine).start(BubleBubble.tweenManager);
	}

	/**
	 * With onTabClicked true the title and edit/back buttons are left untouched, matching the new
	 * screen, which also skips their entry animation; only the tab image, the active tab, the
	 * other tab button and the list fade out.
	 */
	private void hideControls(boolean onTabClicked) {
		if(!onTabClicked) {
			Tween.to(lbTitle, ActorAccessor.ALPHA, 0.5f).target(0f).ease(TweenEquations.easeInSine).start(BubleBubble.tweenManager);
		}

		if(!onTabClicked) {
			Tween.to(btnEdit, ActorAccessor.SCALE_XY, 0.5f).target(0, 0).ease(TweenEquations.easeInBack).start(BubleBubble.tweenManager);
			Tween.to(btnBack, ActorAccessor.SCALE_XY, 0.5f).target(0, 0).ease(TweenEquations.easeInBack).start(BubleBubble.tweenManager);
		}

		Tween.to(imgTab, ActorAccessor.ALPHA, 0.5f).target(0f).ease(TweenEquations.easeInSine).start(BubleBubble.tweenManager);
		Tween.to(tHighscoresActive, ActorAccessor.ALPHA, 0.5f).target(0f).ease(TweenEquations.easeInSine).start(BubleBubble.tweenManager);
		Tween.to(btnTabHighscores, ActorAccessor.ALPHA, 0.5f).target(0f).ease(TweenEquations.easeInSine).start(BubleBubble.tweenManager);
		Tween.to(mainContent, ActorAccessor.ALPHA, 0.5f).target(0f).ease(TweenEquations.easeInSine).start(BubleBubble.tweenManager);
	}

	private void rebuildStage() {
		Table layerBackground = buildBackgroundLayer();
		Table layerTabs = buildTabsLayer();
		Table layerControls = buildControlsLayer();

		// Clearing first drops any actors from an earlier build, so calling this again does not
		// stack duplicate layers.
		stage.clear();
		Stack stack = new Stack();
		stage.addActor(stack);
		// The Stack fills the whole world size, so each child table is stretched to the full
		// screen and layered in order: background, tabs, then controls on top.
		stack.setSize(stage.getViewport().getWorldWidth(), stage.getViewport().getWorldHeight());
		stack.add(layerBackground);
		stack.add(layerTabs);
		stack.add(layerControls);
	}

	private Table buildBackgroundLayer() {
		Table layer = new Table();
		layer.center().top();
		layer.add(new Image(Assets.instance.skin.skin, "background_center"));
		return layer;
	}

	private Table buildTabsLayer() {
		Table t = new Table();
		t.center().top();

		// Picks the tab artwork by mode; a mode with no case leaves imgTab unassigned.
		switch (gameMode) {
			case CLASSIC: {
				t.add(imgTab = new Image(Assets.instance.skin.skin, "tab_time_attack")).padTop(262);
			}break;
			case TIME_ATTACK: {
				t.add(imgTab = new Image(Assets.instance.skin.skin, "tab_classic")).padTop(262);
			}break;
		}

		return t;
	}

	private void onEditClicked() {
		// Storage is reloaded so the game count and nick reflect what is saved; with no games
		// recorded the method does nothing and no dialog appears.
		GameStorage.instance.load();
		if (GameStorage.instance.countGames > 0) {
			Label label = new Label("Change your name", Assets.instance.skin.labelStyleDialogText);
			label.setWrap(true);
			label.setAlignment(Align.center);

			final TextField field = new TextField(GameStorage.instance.nick, Assets.instance.skin.textFieldStyle);
			// Limits the typed name to 10 characters; the field starts with the stored nick.
			field.setMaxLength(10);

			Dialog dialog = new Dialog("", Assets.instance.skin.windowStyle) {
				@Override
				protected void result(Object object) {
					AudioManager.instance.play(Assets.instance.sounds.buttonClickUp);

					// null means the "no" button was pressed
					if (object == null) {
						return;
					}

					String text = ((TextField)object).getText();
					// An empty entry is stored as "No name" instead of an empty string, and that
					// value is what saveNameOnServer sends.
					GameStorage.instance.nick = (text.isEmpty()) ? "No name" : text;
					GameStorage.instance.save();

					saveNameOnServer();
				}
			};
			dialog.padTop(30).padBottom(30);
			dialog.getContentTable().add(label).width(800).padBottom(30).row();
			dialog.getContentTable().padBottom(10);
			dialog.getContentTable().add(field).width(700).row();

			dialog.getButtonTable().padTop(20);
			Button btnYes = new Button(Assets.instance.skin.buttonStyle);
			btnYes.add(new Image(Assets.instance.skin.skin, "btn_yes")).padBottom(5);
			// The object paired with a button is what result() receives: the yes button and the
			// ENTER key (added below) pass the TextField, the no button passes null.
			dialog.button(btnYes, field);

			// An empty 50-wide cell keeps a gap between the yes and no buttons.
			dialog.getButtonTable().add().width(50);

			Button btnNo = new Button(Assets.instance.skin.buttonStyle);
			btnNo.add(new Image(Assets.instance.skin.skin, "btn_no")).padBottom(5);
			dialog.button(btnNo, null);
			dialog.getButtonTable().row();

			dialog.key(Input.Keys.ENTER, field);
			// Forcing layout before show lets the dialog size itself around the fixed-width label
			// and field before it is centered on the stage.
			dialog.invalidateHierarchy();
			dialog.invalidate();
			dialog.layout();
			dialog.show(stage);
		}
	}

	private void saveNameOnServer() {
		final String nick = GameStorage.instance.nick;
		final String country;
		// Without a platform helper a fixed country code is sent in its place.
		if (BubleBubble.platformStuff != null) {
			country = BubleBubble.platformStuff.getCountryCode();
		} else {
			country = "jp";
		}

		// Posts the stored record score and the highest enabled puzzle level along with the nick,
		// not only the name.
		final String score = String.valueOf(GameStorage.instance.scoreRecord);
		final String level = String.valueOf(GameStorage.instance.getHighestPuzzleEnabledLevel());
		final String uuid = GameStorage.instance.userUUID;

		Net.HttpRequest request = new Net.HttpRequest(Net.HttpMethods.POST);
		request.setTimeOut(2500);

		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("nick", nick);
		parameters.put("country", country);
		parameters.put("score", score);
		parameters.put("level", level);
		parameters.put("uuid", uuid);
		// The checksum covers the five values joined in this exact order (nick, country, score,
		// level, uuid); changing the order or any value sent means the crc no longer matches what
		// was hashed.
		parameters.put("crc", IntegrityTool.getCrc(nick + country + score + level + uuid));

		request.setContent(HttpParametersUtils.convertHttpParameters(parameters));
		request.setUrl(Constants.URL_ADDHIGHSCORE_C);

		Gdx.net.sendHttpRequest(request, new Net.HttpResponseListener() {
			public void handleHttpResponse(Net.HttpResponse httpResponse) {
				// No status code is checked, so any HTTP response that reaches this callback marks
				// the nick as saved and persists that flag.
				GameStorage.instance.isSavedOnServer = true;
				GameStorage.instance.save();

				// Runs on the render thread because the label belongs to the scene graph; the null
				// check covers the case where the player's separate row was never built.
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						if (lbUserNick != null) {
							lbUserNick.setText(nick);
						}
					}
				});
			}

			public void failed(Throwable t) {
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						Gdx.app.log("NET", "Too bad. Adding highscore failed.");
					}
				});
			}

			public void cancelled() {
			}
		});
	}

	/**
	 * Loads the top list first and only then asks for the player's rank, so the table can
	 * highlight the player; if the first request fails the rank request is never sent.
	 */
	private void downloadHighScores() {
		Net.HttpRequest request = new Net.HttpRequest(Net.HttpMethods.GET);
		request.setTimeOut(2500);

		switch (gameMode) {
			case CLASSIC:
				request.setUrl(Constants.URL_HIGHSCORES_C);
				break;
			case TIME_ATTACK:
				request.setUrl(Constants.URL_HIGHSCORES_TA);
				break;
			// A mode with no case leaves the request without a URL.
			default:
				break;
		}

		Gdx.net.sendHttpRequest(request, new Net.HttpResponseListener() {
			public void handleHttpResponse(Net.HttpResponse httpResponse) {
				// Parsing happens on the network thread; only the finished Highscores object is
				// handed to the posted UI code.
				final Highscores highscores = new Highscores(httpResponse.getResultAsString());

				// second request: the user's own rank
				Net.HttpRequest request = new Net.HttpRequest(Net.HttpMethods.GET);
				request.setTimeOut(2500);
				switch (gameMode) {
					case CLASSIC:
						// The player's uuid is appended to the rank URL as an extra query
						// parameter.
						request.setUrl(Constants.URL_RANK_C + "&uuid=" + GameStorage.instance.userUUID);
						break;
					case TIME_ATTACK:
						request.setUrl(Constants.URL_RANK_TA + "&uuid=" + GameStorage.instance.userUUID);
						break;
					default:
						break;
				}
				Gdx.net.sendHttpRequest(request, new Net.HttpResponseListener() {
					public void handleHttpResponse(Net.HttpResponse httpResponse) {
						final UserRecord userRecord = new UserRecord(httpResponse.getResultAsString());

						// Storage is reloaded before writing so only the leader's nick changes,
						// taken from the first entry; an empty list leaves the stored leader as it
						// was.
						GameStorage.instance.load();
						switch (gameMode) {
							case CLASSIC:
								if (highscores.items.size > 0) GameStorage.instance.nickLeader = highscores.items.get(0).nick;
								break;
							case TIME_ATTACK:
								if (highscores.items.size > 0) GameStorage.instance.nickLeaderTA = highscores.items.get(0).nick;
								break;
						}
						GameStorage.instance.save();

						Gdx.app.postRunnable(new Runnable() {
							@Override
							public void run() {
								// Removes the placeholder, then starts a new row so the list sits
								// below where it was.
								mainContent.removeActor(lConnecting);
								mainContent.row();

								ScrollPane scrollPane = new ScrollPane(null);
								scrollPane.setFlickScroll(true);
								scrollPane.setFlingTime(1f);

								Table content = new Table();
								// Ranks are counted from 1 in list order, so the server's ordering
								// decides the numbers; an entry is highlighted when this counter
								// equals the rank from the second response.
								int rank = 1;
								for (Highscores.HighScoreRecord item : highscores.items) {
									content.row();

									Label lbRank = new Label(rank + ".", (userRecord.rank == rank) ? Assets.instance.skin.labelStyleScoreUserRecord : Assets.instance.skin.labelStyleScoreRank);
									lbRank.setAlignment(Align.right);
									content.add(lbRank).width(200);

									Label lbNick = new Label(item.nick, (userRecord.rank == rank) ? Assets.instance.skin.labelStyleScoreUserRecordNick : Assets.instance.skin.labelStyleScoreNick);
									lbNick.setAlignment(Align.center);
									content.add(lbNick).width(500).padLeft(5);

									// fall back to a default flag when the country has no region in the atlas
									if (Assets.instance.skin.skin.getAtlas().findRegion("flags/" + item.country) != null) {
										content.add(new Image(Assets.instance.skin.skin, "flags/" + item.country)).padLeft(5);
									} else {
										content.add(new Image(Assets.instance.skin.skin, "flags/ly")).padLeft(5);
									}

									Label lbScore = new Label(item.score, (userRecord.rank == rank) ? Assets.instance.skin.labelStyleScoreUserRecord : Assets.instance.skin.labelStyleScorePoints);
									lbScore.setAlignment(Align.center);
									content.add(lbScore).width(250).padLeft(10);

									rank++;
								}

								scrollPane.setActor(content);

								// user is outside the listed top scores: show their row separately below the list
								if (userRecord.rank > highscores.items.size) {
									mainContent.add(scrollPane);
									mainContent.row();

									Label label = new Label("...", Assets.instance.skin.labelStyleScoreNick);
									mainContent.add(label);
									mainContent.row();

									Table tUser = new Table();
									Label lbRank = new Label(userRecord.rank + ".", Assets.instance.skin.labelStyleScoreUserRecord);
									lbRank.setAlignment(Align.right);
									tUser.add(lbRank).width(200);

									// Kept in a field so a later rename can update this label in
									// place.
									lbUserNick = new Label(userRecord.nick, Assets.instance.skin.labelStyleScoreUserRecordNick);
									lbUserNick.setAlignment(Align.center);
									tUser.add(lbUserNick).width(500).padLeft(5);

									if (Assets.instance.skin.skin.getAtlas().findRegion("flags/" + userRecord.country) != null) {
										tUser.add(new Image(Assets.instance.skin.skin, "flags/" + userRecord.country)).padLeft(5);
									} else {
										tUser.add(new Image(Assets.instance.skin.skin, "flags/ly")).padLeft(5);
									}

									Label lbScore = new Label(userRecord.score + "", Assets.instance.skin.labelStyleScoreUserRecord);
									lbScore.setAlignment(Align.center);
									tUser.add(lbScore).width(250).padLeft(10);

									mainContent.add(tUser);

									// Both extra rows start invisible and fade in after 0.2 s, so
									// they appear just after the list begins its own fade.
									label.addAction(Actions.sequence(Actions.alpha(0), Actions.delay(0.2f), Actions.alpha(1f, 0.4f)));
									tUser.addAction(Actions.sequence(Actions.alpha(0), Actions.delay(0.2f), Actions.alpha(1f, 0.4f)));
								} else {
									// scroll so that the user's row is in view
									scrollPane.invalidate();
									scrollPane.validate();
									// Example: rank 12 gives (12 - 8) * 67 = 268 pixels from the
									// top; ranks below 8 give a negative value, which ScrollPane
									// clamps to 0 so the list stays at the top.
									scrollPane.setScrollY((userRecord.rank - 8) * 67);
									mainContent.add(scrollPane);
								}

								scrollPane.addAction(Actions.sequence(Actions.alpha(0), Actions.alpha(1f, 0.4f)));
							}
						});
					}

					public void failed(final Throwable t) {
						Gdx.app.postRunnable(new Runnable() {
							@Override
							public void run() {
								Gdx.app.log("NET", "Too bad. Rank download failed.");
								// Only logging happens here; the placeholder stays on screen, as
								// the highscore list is not shown without the rank.
								Gdx.app.log("NET", t.getMessage());
							}
						});
					}

					public void cancelled() {
					}
				});
			}

			public void failed(Throwable t) {
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						Gdx.app.log("NET", "Too bad. Highscores download failed.");

						// On failure the placeholder is swapped for an error message, so the
						// screen does not keep showing "Connecting...".
						mainContent.removeActor(lConnecting);

						Label lbError = new Label("No internet connection :(", Assets.instance.skin.labelStyleText);
						lbError.setAlignment(Align.center);
						mainContent.add(lbError);

						lbError.addAction(Actions.sequence(Actions.alpha(0), Actions.alpha(1f, 0.4f)));
					}
				});
			}

			public void cancelled() {
			}
		});
	}

	/**
	 * Builds the foreground column: title, the tab row for the current mode, the fixed-height list
	 * area, then the edit and back buttons; it assigns the fields that the show/hide tweens and
	 * network callbacks use.
	 */
	private Table buildControlsLayer() {
		Table layer = new Table();

		layer.top();

		layer.defaults();
		lbTitle = new Label("Highscores", Assets.instance.skin.labelStyleTitle);
		lbTitle.setAlignment(Align.center);
		layer.add(lbTitle).padTop(80).padBottom(115);
		layer.row();

		// The active mode is drawn as a plain table and the other mode as a button; the order of
		// the two cells is swapped between cases so each mode keeps the same side of the row.
		switch (gameMode) {
			case CLASSIC: {
				Table t = new Table();
				tHighscoresActive = new Table();
				tHighscoresActive.add(new Image(Assets.instance.skin.skin, "btn_classic")).width(90).height(90).padRight(20);
				tHighscoresActive.add(new Label("Classic", Assets.instance.skin.labelStyleTextClassic)).center();

				Table tInside = new Table();
				tInside.add(new Image(Assets.instance.skin.skin, "btn_time_attack")).width(90).height(90).padRight(20);
				tInside.add(new Label("Time Attack", Assets.instance.skin.labelStyleTextTimeAttack));
				btnTabHighscores = new Button(tInside, Assets.instance.skin.buttonStyle);
				btnTabHighscores.addListener(new ChangeListener() {
					@Override
					public void changed(ChangeListener.ChangeEvent event, Actor actor) {
						onHighscoresClicked(GameMode.TIME_ATTACK);
					}
				});

				t.add(tHighscoresActive);
				t.add().width(115);
				t.add(btnTabHighscores);
				layer.add(t).row();
			}break;
			case TIME_ATTACK: {
				Table t = new Table();
				tHighscoresActive = new Table();
				tHighscoresActive.add(new Image(Assets.instance.skin.skin, "btn_time_attack")).width(90).height(90).padRight(20);
				tHighscoresActive.add(new Label("Time Attack", Assets.instance.skin.labelStyleTextTimeAttack)).center();

				Table tInside = new Table();
				tInside.add(new Image(Assets.instance.skin.skin, "btn_classic")).width(90).height(90).padRight(20);
				tInside.add(new Label("Classic", Assets.instance.skin.labelStyleTextClassic));
				btnTabHighscores = new Button(tInside, Assets.instance.skin.buttonStyle);
				btnTabHighscores.addListener(new ChangeListener() {
					@Override
					public void changed(ChangeListener.ChangeEvent event, Actor actor) {
						onHighscoresClicked(GameMode.CLASSIC);
					}
				});

				t.add(btnTabHighscores);
				t.add().width(115);
				t.add(tHighscoresActive);
				layer.add(t).row();
			}break;
		}

		mainContent = new Table();
		mainContent.add(lConnecting = new Label("Connecting...", Assets.instance.skin.labelStyleText));
		// A fixed height of 1006 keeps the button row in place whether the area holds the
		// placeholder, an error or the score list.
		layer.add(mainContent).expandY().height(1006).padBottom(60).row();


		Table t = new Table();
		btnEdit = new Button(Assets.instance.skin.buttonStyle);
		Image img = new Image(Assets.instance.skin.skin, "btn_edit");
		// Centering the origin makes the scale tweens grow and shrink the icon around its middle
		// rather than from a corner.
		img.setOrigin(img.getWidth() / 2, img.getHeight() / 2);
		btnEdit.add(img);
		btnEdit.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				onEditClicked();
			}
		});
		t.add(btnEdit).width(110).height(150).padRight(300);

		btnBack = new Button(Assets.instance.skin.buttonStyle);
		img = new Image(Assets.instance.skin.skin, "btn_back");
		img.setOrigin(img.getWidth() / 2, img.getHeight() / 2);
		btnBack.add(img);
		btnBack.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				onBackClicked();
			}
		});
		t.add(btnBack);
		// An empty 110-wide cell after the back button mirrors the edit button's width and padding
		// so the back button is centered in the row.
		t.add().width(110).padRight(300);

		layer.add(t).padBottom(200);

		return layer;
	}

	/**
	 * Same timing as onBackClicked, but hideControls(true) keeps the shared chrome visible and the
	 * replacement screen is built with isFirstRun false; the parameter shadows the field, so the
	 * new screen uses the tapped mode.
	 */
	private void onHighscoresClicked(final GameMode gameMode) {
		AudioManager.instance.play(Assets.instance.sounds.buttonClickUp);

		// Each custom action returns true so it finishes after one act; the 0.9 s delay lets the
		// 0.5 s fade-outs finish before the screen is replaced.
		stage.addAction(Actions.sequence(
			Actions.delay(0.1f),
			new Action() {
				@Override
				public boolean act(float delta) {
					hideControls(true);
					return true;
				}
			},
			Actions.delay(0.9f),
			new Action() {
				@Override
				public boolean act(float delta) {
					game.setScreen(new HighscoresScreen(game, gameMode));
					return true;
				}
			}
		));
	}

	private void onBackClicked() {
		AudioManager.instance.play(Assets.instance.sounds.buttonClickUp);

		stage.addAction(Actions.sequence(
			Actions.delay(0.1f),
			new Action() {
				@Override
				public boolean act(float delta) {
					hideControls(false);
					return true;
				}
			},
			Actions.delay(0.9f),
			new Action() {
				@Override
				public boolean act(float delta) {
					// Leaving goes back to the menu, after the full fade-out including title and
					// buttons.
					game.setScreen(new MenuScreen(game));
					return true;
				}
			}
		));
	}

	@Override
	public void pause() {
	}

	@Override
	public void dispose() {
		// Nulling the actor fields drops references to the disposed stage; lbUserNick becoming
		// null also makes a late rename response skip its label update.
		gameMode = null;

		if (stage != null) {
			stage.dispose();
		}
		stage = null;

		lbUserNick = null;

		lbTitle = null;
		imgTab = null;
		mainContent = null;
		lConnecting = null;
		tHighscoresActive = null;
		btnTabHighscores = null;
		btnEdit = null;
		btnBack = null;
	}

	@Override
	public void hide() {
	}
}
