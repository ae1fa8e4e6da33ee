/*
 * Loads and holds the game's textures, fonts, sounds and UI styles through one shared libGDX
 * AssetManager, exposed as the singleton instance. The calls must come in order: preLoad queues
 * everything and waits only for the preloader image, then the caller lets the manager finish
 * loading, and init fetches the loaded atlases and sounds and builds the holders game, fonts,
 * sounds, music and skin. The inner holders read fields of the enclosing instance, so the skin
 * styles need the fonts to be built first. dispose tears down the holders and the manager and
 * leaves every reference null until the next preLoad.
 */
package pl.selbenex.bublebubble.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetErrorListener;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Window.WindowStyle;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.GdxRuntimeException;

import pl.selbenex.bublebubble.util.Constants;
import pl.selbenex.bublebubble.util.FontGenerator;

/**
 * This class manages asset loading and can be used to provide easy access to assets.
 */
public class Assets implements Disposable, AssetErrorListener {

    /**
     * File paths of the sounds, used both to queue them in preLoad and to fetch them in
     * AssetSounds. The click up and click down paths name the same file, as do the reflexion and
     * no-points hit paths, so each pair resolves to one Sound object from the manager.
     */
    public static final String SOUND_BUTTON_CLICK_UP = "sounds/menu-click.mp3";
    public static final String SOUND_BUTTON_CLICK_DOWN = "sounds/menu-click.mp3";
    public static final String SOUND_REFLEXION = "sounds/menu-accepting-the-choice.mp3";
    public static final String SOUND_HIT_NO_POINTS = "sounds/menu-accepting-the-choice.mp3";
    public static final String SOUND_HIT_WITH_POINTS = "sounds/retro-coin-collect.mp3";
    public static final String SOUND_NEW_ROW = "sounds/teleport-darker.mp3";
    public static final String SOUND_GAMEOVER = "sounds/timeout.mp3";
    public static final String SOUND_NEW_HIGHSCORE = "sounds/mystic-flutter.mp3";
    public static final String SOUND_CLOCK_TIC_TAC = "sounds/tic-toc.mp3";

    public static final String SOUND_POWERUP_ON = "sounds/bonus-pickup.mp3";
    public static final String SOUND_POWERUP_WRONG_ON = "sounds/wrong.mp3";
    public static final String SOUND_CHANGE = "sounds/change.mp3";

    /**
     * Created eagerly when the class loads. The private constructor leaves every field null, so
     * nothing is usable until preLoad and init have run.
     */
    public static final Assets instance = new Assets();

    /**
     * Set by preLoad and owned from then on: dispose disposes it, which frees every asset it
     * loaded.
     */
    public AssetManager assetManager;
    /**
     * This holder and the four below stay null until init and are set back to null by dispose.
     */
    public AssetGame game;
    public AssetFonts fonts;
    public AssetSounds sounds;
    public AssetMusic music;
    public AssetSkin skin;

    private Assets() {}

    /**
     * Queues every asset on the given manager and takes ownership of it. Only the preloader image
     * is loaded before this returns. The atlases and sounds load as the caller drives the manager,
     * and that must be complete before init, because its get calls need them loaded.
     */
    public void preLoad(AssetManager assetManager) {
        // A second call first disposes the previous holders and the previous manager, so their
        // assets are released before the new manager is adopted.
        if (this.assetManager != null) {
            dispose();
        }
        this.assetManager = assetManager;

        // Load failures are reported to error below, with the file path.
        this.assetManager.setErrorListener(this);

        // load preloader
        this.assetManager.load("images/preloader.png", Texture.class);
        // Blocks until the preloader texture alone is ready, so getPreloaderImage can be shown
        // while the remaining assets are still loading.
        this.assetManager.finishLoading();

        // The objects atlas feeds AssetGame and the skin atlas feeds AssetSkin in init.
        assetManager.load(Constants.TEXTURE_ATLAS_OBJECTS, TextureAtlas.class);
        assetManager.load(Constants.TEXTURE_ATLAS_SKIN, TextureAtlas.class);

        // sounds
        assetManager.load(SOUND_BUTTON_CLICK_UP, Sound.class);
        assetManager.load(SOUND_BUTTON_CLICK_DOWN, Sound.class);
        assetManager.load(SOUND_REFLEXION, Sound.class);
        assetManager.load(SOUND_HIT_NO_POINTS, Sound.class);
        assetManager.load(SOUND_HIT_WITH_POINTS, Sound.class);
        assetManager.load(SOUND_NEW_ROW, Sound.class);
        assetManager.load(SOUND_GAMEOVER, Sound.class);
        assetManager.load(SOUND_NEW_HIGHSCORE, Sound.class);
        assetManager.load(SOUND_CLOCK_TIC_TAC, Sound.class);

        assetManager.load(SOUND_POWERUP_ON, Sound.class);
        assetManager.load(SOUND_POWERUP_WRONG_ON, Sound.class);
        assetManager.load(SOUND_CHANGE, Sound.class);
    }

