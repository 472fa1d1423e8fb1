/*
 * Shows one tournament group: a title, a four-row standings table and a list of the group's
 * matches. newInstance puts the title and the rankings map into the arguments and stores the
 * adapter and click listener directly on the instance. onCreate reads the arguments back, and
 * onCreateView fills the title, then the standings, then the list. Standings rows follow the
 * rankings map's iteration order; nothing here sorts them.
 */
package com.brarobex.tippspiel.captainrussia;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brarobex.tippspiel.captainrussia.model.MatchCountry;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class GlobalGroupRankingFragment extends Fragment {

    /**
     * Each instance shows what its own newInstance call passed in. Title and rankings are kept in
     * the arguments; the match list can't be, so a fragment that the system restores shows it
     * empty.
     */
    private static final String ARG_GROUP_NAME = "groupName";
    private static final String ARG_RANKINGS = "rankings";
    private BaseAdapter listViewAdapter;
    private String groupName;
    private Map<String, Map<String, Integer>> groupCountryRankingMap;
    private AdapterView.OnItemClickListener onItemClickListener;

    private ListView groupMatchesListView;

    /**
     * Row to fill next; reset to zero at the start of each setRankingView call, so a rebuilt view
     * starts again at the first row.
     */
    private int rankingIndex;

    public GlobalGroupRankingFragment() {

    }

    /**
     * Gives the new instance the title, rankings, adapter and click listener for its view.
     */
    public static GlobalGroupRankingFragment newInstance(String matchGroupName, Map<String, Map<String, Integer>> rankings, BaseAdapter matchListViewAdapter, AdapterView.OnItemClickListener listViewListener) {
        GlobalGroupRankingFragment fragment =  new GlobalGroupRankingFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ARG_GROUP_NAME, matchGroupName);
        // Because of this cast, the caller's map must implement Serializable or a
        // ClassCastException is thrown here. A LinkedHashMap keeps its insertion order, which
        // setRankingView uses as the row order.
        arguments.putSerializable(ARG_RANKINGS, (Serializable) rankings);
        fragment.setArguments(arguments);
        fragment.listViewAdapter = matchListViewAdapter;
        fragment.onItemClickListener = listViewListener;

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupName = getArguments().getString(ARG_GROUP_NAME);
        // Unchecked cast of whatever newInstance stored; the inner map types are not checked until
        // setRankingView reads the values.
        groupCountryRankingMap = (Map<String, Map<String, Integer>>) getArguments().getSerializable(ARG_RANKINGS);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_global_group_ranking, container, false);

        TextView groupTitle = view.findViewById(R.id.group_name);
        groupTitle.setText(groupName);
        // Reads groupCountryRankingMap, so it relies on onCreate having already loaded it from the
        // arguments.
        setRankingView(view);

        groupMatchesListView = view.findViewById(R.id.group_match_list);
        groupMatchesListView.setAdapter(listViewAdapter);
        groupMatchesListView.setOnItemClickListener(onItemClickListener);

        return view;
    }

    private void setRankingView(View view) {
        rankingIndex = 0;

        // Six parallel lists, one per column, all indexed by row: index 0 is first place and index
        // 3 is fourth place.
        List<ImageView> rankingFlagsImage = new LinkedList<>();
        rankingFlagsImage.add(view.<ImageView>findViewById(R.id.img_first_flag));
        rankingFlagsImage.add(view.<ImageView>findViewById(R.id.img_second_flag));
        rankingFlagsImage.add(view.<ImageView>findViewById(R.id.img_third_flag));
        rankingFlagsImage.add(view.<ImageView>findViewById(R.id.img_fourth_flag));

        List<TextView> rankingCountryText = new LinkedList<>();
        rankingCountryText.add(view.<TextView>findViewById(R.id.txt_first_country));
        rankingCountryText.add(view.<TextView>findViewById(R.id.txt_second_country));
        rankingCountryText.add(view.<TextView>findViewById(R.id.txt_third_country));
        rankingCountryText.add(view.<TextView>findViewById(R.id.txt_fourth_country));

        List<TextView> rankingPointsText = new LinkedList<>();
        rankingPointsText.add(view.<TextView>findViewById(R.id.txt_first_points));
        rankingPointsText.add(view.<TextView>findViewById(R.id.txt_second_points));
        rankingPointsText.add(view.<TextView>findViewById(R.id.txt_third_points));
        rankingPointsText.add(view.<TextView>findViewById(R.id.txt_fourth_points));

        List<TextView> rankingWinsText = new LinkedList<>();
        rankingWinsText.add(view.<TextView>findViewById(R.id.txt_first_wins));
        rankingWinsText.add(view.<TextView>findViewById(R.id.txt_second_wins));
        rankingWinsText.add(view.<TextView>findViewById(R.id.txt_third_wins));
        rankingWinsText.add(view.<TextView>findViewById(R.id.txt_fourth_wins));

        List<TextView> rankingDrawsText = new LinkedList<>();
        rankingDrawsText.add(view.<TextView>findViewById(R.id.txt_first_draws));
        rankingDrawsText.add(view.<TextView>findViewById(R.id.txt_second_draws));
        rankingDrawsText.add(view.<TextView>findViewById(R.id.txt_third_draws));
        rankingDrawsText.add(view.<TextView>findViewById(R.id.txt_fourth_draws));

        List<TextView> rankingLosesText = new LinkedList<>();
        rankingLosesText.add(view.<TextView>findViewById(R.id.txt_first_loses));
        rankingLosesText.add(view.<TextView>findViewById(R.id.txt_second_loses));
        rankingLosesText.add(view.<TextView>findViewById(R.id.txt_third_loses));
        rankingLosesText.add(view.<TextView>findViewById(R.id.txt_fourth_loses));

        // Each key fills row rankingIndex: flag and name from MatchCountry, then P, W, D and L
        // from that country's inner map. Every inner map needs all four keys; a missing one
        // returns null and toString throws NullPointerException. Keys past the fourth are skipped
        // but still advance rankingIndex. With fewer than four keys, the remaining rows keep their
        // layout defaults. Example: five keys fill rows 0 to 3 and leave rankingIndex at 5.
        for (String countryKey : groupCountryRankingMap.keySet()) {
            if(rankingIndex < 4) {
                rankingFlagsImage.get(rankingIndex).setImageDrawable(MatchCountry.getCountryFlag(getResources(), countryKey));
                rankingCountryText.get(rankingIndex).setText(MatchCountry.getCountryName(getResources(), countryKey));
                rankingPointsText.get(rankingIndex).setText(groupCountryRankingMap.get(countryKey).get("P").toString());
                rankingWinsText.get(rankingIndex).setText(groupCountryRankingMap.get(countryKey).get("W").toString());
                rankingDrawsText.get(rankingIndex).setText(groupCountryRankingMap.get(countryKey).get("D").toString());
                rankingLosesText.get(rankingIndex).setText(groupCountryRankingMap.get(countryKey).get("L").toString());
            }
            rankingIndex++;
        }
    }
}
