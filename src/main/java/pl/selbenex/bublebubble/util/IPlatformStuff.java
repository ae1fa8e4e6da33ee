package pl.selbenex.bublebubble.util;

/**
 * Services of the platform the game runs on: ads, sharing, rating and the player's country.
 */
public interface IPlatformStuff {

    void showAds(boolean show);

    /**
     * Shows a loaded interstitial; forceToShow skips the minimum gap between two of them.
     */
    void showInterstitialAd(boolean forceToShow);

    void showShareDialog();

    void rateApp();

    /**
     * Lower-case country code of the player.
     */
    String getCountryCode();
}