    /**
     * Needs preLoad to have run, since it fetches the texture from the manager. The filter is set
     * again on every call, which only repeats the same setting.
     */
    public Texture getPreloaderImage() {
        Texture preloaderImage = assetManager.get("images/preloader.png", Texture.class);
        preloaderImage.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        return preloaderImage;
    }

    /**
     * Builds the holders from loaded assets, so it must run only after the manager has finished
     * everything queued in preLoad. Both atlases get linear filtering so that scaled sprites are
     * smoothed.
     */
    public void init() {
        TextureAtlas assetGameAtlas = assetManager.get(Constants.TEXTURE_ATLAS_OBJECTS);
        for (Texture t : assetGameAtlas.getTextures())
            t.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        TextureAtlas assetUiAtlas = assetManager.get(Constants.TEXTURE_ATLAS_SKIN);
        for (Texture t : assetUiAtlas.getTextures())
            t.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        // Order matters: fonts must exist before skin, because the AssetSkin constructor reads
        // fonts.fontBig and fonts.fontSmall from this instance and throws a NullPointerException
        // while fonts is still null.
        game    = new AssetGame(assetGameAtlas);
        fonts   = new AssetFonts();
        sounds  = new AssetSounds(assetManager);
        music   = new AssetMusic(assetManager);
        skin    = new AssetSkin(assetUiAtlas);
    }

    @Override
    public void dispose() {
        if (fonts != null) fonts.dispose();
        fonts = null;
        if (sounds != null) sounds.dispose();
        sounds = null;
        if (music != null) music.dispose();
        music = null;
        if (skin != null) skin.dispose();
        skin = null;
        game = null;
        if (assetManager != null) assetManager.dispose();
        assetManager = null;
    }

    @Override
    public void error(AssetDescriptor asset, Throwable throwable) {
        Gdx.app.error("", "Couldn't load asset '" + asset.file.file().getAbsolutePath() + "'", throwable);
    }

    /**
     * Looks up each named region of the objects atlas once, so drawing code can use fields instead
     * of string lookups. A region missing from the atlas leaves its field null, since findRegion
     * returns null for unknown names.
     */
    public class AssetGame {
        public final TextureAtlas.AtlasRegion backgroundTop;
        public final TextureAtlas.AtlasRegion backgroundCenter;
        public final TextureAtlas.AtlasRegion areaBorderTop;
        public final TextureAtlas.AtlasRegion cannon;
        public final TextureAtlas.AtlasRegion cannon_next;
        public final TextureAtlas.AtlasRegion emptyShoots;
        public final TextureAtlas.AtlasRegion clock;
        public final TextureAtlas.AtlasRegion clock_multiply;
        public final TextureAtlas.AtlasRegion bubble_blue;
        public final TextureAtlas.AtlasRegion bubble_green;
        public final TextureAtlas.AtlasRegion bubble_orange;
        public final TextureAtlas.AtlasRegion bubble_purple;
        public final TextureAtlas.AtlasRegion bubble_yellow;
        public final TextureAtlas.AtlasRegion bubble_red;
        public final TextureAtlas.AtlasRegion bubble_black;
        public final TextureAtlas.AtlasRegion bubble_allcolor;
        public final TextureAtlas.AtlasRegion bubble_rowdown;
        public final TextureAtlas.AtlasRegion bubble_rowup;
        public final TextureAtlas.AtlasRegion bubble_blackwhite;
        public final TextureAtlas.AtlasRegion bubble_multiply;

        public AssetGame(TextureAtlas atlas) {
            backgroundTop           = atlas.findRegion("background_top");
            backgroundCenter        = atlas.findRegion("background_center");
            areaBorderTop           = atlas.findRegion("area_border_top");
            cannon                  = atlas.findRegion("cannon");
            cannon_next             = atlas.findRegion("cannon_next");
            emptyShoots             = atlas.findRegion("empty_shoots");
            clock                   = atlas.findRegion("clock");
            clock_multiply          = atlas.findRegion("clock_multiply");
            bubble_blue             = atlas.findRegion("bubble_blue");
            bubble_green            = atlas.findRegion("bubble_green");
            bubble_orange           = atlas.findRegion("bubble_orange");
            bubble_purple           = atlas.findRegion("bubble_purple");
            bubble_yellow           = atlas.findRegion("bubble_yellow");
            bubble_red              = atlas.findRegion("bubble_red");
            bubble_black            = atlas.findRegion("bubble_black");
            bubble_allcolor         = atlas.findRegion("bubble_allcolor");
            bubble_rowdown          = atlas.findRegion("bubble_rowdown");
            bubble_rowup            = atlas.findRegion("bubble_rowup");
            bubble_blackwhite       = atlas.findRegion("bubble_blackwhite");
            bubble_multiply         = atlas.findRegion("bubble_multiply");
        }

