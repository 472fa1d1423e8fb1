/*
 * Robolectric tests of anonymous sign-in through AnonymousAuthActivity and UserController. A typed
 * name sent by the save button, by IME Go or by Enter signs in, stores a numbered username, joins
 * the wm-captain group and opens MainActivity. A failed sign-in shows a toast and stays on the
 * sign-in screen, and a user who is already signed in is sent on at once. getUsername gives the
 * Auth display name, then a name stored earlier, then "unknown.user".
 */
package com.brarobex.tippspiel.captainrussia;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.brarobex.tippspiel.captainrussia.controller.UserController;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignInTest extends AppTest {

    @Test
    public void typedNameSignsInStoresUserJoinsDefaultGroupAndOpensMain() {
        AnonymousAuthActivity auth = Robolectric.buildActivity(AnonymousAuthActivity.class).setup().get();
        ((EditText) auth.findViewById(R.id.field_username)).setText("Tom");
        auth.findViewById(R.id.btn_save_username).performClick();
        // A progress dialog is up while sign-in runs; it must be gone once the queued work has
        // run.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        idle();

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        String username = (String) document("users/" + uid()).get("username");
        // The typed name gets a dot and one to four digits, e.g. "Tom.42", and the same string
        // becomes the Auth display name.
        assertTrue(username, username.matches("Tom\\.\\d{1,4}"));
        assertEquals(username, FirebaseAuth.getInstance().getCurrentUser().getDisplayName());
        // Joining the default group sets the user's uid to true in its members map.
        Map<String, Object> members = (Map<String, Object>) document("tipGroups/wm-captain").get("members");
        assertEquals(Boolean.TRUE, members.get(uid()));
        assertEquals(MainActivity.class.getName(), shadowOf(auth).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void imeGoAndEnterKeySignInToo() {
        AnonymousAuthActivity auth = Robolectric.buildActivity(AnonymousAuthActivity.class).setup().get();
        EditText field = auth.findViewById(R.id.field_username);
        field.setText("Ida");
        // IME Go on the field starts the same sign-in as the save button.
        field.onEditorAction(EditorInfo.IME_ACTION_GO);
        idle();
        assertNotNull(uid());

        assertNotNull(shadowOf(auth).getNextStartedActivity());

        // Signing out lets the Enter path prove that it signs in again on its own.
        FirebaseAuth.getInstance().signOut();
        // Both key down and key up are sent, as a real key press would be.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        idle();
        assertNotNull(uid());
        assertNotNull(shadowOf(auth).getNextStartedActivity());
        // Exactly one start per sign-in: a second queued MainActivity intent would break this null
        // check.
        assertNull(shadowOf(auth).getNextStartedActivity());
    }

    @Test
    public void failedSignInToastsAndStaysOnSignIn() {
        FirebaseAuth.getInstance().setAnonymousSignInEnabled(false);
        AnonymousAuthActivity auth = Robolectric.buildActivity(AnonymousAuthActivity.class).setup().get();
        auth.findViewById(R.id.btn_save_username).performClick();
        idle();

        assertEquals("Authentication failed.", ShadowToast.getTextOfLatestToast());
        assertNull(uid());
        assertNull(shadowOf(auth).getNextStartedActivity());
        // The progress dialog is dismissed on failure too, not only on success.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void signedInUserGoesStraightToMain() {
        signIn("Tom");
        // Only create() runs, so a start here can come only from onCreate.
        AnonymousAuthActivity again = Robolectric.buildActivity(AnonymousAuthActivity.class).create().get();

        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // finished in onCreate, so Android runs no onStart that would start MainActivity again
        assertTrue(again.isFinishing());
    }

    @Test
    public void usernameFallsBackToStoredNameThenUnknownUser() {
        UserController users = UserController.getInstance();
        // With no user signed in the fallback name is returned.
        assertEquals("unknown.user", users.getUsername());

        FirebaseAuth.getInstance().signInAnonymously();
        // A signed-in user without a display name still gets the fallback.
        assertEquals("unknown.user", users.getUsername());

        users.setUserName("Eva");
        String stored = users.getUsername();
        assertTrue(stored, stored.matches("Eva\\.\\d{1,4}"));
        assertEquals(stored, FirebaseAuth.getInstance().getCurrentUser().getDisplayName());

        FirebaseAuth.getInstance().signOut();
        FirebaseAuth.getInstance().signInAnonymously();
        // The new anonymous user has a fresh uid and no display name, so the name returned must be
        // the one setUserName stored before.
        assertEquals(stored, users.getUsername());
    }
}
