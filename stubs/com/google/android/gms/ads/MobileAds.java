// Stand-in for AdMob, which can't be had here (stubs/, see README.md).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for AdMob, an ad service that can't be had here: it logs that the app started it, and
 * no ad ever loads.
 */
public class MobileAds {

    public static void initialize(Context context, String applicationId) {
        Log.d("MobileAds", "initialized for " + applicationId);
    }
}
