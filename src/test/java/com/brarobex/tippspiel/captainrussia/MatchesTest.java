/*
 * Tests the match screens against documents written to the matches collection before or after
 * sign-in: the group list and group table, the knockout round lists, the tip screen and the Match
 * model. match builds a document dated one day ahead, so unless a test changes the date the match
 * has not started and still takes tips. store writes it under an id, and list and clickRow reach
 * the list views of whatever screen is shown. Several tests idle after getView, because a row's
 * tip is filled in only once queued work has run.
 */
package com.brarobex.tippspiel.captainrussia;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.brarobex.tippspiel.captainrussia.model.Match;
import com.brarobex.tippspiel.captainrussia.model.MatchType;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class MatchesTest extends AppTest {

    static Map<String, Object> match(String type, String home, String guest, Object homeResult, Object guestResult) {
        Map<String, Object> match = new HashMap<>();
        // 24 * 3600 is an int, and the trailing L makes the product with 1000 a long: 86,400,000
        // ms, one day.
        match.put("matchDate", new Date(System.currentTimeMillis() + 24 * 3600 * 1000L));
        match.put("type", type);
        match.put("stadium", "LUZ");
        match.put("homeCountry", home);
        match.put("guestCountry", guest);
        match.put("homeResult", homeResult);
        match.put("guestResult", guestResult);
        return match;
    }

    static void store(String id, Map<String, Object> match) {
        FirebaseFirestore.getInstance().collection("matches").document(id).set(match);
    }

    static ListView list(MainActivity main, int listId) {
        return screen(main).findViewById(listId);
    }

    static void assertTableRow(View table, int countryId, String code, int pointsId, String points) {
        // A Locale with an empty language gives the country's display name in the default locale,
        // the text the table is expected to show.
        assertEquals(new Locale("", code).getDisplayName(), text(table, countryId));
        assertEquals(points, text(table, pointsId));
    }

    @Test
    public void groupPhaseListsGroupsAndOpensATableAboveTheMatches() {
        MainActivity main = signIn("Tom");
        click(main, R.id.layout_groups);
        assertEquals(main.getString(R.string.lbl_group_games), text(screen(main), R.id.list_title));
        ListView groups = list(main, R.id.list_content);
        assertEquals(8, groups.getAdapter().getCount());
        View groupA = groups.getAdapter().getView(0, null, groups);
        assertEquals(main.getString(R.string.lbl_group_a), text(groupA, R.id.txt_groupName));
        OverviewTest.assertFlag(R.drawable.flag_uruguay_small, groupA, R.id.team_flag_4);

        // This test writes no match, so the numbers below are what the freshly reset store holds
        // for group A.
        clickRow(groups, 0);
        View table = screen(main);
        assertEquals("Gruppe A", text(table, R.id.group_name));
        assertTableRow(table, R.id.txt_first_country, "RU", R.id.txt_first_points, "6");
        assertTableRow(table, R.id.txt_second_country, "UY", R.id.txt_second_points, "6");
        assertTableRow(table, R.id.txt_third_country, "EG", R.id.txt_third_points, "0");
        assertTableRow(table, R.id.txt_fourth_country, "SA", R.id.txt_fourth_points, "0");
        assertEquals("2", text(table, R.id.txt_first_wins));
        assertEquals("0", text(table, R.id.txt_first_draws));
        assertEquals("2", text(table, R.id.txt_fourth_loses));

        ListView matches = list(main, R.id.group_match_list);
        assertEquals(6, matches.getAdapter().getCount());
        View first = matches.getAdapter().getView(0, null, matches);
        assertEquals("5", text(first, R.id.txt_score_home));
        assertEquals(main.getString(R.string.stadium1), text(first, R.id.txt_match_place));
        // The tip is filled in through queued work, so the row is read for it only after idle; "-"
        // means no tip.
        idle();
        assertEquals("-", text(first, R.id.txt_tipp_home));
        assertEquals("-", text(matches.getAdapter().getView(5, null, matches), R.id.txt_score_guest));
    }

    @Test
    public void screensShownOnceKeepTheirOwnRoundAndTips() {
        // A7 is stored before sign-in; A8 and E9 below change the group A and round-of-16 rounds
        // after both screens have been shown.
        store("A7", match("groupA", "RU", "UY", null, null));
        MainActivity main = signIn("Tom");
        click(main, R.id.layout_eights);
        // The round-of-16 list is shown and left first, so it counts as a round shown earlier.
        main.getSupportFragmentManager().popBackStackImmediate();
        click(main, R.id.layout_groups);
        clickRow(list(main, R.id.list_content), 0);
        Fragment table = shownFragment(main);
        // The back stack size is kept to show that the later writes neither replace the table nor
        // push another screen.
        int entries = main.getSupportFragmentManager().getBackStackEntryCount();
        // a changed match of this or an earlier shown round leaves the screen alone
        store("A8", match("groupA", "RU", "SA", null, null));
        store("E9", match("eights", "DE", "BR", null, null));
        idle();
        assertSame(table, shownFragment(main));
        assertEquals(entries, main.getSupportFragmentManager().getBackStackEntryCount());

        // a row recycled for another match stops following the tip of the match it showed
        ListView matches = list(main, R.id.group_match_list);
        // Row 1 is built into the view returned for row 0, as a ListView recycles rows; the tip
        // written below for A1 must not reach this row.
        View row = matches.getAdapter().getView(1, matches.getAdapter().getView(0, null, matches), matches);
        idle();
        Map<String, Object> tip = new HashMap<>();
        tip.put("homeResult", "3");
        tip.put("guestResult", "0");
        FirebaseFirestore.getInstance().collection("users").document(uid()).collection("tips").document("A1").set(tip);
        idle();
        assertEquals("-", text(row, R.id.txt_tipp_home));

        // a table that comes back after other screens shows its own group
        clickRow(matches, 6);
        selectTab(main, R.id.action_item1);
        click(main, R.id.layout_groups);
        clickRow(list(main, R.id.list_content), 5);
        for (int back = 0; back < 3; back++) {
            main.getSupportFragmentManager().popBackStackImmediate();
        }
        assertEquals("Gruppe A", text(screen(main), R.id.group_name));
    }

    @Test
    public void groupTableRanksByPointsThenGoalDifferenceThenFewestGoalsAgainst() {
        // Stored: PT 2:1 ES, MA 1:0 IR, PT against MA with a NaN home score, ES against IR
        // unplayed. The expected table gives the NaN match to neither side. MA and PT both have 3
        // points and +1, and MA conceded 0 against PT's 1, so MA is first. IR and ES both have 0
        // points and -1, and IR conceded 1 against ES's 2, so IR is third.
        store("B1", match("groupB", "PT", "ES", 2L, 1L));
        store("B2", match("groupB", "MA", "IR", 1L, 0L));
        store("B3", match("groupB", "PT", "MA", Double.NaN, 3L));
        store("B4", match("groupB", "ES", "IR", null, null));
        MainActivity main = signIn("Tom");
        click(main, R.id.layout_groups);
        clickRow(list(main, R.id.list_content), 1);
        View table = screen(main);

        assertEquals("Gruppe B", text(table, R.id.group_name));
        assertTableRow(table, R.id.txt_first_country, "MA", R.id.txt_first_points, "3");
        assertTableRow(table, R.id.txt_second_country, "PT", R.id.txt_second_points, "3");
        assertTableRow(table, R.id.txt_third_country, "IR", R.id.txt_third_points, "0");
        assertTableRow(table, R.id.txt_fourth_country, "ES", R.id.txt_fourth_points, "0");
        assertEquals("1", text(table, R.id.txt_second_wins));
    }

    @Test
    public void knockoutRowsListTheirRoundsMatchesUnderTheirTitle() {
        MainActivity main = signIn("Tom");
        // The three arrays run in step: each knockout row, its expected title and its expected
        // number of matches.
        int[] rows = {R.id.layout_eights, R.id.layout_quarter, R.id.layout_semi, R.id.layout_third, R.id.layout_final};
        int[] titles = {R.string.lbl_round_of_last, R.string.lbl_quarter_finals, R.string.lbl_half_finals, R.string.lbl_third_final, R.string.lbl_final};
        int[] counts = {2, 1, 2, 1, 1};
        for (int i = 0; i < rows.length; i++) {
            click(main, rows[i]);
            assertEquals(main.getString(titles[i]), text(screen(main), R.id.list_title));
            assertEquals(counts[i], list(main, R.id.list_content).getAdapter().getCount());
            // Back to the overview before the next row, because click looks for the row on the
            // shown screen.
            main.getSupportFragmentManager().popBackStackImmediate();
        }
        click(main, R.id.layout_final);
        ListView finals = list(main, R.id.list_content);
        assertEquals(main.getString(R.string.txt_team_unknown), text(finals.getAdapter().getView(0, null, finals), R.id.txt_guest_team));
    }

    /**
     * Opens the tip screen of a match that starts tomorrow, from the round of 16.
     */
    static View openTipScreen(MainActivity main) {
        click(main, R.id.layout_eights);
        // Row 2 is expected to be a match still to come; the tests that call this store E9 first,
        // and its teams then show on the tip screen.
        clickRow(list(main, R.id.list_content), 2);
        assertTrue(shownFragment(main) instanceof GlobalMatchTipFragment);
        return screen(main);
    }

    static void tap(View screen, int buttonId, int times) {
        for (int i = 0; i < times; i++) {
            screen.findViewById(buttonId).performClick();
        }
    }

    @Test
    public void matchTipIsStoredAndShownInTheListAndTheTipScreen() {
        store("E9", match("eights", "DE", "BR", null, null));
        MainActivity main = signIn("Tom");
        View tip = openTipScreen(main);
        assertEquals(new Locale("", "BR").getDisplayName(), text(tip, R.id.guestTeam));
        assertEquals("-", text(tip, R.id.home_tip));

        // From "-", two taps up give 2 and one tap gives 1, which are stored as the strings "2"
        // and "1".
        tap(tip, R.id.arrow_up_home, 2);
        tap(tip, R.id.arrow_up_guest, 1);
        tip.findViewById(R.id.btn_confirm_tip).performClick();
        idle();

        Map<String, Object> stored = document("users/" + uid() + "/tips/E9");
        assertEquals("2", stored.get("homeResult"));
        assertEquals("1", stored.get("guestResult"));
        ListView eights = list(main, R.id.list_content);
        View row = eights.getAdapter().getView(2, null, eights);
        idle();
        assertEquals("2", text(row, R.id.txt_tipp_home));
        assertEquals("1", text(row, R.id.txt_tipp_guest));
        main.getSupportFragmentManager().popBackStackImmediate();
        tip = openTipScreen(main);
        idle();
        assertEquals("2", text(tip, R.id.home_tip));
    }

    @Test
    public void eachTipScreenKeepsItsOwnMatch() {
        store("E9", match("eights", "DE", "BR", null, null));
        Map<String, Object> later = match("eights", "FR", "AR", null, null);
        later.put("matchDate", new Date(System.currentTimeMillis() + 48 * 3600 * 1000L));
        store("E10", later);
        MainActivity main = signIn("Tom");
        click(main, R.id.layout_eights);
        ListView eights = list(main, R.id.list_content);
        // two rows tapped at once: back from the second shows the first
        eights.performItemClick(null, 2, 2);
        eights.performItemClick(null, 3, 3);
        idle();
        assertEquals(new Locale("", "AR").getDisplayName(), text(screen(main), R.id.guestTeam));
        main.getSupportFragmentManager().popBackStackImmediate();
        assertEquals(new Locale("", "BR").getDisplayName(), text(screen(main), R.id.guestTeam));
    }

    @Test
    public void tipArrowsStopAtZeroAndFiftyAndAHalfTipIsNotStored() {
        store("E9", match("eights", "DE", "BR", null, null));
        MainActivity main = signIn("Tom");
        View tip = openTipScreen(main);

        // Down from "-" stops at 0, and 52 taps up from 0 stop at 50. The home side stays "-", so
        // confirming stores no document.
        tap(tip, R.id.arrow_down_guest, 2);
        assertEquals("0", text(tip, R.id.guest_tip));
        tap(tip, R.id.arrow_up_guest, 52);
        assertEquals("50", text(tip, R.id.guest_tip));
        assertEquals("-", text(tip, R.id.home_tip));
        tip.findViewById(R.id.btn_confirm_tip).performClick();
        idle();

        assertNull(document("users/" + uid() + "/tips/E9"));
    }

    @Test
    public void startedMatchRefusesATip() {
        MainActivity main = signIn("Tom");
        click(main, R.id.layout_eights);
        // Row 0 of the reset store's round of 16 is expected to have started already, so a toast
        // replaces the tip screen and the list stays.
        clickRow(list(main, R.id.list_content), 0);

        assertEquals(main.getString(R.string.desc_tip_not_possible), ShadowToast.getTextOfLatestToast());
        assertTrue(shownFragment(main) instanceof BaseListViewWithTitleFragment);
    }

    @Test
    public void matchModelReadsAMatchDocument() {
        DocumentReference stadium = FirebaseFirestore.getInstance().collection("stadiums").document("LUZ");
        // The country fields hold drawable names and homeTeam holds the code, so each getter is
        // checked against its own stored field; here stadium is a document reference, not a code.
        Map<String, Object> data = match("semi", "flag_france_small", "flag_belgium_small", 1L, 0L);
        data.put("homeTeam", "FR");
        data.put("stadium", stadium);
        store("M1", data);

        // Match is built straight from the stored snapshot, with the application as its context.
        Match match = new Match(RuntimeEnvironment.getApplication(), FirebaseFirestore.getInstance().collection("matches").document("M1").get().getResult());

        assertEquals(data.get("matchDate"), match.getDate());
        assertEquals("FR", match.getHomeTeam());
        assertEquals(MatchType.semi, match.getType());
        assertEquals(stadium, match.getPlace());
        assertNotNull(match.getGuestCountry());
    }
}
