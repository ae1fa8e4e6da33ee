/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: just the members
 * AndroidLauncher calls, with no ad network behind them.
 */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A full-screen ad: a load makes it ready, and showing it uses it up.
 */
public class InterstitialAd {

    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
    }
}
