// Stand-in for Firebase Remote Config, which can't be had here (stubs/, see README.md).
package com.google.firebase.remoteconfig;

/**
 * Stand-in for what Remote Config tells of its state (see FirebaseRemoteConfig).
 */
public class FirebaseRemoteConfigInfo {

    private final FirebaseRemoteConfigSettings configSettings;

    FirebaseRemoteConfigInfo(FirebaseRemoteConfigSettings configSettings) {
        this.configSettings = configSettings;
    }

    public FirebaseRemoteConfigSettings getConfigSettings() {
        return configSettings;
    }
}
