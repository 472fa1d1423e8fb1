// Stand-in for Firebase Auth, which can't be had here (stubs/, see README.md).
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/**
 * Stand-in for Firebase Auth, a sign-in service that can't be had here. An anonymous sign-in
 * makes a new user with a fresh uid, who stays signed in, as on a device, until signOut.
 */
public class FirebaseAuth {

    private static FirebaseAuth instance;

    private FirebaseUser currentUser;
    private boolean anonymousSignInEnabled = true;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public String getUid() {
        return currentUser == null ? null : currentUser.getUid();
    }

    public Task<AuthResult> signInAnonymously() {
        if (!anonymousSignInEnabled) {
            return Tasks.forException(new Exception("anonymous sign-in is disabled for this project"));
        }
        currentUser = new FirebaseUser(UUID.randomUUID().toString().replace("-", ""));
        return Tasks.forResult(new AuthResult() {
        });
    }

    public void signOut() {
        currentUser = null;
    }

    /**
     * The project's switch for anonymous sign-in, as set in the console; tests turn it off.
     */
    public void setAnonymousSignInEnabled(boolean enabled) {
        anonymousSignInEnabled = enabled;
    }
}
