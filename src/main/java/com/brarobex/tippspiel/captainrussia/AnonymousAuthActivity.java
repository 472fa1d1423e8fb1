package com.brarobex.tippspiel.captainrussia;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDex;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.brarobex.tippspiel.captainrussia.analytics.LogEvent;
import com.brarobex.tippspiel.captainrussia.auth.AuthData;
import com.brarobex.tippspiel.captainrussia.controller.TipGroupController;
import com.brarobex.tippspiel.captainrussia.controller.UserController;

/**
 * Entry screen. A user already stored by Firebase Auth goes straight to MainActivity. Otherwise
 * the typed name is kept after an anonymous sign-in.
 */
public class AnonymousAuthActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "AnonymousAuth";

    private AuthData authData;
    private FirebaseAuth mAuth;

    private EditText usernameView;
    private UserController userController;
    private TipGroupController tipGroupController;

    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anonymous_auth);

        // multiDex
        MultiDex.install(this);

        // check for an available user-object
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // startMainActivity finishes this activity, so onStart does not run for it; onCreate still
        // sets up the views below even when a stored user was found.
        if (user != null) {
            startMainActivity();
        } else {
            Log.d(TAG, "no user found. start new user input.");
        }

        // setup authentication
        mAuth = FirebaseAuth.getInstance();

        // get auth data instance
        authData = AuthData.getInstance();
        // AuthData receives the same FirebaseAuth instance that this activity signs in with.
        authData.setAuthData(mAuth);

        // set user input view
        usernameView = findViewById(R.id.field_username);
        // Both the IME "Go" action and the Enter key start the sign-in, the key once per press on
        // its way down. Returning true consumes the event so the field does not handle it as well.
        usernameView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int action, KeyEvent keyEvent) {
                if (action == EditorInfo.IME_ACTION_GO) {
                    // signing in anonymously
                    signInAnonymously();

                    return true;
                }

                return false;
            }
        });

        usernameView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (i == KeyEvent.KEYCODE_ENTER) {
                    // signing in anonymously
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        signInAnonymously();
                    }

                    return true;
                }

                return false;
            }
        });

        // set listeners
        findViewById(R.id.btn_save_username).setOnClickListener(this);

        userController = UserController.getInstance();
        tipGroupController = TipGroupController.getInstance();

        // get remote config, developer mode disabled
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // With developer mode off, Remote Config keeps its normal fetch throttling.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Check auth on Activity start
        FirebaseUser currentUser = mAuth.getCurrentUser();

        // onStart also runs each time the activity returns to the foreground, so a user who signed
        // in meanwhile is sent on from here.
        if (currentUser != null) {
            // go directly to the app
            startMainActivity();
        } else {
            updateUI(currentUser);
        }
    }

    /**
     * The progress dialog stays up until the callback runs. The listener is scoped to this
     * activity, so it is removed when the activity stops. The name is read from the field when
     * sign-in completes, not when it was started, and an empty name is stored as is.
     */
    private void signInAnonymously() {
        showProgressDialog();

        // Sign in
        mAuth.signInAnonymously()
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, store the user name and enter the app
                            Log.d(TAG, "signInAnonymously:success");
                            String newUsername = usernameView.getText().toString();
                            userController.setUserName(newUsername);

                            // join the default tip group
                            tipGroupController.joinTipGroup(getApplicationContext(),null,null,"WM Captain","");

                            startMainActivity();
                        } else {
                            // If sign in fails, display a message to the user.
                            Log.w(TAG, "signInAnonymously:failure", task.getException());
                            Toast.makeText(AnonymousAuthActivity.this, "Authentication failed.",
                                    Toast.LENGTH_SHORT).show();
                            updateUI(null);
                        }

                        // Runs on both paths; on failure updateUI has already hidden the dialog
                        // once.
                        hideProgressDialog();
                    }
                });
    }

    /**
     * Logs the content event before navigating. FLAG_ACTIVITY_CLEAR_TOP removes any activities
     * above an existing MainActivity instead of stacking a new one on top of them. This screen is
     * finished, so Back from MainActivity leaves the app instead of coming back here.
     */
    private void startMainActivity() {
        LogEvent.getInstance(getApplicationContext()).selectContent("1","global");
        Intent mainActivityIntent = new Intent(this, MainActivity.class);
        mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mainActivityIntent);
        finish();
    }


    private void signOut() {
        mAuth.signOut();
        updateUI(null);
    }

    /**
     * The user argument is not used; this only hides the progress dialog.
     */
    private void updateUI(FirebaseUser user) {
        hideProgressDialog();
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();

        if (i == R.id.btn_save_username) {
            signInAnonymously();

        }

    }
}
