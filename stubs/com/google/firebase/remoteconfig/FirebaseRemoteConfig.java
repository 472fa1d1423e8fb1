// Stand-in for Firebase Remote Config, which can't be had here (stubs/, see README.md).
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for Firebase Remote Config, a service that can't be had here. The values that the
 * console publishes are read from remote-config.properties beside this class; fetch() gets them
 * and activateFetched() makes them the ones that getString() returns.
 */
public class FirebaseRemoteConfig {

    private static final String SETTINGS_FILE = "remote-config.properties";

    private static FirebaseRemoteConfig instance;

    private final Properties published = new Properties();
    private Map<String, String> fetched = new HashMap<>();
    private Map<String, String> active = new HashMap<>();
    private FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();

    private FirebaseRemoteConfig() {
        try (InputStream in = FirebaseRemoteConfig.class.getResourceAsStream(SETTINGS_FILE)) {
            published.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("can't read " + SETTINGS_FILE, e);
        }
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /**
     * Publishes a value, as the console would; tests call it.
     */
    public void setPublishedValue(String key, String value) {
        published.setProperty(key, value);
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        configSettings = settings;
    }

    public FirebaseRemoteConfigInfo getInfo() {
        return new FirebaseRemoteConfigInfo(configSettings);
    }

    public Task<Void> fetch(long cacheExpirationSeconds) {
        fetched = new HashMap<>();
        for (String key : published.stringPropertyNames()) {
            fetched.put(key, published.getProperty(key));
        }
        return Tasks.forResult(null);
    }

    public boolean activateFetched() {
        boolean changed = !fetched.equals(active);
        active = new HashMap<>(fetched);
        return changed;
    }

    public String getString(String key) {
        String value = active.get(key);
        return value == null ? "" : value;
    }
}
