// Stand-in for AdMob, which can't be had here (stubs/, see README.md).
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for an AdMob full-screen ad (see MobileAds): it never loads, so it is never shown.
 */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
