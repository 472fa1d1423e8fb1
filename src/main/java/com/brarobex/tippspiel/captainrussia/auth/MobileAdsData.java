/*
 * Mobile Ads identifiers for the app and the match tip interstitial, plus two ad format names.
 */
package com.brarobex.tippspiel.captainrussia.auth;

public interface MobileAdsData {
    String adMobIdentifier = "ca-app-pub-0000000000000000~0000000000";
    String matchTipInterstitialId = "ca-app-pub-0000000000000000/0000000000";
    String interstitial = "interstitial";
    String banner = "banner";
}
