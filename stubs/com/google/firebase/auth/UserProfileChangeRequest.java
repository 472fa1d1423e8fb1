// Stand-in for Firebase Auth, which can't be had here (stubs/, see README.md).
package com.google.firebase.auth;

/**
 * Stand-in for a change to a Firebase Auth user's profile (see FirebaseAuth).
 */
public class UserProfileChangeRequest {

    private final String displayName;

    private UserProfileChangeRequest(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public static class Builder {

        private String displayName;

        public Builder setDisplayName(String displayName) {
            this.displayName = displayName;
            return this;
        }

        public UserProfileChangeRequest build() {
            return new UserProfileChangeRequest(displayName);
        }
    }
}
