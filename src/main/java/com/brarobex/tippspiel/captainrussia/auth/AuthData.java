/*
 * Holds session-wide state in one static instance: the FirebaseAuth object, whether ads are shown,
 * whether the app is enabled, and the in-app billing service binding. getUid reads the user id
 * with a fallback. destroy resets this state and calls destroy on the four controller singletons,
 * which releases their listeners and cached lists.
 */
package com.brarobex.tippspiel.captainrussia.auth;

import com.android.vending.billing.IInAppBillingService;
import com.google.firebase.auth.FirebaseAuth;
import com.brarobex.tippspiel.captainrussia.controller.MatchController;
import com.brarobex.tippspiel.captainrussia.controller.MatchGroupController;
import com.brarobex.tippspiel.captainrussia.controller.TipGroupController;
import com.brarobex.tippspiel.captainrussia.controller.UserController;

public class AuthData {

    private FirebaseAuth mAuth = null;
    /**
     * Starts false until activateAds is called; destroy sets it to true.
     */
    private boolean adsActivated = false;
    private boolean isAppEnabled = true;
    private IInAppBillingService mService;

    public FirebaseAuth getAuthData(){
        return mAuth;
    }

    public void setAuthData(FirebaseAuth mAuth){
        this.mAuth = mAuth;
    }

    private static final AuthData holder = new AuthData();

    public static AuthData getInstance() {return holder;}

    public void activateAds(){
        adsActivated = true;
    }

    public void deactivateAds(){
        adsActivated = false;
    }

    public boolean getAdsStatus(){
        return adsActivated;
    }

    public void setIsAppEnabled(boolean isAppEnabled) {
        this.isAppEnabled = isAppEnabled;
    }

    public boolean getIsAppEnabled() {
        return this.isAppEnabled;
    }

    public void setBilligService(IInAppBillingService mService){
        this.mService = mService;
    }

    public IInAppBillingService getBillingService(){
        return this.mService;
    }

    /**
     * Asks the current FirebaseAuth user first. If no user is signed in, the NullPointerException
     * leads to the FirebaseAuth object stored by setAuthData.
     */
    public String getUid(){
        String id;
        try {
            id = FirebaseAuth.getInstance().getCurrentUser().getUid();
        } catch (NullPointerException e){
            id = mAuth.getUid();
        }
        return id;
    }

    public void destroy(){
        mAuth = null;
        adsActivated = true;
        mService = null;
        MatchGroupController.getInstance().destroy();
        MatchController.getInstance().destroy();
        TipGroupController.getInstance().destroy();
        UserController.getInstance().destroy();
    }
}
