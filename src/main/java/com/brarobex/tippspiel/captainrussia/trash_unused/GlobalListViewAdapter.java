/*
 * A ListView adapter that shows one row per entry of an ordered map from MatchType to a title and
 * description map. Position i selects the i-th key in insertion order, and getItem,
 * getItemViewType and getView each rebuild the key array, so every lookup takes time linear in the
 * map size. getView inflates a layout chosen by type and sets the title. It then fills the row by
 * type: ad rows load a banner, semi, third and finals rows get flags from MatchController, and the
 * other rows show a description.
 */
package com.brarobex.tippspiel.captainrussia.trash_unused;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.brarobex.tippspiel.captainrussia.R;
import com.brarobex.tippspiel.captainrussia.controller.MatchController;
import com.brarobex.tippspiel.captainrussia.model.MatchType;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class GlobalListViewAdapter extends BaseAdapter {

    /**
     * The field is static, so every instance shares the inflater from the most recently
     * constructed adapter.
     */
    private static LayoutInflater inflater = null;
    private Context context;
    /**
     * Because the data is a map, each type appears at most once and the list has at most one row
     * per MatchType. The inner map is read for "title" and, on description rows, "desc".
     */
    private LinkedHashMap<MatchType, HashMap<String, String>> globalSectionRows;

    public GlobalListViewAdapter(Context context, LinkedHashMap<MatchType, HashMap<String, String>> globalSectionRows) {
        this.context = context;
        this.globalSectionRows = globalSectionRows;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return globalSectionRows.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the inner map of the position-th key, e.g. position 0 gives the map of the first
        // inserted type; a position at or past the size throws.
        return globalSectionRows.get(globalSectionRows.keySet().toArray()[position]);
    }

    /**
     * A row type per MatchType, so that a recycled row always has the layout of its section.
     */
    @Override
    public int getViewTypeCount() {
        return MatchType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        // Ordinals run from 0 to values().length - 1, which is the range a ListView accepts given
        // getViewTypeCount.
        return ((MatchType) globalSectionRows.keySet().toArray()[position]).ordinal();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids move if entries are inserted or reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final MatchType matchType = (MatchType) globalSectionRows.keySet().toArray()[position];
        final HashMap<String, String> sectionTitleDesc = globalSectionRows.get(matchType);

        // Only new rows are inflated, and a recycled convertView keeps the layout it already has.
        if (convertView == null) {
            if (matchType.equals(MatchType.ads)) {
                convertView = inflater.inflate(R.layout.trash_ad_row_global, null);
            } else if (matchType.equals(MatchType.championTip)) {
                convertView = inflater.inflate(R.layout.trash_fragment_global_row_1, null);
            } else if (matchType.equals(MatchType.group) || matchType.equals(MatchType.eights) || matchType.equals(MatchType.quarter)) {
                convertView = inflater.inflate(R.layout.trash_fragment_global_row_2, null);
            } else if (matchType.equals(MatchType.semi)) {
                convertView = inflater.inflate(R.layout.trash_fragment_global_row_3, null);
            } else if (matchType.equals(MatchType.third) || matchType.equals(MatchType.finals)) {
                convertView = inflater.inflate(R.layout.trash_fragment_global_row_4, null);
            }
        }
        if (!matchType.equals(MatchType.ads)) {
            // The title is set only when the layout contains txt_title, and a missing "title"
            // entry would throw when toString is called.
            if (convertView.findViewById(R.id.txt_title) != null) {
                TextView title = convertView.findViewById(R.id.txt_title);
                title.setText(sectionTitleDesc.get("title").toString());
            }
        }
        if (matchType.equals(MatchType.ads)) {
            // A new ad request is built and loaded on every bind, including each time a recycled
            // ad row is shown again.
            AdView mAdView = convertView.findViewById(R.id.bannerAdView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } else if (matchType.equals(MatchType.championTip)) {
            // champion tip rows only show their title
        } else if (matchType.equals(MatchType.semi)) {
            // The four semi flag views are handed in id order to MatchController together with the
            // semi type.
            ImageView[] flags = new ImageView[4];
            flags[0] = convertView.findViewById(R.id.team_half_final_flag_1);
            flags[1] = convertView.findViewById(R.id.team_half_final_flag_2);
            flags[2] = convertView.findViewById(R.id.team_half_final_flag_3);
            flags[3] = convertView.findViewById(R.id.team_half_final_flag_4);
            MatchController.getInstance().setFinaleMatchFlags(convertView.getResources(), MatchType.semi, flags);

        } else if (matchType.equals(MatchType.third)) {
            // third and finals look up the same two view ids because they share a layout.
            ImageView[] flags = new ImageView[2];
            flags[0] = convertView.findViewById(R.id.team_finals_flag_1);
            flags[1] = convertView.findViewById(R.id.team_finals_flag_2);
            MatchController.getInstance().setFinaleMatchFlags(convertView.getResources(), MatchType.third, flags);

        } else if (matchType.equals(MatchType.finals)) {
            ImageView[] flags = new ImageView[2];
            flags[0] = convertView.findViewById(R.id.team_finals_flag_1);
            flags[1] = convertView.findViewById(R.id.team_finals_flag_2);
            MatchController.getInstance().setFinaleMatchFlags(convertView.getResources(), MatchType.finals, flags);

        } else {
            // Rows of the remaining types, such as group, eights and quarter, show their "desc"
            // entry when the layout contains txt_desc.
            if (!matchType.equals(MatchType.ads)) {
                if (convertView.findViewById(R.id.txt_desc) != null) {
                    TextView desc = convertView.findViewById(R.id.txt_desc);
                    desc.setText(sectionTitleDesc.get("desc").toString());
                }
            }
        }
        // Requests a redraw so the updated texts and images appear.
        convertView.invalidate();

        return convertView;
    }
}
