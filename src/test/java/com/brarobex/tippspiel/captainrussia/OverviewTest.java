/*
 * Tests the overview tab: the champion tip and its flag, the flags along the knockout rounds,
 * which details block is visible, the next match once a later one is stored, and a champion tip
 * that is refused. assertFlag identifies an image by the drawable resource it was created from,
 * read through its Robolectric shadow. MatchesTest reuses it for the flags in the group list.
 * Every test signs in first, so the overview is the screen in the main frame when it starts.
 */
package com.brarobex.tippspiel.captainrussia;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.brarobex.tippspiel.captainrussia.controller.UserController;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OverviewTest extends AppTest {

    static void assertFlag(int drawableId, View parent, int imageViewId) {
        ImageView flag = parent.findViewById(imageViewId);
        assertEquals(drawableId, shadowOf(flag.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void overviewShowsChampionTipKnockoutFlagsAndBlockByDate() {
        MainActivity main = signIn("Tom");
        // The tip is set on the controller directly, and the round trip through the second tab
        // shows the overview again before it is read.
        UserController.getInstance().setChampionTip("DE", null);
        selectTab(main, R.id.action_item2);
        selectTab(main, R.id.action_item1);
        View overview = screen(main);

        assertEquals(new Locale("", "DE").getDisplayCountry(), text(overview, R.id.desc_champion_tip));
        assertFlag(R.drawable.flag_germany_small, overview, R.id.champion_team_flag);
        assertFlag(R.drawable.flag_france_small, overview, R.id.team_half_final_flag_1);
        assertFlag(R.drawable.flag_belgium_small, overview, R.id.team_half_final_flag_2);
        assertFlag(R.drawable.flag_croatia_small, overview, R.id.team_half_final_flag_3);
        assertFlag(R.drawable.flag_england_small, overview, R.id.team_half_final_flag_4);
        assertFlag(R.drawable.flag_belgium_small, overview, R.id.team_third_final_flag_1);
        // Where the second side of a match has no flag, the unknown drawable is expected.
        assertFlag(R.drawable.unknown_small, overview, R.id.team_third_final_flag_2);
        assertFlag(R.drawable.flag_france_small, overview, R.id.team_final_flag_1);
        assertFlag(R.drawable.unknown_small, overview, R.id.team_final_flag_2);
        // the tournament ended on 2018-07-15
        assertEquals(View.VISIBLE, overview.findViewById(R.id.next_championship_details).getVisibility());
        assertEquals(View.GONE, overview.findViewById(R.id.next_match_details).getVisibility());
    }

    @Test
    public void nextMatchIsTheFirstOneStillToCome() {
        MainActivity main = signIn("Tom");
        // A match dated one day ahead with stadium KAZ is stored after sign-in; once idle runs,
        // the overview is expected to show it as the next match, with the stadium text from
        // stadium5.
        Map<String, Object> match = MatchesTest.match("groupF", "DE", "BR", null, null);
        match.put("stadium", "KAZ");
        MatchesTest.store("next", match);
        idle();
        View overview = screen(main);

        assertEquals(main.getString(R.string.stadium5), text(overview, R.id.txt_next_match_stadium));
        assertEquals(new Locale("", "DE").getDisplayName(), text(overview, R.id.txt_next_home_team));
        assertEquals(new Locale("", "BR").getDisplayName(), text(overview, R.id.txt_next_guest_team));
        assertFlag(R.drawable.flag_brazil_small, overview, R.id.img_next_guest_team);
    }

    @Test
    public void championTipIsRefusedAfterTheGroupPhase() {
        MainActivity main = signIn("Tom");
        click(main, R.id.layout_champion_tip);
        assertTrue(shownFragment(main) instanceof GlobalChampionTipFragment);
        GridLayout countries = screen(main).findViewById(R.id.champion_countries);
        // One cell for each team, 32 in all; the tap goes to a cell's first child.
        assertEquals(32, countries.getChildCount());

        ((ViewGroup) countries.getChildAt(20)).getChildAt(0).performClick();
        idle();

        assertEquals(main.getString(R.string.lbl_champion_no_more_possible), ShadowToast.getTextOfLatestToast());
        // The user document has to exist after sign-in, since a document never written gives a
        // null map; a null champion field means the refused tip was not stored.
        assertNull(document("users/" + uid()).get("champion"));
        assertTrue(shownFragment(main) instanceof GlobalChampionTipFragment);
    }
}