        /**
         * Maps each BubbleColor to the region of the same name. Every current constant has a case,
         * so the null default is reached only by a constant that has no case here. A null color
         * throws a NullPointerException at the switch.
         */
        public TextureAtlas.AtlasRegion getTextureRegion(BubbleColor color) {
            TextureAtlas.AtlasRegion region;
            switch (color) {
                case bubble_blue:
                    region = bubble_blue;
                    break;
                case bubble_green:
                    region = bubble_green;
                    break;
                case bubble_orange:
                    region = bubble_orange;
                    break;
                case bubble_purple:
                    region = bubble_purple;
                    break;
                case bubble_yellow:
                    region = bubble_yellow;
                    break;
                case bubble_red:
                    region = bubble_red;
                    break;
                case bubble_black:
                    region = bubble_black;
                    break;
                case bubble_allcolor:
                    region = bubble_allcolor;
                    break;
                case bubble_rowdown:
                    region = bubble_rowdown;
                    break;
                case bubble_rowup:
                    region = bubble_rowup;
                    break;
                case bubble_blackwhite:
                    region = bubble_blackwhite;
                    break;
                case bubble_multiply:
                    region = bubble_multiply;
                    break;
                default:
                    region = null;
            }
            return region;
        }
    }

    /**
     * Builds the scene2d styles for the menus and dialogs from the UI atlas and the fonts of the
     * enclosing Assets, so it can be created only after fonts. The colors are RGBA8888 ints, where
     * the last byte ff means fully opaque.
     */
    public class AssetSkin implements Disposable {
        public final Color colorBlack = new Color(0x000000ff);
        public final Color colorWhite = new Color(0xffffffff);
        public final Color colorRed = new Color(0xb12c21ff);
        public final Color colorBlue = new Color(0x275791ff);
        public final Color colorOrange = new Color(0xd56500ff);
        public final Color colorGreen = new Color(0x008934ff);
        public final Color colorGrey = new Color(0xc6cacfff);

        public final Skin skin;

        public final ButtonStyle buttonStyle;
        public final LabelStyle labelStyleDialogText;
        public final WindowStyle windowStyle;
        public final TextButtonStyle textButtonStyleDialogButton;

        public final LabelStyle labelStyleScoreUserRecord;
        public final LabelStyle labelStyleScoreUserRecordNick;
        public final LabelStyle labelStyleScoreRank;
        public final LabelStyle labelStyleScoreNick;
        public final LabelStyle labelStyleScorePoints;

        public final LabelStyle labelStyleClassic;
        public final LabelStyle labelStyleTimeAttack;
        public final LabelStyle labelStylePuzzle;

        public final LabelStyle labelStyleLevelNumber;
        public final LabelStyle labelStyleLevelName;
        public final LabelStyle labelStyleLevelRecord;

        public final LabelStyle labelStyleTitle;
        public final LabelStyle labelStyleText;
        public final LabelStyle labelStyleTextClassic;
        public final LabelStyle labelStyleTextTimeAttack;
        public final LabelStyle labelStyleTextPuzzle;
        public final LabelStyle labelStyleTextHighlight;

        public final TextFieldStyle textFieldStyle;

