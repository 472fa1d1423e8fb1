/*
 * Sends two kinds of Firebase Analytics events through one shared instance. getInstance stores the
 * FirebaseAnalytics object for the given context in a static field and returns the holder, so it
 * has to run before selectContent or joinGroup. Both methods build a Bundle with the item id, the
 * item name and content type "view", and log it under their own standard event name.
 */
package com.brarobex.tippspiel.captainrussia.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class LogEvent {

    private static FirebaseAnalytics mFirebaseAnalytics;

    private static final LogEvent holder = new LogEvent();

    public static LogEvent getInstance(Context context){
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        return holder;
    }

    public void selectContent(String itemId, String itemName){
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "view");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    public void joinGroup(String itemId, String itemName){
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "view");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.JOIN_GROUP, bundle);
    }
}
