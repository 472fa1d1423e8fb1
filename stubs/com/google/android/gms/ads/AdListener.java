// Stand-in for AdMob, which can't be had here (stubs/, see README.md).
package com.google.android.gms.ads;

/**
 * Stand-in for the callbacks of an AdMob ad (see MobileAds).
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
