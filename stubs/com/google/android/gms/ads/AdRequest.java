// Stand-in for AdMob, which can't be had here (stubs/, see README.md).
package com.google.android.gms.ads;

/**
 * Stand-in for an AdMob ad request (see MobileAds).
 */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
