/*
 * Runs the game as an Android activity and implements the platform calls the game makes for ads,
 * sharing, rating and country lookup. onCreate creates the game with this activity as its
 * IPlatformStuff. It then places the libGDX view in a RelativeLayout, with a banner ad pinned to
 * the bottom above it. Banner visibility changes go through a Handler message rather than being
 * applied directly. Interstitials are rate-limited by the shared timestamp
 * GameStorage.lastTimeShowIntAd, which the game sets when it starts.
 */
package pl.selbenex.bublebubble;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.utils.TimeUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import pl.selbenex.bublebubble.util.GameStorage;
import pl.selbenex.bublebubble.util.IPlatformStuff;

public class AndroidLauncher extends AndroidApplication implements IPlatformStuff {
    /**
     * Banner created in buildMainLayout; its visibility is only changed inside the handler's
     * handleMessage.
     */
    private AdView adView;
    private InterstitialAd adInterstitial;
    /**
     * Last value passed to showAds; false until the game first calls showAds(true), and it blocks
     * every interstitial while false.
     */
    private boolean isShowAds;

    /**
     * Minimum gap between non-forced interstitials: 2 × 60 × 1000 = 120000 ms, i.e. two minutes.
     */
    private static final long INTERISTITIAL_SHOW_INTERVAL_MS = 2 * 60 * 1000;

    /**
     * Message codes sent as msg.what to the handler below.
     */
    private final int SHOW_ADS = 1;
    private final int HIDE_ADS = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
        // The game keeps this activity in a static field and calls back into it through
        // IPlatformStuff.
        BubleBubble game = new BubleBubble(this);
        buildMainLayout(game, cfg);
    }


    private void buildMainLayout(ApplicationListener game,
                                 AndroidApplicationConfiguration cfg) {
        // Window features must be requested before setContentView, or Android throws, so this
        // comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        setContentView(R.layout.main);
        RelativeLayout layout = findViewById(R.id.mainLayout);

        // The game view is added before the banner, so the banner is drawn on top of it.
        View gameView = initializeForView(game, cfg);
        layout.addView(gameView);


        // Empty listener: the banner and interstitial loads below are issued without waiting for
        // initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        adView = new AdView(this);
        adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The banner overlays the bottom edge of the game view instead of shrinking it.
        adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.addView(adView, adParams);

        adInterstitial = new InterstitialAd(this);
        adInterstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        // Starts loading the first interstitial early so one may be ready by the first request.
        adInterstitial.loadAd(new AdRequest.Builder().build());


        setContentView(layout);
    }


// ********* IPlatformStuff ******************************************************

    @Override
    public void showAds(boolean show) {
        // The flag is set at once, while the banner change is only queued, so showInterstitialAd
        // sees the new state immediately.
        isShowAds = show;
        handler.sendEmptyMessage(show ? SHOW_ADS : HIDE_ADS);
    }

    @Override
    public void showInterstitialAd(final boolean forceToShow) {
        if (!isShowAds) {
            return;
        }

        try {
            // The ad calls are posted to the UI thread because the game calls this method from its
            // own thread.
            runOnUiThread(new Runnable() {
                public void run() {
                    // Loading is asynchronous, so an ad requested here usually cannot show in this
                    // same call; a later call picks it up.
                    if (!adInterstitial.isLoaded()) {
                        AdRequest interstitialRequest = new AdRequest.Builder().build();
                        adInterstitial.loadAd(interstitialRequest);
                    }
                    // Example: last shown at 1000000 ms, so a non-forced show is allowed only
                    // after 1120000 ms. forceToShow skips the interval but still needs a loaded
                    // ad.
                    if (TimeUtils.millis() > GameStorage.lastTimeShowIntAd + INTERISTITIAL_SHOW_INTERVAL_MS || forceToShow) {
                        if (adInterstitial.isLoaded()) {
                            // The timestamp moves only when an ad is actually shown, so a failed
                            // attempt does not restart the two-minute wait.
                            GameStorage.lastTimeShowIntAd = TimeUtils.millis();
                            adInterstitial.show();
                        }
                    }
                }
            });
        } catch (Exception ex) {
        }
    }


    @Override
    public void showShareDialog() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Buble Bubble");
        String shareBody = "http://play.google.com/store/apps/details?id=pl.selbenex.bublebubble";
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, "Share game with your friends"));
    }

    @Override
    public void rateApp() {
        try {
            // The market scheme opens a store app; if no app handles it, ActivityNotFoundException
            // falls back to the web page.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=pl.selbenex.bublebubble"));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=pl.selbenex.bublebubble")));
        }
    }

    @Override
    public String getCountryCode() {
        String countryCode = null;
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        if (telephonyManager != null) {
            // Lowercase ISO code from the SIM; it is empty when no SIM country is known, which
            // triggers the locale fallback.
            countryCode = telephonyManager.getSimCountryIso().toLowerCase();
        }
        if (countryCode == null || "".equals(countryCode)) {
            // The locale's country may also be empty, so callers can still receive an empty
            // string.
            countryCode = getResources().getConfiguration().locale.getCountry().toLowerCase();
        }
        return countryCode;
    }


    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, so
     * banner visibility changes run there.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_ADS: {
                    adView.setVisibility(View.VISIBLE);
                    break;
                }
                case HIDE_ADS: {
                    adView.setVisibility(View.GONE);
                    break;
                }
            }
        }
    };

}
