/*
 * Sets up a fresh app before each Robolectric test, then drives it through the same steps a
 * person's taps would take. signIn builds the sign-in activity, types a name, taps save and
 * follows the started intent into MainActivity. screen, click, text and clickRow then act on
 * whichever fragment fills the main frame. Most helpers end with idle so that queued main-looper
 * work, such as listeners answering store writes, has run before a test reads a view.
 */
package com.brarobex.tippspiel.captainrussia;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brarobex.tippspiel.captainrussia.auth.AuthData;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the app's tests share: a fresh store and no signed-in user before each test, and the
 * steps a person takes through the app.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void freshApp() {
        // Order matters: the store and the sign-in are cleared first, then the enabled flag is
        // published so a test may override it before calling signIn. AuthData is destroyed and
        // marked enabled again so no state from an earlier test carries over.
        FirebaseFirestore.reset();
        FirebaseAuth.getInstance().signOut();
        FirebaseAuth.getInstance().setAnonymousSignInEnabled(true);
        FirebaseRemoteConfig.getInstance().setPublishedValue("is_app_enabled", "true");
        AuthData.getInstance().destroy();
        AuthData.getInstance().setIsAppEnabled(true);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Types the name on the sign-in screen, taps save and follows to the main screen.
     */
    static MainActivity signIn(String name) {
        AnonymousAuthActivity auth = Robolectric.buildActivity(AnonymousAuthActivity.class).setup().get();
        ((EditText) auth.findViewById(R.id.field_username)).setText(name);
        auth.findViewById(R.id.btn_save_username).performClick();
        idle();
        // The sign-in activity only asks for MainActivity to start; startedMainActivity builds
        // that activity from the recorded intent.
        return startedMainActivity(auth);
    }

    static MainActivity startedMainActivity(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        return main;
    }

    static Fragment shownFragment(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }

    static View screen(MainActivity main) {
        return shownFragment(main).getView();
    }

    static void selectTab(MainActivity main, int itemId) {
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(itemId);
        idle();
    }

    static void click(MainActivity main, int viewId) {
        screen(main).findViewById(viewId).performClick();
        idle();
    }

    static String text(View parent, int viewId) {
        return ((TextView) parent.findViewById(viewId)).getText().toString();
    }

    /**
     * Taps a row of a list on the screen, as a person would.
     */
    static void clickRow(ListView list, int position) {
        // The row view is built fresh from the adapter, with no view to recycle, so the click
        // listener gets the view and position a real tap would give. The position also serves as
        // the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    static String uid() {
        return FirebaseAuth.getInstance().getUid();
    }

    static Map<String, Object> document(String path) {
        String[] parts = path.split("/");
        DocumentReference reference = FirebaseFirestore.getInstance().collection(parts[0]).document(parts[1]);
        // Path segments alternate collection and document, so users/<uid>/tips/E9 walks the users
        // collection, then the tips collection under that user's document. Paths therefore need an
        // even number of segments.
        for (int i = 2; i < parts.length; i += 2) {
            reference = reference.collection(parts[i]).document(parts[i + 1]);
        }
        // getResult is read at once, without waiting, and a document that was never written gives
        // a null map, which some tests assert on.
        return reference.get().getResult().getData();
    }
}
