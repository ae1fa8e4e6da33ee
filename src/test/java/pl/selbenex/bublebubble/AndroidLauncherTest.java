/*
 * Checks the Android launcher's platform services on an activity that Robolectric creates and
 * resumes before each case. Each case calls one service and reads what it left behind: window
 * flags and layout children, banner visibility once the main looper has run, the interstitial's
 * loaded state against GameStorage.lastTimeShowIntAd, the intents started for sharing and rating,
 * and the country code taken from the SIM or else the locale.
 */
package pl.selbenex.bublebubble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.badlogic.gdx.utils.TimeUtils;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import pl.selbenex.bublebubble.util.GameStorage;

@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {

    private AndroidLauncher launcher;
    private RelativeLayout layout;

    @Before
    public void startActivity() {
        // setup() takes the activity through create, start and resume, so the layout and banner
        // exist and the launcher is already in BubleBubble.platformStuff.
        launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        layout = launcher.findViewById(R.id.mainLayout);
    }

    @Test
    public void startsFullScreenWithTheGameAndTheBannerAtTheBottom() {
        assertTrue((launcher.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // Later cases rely on this order: the game view at index 0, the banner at index 1.
        assertEquals(2, layout.getChildCount());
        assertTrue(layout.getChildAt(0) instanceof GLSurfaceView);
        View banner = layout.getChildAt(1);
        assertTrue(banner instanceof AdView);
        int[] rules = ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules();
        // getRules is indexed by rule; RelativeLayout.TRUE marks a rule set without an anchor
        // view.
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertSame(launcher, BubleBubble.platformStuff);
    }

    @Test
    public void showAdsHidesAndShowsTheBanner() {
        View banner = layout.getChildAt(1);
        launcher.showAds(false);
        // The new visibility is only seen after the main looper runs what is queued on it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, banner.getVisibility());
        launcher.showAds(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void interstitialKeepsItsIntervalUnlessForced() throws Exception {
        // The interstitial has no getter, so it is read by reflection to check isLoaded after each
        // call.
        java.lang.reflect.Field field = AndroidLauncher.class.getDeclaredField("adInterstitial");
        field.setAccessible(true);
        InterstitialAd ad = (InterstitialAd) field.get(launcher);
        long now = TimeUtils.millis();

        launcher.showAds(false);
        GameStorage.lastTimeShowIntAd = 0;
        launcher.showInterstitialAd(true);
        // With ads off even a forced call shows nothing, so the time stays 0 and the ad stays
        // loaded.
        assertEquals("ads off: nothing shown", 0, GameStorage.lastTimeShowIntAd);
        assertTrue(ad.isLoaded());

        launcher.showAds(true);
        // 60 s ago is inside the two-minute gap: nothing shown, time unchanged.
        GameStorage.lastTimeShowIntAd = now - 60 * 1000;
        launcher.showInterstitialAd(false);
        assertEquals("within two minutes", now - 60 * 1000, GameStorage.lastTimeShowIntAd);
        assertTrue(ad.isLoaded());

        // 121 s ago is past the gap, so the ad is shown, the time moves to now and the ad is used
        // up.
        GameStorage.lastTimeShowIntAd = now - 121 * 1000;
        launcher.showInterstitialAd(false);
        assertTrue(GameStorage.lastTimeShowIntAd >= now);
        assertFalse("shown once, then used up", ad.isLoaded());

        GameStorage.lastTimeShowIntAd = now - 1000;
        // Inside the gap nothing is shown, but the used-up ad is loaded again.
        launcher.showInterstitialAd(false);
        assertTrue("a used-up ad is loaded again", ad.isLoaded());
        launcher.showInterstitialAd(true);
        assertTrue("forced skips the interval", GameStorage.lastTimeShowIntAd >= now);
        assertFalse(ad.isLoaded());
    }

    @Test
    public void shareOpensAChooserForTheStoreLink() {
        launcher.showShareDialog();
        Intent chooser = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=pl.selbenex.bublebubble"));
    }

    @Test
    public void rateOpensTheMarketAndFallsBackToTheStorePage() {
        // Unresolved intents now fail to start, so with no market handler rateApp must fall back
        // to the web store page.
        shadowOf(launcher.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=pl.selbenex.bublebubble"));
        shadowOf(launcher.getPackageManager()).addResolveInfoForIntent(web, handler("browser"));

        launcher.rateApp();
        assertEquals(web.getData(), shadowOf(launcher).getNextStartedActivity().getData());

        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=pl.selbenex.bublebubble"));
        // Once the market scheme has a handler, it is chosen first.
        shadowOf(launcher.getPackageManager()).addResolveInfoForIntent(market, handler("store"));
        launcher.rateApp();
        assertEquals(market.getData(), shadowOf(launcher).getNextStartedActivity().getData());
    }

    @Test
    @Config(qualifiers = "de-rAT")
    public void countryComesFromTheSimThenTheLocale() {
        // The de-rAT qualifier gives an Austrian locale, so an empty SIM country falls back to at;
        // the SIM's upper-case PL comes back lower-cased.
        TelephonyManager telephony = (TelephonyManager) launcher.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimCountryIso("PL");
        assertEquals("pl", launcher.getCountryCode());
        shadowOf(telephony).setSimCountryIso("");
        assertEquals("at", launcher.getCountryCode());
    }

    /**
     * A minimal resolver entry, enough for the package manager to report a handler for the intent.
     */
    private static ResolveInfo handler(String name) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "org.example." + name;
        info.activityInfo.name = name;
        return info;
    }
}