        public AssetSkin(TextureAtlas uiAtlas) {
            // The skin turns each atlas region into a drawable of the same name, which is how
            // "ui-window", "ui-white", "ui-textfield" and "ui-cursor" below resolve. A name absent
            // from the atlas throws when it is looked up.
            skin = new Skin(uiAtlas);

            // button
            buttonStyle = new ButtonStyle();
            // Only a pressed offset is set, with no drawables: pressed content moves 5 units down.
            buttonStyle.pressedOffsetY = -5f;

            // labels
            labelStyleDialogText = new LabelStyle();
            labelStyleDialogText.font = fonts.fontBig;
            labelStyleDialogText.fontColor = colorBlack;

            // Window style
            windowStyle = new WindowStyle(
                    fonts.fontBig,
                    Color.WHITE,
                    skin.getDrawable("ui-window")
            );
            // Tints the "ui-white" region to black at 45 percent alpha, giving the layer drawn
            // across the stage behind the window.
            windowStyle.stageBackground = skin.newDrawable("ui-white", new Color(0f, 0f, 0f, 0.45f));

            // text button
            textButtonStyleDialogButton = new TextButtonStyle();
            // Pressed text moves 10 units down, twice as far as on the plain button style.
            // Disabled text is black at 35 percent alpha.
            textButtonStyleDialogButton.pressedOffsetY = -10f;
            textButtonStyleDialogButton.font = fonts.fontBig;
            textButtonStyleDialogButton.fontColor = colorWhite;
            textButtonStyleDialogButton.disabledFontColor = new Color(0f, 0f, 0f, 0.35f);

            // label style
            labelStyleScoreUserRecord = new LabelStyle();
            labelStyleScoreUserRecord.font = fonts.fontSmall;
            labelStyleScoreUserRecord.fontColor = colorWhite;

            labelStyleScoreUserRecordNick = new LabelStyle();
            labelStyleScoreUserRecordNick.font = fonts.fontSmall;
            labelStyleScoreUserRecordNick.fontColor = colorRed;

            labelStyleScoreRank = new LabelStyle();
            labelStyleScoreRank.font = fonts.fontSmall;
            labelStyleScoreRank.fontColor = colorRed;

            labelStyleScoreNick = new LabelStyle();
            labelStyleScoreNick.font = fonts.fontSmall;
            labelStyleScoreNick.fontColor = colorWhite;

            labelStyleScorePoints = new LabelStyle();
            labelStyleScorePoints.font = fonts.fontSmall;
            labelStyleScorePoints.fontColor = colorRed;

            // Mode labels use the big font: blue for classic, orange for time attack and green for
            // puzzle. The Text variants further down repeat these colors in the small font.
            labelStyleClassic = new LabelStyle();
            labelStyleClassic.font = fonts.fontBig;
            labelStyleClassic.fontColor = colorBlue;
            labelStyleTimeAttack = new LabelStyle();
            labelStyleTimeAttack.font = fonts.fontBig;
            labelStyleTimeAttack.fontColor = colorOrange;
            labelStylePuzzle = new LabelStyle();
            labelStylePuzzle.font = fonts.fontBig;
            labelStylePuzzle.fontColor = colorGreen;

            labelStyleLevelNumber = new LabelStyle();
            labelStyleLevelNumber.font = fonts.fontSmall;
            labelStyleLevelNumber.fontColor = colorWhite;
            labelStyleLevelName = new LabelStyle();
            labelStyleLevelName.font = fonts.fontSmall;
            labelStyleLevelName.fontColor = colorWhite;
            labelStyleLevelRecord = new LabelStyle();
            labelStyleLevelRecord.font = fonts.fontSmall;
            labelStyleLevelRecord.fontColor = colorWhite;

            labelStyleTitle = new LabelStyle();
            labelStyleTitle.font = fonts.fontBig;
            labelStyleTitle.fontColor = colorWhite;
            labelStyleText = new LabelStyle();
            labelStyleText.font = fonts.fontSmall;
            labelStyleText.fontColor = colorWhite;
            labelStyleTextClassic = new LabelStyle();
            labelStyleTextClassic.font = fonts.fontSmall;
            labelStyleTextClassic.fontColor = colorBlue;
            labelStyleTextTimeAttack = new LabelStyle();
            labelStyleTextTimeAttack.font = fonts.fontSmall;
            labelStyleTextTimeAttack.fontColor = colorOrange;
            labelStyleTextPuzzle = new LabelStyle();
            labelStyleTextPuzzle.font = fonts.fontSmall;
            labelStyleTextPuzzle.fontColor = colorGreen;
            labelStyleTextHighlight = new LabelStyle();
            labelStyleTextHighlight.font = fonts.fontBig;
            labelStyleTextHighlight.fontColor = colorBlack;

            // text field
            textFieldStyle = new TextFieldStyle();
            textFieldStyle.font = fonts.fontSmall;
            textFieldStyle.background = skin.getDrawable("ui-textfield");
            textFieldStyle.fontColor = colorBlack;
            textFieldStyle.cursor = skin.getDrawable("ui-cursor");
        }

        @Override
        public void dispose() { skin.dispose(); }
    }

    /**
     * Provides the two bitmap fonts from files cached by FontGenerator, generating those files
     * first when the cache cannot be read.
     */
    public class AssetFonts implements Disposable {

        private static final String FONT_SMALL = "font-small";
        private static final String FONT_BIG = "font-big";
        private static final String FONT_FILE = "fonts/ARLRDBD.TTF";

