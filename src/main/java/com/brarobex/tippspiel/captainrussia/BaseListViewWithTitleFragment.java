package com.brarobex.tippspiel.captainrussia;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Shows a title above a list, like the list of groups A to H or the matches of a knockout round.
 */
public class BaseListViewWithTitleFragment extends Fragment {

    /**
     * Static fields, as in GlobalGroupRankingFragment: every instance shows what the most recent
     * newInstance call passed in.
     */
    private static String title;
    private static BaseAdapter listViewAdapter;
    private static AdapterView.OnItemClickListener onItemClickListener;

    public BaseListViewWithTitleFragment() {
    }

    public static BaseListViewWithTitleFragment newInstance(String listTitle, BaseAdapter adapter, AdapterView.OnItemClickListener listViewListener) {
        BaseListViewWithTitleFragment fragment = new BaseListViewWithTitleFragment();
        title = listTitle;
        listViewAdapter = adapter;
        onItemClickListener = listViewListener;

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_list_with_title, container, false);

        TextView titleView = view.findViewById(R.id.list_title);
        titleView.setText(title);

        ListView listView = view.findViewById(R.id.list_content);
        listView.setAdapter(listViewAdapter);
        listView.setOnItemClickListener(onItemClickListener);

        return view;
    }
}
