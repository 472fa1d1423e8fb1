/*
 * Shows a tip group: its status message, a ranking list filled by TipGroupController, and a button
 * that opens the member list. The group arrives as a serializable map through the arguments and is
 * read back in onCreate; the same map goes to the members fragment and to the ranking refresh, and
 * editing the message changes it in place. Only the user whose uid equals the group's "createdBy"
 * gets a working edit button, whose dialog writes the new message to the view, the map and the
 * matching "tipGroups" document in Firestore. The ranking listeners returned in onCreateView are
 * removed in onDestroyView.
 */
package com.brarobex.tippspiel.captainrussia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QuerySnapshot;
import com.brarobex.tippspiel.captainrussia.auth.AuthData;
import com.brarobex.tippspiel.captainrussia.controller.TipGroupController;
import com.brarobex.tippspiel.captainrussia.model.BackStackTag;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class GroupDetailsFragment extends Fragment {
    /* Incoming properties, kept in the arguments so that a restored fragment shows its own group */
    private static final String ARG_GROUP_PROPERTIES = "groupProperties";
    private Map<String, Object> groupProperties;

    /* View */
    private ListView playersListView;
    private TipGroupController tipGroupController;
    private View fragmentView;
    private List<ListenerRegistration> rankingRegistrations;

    private String groupMessage;

    public static GroupDetailsFragment newInstance(Map<String, Object> groupProperties) {
        GroupDetailsFragment fragment = new GroupDetailsFragment();
        Bundle arguments = new Bundle();
        // The map must be Serializable at runtime for this cast to succeed, for example a HashMap;
        // onCreate reads it back with an unchecked cast and expects "message" to hold a String.
        arguments.putSerializable(ARG_GROUP_PROPERTIES, (Serializable) groupProperties);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tipGroupController = TipGroupController.getInstance();
        groupProperties = (Map<String, Object>) getArguments().getSerializable(ARG_GROUP_PROPERTIES);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_groups_details, container, false);

        // Navigate to MembersFragment
        TextView membersButton = fragmentView.findViewById(R.id.btnMembersList);

        // Set group message
        ((TextView) fragmentView.findViewById(R.id.desc_group_message)).setText((String) groupProperties.get("message"));

        // Replaces this fragment in frame_layout and adds the transaction to the back stack under
        // the groups tag, so pressing back returns to this group.
        membersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // Open Group Members Fragment
                    getFragmentManager().beginTransaction()
                            .replace(R.id.frame_layout, GroupDetailsMembersFragment.newInstance(groupProperties))
                            .addToBackStack(BackStackTag.groups)
                            .commit();
            }
        });

        // Enable edit mode for group creator
        if (groupProperties.get("createdBy").toString().equals(AuthData.getInstance().getAuthData().getUid())) {
            // Reached only by the creator; for anyone else the edit button gets no listener and
            // does nothing. "createdBy" must be present, since toString is called on it.
            ImageButton editButton = fragmentView.findViewById(R.id.icon_group_message);

            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(view.getContext());

                    alert.setTitle(getResources().getString(R.string.lbl_status_message));
                    alert.setMessage(getResources().getString(R.string.desc_status_message));

                    // Set an EditText view to get user input
                    final EditText input = new EditText(view.getContext());
                    input.setInputType(InputType.TYPE_CLASS_TEXT);
                    alert.setView(input);

                    alert.setPositiveButton(getResources().getString(R.string.btn_save), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Kept in a field because the Firestore callback below reads it when
                            // the query completes, after this handler has returned.
                            groupMessage = input.getText().toString();

                            // Change text and update value
                            ((TextView) fragmentView.findViewById(R.id.desc_group_message)).setText(groupMessage);
                            // Changing the shared map keeps later readers of groupProperties, such
                            // as a rebuilt view of this fragment, in step with the new text.
                            groupProperties.put("message", groupMessage);

                            // Save to Firestore
                            final FirebaseFirestore db = FirebaseFirestore.getInstance();
                            // The group document is found by matching both name and password, not
                            // by id; the view and the map are already updated before this query
                            // runs, so they show the new text whatever its outcome.
                            db.collection("tipGroups")
                                    .whereEqualTo("name", groupProperties.get("name"))
                                    .whereEqualTo("password", groupProperties.get("password"))
                                    .get()
                                    .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                                        @Override
                                        public void onComplete(@NonNull Task<QuerySnapshot> task) {
                                            if (task.isSuccessful()) {
                                                // Takes the first matching document and writes all
                                                // its fields back with only "message" replaced; if
                                                // the task fails, nothing is written to Firestore.
                                                Map<String, Object> adaptGroupProperties = task.getResult().getDocuments().get(0).getData();

                                                adaptGroupProperties.remove("message");
                                                adaptGroupProperties.put("message", groupMessage);

                                                String documentId = task.getResult().getDocuments().get(0).getId();
                                                db.collection("tipGroups").document(documentId).update(adaptGroupProperties);
                                            }
                                        }
                                    });
                        }
                    });

                    alert.setNegativeButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Cancelling leaves the message, the map and Firestore untouched.
                            dialog.cancel();
                        }
                    });

                    alert.show();
                }
            });
        }

        // Fragment Views
        playersListView = fragmentView.findViewById(R.id.group_ronking_list);

        // Create headline for List
        View headerView = getLayoutInflater().inflate(R.layout.fragment_groups_details_header, null);
        // Added before refreshTipGroupRanking runs; on older Android versions a header can only be
        // added before the ListView gets an adapter.
        playersListView.addHeaderView(headerView);

        // The controller gets the whole fragment view and the group map and returns a list of
        // listener registrations, kept for onDestroyView.
        rankingRegistrations = tipGroupController.refreshTipGroupRanking(getContext(), fragmentView, groupProperties);

        return fragmentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // the listeners of the members would keep changing the ranking of a view that is gone
        for (ListenerRegistration registration : rankingRegistrations) {
            // Each ranking listener is removed; the next onCreateView gets a fresh list.
            registration.remove();
        }
    }

}
