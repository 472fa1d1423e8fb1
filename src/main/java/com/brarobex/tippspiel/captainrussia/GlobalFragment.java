/*
 * Builds the start screen of the tournament section. It inflates a layout with an ad slot and,
 * when AuthData reports the app disabled, covers it with a dialog that cannot be dismissed. It
 * compares the current time with a fixed end time to choose which of two detail panels to show. It
 * then wires each tournament-stage row to log an analytics event and either open that stage's
 * matches through MatchGroupController or swap in the champion-tip or group-list fragment. Both
 * swaps replace frame_layout and push a back stack entry under one tag. onCreate fetches the
 * controller singletons that onCreateView and the click handlers later use.
 */
package com.brarobex.tippspiel.captainrussia;

import android.app.AlertDialog;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.brarobex.tippspiel.captainrussia.analytics.LogEvent;
import com.brarobex.tippspiel.captainrussia.auth.AuthData;
import com.brarobex.tippspiel.captainrussia.controller.MatchController;
import com.brarobex.tippspiel.captainrussia.controller.MatchGroupController;
import com.brarobex.tippspiel.captainrussia.controller.UserController;
import com.brarobex.tippspiel.captainrussia.model.BackStackTag;
import com.brarobex.tippspiel.captainrussia.model.MatchGroup;
import com.brarobex.tippspiel.captainrussia.model.MatchType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TimeZone;

public class GlobalFragment extends Fragment {

    private Spinner selectTippGroup;
    private ListView matchGroups;

    /**
     * Both fragment transactions in this class push their back stack entry under this one tag, so
     * the champion-tip and group-list screens share a name on the stack.
     */
    private final String backStackTag = BackStackTag.global;

    /**
     * Set in onCreate, which the fragment lifecycle runs before onCreateView, so they are ready
     * for the direct call in onCreateView and for every click handler.
     */
    private MatchController matchController;
    private MatchGroupController matchGroupController;

    private LinkedHashMap<MatchType, HashMap<String, String>> globalSectionRows;

    public GlobalFragment() {
    }

    /**
     * Takes no arguments: the screen reads all of its data from singletons when the view is built,
     * so there is nothing to put in a Bundle.
     */
    public static GlobalFragment newInstance() {
        return new GlobalFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        matchGroupController = MatchGroupController.getInstance();
        matchController = MatchController.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout with an ad slot; setGlobalListClickListener still checks that layout_ad
        // exists before requesting an ad.
        View view = inflater.inflate(R.layout.fragment_global_with_ad, container, false);

        matchGroups = view.findViewById(R.id.match_groups);

        // The dialog has no buttons and setCancelable(false), so neither Back nor an outside tap
        // closes it; the rest of the view is still built and returned underneath it.
        if (!AuthData.getInstance().getIsAppEnabled()) {
            AlertDialog.Builder dlgAlert;
            dlgAlert = new AlertDialog.Builder(getContext());
            dlgAlert.setTitle(getResources().getString(R.string.app_update_forced_title));
            dlgAlert.setMessage(getResources().getString(R.string.app_update_forced_desc)).setCancelable(false);
            dlgAlert.create().show();
        }

        // now is read once and used both as the parse fallback and in the comparison, so the
        // branch below is decided against a single instant.
        Date now = new Date();
        Date endTime;
        try {
            // DateFormat.parse(String) only reads as far as the pattern reaches and ignores the
            // trailing " MESZ", so the format itself reads the time in that zone, German summer time.
            SimpleDateFormat endTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
            endTimeFormat.setTimeZone(TimeZone.getTimeZone("Europe/Berlin"));
            endTime = endTimeFormat.parse("2018-07-15 17:00:00.0 MESZ");
        } catch (ParseException ex) {
            // On a parse failure endTime equals now, after(now) is then false, and the else branch
            // shows the championship panel instead of the next-match panel.
            endTime = now;
        }
        // Before the end time the next-match panel is shown and the championship panel hidden; at
        // or after it the reverse. Example: one hour before the end time, after(now) is true, so
        // next_match_details becomes VISIBLE. At exactly the end time after() is false, so the
        // championship panel is shown.
        if (endTime.after(now)) {
            view.findViewById(R.id.next_championship_details).setVisibility(View.GONE);
            view.findViewById(R.id.next_match_details).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.next_championship_details).setVisibility(View.VISIBLE);
            view.findViewById(R.id.next_match_details).setVisibility(View.GONE);
        }

        // Runs on the freshly inflated view before it is returned; the lookups use that view
        // directly because getView() stays null until onCreateView has returned.
        setGlobalListClickListener(view);

        // Fills the next-match panel whether or not the time check above has hidden it.
        matchController.showNextMatch(view, getResources());

        view.invalidate();

