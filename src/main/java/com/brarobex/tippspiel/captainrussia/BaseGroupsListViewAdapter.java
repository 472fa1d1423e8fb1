/*
 * Feeds a ListView with one row per group: the group's name and four flag images, read from two
 * parallel arrays at the same position. Rows are inflated once from a single layout and then
 * reused through convertView.
 */
package com.brarobex.tippspiel.captainrussia;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class BaseGroupsListViewAdapter extends BaseAdapter {


    String []groupNames;
    /**
     * Indexed as groupFlags[position][0..3], so each entry needs at least four drawables and the
     * outer array at least as many entries as groupNames, or getView throws
     * ArrayIndexOutOfBoundsException.
     */
    Drawable[][] groupFlags;
    Context context;
    /**
     * Static, so each new adapter replaces the inflater for all instances with one from its own
     * context.
     */
    private static LayoutInflater inflater = null;
    public BaseGroupsListViewAdapter(Context context, String[] groupNames, Drawable[][] groupFlags) {
        this.groupNames=groupNames;
        this.groupFlags=groupFlags;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return groupNames.length;
    }

    public Object getItem(int position) {
        return groupNames[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        if (rowView==null) {
            rowView = inflater.inflate(R.layout.base_grouplist_row, null);
        }
        // adapt view to data
        ((TextView)rowView.findViewById(R.id.txt_groupName)).setText(groupNames[position]);
        ((ImageView)rowView.findViewById(R.id.team_flag_1)).setImageDrawable(groupFlags[position][0]);
        ((ImageView)rowView.findViewById(R.id.team_flag_2)).setImageDrawable(groupFlags[position][1]);
        ((ImageView)rowView.findViewById(R.id.team_flag_3)).setImageDrawable(groupFlags[position][2]);
        ((ImageView)rowView.findViewById(R.id.team_flag_4)).setImageDrawable(groupFlags[position][3]);

        return rowView;
    }

}
