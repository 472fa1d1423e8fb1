package com.brarobex.tippspiel.captainrussia;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTest {

    @Test
    public void settingsOpenImprintAndPrivacyShowUserAndLogOut() {
        MainActivity main = signIn("Tom");
        // Read before logout, because the current user is null afterwards and the name is compared
        // with the settings text.
        String username = FirebaseAuth.getInstance().getCurrentUser().getDisplayName();
        selectTab(main, R.id.action_item3);
        View settings = screen(main);
        ListView menu = settings.findViewById(R.id.settings_list);

        assertEquals(3, menu.getAdapter().getCount());
        assertEquals(main.getString(R.string.lbl_logout), menu.getAdapter().getItem(2));
        assertEquals(username, text(settings, R.id.txt_uid_username));
        assertTrue(text(settings, R.id.txt_copyright).startsWith("© 2018"));

        clickRow(menu, 0);
        assertTrue(shownFragment(main) instanceof ImprintFragment);
        // Pops the imprint so the settings screen is shown again before the next row is tapped.
        main.getSupportFragmentManager().popBackStackImmediate();

        clickRow(menu, 1);
        Intent privacy = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        // The privacy row leaves the app through a VIEW intent on an https address rather than
        // opening a fragment.
        assertEquals("https", privacy.getData().getScheme());

        clickRow(menu, 2);
        AlertDialog logout = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.lbl_logout), shadowOf(logout).getTitle().toString());
        logout.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // getNextStartedActivity hands out each started intent once; the privacy intent was
        // already taken, so this is the one logout started.
        assertEquals(AnonymousAuthActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
