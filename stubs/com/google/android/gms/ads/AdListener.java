// Stands in for the Google Mobile Ads AdListener, written from the app's callers.
package com.google.android.gms.ads;

/** Hears an interstitial's events; each does nothing unless overridden. */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
