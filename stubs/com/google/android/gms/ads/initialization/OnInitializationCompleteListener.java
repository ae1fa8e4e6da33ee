/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: just the members
 * AndroidLauncher calls, with no ad network behind them.
 */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