        return view;
    }

    private void setGlobalListClickListener(View view) {

        LinearLayout adLayout = view.findViewById(R.id.layout_ad);
        // The ad container is optional in the layout; only when layout_ad is present is
        // bannerAdView looked up and an ad requested, so that layout must then also contain
        // bannerAdView.
        if (adLayout != null) {
            AdView mAdView = view.findViewById(R.id.bannerAdView);
            mAdView.loadAd(new AdRequest.Builder().build());
        }

        // Every stage row follows one pattern: log selectContent with a row-specific name, then
        // navigate. The champion-tip and group rows swap fragments here; the knockout rows pass
        // their MatchType, a localized title and the literal "matches" to
        // MatchGroupController.getMatches.
        view.findViewById(R.id.layout_champion_tip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogEvent.getInstance(getContext()).selectContent("1", "championTipSelection");
                showChampionTip();
            }
        });
        UserController.getInstance().getChampionTip(view);

        view.findViewById(R.id.layout_groups).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogEvent.getInstance(getContext()).selectContent("1", "matchGroupsList");
                showGroupPhase();
            }
        });

        view.findViewById(R.id.layout_eights).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogEvent.getInstance(getContext()).selectContent("1", "eightsMatchList");
                // Context, FragmentManager and Resources are read when the click happens, not when
                // the listener is attached.
                matchGroupController.getMatches(getActivity().getApplicationContext(), getFragmentManager(), getResources(), MatchType.eights, getResources().getString(R.string.lbl_round_of_last), "matches");
            }
        });

        view.findViewById(R.id.layout_quarter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogEvent.getInstance(getContext()).selectContent("1", "quarterMatchList");
                matchGroupController.getMatches(getActivity().getApplicationContext(), getFragmentManager(), getResources(), MatchType.quarter, getResources().getString(R.string.lbl_quarter_finals), "matches");
            }
        });

        view.findViewById(R.id.layout_semi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogEvent.getInstance(getContext()).selectContent("1", "semiMatchList");
                matchGroupController.getMatches(getActivity().getApplicationContext(), getFragmentManager(), getResources(), MatchType.semi, getResources().getString(R.string.lbl_half_finals), "matches");
            }
        });

        // Four flag views for the semi-final row, and two each for third place and final below.
        // setFinaleMatchFlags receives each array in id order, 1 to n, together with that stage's
        // MatchType.
        ImageView[] matchFlags_half = new ImageView[] {
                view.findViewById(R.id.team_half_final_flag_1),
                view.findViewById(R.id.team_half_final_flag_2),
                view.findViewById(R.id.team_half_final_flag_3),
                view.findViewById(R.id.team_half_final_flag_4)
        };
        MatchController.getInstance().setFinaleMatchFlags(view.getResources(), MatchType.semi, matchFlags_half);

        view.findViewById(R.id.layout_third).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogEvent.getInstance(getContext()).selectContent("1", "thirdMatchList");
                matchGroupController.getMatches(getActivity().getApplicationContext(), getFragmentManager(), getResources(), MatchType.third, getResources().getString(R.string.lbl_third_final), "matches");
            }
        });
        ImageView[] matchFlags_third = new ImageView[] {
                view.findViewById(R.id.team_third_final_flag_1),
                view.findViewById(R.id.team_third_final_flag_2)
        };
        MatchController.getInstance().setFinaleMatchFlags(view.getResources(), MatchType.third, matchFlags_third);

        view.findViewById(R.id.layout_final).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogEvent.getInstance(getContext()).selectContent("1", "finalMatchList");
                matchGroupController.getMatches(getActivity().getApplicationContext(), getFragmentManager(), getResources(), MatchType.finals, getResources().getString(R.string.lbl_final), "matches");
            }
        });
        ImageView[] matchFlags_final = new ImageView[] {
                view.findViewById(R.id.team_final_flag_1),
                view.findViewById(R.id.team_final_flag_2)
        };
        MatchController.getInstance().setFinaleMatchFlags(view.getResources(), MatchType.finals, matchFlags_final);

    }

    /**
     * Swaps a new champion-tip fragment into frame_layout and records the transaction under the
     * shared tag, so Back reverses the replacement.
     */
    private void showChampionTip() {
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.frame_layout, GlobalChampionTipFragment.newInstance())
                .addToBackStack(backStackTag)
                .commit();
    }

    private void showGroupPhase() {
        // The counter advances once per element, and Java evaluates array initializers left to
        // right, so the nested rows below take consecutive entries from the flag array.
        int countryFlagIndex = 0;
        // Flags are taken from the map's values in its iteration order, four per group: group A
        // gets entries 0 to 3, B gets 4 to 7, and so on up to H with 28 to 31. The map must
        // therefore yield at least 32 values in group order. With fewer, building the array throws
        // ArrayIndexOutOfBoundsException, and any values past index 31 are ignored.
        Object[] countryFlagsArray = MatchGroup.getCountryFlags(getResources()).values().toArray();
        BaseGroupsListViewAdapter groupListViewAdapter= new BaseGroupsListViewAdapter(
                getActivity().getApplicationContext(),
                new String[]{
                        getResources().getString(R.string.lbl_group_a),
                        getResources().getString(R.string.lbl_group_b),
                        getResources().getString(R.string.lbl_group_c),
                        getResources().getString(R.string.lbl_group_d),
                        getResources().getString(R.string.lbl_group_e),
                        getResources().getString(R.string.lbl_group_f),
                        getResources().getString(R.string.lbl_group_g),
                        getResources().getString(R.string.lbl_group_h)
                },
                new Drawable[][] {
                        {
                                (Drawable)countryFlagsArray[countryFlagIndex++],
                                (Drawable)countryFlagsArray[countryFlagIndex++],
                                (Drawable)countryFlagsArray[countryFlagIndex++],
                                (Drawable)countryFlagsArray[countryFlagIndex++]
                        },
                        {
                                (Drawable)countryFlagsArray[countryFlagIndex++],
                                (Drawable)countryFlagsArray[countryFlagIndex++],
                                (Drawable)countryFlagsArray[countryFlagIndex++],
                                (Drawable)countryFlagsArray[countryFlagIndex++]
                        },
                        {
                                (Drawable)countryFlagsArray[countryFlagIndex++],
                                (Drawable)countryFlagsArray[countryFlagIndex++],
                                (Drawable)countryFlagsArray[countryFlagIndex++],
                                (Drawable)countryFlagsArray[countryFlagIndex++]
                        },
                        {
                                (Drawable)countryFlagsArray[countryFlagIndex++],
                                (Drawable)countryFlagsArray[countryFlagIndex++],
                                (Drawable)countryFlagsArray[countryFlagIndex++],
                                (Drawable)countryFlagsArray[countryFlagIndex++]
                        },
                        {
                                (Drawable)countryFlagsArray[countryFlagIndex++],
                                (Drawable)countryFlagsArray[countryFlagIndex++],
                                (Drawable)countryFlagsArray[countryFlagIndex++],
                                (Drawable)countryFlagsArray[countryFlagIndex++]
                        },
                        {
                                (Drawable)countryFlagsArray[countryFlagIndex++],
                                (Drawable)countryFlagsArray[countryFlagIndex++],
                                (Drawable)countryFlagsArray[countryFlagIndex++],
                                (Drawable)countryFlagsArray[countryFlagIndex++]
                        },
                        {
                                (Drawable)countryFlagsArray[countryFlagIndex++],
                                (Drawable)countryFlagsArray[countryFlagIndex++],
                                (Drawable)countryFlagsArray[countryFlagIndex++],
                                (Drawable)countryFlagsArray[countryFlagIndex++]
                        },
                        {
                                (Drawable)countryFlagsArray[countryFlagIndex++],
                                (Drawable)countryFlagsArray[countryFlagIndex++],
                                (Drawable)countryFlagsArray[countryFlagIndex++],
                                (Drawable)countryFlagsArray[countryFlagIndex++]
                        }
                }
        );

        // Maps a list position to a group letter for the title and to that group's MatchType.
        // Position 0 is A and 7 is H, matching the order of the label array above. Any other
        // position keeps the empty letter and MatchType.ads.
        AdapterView.OnItemClickListener groupListViewListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String groupPosition = "";
                MatchType groupType = MatchType.ads;
                if(position == 0) {
                    groupPosition = "A";
                    groupType = MatchType.groupA;
                } else if(position == 1) {
                    groupPosition = "B";
                    groupType = MatchType.groupB;
                }
                else if(position == 2) {
                    groupPosition = "C";
                    groupType = MatchType.groupC;
                }
                else if(position == 3) {
                    groupPosition = "D";
                    groupType = MatchType.groupD;
                }
                else if(position == 4) {
                    groupPosition = "E";
                    groupType = MatchType.groupE;
                }
                else if(position == 5) {
                    groupPosition = "F";
                    groupType = MatchType.groupF;
                }
                else if(position == 6) {
                    groupPosition = "G";
                    groupType = MatchType.groupG;
                }
                else if(position == 7) {
                    groupPosition = "H";
                    groupType = MatchType.groupH;
                }

                // The title is the group spacer label, a space and the letter. Example: position 2
                // gives the spacer label followed by " C", with MatchType.groupC. Group lists pass
                // "groups" where the knockout rows pass "matches".
                matchGroupController.getMatches(getActivity().getApplicationContext(), getFragmentManager(), getResources(), groupType, getResources().getString(R.string.lbl_group_spacer) + " " + groupPosition, "groups");
            }
        };

        // The adapter and the position listener go to BaseListViewWithTitleFragment through
        // newInstance. That fragment then replaces frame_layout under the same back stack tag as
        // the champion-tip screen.
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.frame_layout, BaseListViewWithTitleFragment.newInstance(getResources().getString(R.string.lbl_group_games), groupListViewAdapter, groupListViewListener))
                .addToBackStack(backStackTag)
                .commit();
    }

    private void configureSpinner(View view) {
        selectTippGroup.getBackground().setColorFilter(getResources().getColor(R.color.tw__composer_white), PorterDuff.Mode.SRC_ATOP);

        selectTippGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        List<String> list = new ArrayList<>();
        list.add("Team Blau");
        list.add("Team Rot");
        list.add("Team Gelb");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity().getApplicationContext(), R.layout.fragment_global_dropdown, list);
        dataAdapter.setDropDownViewResource(R.layout.fragment_global_dropdown_item);
        selectTippGroup.setAdapter(dataAdapter);
    }

}
