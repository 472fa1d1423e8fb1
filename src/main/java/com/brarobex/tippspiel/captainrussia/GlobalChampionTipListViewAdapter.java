/*
 * Feeds a ListView with one row per country name and picks a row layout by position. Positions 0,
 * 4 and 5 each get their own layout, 1 to 3 and 6 share another, and every later position gets a
 * plain one. Both the title and the description text views show the country name.
 */
package com.brarobex.tippspiel.captainrussia;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class GlobalChampionTipListViewAdapter extends BaseAdapter {

    String []countryNames;
    Drawable[] countryFlags;
    Context context;
    private static LayoutInflater inflater = null;
    public GlobalChampionTipListViewAdapter(Context context, String[] countryNames, Drawable[] countryFlags) {
        this.countryNames = countryNames;
        this.countryFlags = countryFlags;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public GlobalChampionTipListViewAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return countryNames.length;
    }

    public Object getItem(int position) {
        return countryNames[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // The layout is chosen only when no view is being reused. Because getViewTypeCount is not
        // overridden, a recycled row may come from another position's layout; for example, row 8
        // may reuse the view inflated for row 0.
        if (rowView==null) {
            if(position == 0) {
                rowView = inflater.inflate(R.layout.trash_fragment_global_row_1, null);
            } else if(position == 1 || position == 2 || position == 3) {
                rowView = inflater.inflate(R.layout.trash_fragment_global_row_2, null);
            } else if(position == 4) {
                rowView = inflater.inflate(R.layout.trash_fragment_global_row_3, null);
            } else if(position == 5) {
                rowView = inflater.inflate(R.layout.trash_fragment_global_row_4, null);
            } else if(position == 6) {
                rowView = inflater.inflate(R.layout.trash_fragment_global_row_2, null);
            } else {
                rowView = inflater.inflate(R.layout.trash_fragment_global_row_plain, null);
            }
        }
        // adapt view to data
        ((TextView)rowView.findViewById(R.id.txt_title)).setText(countryNames[position]);
        ((TextView)rowView.findViewById(R.id.txt_desc)).setText(countryNames[position]);

        return rowView;
    }

}
