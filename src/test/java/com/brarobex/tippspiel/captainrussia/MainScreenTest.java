/*
 * Tests the main screen after sign-in: the bottom navigation swaps the fragment in the main frame,
 * and startup subscribes to messaging, starts ads and binds billing. A second test publishes
 * is_app_enabled as no before sign-in and expects the app disabled and a forced update dialog.
 */
package com.brarobex.tippspiel.captainrussia;

import android.app.AlertDialog;

import com.brarobex.tippspiel.captainrussia.auth.AuthData;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTest {

    @Test
    public void showsOverviewSwitchesTabsAndStartsServices() {
        MainActivity main = signIn("Tom");

        assertTrue(shownFragment(main) instanceof GlobalFragment);
        selectTab(main, R.id.action_item2);
        assertTrue(shownFragment(main) instanceof GroupFragment);
        selectTab(main, R.id.action_item3);
        assertTrue(shownFragment(main) instanceof SettingsFragment);
        selectTab(main, R.id.action_item1);
        assertTrue(shownFragment(main) instanceof GlobalFragment);

        assertEquals("subscribed to topic nextMatch", ShadowLog.getLogsForTag("FirebaseMessaging").get(0).msg);
        assertFalse(ShadowLog.getLogsForTag("MobileAds").isEmpty());
        // One connection is bound, yet AuthData keeps no billing service, because no service is
        // registered for the bind in this test.
        assertEquals(1, shadowOf(main.getApplication()).getBoundServiceConnections().size());
        assertNull(AuthData.getInstance().getBillingService());
        assertTrue(AuthData.getInstance().getIsAppEnabled());
    }

    @Test
    public void disabledAppInRemoteConfigForcesTheUpdateDialog() {
        FirebaseRemoteConfig.getInstance().setPublishedValue("is_app_enabled", "no");
        MainActivity main = signIn("Tom");
        assertFalse(AuthData.getInstance().getIsAppEnabled());

        // The dialog is looked for only once the first tab has been shown again after the second.
        selectTab(main, R.id.action_item2);
        selectTab(main, R.id.action_item1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.app_update_forced_title), shadowOf(dialog).getTitle().toString());
        // Not cancelable, so neither a back press nor a tap outside it closes the dialog.
        assertFalse(shadowOf(dialog).isCancelable());
    }
}
