/*
 * Turns a list of maps into list rows, where each map is either a banner ad or a tip group with
 * name, members, leader and createdBy entries. getView decides the kind of each item, inflates the
 * matching layout and fills it. It either loads an ad into the banner view, or shows the group
 * name, the member count and the leader. When the group has no leader, the creator's uid is handed
 * to UserController.
 */
package com.brarobex.tippspiel.captainrussia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.brarobex.tippspiel.captainrussia.controller.UserController;
import com.brarobex.tippspiel.captainrussia.model.MatchType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupListViewAdapter extends BaseAdapter {

    /**
     * Static, so all adapter instances share one inflater, and each constructor call replaces it.
     */
    private static LayoutInflater inflater = null;

    private Context context;
    private List<Map<String,Object>> tipGroupList;
    private UserController userController;

    public GroupListViewAdapter(Context context, List<Map<String, Object>> tipGroupList) {

        this.context = context;
        userController = UserController.getInstance();

        this.tipGroupList = tipGroupList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return tipGroupList.size();
    }

    @Override
    public Object getItem(int position) {
        return tipGroupList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, because the maps are used without any key of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final Map<String, Object> item = tipGroupList.get(position);

        boolean isAd;

        // An item is a group row only when it has no MatchType.ads entry and does have a name. For
        // example, {name: A} is a group, while {name: A, ads: x} or a map without a name becomes
        // an ad row.
        isAd = !(item.get(MatchType.ads.toString()) == null && item.get("name") != null);

        View rowView;

        if (isAd) {
            // ad_row_match is the layout of the banner row
            rowView = inflater.inflate(R.layout.ad_row_match, null);
        } else {
            // fragment_groups_row is the layout of each group row in the list view
            rowView = inflater.inflate(R.layout.fragment_groups_row, null);
        }


        // Display banner
        if (isAd) {
            AdRequest adRequest = new AdRequest.Builder().build();

            AdView mAdView = rowView.findViewById(R.id.bannerAdView);
            mAdView.loadAd(adRequest);

        // Display group
        } else {
            final TextView txt_groupName = rowView.findViewById(R.id.txt_groupName);
            txt_groupName.setText(item.get("name").toString());

            // members is read as a map from member id to a flag, and only its size is displayed as
            // the player count.
            final HashMap<String, Boolean> members = (HashMap<String, Boolean>) item.get("members");
            TextView txt_players_count = rowView.findViewById(R.id.txt_players_count);
            txt_players_count.setText(String.valueOf(members.size()));

            final TextView txt_bet_king = rowView.findViewById(R.id.txt_bet_king);

            if(item.get("leader") == null) {
                // without a leader the creator's name is shown
                userController.getUsernamebyUid(item.get("createdBy").toString(), txt_bet_king);
            } else {
                // When a leader entry exists, its text is shown directly; otherwise the creator's
                // uid and this text view go to UserController instead.
                txt_bet_king.setText(item.get("leader").toString());
            }

        }

        return rowView;

    }

}
