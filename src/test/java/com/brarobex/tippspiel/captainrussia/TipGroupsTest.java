/*
 * Robolectric tests of the tip-group tab: the list of groups a user is in, the create and join
 * dialog with its error messages, and the details screen that ranks members by rating, stores the
 * leader, lets the creator edit the message and remove members. The static helpers drive the UI
 * (fillGroupDialog, rankingRow, clickRow) and read results back from list adapters or Firestore
 * documents (groupNames, groupId). group builds a document map for seeding a group straight into
 * the store. Seeded data such as the wm-captain and kollegen groups and the users u-ben and u-carl
 * is relied on by the assertions.
 */
package com.brarobex.tippspiel.captainrussia;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.brarobex.tippspiel.captainrussia.auth.AuthData;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TipGroupsTest extends AppTest {

    /**
     * The app started anew by a user who signed in before.
     */
    static MainActivity restart() {
        // Drops the AuthData singleton so it is built anew, while FirebaseAuth keeps the user
        // signed in, as after a real restart.
        AuthData.getInstance().destroy();
        return startedMainActivity(Robolectric.buildActivity(AnonymousAuthActivity.class).setup().get());
    }

    static ListView groupList(MainActivity main) {
        return screen(main).findViewById(R.id.tipp_groups);
    }

    static List<Object> groupNames(MainActivity main) {
        List<Object> names = new ArrayList<>();
        ListAdapter groups = groupList(main).getAdapter();
        for (int i = 0; i < groups.getCount(); i++) {
            // Each adapter item is a group document map; only its name field is collected, in list
            // order.
            names.add(((Map<String, Object>) groups.getItem(i)).get("name"));
        }
        return names;
    }

    /**
     * Taps create or join, types name and password and taps save.
     */
    static AlertDialog fillGroupDialog(MainActivity main, int buttonId, String name, String password) {
        click(main, buttonId);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.item_text)).setText(name);
        ((EditText) dialog.findViewById(R.id.item_pwd)).setText(password);
        // Save runs the create or join path; the dialog is returned so callers can check whether
        // it closed or what message it shows.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return dialog;
    }

    static Map<String, Object> group(String name, String password, Map<String, Object> members) {
        Map<String, Object> group = new HashMap<>();
        group.put("name", name);
        group.put("password", password);
        // The creator is whoever is signed in when the map is built, so call this after signIn.
        group.put("createdBy", uid());
        group.put("members", members);
        return group;
    }

    static String groupId(String name) {
        // Takes the first document with that name; with no match get(0) throws
        // IndexOutOfBoundsException.
        return FirebaseFirestore.getInstance().collection("tipGroups").whereEqualTo("name", name).get().getResult().getDocuments().get(0).getId();
    }

    @Test
    public void groupsAreListedOnceEachAfterCreatingAndJoining() {
        signIn("Tom");
        MainActivity main = restart();
        selectTab(main, R.id.action_item2);
        // The list always begins with an empty-named row, then the default group every user joins
        // at sign-in.
        assertEquals(Arrays.asList("", "WM Captain"), groupNames(main));

        // A successful create closes the dialog.
        assertFalse(fillGroupDialog(main, R.id.create_group, "Stammtisch", "bier").isShowing());
        // Joining works by name and password of the seeded kollegen group.
        fillGroupDialog(main, R.id.join_group, "Kollegen", "geheim");

        List<Object> names = groupNames(main);
        // Four rows mean the empty row plus three groups, so neither the create nor the join made
        // a group appear twice.
        assertEquals(4, names.size());
        assertEquals("", names.get(0));
        // The order of the three groups is not fixed, hence containsAll.
        assertTrue(names.containsAll(Arrays.asList("Kollegen", "Stammtisch", "WM Captain")));
        // A created group gets a generated document id, so it is found by name.
        assertEquals(uid(), document("tipGroups/" + groupId("Stammtisch")).get("createdBy"));
        assertTrue(((Map<String, Object>) document("tipGroups/kollegen").get("members")).containsKey(uid()));
    }

    @Test
    public void aMemberRemovedFromAGroupNoLongerSeesIt() {
        MainActivity main = signIn("Tom");
        selectTab(main, R.id.action_item2);
        fillGroupDialog(main, R.id.join_group, "Kollegen", "geheim");
        // A newly joined group is appended after those already listed.
        assertEquals(Arrays.asList("", "WM Captain", "Kollegen"), groupNames(main));

        Map<String, Object> members = (Map<String, Object>) document("tipGroups/kollegen").get("members");
        members.remove(uid());
        // The member is removed by a write to the stored group, not through the app, and the open
        // list must follow that change.
        FirebaseFirestore.getInstance().collection("tipGroups").document("kollegen").update("members", members);
        idle();

        assertEquals(Arrays.asList("", "WM Captain"), groupNames(main));
    }

    @Test
    public void createAndJoinDialogsSayWhatIsWrong() {
        MainActivity main = signIn("Tom");
        selectTab(main, R.id.action_item2);

        // An empty password is refused with a message on the dialog.
        assertEquals(main.getString(R.string.desc_empty_name_or_pwd), shadowOf(fillGroupDialog(main, R.id.create_group, "Neu", "")).getMessage());
        // Creating under a name that already exists is refused.
        assertEquals(main.getString(R.string.desc_group_exist), shadowOf(fillGroupDialog(main, R.id.create_group, "Kollegen", "geheim")).getMessage());
        assertEquals(main.getString(R.string.desc_empty_name_or_pwd), shadowOf(fillGroupDialog(main, R.id.join_group, "", "geheim")).getMessage());
        // A wrong password is reported as an unknown group, and the dialog stays open for another
        // try.
        AlertDialog unknown = fillGroupDialog(main, R.id.join_group, "Kollegen", "falsch");
        assertEquals(main.getString(R.string.desc_group_not_exist), shadowOf(unknown).getMessage());
        assertTrue(unknown.isShowing());
        // None of the failed attempts added a group to the list.
        assertEquals(Arrays.asList("", "WM Captain"), groupNames(main));
    }

    static String rankingRow(ListView ranking, int position) {
        // Builds the row straight from the adapter with no view to reuse, so it needs no layout
        // pass.
        View row = ranking.getAdapter().getView(position, null, ranking);
        // Joined as position, name and points, e.g. "1. anna.1234 12".
        return text(row, R.id.txt_players_position) + " " + text(row, R.id.txt_players_name) + " " + text(row, R.id.txt_players_points);
    }

    @Test
    public void groupDetailsRankMembersByRatingAndStoreTheLeader() {
        MainActivity main = signIn("Tom");
        selectTab(main, R.id.action_item2);
        clickRow(groupList(main), 1);
        View details = screen(main);
        ListView ranking = details.findViewById(R.id.group_ronking_list);

        assertEquals("Willkommen beim Tippspiel!", text(details, R.id.desc_group_message));
        // Ranked rows start at index 1, ordered by rating from high to low: 12, 10, 9, then the
        // new user with 0.
        assertEquals("1. anna.1234 12", rankingRow(ranking, 1));
        assertEquals("2. carl.9012 10", rankingRow(ranking, 2));
        assertEquals("3. ben.5678 9", rankingRow(ranking, 3));
        assertTrue(rankingRow(ranking, 4).matches("4\\. Tom\\.\\d+ 0"));
        assertEquals("anna.1234 (12 Punkte)", text(details, R.id.group_info_line_1_2));
        assertEquals("0 Punkte", text(details, R.id.group_info_line_2_2));
        // Showing the ranking also writes the leader's name into the group document.
        assertEquals("anna.1234", document("tipGroups/wm-captain").get("leader"));

        // Raising ben to 20 must reorder the open ranking and rewrite the stored leader.
        FirebaseFirestore.getInstance().collection("users").document("u-ben").update("rating", 20L);
        idle();
        assertEquals("ben.5678", document("tipGroups/wm-captain").get("leader"));
        assertEquals("1. ben.5678 20", rankingRow(ranking, 1));

        // In this group the message icon opens no dialog, unlike in a group Tom created (see
        // creatorEditsTheGroupMessage).
        int dialogs = ShadowDialog.getShownDialogs().size();
        details.findViewById(R.id.icon_group_message).performClick();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void eachDetailsScreenShowsAndRanksItsOwnGroup() {
        MainActivity main = signIn("Tom");
        selectTab(main, R.id.action_item2);
        fillGroupDialog(main, R.id.create_group, "Stammtisch", "bier");
        ListView groups = groupList(main);
        // two rows tapped at once: back from the second shows the first
        groups.performItemClick(null, 1, 1);
        // Row 1 is WM Captain and row 2 is Stammtisch, so two details screens are stacked.
        groups.performItemClick(null, 2, 2);
        idle();
        main.getSupportFragmentManager().popBackStackImmediate();
        idle();
        // The screen left after popping the second shows the first group's message.
        assertEquals("Willkommen beim Tippspiel!", text(screen(main), R.id.desc_group_message));

        // Pops back to the list before opening Stammtisch alone.
        main.getSupportFragmentManager().popBackStackImmediate();
        clickRow(groupList(main), groupNames(main).indexOf("Stammtisch"));
        View details = screen(main);
        // a rating change of a member of the group shown before leaves this ranking whole
        FirebaseFirestore.getInstance().collection("users").document("u-ben").update("rating", 20L);
        FirebaseFirestore.getInstance().collection("users").document(uid()).update("rating", 5L);
        idle();
        // Tom's own new rating of 5 shows in the Stammtisch details.
        assertEquals("5 Punkte", text(details, R.id.group_info_line_2_2));
    }

    @Test
    public void creatorEditsTheGroupMessage() {
        MainActivity main = signIn("Tom");
        selectTab(main, R.id.action_item2);
        fillGroupDialog(main, R.id.create_group, "Stammtisch", "bier");
        // Row 2 is Stammtisch, after the empty row and WM Captain.
        clickRow(groupList(main), 2);
        View details = screen(main);

        details.findViewById(R.id.icon_group_message).performClick();
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(edit).getView()).setText("Anpfiff um acht");
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals("Anpfiff um acht", text(details, R.id.desc_group_message));
        // The edited text is saved in the group's message field as well as shown.
        assertEquals("Anpfiff um acht", document("tipGroups/" + groupId("Stammtisch")).get("message"));
    }

    @Test
    public void creatorRemovesAnotherMember() {
        MainActivity main = signIn("Tom");
        Map<String, Object> members = new HashMap<>();
        // The members are the creator and two seeded users, each mapped to true.
        members.put(uid(), true);
        members.put("u-ben", true);
        members.put("u-carl", true);
        // the creator need not be the first member in the map's order
        for (int i = 0; uid().equals(members.keySet().iterator().next()); i++) {
            members.put("u-guest" + i, true);
        }
        // The group is written straight into the store, bypassing the create dialog.
        FirebaseFirestore.getInstance().collection("tipGroups").add(group("Stammtisch", "bier", members));
        // The restart makes the app load the group list afresh, including the group just written.
        main = restart();
        selectTab(main, R.id.action_item2);
        clickRow(groupList(main), groupNames(main).indexOf("Stammtisch"));
        click(main, R.id.btnMembersList);
        ListView memberList = screen(main).findViewById(R.id.group_members_list);
        int ben = -1;
        for (int i = 0; i < memberList.getAdapter().getCount(); i++) {
            View row = memberList.getAdapter().getView(i, null, memberList);
            // Idling after each row is built lets the member's name arrive before it is read.
            idle();
            if ("ben.5678".equals(text(row, R.id.txt_players_name))) {
                // Stays -1 if no row shows ben, and clickRow would then fail.
                ben = i;
            }
        }

        clickRow(memberList, ben);
        // Confirms the removal in the dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        Map<String, Object> stored = (Map<String, Object>) document("tipGroups/" + groupId("Stammtisch")).get("members");
        assertFalse(stored.containsKey("u-ben"));
        // Exactly one member is gone from both the stored map and the shown list.
        assertEquals(members.size() - 1, stored.size());
        assertEquals(members.size() - 1, memberList.getAdapter().getCount());
    }
}
