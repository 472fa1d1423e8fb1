/*
 * Adapts a map keyed by user id to member list rows; each row alternates its background colour,
 * and its display name comes from UserController, which is given the row's TextView to fill.
 */
package com.brarobex.tippspiel.captainrussia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brarobex.tippspiel.captainrussia.controller.UserController;

import java.util.HashMap;

public class GroupDetailsMembersListViewAdapter extends BaseAdapter {

    /**
     * Static, so each new adapter overwrites the inflater that all instances use.
     */
    private static LayoutInflater inflater = null;

    Context context;
    HashMap<String, Object> playerNames;

    public GroupDetailsMembersListViewAdapter(Context context, HashMap<String, Object> playerNames)
    {
        this.context = context;
        this.playerNames = playerNames;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return playerNames.size();
    }

    public Object getItem(int position) {
        // Returns the value stored under the key at this position in keySet order, the same order
        // the fragment uses to map a clicked row to a user id.
        return playerNames.get(playerNames.keySet().toArray()[position]);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        if(convertView==null) {
            view = inflater.inflate(R.layout.fragment_groups_details_members_row, null);
        }

        // Even rows get grey_800 and odd rows grey_700, set again on every recycled row.
        if(position%2==0) {
            view.setBackgroundResource(R.color.grey_800);
        }
        else {
            view.setBackgroundResource(R.color.grey_700);
        }

        /* Name */
        Object[] names = playerNames.keySet().toArray();
        TextView playersName = view.findViewById(R.id.txt_players_name);

        UserController controller = UserController.getInstance();
        // Looked up on every getView call rather than cached, so each redisplay of a row asks
        // UserController again.
        controller.getUsernamebyUid(names[position].toString(), playersName);

        return view;
    }
}
