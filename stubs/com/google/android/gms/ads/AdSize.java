/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: just the members
 * AndroidLauncher calls, with no ad network behind them.
 */
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
