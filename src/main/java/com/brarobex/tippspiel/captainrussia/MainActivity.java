/*
 * Hosts the bottom-navigation screens and does the startup work for a signed-in user. onCreate
 * first asks UserController for a username. Without one, it signs out, clears AuthData and
 * switches to AnonymousAuthActivity. Otherwise it initializes ads, subscribes to the next-match
 * topic, binds the billing service and stores its binder in AuthData, then shows GlobalFragment.
 * It ends by fetching remote config and storing whether the app is enabled. The navigation
 * listener swaps the fragment in frame_layout for each menu item.
 */
package com.brarobex.tippspiel.captainrussia;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.menu.MenuView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.brarobex.tippspiel.captainrussia.auth.AuthData;
import com.brarobex.tippspiel.captainrussia.auth.FirebaseMessagingTopic;
import com.brarobex.tippspiel.captainrussia.auth.MobileAdsData;
import com.brarobex.tippspiel.captainrussia.controller.UserController;
import com.brarobex.tippspiel.captainrussia.utils.MathKit;

public class MainActivity extends AppCompatActivity {

    private UserController userController;
    private FirebaseAuth mAuth;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    private ServiceConnection mServiceConn;
    private IInAppBillingService mService;

    private String username;

    /**
     * Remote config keys; the fetch callback also uses the same literals inline.
     */
    private static final String IS_APP_ENABLED = "is_app_enabled";
    private static final String MIN_APP_VERSION = "min_app_version";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        /**
         *   instantiate controllers and authdata object
         */
        userController = UserController.getInstance();
        mAuth = AuthData.getInstance().getAuthData();

        /**
         *   check if authentication was done successfully
         */
        username = userController.getUsername();
        // A null username is treated as the user not being signed in.
        if(username != null ) {
            Log.d("### current username: ", username);
        } else {
            mAuth.signOut();
            AuthData.getInstance().destroy();
            startActivity(new Intent(this, AnonymousAuthActivity.class));
            finish();
            // Returning here skips the rest of setup. No billing binding happens and mService
            // stays null, so onDestroy also skips unbindService.
            return;
        }

        /**
         *   initialize admob app id
         */
        MobileAds.initialize(this, MobileAdsData.adMobIdentifier);

        /**
         *   subscribe for further notifications
         */
        FirebaseMessaging.getInstance().subscribeToTopic(FirebaseMessagingTopic.nextMatch);

        /**
         *   log all extras of the launching intent
         */
        if (getIntent().getExtras() != null) {

            // Logs each extra of the launching intent as a key and value pair.
            for (String key : getIntent().getExtras().keySet()) {
                Object value = getIntent().getExtras().get(key);
                Log.d("Key: " + key, " Value: " + value);
            }
        }