        public BitmapFont fontSmall;
        public BitmapFont fontBig;

        /**
         * Loads both cached fonts once as a probe, and any GdxRuntimeException, such as one from a
         * missing file, sets failed. In that case both fonts are generated from the TTF, passing
         * 50 for the small font and 90 for the big one, and then both are loaded again for use.
         * Only GdxRuntimeException is caught; any other error propagates out of the constructor.
         */
        public AssetFonts() {
            boolean failed = false;
            try {
                Gdx.app.debug(FontGenerator.class.getName(), "Loading generated fonts from file cache");
                fontSmall = new BitmapFont(FontGenerator.getFontFile(FONT_SMALL + ".fnt"));
                fontBig = new BitmapFont(FontGenerator.getFontFile(FONT_BIG + ".fnt"), FontGenerator.getFontImageFile(FONT_BIG), false, false);
                // Only a check that the cached files load: the fonts are loaded again below.
                fontSmall.dispose();
                fontBig.dispose();
            } catch (GdxRuntimeException e) {
                failed = true;
            }
            // Both fonts are regenerated together, even if only one of them failed to load.
            if (failed) {
                Gdx.app.debug(FontGenerator.class.getName(), "Generate fonts.");
                FileHandle fontFile = Gdx.files.internal(FONT_FILE);
                FontGenerator.generateFontWriteFiles(FONT_SMALL, fontFile, 50, 1024, 1024);
                FontGenerator.generateFontWriteFiles(FONT_BIG, fontFile, 90, 1024, 1024);
            }

            // The small font takes its page image as named inside its .fnt file, while the big
            // font is given its image file directly, with flip and integer positioning both false.
            // Each texture gets linear filtering so the text scales smoothly.
            fontSmall = new BitmapFont(FontGenerator.getFontFile(FONT_SMALL + ".fnt"));
            fontSmall.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            fontBig = new BitmapFont(FontGenerator.getFontFile(FONT_BIG + ".fnt"), FontGenerator.getFontImageFile(FONT_BIG), false, false);
            fontBig.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }

        @Override
        public void dispose() {
            fontSmall.dispose();
            fontBig.dispose();
        }
    }

    /**
     * Fetches the Sound objects that preLoad queued. Create it only after the manager has finished
     * loading, since get throws for an asset that is not yet loaded.
     */
    public class AssetSounds implements Disposable {
        public final Sound buttonClickUp;
        public final Sound buttonClickDown;
        public final Sound reflexion;
        public final Sound hitNoPoints;
        public final Sound hitWithPoints;
        public final Sound newRow;
        public final Sound gameOver;
        public final Sound newHighscore;
        public final Sound clockTicTac;

        public final Sound powerupOn;
        public final Sound powerupWrongOn;
        /**
         * Loaded from the SOUND_CHANGE path.
         */
        public final Sound swap;

        public AssetSounds(AssetManager assetManager) {
            buttonClickUp   = assetManager.get(SOUND_BUTTON_CLICK_UP, Sound.class);
            buttonClickDown = assetManager.get(SOUND_BUTTON_CLICK_DOWN, Sound.class);
            reflexion       = assetManager.get(SOUND_REFLEXION, Sound.class);
            hitNoPoints     = assetManager.get(SOUND_HIT_NO_POINTS, Sound.class);
            hitWithPoints   = assetManager.get(SOUND_HIT_WITH_POINTS, Sound.class);
            newRow          = assetManager.get(SOUND_NEW_ROW, Sound.class);
            gameOver        = assetManager.get(SOUND_GAMEOVER, Sound.class);
            newHighscore    = assetManager.get(SOUND_NEW_HIGHSCORE, Sound.class);
            clockTicTac     = assetManager.get(SOUND_CLOCK_TIC_TAC, Sound.class);

            powerupOn       = assetManager.get(SOUND_POWERUP_ON, Sound.class);
            powerupWrongOn  = assetManager.get(SOUND_POWERUP_WRONG_ON, Sound.class);
            swap            = assetManager.get(SOUND_CHANGE, Sound.class);
        }

        @Override
        public void dispose() {
            buttonClickUp.dispose();
            buttonClickDown.dispose();
            reflexion.dispose();
            hitNoPoints.dispose();
            hitWithPoints.dispose();
            newRow.dispose();
            gameOver.dispose();
            newHighscore.dispose();
            clockTicTac.dispose();

            powerupOn.dispose();
            powerupWrongOn.dispose();
            swap.dispose();
        }
    }
    public class AssetMusic implements Disposable {
        public AssetMusic(AssetManager assetManager) {

        }

        @Override
        public void dispose() {

        }
    }
}
