/*
 * Lists the members of a tip group and lets the group's creator remove any other member. The group
 * map comes through the fragment arguments; its "members" map, keyed by user id, feeds both the
 * adapter and the click handler, which find a member by position in the same keySet order.
 * Removing a member edits that map in place, rebuilds the adapter and passes the dialog, the group
 * map and the updated members map to TipGroupController.
 */
package com.brarobex.tippspiel.captainrussia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.brarobex.tippspiel.captainrussia.auth.AuthData;
import com.brarobex.tippspiel.captainrussia.controller.TipGroupController;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class GroupDetailsMembersFragment extends Fragment {
    /* Incoming properties, kept in the arguments so that a restored fragment shows its own group */
    private static final String ARG_GROUP_PROPERTIES = "groupProperties";
    private Map<String, Object> groupProperties;

    /* View */
    private ListView playersListView;
    private HashMap<String, Object> membersMap;

    public static GroupDetailsMembersFragment newInstance(Map<String, Object> groupProperties) {

        GroupDetailsMembersFragment fragment = new GroupDetailsMembersFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable(ARG_GROUP_PROPERTIES, (Serializable) groupProperties);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupProperties = (Map<String, Object>) getArguments().getSerializable(ARG_GROUP_PROPERTIES);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_groups_details_members, container, false);

        // Fragment Views
        playersListView = rootView.findViewById(R.id.group_members_list);
        // This is the same object as the group's "members" entry, so removals below also change
        // groupProperties; the value must be a HashMap, or the cast fails.
        membersMap = (HashMap<String, Object>) groupProperties.get("members");

        playersListView.setAdapter(new GroupDetailsMembersListViewAdapter(getActivity().getApplicationContext(), membersMap));

        /* Enable on click listeners */
        playersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, final int playerNumber, long id) {

                // playerNumber indexes this key array, matching the adapter because both read
                // keySet() of the same unchanged map; the keys are user ids, compared with the
                // signed-in uid below.
                final Object[] playerNames = membersMap.keySet().toArray();
                String owner = AuthData.getInstance().getAuthData().getUid();

                // Return if user is not the creator
                if (!groupProperties.get("createdBy").toString().equals(owner)) {
                    // Non-creators can browse the list, but their clicks do nothing.
                    return;
                }

                // Return if the selected user is the creator
                if (playerNames[playerNumber].toString().equals(owner)) {
                    // The creator cannot remove themselves.
                    return;
                }

                // A null positive listener here, with the real one attached in onShow, replaces
                // AlertDialog's default handling, which would dismiss the dialog on any button
                // click; the dialog stays open and is handed to the controller instead.
                final AlertDialog dialog = new AlertDialog.Builder(view.getContext())
                        .setTitle(getResources().getString(R.string.lbl_delete_member))
                        .setMessage(getResources().getString(R.string.desc_delete_member))
                        .setPositiveButton(R.string.btn_delete, null)
                        .setNegativeButton(R.string.btn_cancel, null)
                        .create();
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {

                    @Override
                    public void onShow(DialogInterface dialogInterface) {

                        Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        button.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                // Delete user from list and refresh view
                                membersMap.remove(playerNames[playerNumber].toString());
                                // The removed key came from the array captured at click time; a
                                // new adapter is set so the list is rebuilt from the smaller map.
                                playersListView.setAdapter(new GroupDetailsMembersListViewAdapter(getActivity().getApplicationContext(), membersMap));

                                // The controller gets the members map after the removal, so it
                                // must not be called before the remove above.
                                TipGroupController.getInstance().deleteMemberFromTipGroup(dialog, groupProperties, membersMap);
                            }
                        });
                    }
                });

                dialog.show();
            }
        });

        return rootView;
    }

}
