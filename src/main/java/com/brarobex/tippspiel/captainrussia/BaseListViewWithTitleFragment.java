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
     * As in GlobalGroupRankingFragment, each instance shows what its own newInstance call passed
     * in; only the title is kept in the arguments.
     */
    private static final String ARG_TITLE = "title";
    private BaseAdapter listViewAdapter;
    private AdapterView.OnItemClickListener onItemClickListener;

    public BaseListViewWithTitleFragment() {
    }

    public static BaseListViewWithTitleFragment newInstance(String listTitle, BaseAdapter adapter, AdapterView.OnItemClickListener listViewListener) {
        BaseListViewWithTitleFragment fragment = new BaseListViewWithTitleFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ARG_TITLE, listTitle);
        fragment.setArguments(arguments);
        fragment.listViewAdapter = adapter;
        fragment.onItemClickListener = listViewListener;

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_list_with_title, container, false);

        TextView titleView = view.findViewById(R.id.list_title);
        titleView.setText(getArguments().getString(ARG_TITLE));

        ListView listView = view.findViewById(R.id.list_content);
        listView.setAdapter(listViewAdapter);
        listView.setOnItemClickListener(onItemClickListener);

        return view;
    }
}
