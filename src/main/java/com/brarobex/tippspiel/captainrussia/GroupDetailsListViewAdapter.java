/*
 * Adapts a map of player name to points for the group ranking list, walking the map's keys from
 * last to first, numbering rows from 1 and alternating row colours.
 */
package com.brarobex.tippspiel.captainrussia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Map;

public class GroupDetailsListViewAdapter extends BaseAdapter {

    /**
     * Static and reassigned by each constructor, so every instance uses the inflater from the
     * latest adapter's context.
     */
    private static LayoutInflater inflater = null;

    private Context context;
    private Map<String, String> rankingMap;

    public GroupDetailsListViewAdapter(Context context, Map<String, String> rankingMap)
    {
        this.context = context;
        this.rankingMap = rankingMap;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return rankingMap.size();
    }

    public Object getItem(int position) {
        Object[] names = rankingMap.keySet().toArray();
        // Indexes the keys backwards: with keys [a, b, c], position 0 gives c's points and
        // position 2 gives a's, so the shown ranking follows the map's iteration order reversed.
        return rankingMap.get(names[names.length - position - 1]);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        if(convertView==null) {
            view = inflater.inflate(R.layout.fragment_groups_details_row, null);
        }

        // Even rows get grey_700 and odd rows grey_600; a recycled row has its colour set again
        // here.
        if(position%2==0) {
            view.setBackgroundResource(R.color.grey_700);
        }
        else {
            view.setBackgroundResource(R.color.grey_600);
        }

        /* Position */
        TextView playerPosition = view.findViewById(R.id.txt_players_position);
        // Position 0 is shown as "1.", position 1 as "2.".
        playerPosition.setText(String.valueOf(position + 1)+".");

        /* Name */
        TextView playersName = view.findViewById(R.id.txt_players_name);

        Object[] names = rankingMap.keySet().toArray();
        playersName.setText(names[names.length - position - 1].toString());

        /* Score */
        TextView playersPoints = view.findViewById(R.id.txt_players_points);
        playersPoints.setText(rankingMap.get(names[names.length - position - 1].toString()).toString());

        return view;
    }
}