        /**
         *   bind the billing service
         */
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                // AuthData is cleared as well, so it does not keep the binder of a lost
                // connection.
                mService = null;
                AuthData.getInstance().setBilligService(mService);
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // asInterface wraps the raw binder in the AIDL interface; AuthData keeps it for
                // code outside this activity.
                mService = IInAppBillingService.Stub.asInterface(service);
                AuthData.getInstance().setBilligService(mService);

            }
        };

        // The package is set because bindService requires an explicit service intent on current
        // Android versions; this targets the Play Store app's billing service.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);

        /**
         *   instantiate main fragment
         */
        final BottomNavigationView navigation = findViewById(R.id.navigation);

        navigation.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {

                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

                        Fragment fragment;

                        // Each of the three menu items maps to a new fragment instance, created on
                        // every tap.
                        switch (item.getItemId()) {
                            case R.id.action_item1:
                                fragment = GlobalFragment.newInstance();
                                break;
                            case R.id.action_item2:
                                fragment = GroupFragment.newInstance();
                                break;
                            case R.id.action_item3:
                                fragment = SettingsFragment.newInstance();
                                break;
                            default:
                                fragment = null;
                                break;
                        }

                        FragmentManager fragmentManager = getSupportFragmentManager();
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.replace(R.id.frame_layout, fragment);
                        transaction.commit();

                        // Returning true marks the tapped item as the selected one.
                        return true;
                    }

                });

        // Shows GlobalFragment at start, because setting the listener does not fire it for the
        // initial screen.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.frame_layout, GlobalFragment.newInstance());
        transaction.commit();

        /**
         *   instantiate firebase remote config
         */
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        fetchAppUpdateStatus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mService is non-null only between onServiceConnected and onServiceDisconnected, so the
        // unbind happens only while the connection is up.
        if (mService != null) {
            unbindService(mServiceConn);
        }
    }

    /**
     *   fetch the remote settings and store whether the app is enabled
     */
    private void fetchAppUpdateStatus() {

        final String appversion = mFirebaseRemoteConfig.getString(MIN_APP_VERSION);
        final long cacheExpiration;

        // In developer mode the cache is bypassed, so changed values arrive at once. Otherwise a
        // fetch within 120 seconds of the previous one is served from the cache.
        if (mFirebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0; // immediately
        } else {
            cacheExpiration = 120; // fetch at most every 2 minutes
        }

        mFirebaseRemoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // On a failed fetch, the flag stored in AuthData is left as it was.
                        if (task.isSuccessful()) {

                            // Fetched values become visible to getString only after activation, so
                            // this call must come before the reads below.
                            mFirebaseRemoteConfig.activateFetched();

                            // Only the exact string "true" enables the app; any other value, for
                            // example "TRUE" or "1", gives false.
                            final boolean appEnabled = mFirebaseRemoteConfig.getString("is_app_enabled").equals("true");
                            if(appEnabled) {
                                AuthData.getInstance().setIsAppEnabled(true);
                            } else {
                                AuthData.getInstance().setIsAppEnabled(false);
                            }

                            Log.d("remote min: ", mFirebaseRemoteConfig.getString("min_app_version"));
                            Log.d("app enabled remote: ", mFirebaseRemoteConfig.getString("is_app_enabled"));
                            Log.d("app enabled lokal: ", String.valueOf(AuthData.getInstance().getIsAppEnabled()));
                        }
                    }
                });
    }

    /**
     *   hide the keyboard and compare the installed version with the remote minimum version
     */
    private void displayWelcomeMessage() {
        final String appversion = mFirebaseRemoteConfig.getString(MIN_APP_VERSION);
        mFirebaseRemoteConfig.getString(IS_APP_ENABLED);

        // The keyboard is hidden through the focused view's window token; with no focused view,
        // this step is skipped.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        try {
            // versionName of this installed package, compared with the minimum version string from
            // remote config.
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

            MathKit.versionCompare(version, appversion);
            MathKit.versionCompare(version, appversion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the label from one bottom-navigation item and moves its icon down. Every ViewGroup
     * child of the item view is removed, and the new top padding is the mean of the old top
     * padding and the last removed child's height. For example, padding 8 and a 24-pixel label
     * give (8 + 24) / 2 = 16. Nothing happens if the id is not found or the view is not a
     * MenuView.ItemView. Heights are 0 before layout, so calling this early only halves the
     * padding.
     */
    private void removeTextLabel(@NonNull BottomNavigationView navigation, @IdRes int id) {
        View view = navigation.findViewById(id);
        if (view == null) {
            return;
        }
        if (view instanceof MenuView.ItemView) {
            ViewGroup parent = (ViewGroup) view;
            int offset = 0;
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if (child instanceof ViewGroup) {
                    offset = child.getHeight();
                    parent.removeViewAt(i);
                }
            }
            int top = (parent.getPaddingTop()+offset)/2;
            // parent and view are the same object, so the left, right and bottom padding stay
            // unchanged.
            parent.setPadding(
                    view.getPaddingLeft(),
                    top,
                    view.getPaddingRight(),
                    view.getPaddingBottom());
        }
    }

}
