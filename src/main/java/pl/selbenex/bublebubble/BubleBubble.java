/*
 * Entry point of the libGDX game: sets up shared services, then hands control to PreloaderScreen.
 * The platform bridge and tween manager are static, so any screen can reach them. dispose releases
 * audio and assets after the superclass.
 */
package pl.selbenex.bublebubble;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.TimeUtils;

import pl.selbenex.bublebubble.game.Assets;
import pl.selbenex.bublebubble.screen.PreloaderScreen;
import pl.selbenex.bublebubble.util.ActorAccessor;
import pl.selbenex.bublebubble.util.AudioManager;
import pl.selbenex.bublebubble.util.GamePreferences;
import pl.selbenex.bublebubble.util.GameStorage;
import pl.selbenex.bublebubble.util.IPlatformStuff;
import pl.selbenex.bublebubble.util.MyGame;

public class BubleBubble extends MyGame {
    public static IPlatformStuff platformStuff;
    public static TweenManager tweenManager;

    public BubleBubble(IPlatformStuff platformStuff) {
        BubleBubble.platformStuff = platformStuff;
    }

    @Override
    public void create() {
        // Back key events reach the game instead of closing the activity.
        Gdx.input.setCatchBackKey(true);

        tweenManager = new TweenManager();
        // A single tween can animate at most four values together.
        Tween.setCombinedAttributesLimit(4);
        Tween.registerAccessor(Actor.class, new ActorAccessor());

        // Load preferences for audio settings
        GamePreferences.instance.load();

        // Starting the interval at launch makes the first non-forced interstitial wait a full two
        // minutes.
        GameStorage.lastTimeShowIntAd = TimeUtils.millis();

        // Skipped when the game was built without a platform implementation.
        if (platformStuff != null) {
            platformStuff.showAds(true);
        }


        // Asset loading is started before the preloader screen takes over.
        Assets.instance.preLoad(new AssetManager());
        setScreen(new PreloaderScreen(this));
    }

    @Override
    public void dispose() {
        super.dispose();
        AudioManager.instance.dispose();
        Assets.instance.dispose();
    }
}
