/*
 * Keeps the signed-in user's tip groups in one process-wide list whose first entry is a
 * placeholder ad row, and shows that list in a ListView. A snapshot listener on the "tipGroups"
 * collection rebuilds the list, while create and join add entries at once and then write to
 * Firestore. Every change ends in refreshTipGroupListView, which rebuilds the adapter and opens a
 * details fragment when a row is tapped. refreshTipGroupRanking listens to each member's user
 * document; once all members have reported, it ranks their points, shows the leader and the user's
 * own points, and stores the leader on the group. getInstance must run before the list is used so
 * that the ad row is in place.
 */
package com.brarobex.tippspiel.captainrussia.controller;

import android.app.AlertDialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.brarobex.tippspiel.captainrussia.GroupDetailsFragment;
import com.brarobex.tippspiel.captainrussia.GroupDetailsListViewAdapter;
import com.brarobex.tippspiel.captainrussia.GroupListViewAdapter;
import com.brarobex.tippspiel.captainrussia.R;
import com.brarobex.tippspiel.captainrussia.model.BackStackTag;
import com.brarobex.tippspiel.captainrussia.model.MatchType;
import com.brarobex.tippspiel.captainrussia.utils.Sorter;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

public class TipGroupController {
    /**
     * Shared instance returned by getInstance; the list and ad flag below are static, so every
     * instance works on the same data anyway.
     */
    private static final TipGroupController holder = new TipGroupController();
    /**
     * Each entry is a group's Firestore field map; once getInstance has run, index 0 is the ad
     * placeholder and real groups follow.
     */
    private static List<Map<String, Object>> tipGroupList = new LinkedList<Map<String, Object>>();
    /**
     * Set when the ad row is inserted and not cleared by destroy; the row click handler uses it to
     * ignore taps on position 0.
     */
    private static boolean groupListHasAds;
    /**
     * Username to rating (as a string), filled by the member listeners in refreshTipGroupRanking
     * and replaced on each call.
     */
    private HashMap<String, String> memberPointsMap;
    private Map<String, String> orderedMemberPointMap;
    private FirebaseFirestore db;

    public TipGroupController() {
        db = FirebaseFirestore.getInstance();
    }

    /**
     * Inserts the ad row only when the list is empty, i.e. on first use and after destroy. The row
     * carries empty "name", "password" and "createdBy" values so that loops calling toString on
     * those fields of every entry also work on it; "members" is null.
     */
    public static TipGroupController getInstance() {
        if (tipGroupList.size() == 0) {
            Map<String,Object> ads = new HashMap<>();
            ads.put(MatchType.ads.toString(),"banner");
            ads.put("name","");
            ads.put("password","");
            ads.put("members",null);
            ads.put("createdBy","");
            tipGroupList.add(ads);
            groupListHasAds = true;
        }
        return holder;
    }

    /**
     * Swaps in a fresh empty list; the ad row comes back on the next getInstance call.
     */
    public void destroy() {
        tipGroupList = new LinkedList<Map<String, Object>>();
        memberPointsMap = null;
        orderedMemberPointMap = null;
    }

    /**
     * A size of 1 means only the ad row is present; right after destroy, before getInstance, the
     * size is 0 and this returns false.
     */
    public boolean isTipGroupListEmpty() {
        return tipGroupList.size() == 1;
    }

    /**
     * Needs a signed-in user: with none, getCurrentUser returns null and the uid lookup throws.
     */
    public void getTipGroupsFromFirebase(Context context, FragmentManager fragmentManager, ListView tipGroupListView) {
        final String currentUid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        db.collection("tipGroups").addSnapshotListener(new EventListener<QuerySnapshot>() {
            @Override
            public void onEvent(@Nullable QuerySnapshot snapshots, @Nullable FirebaseFirestoreException e) {
                String tipGroupName;
                // On a listener error snapshots is null, so the list and the view are left
                // unchanged.
                if (snapshots != null) {
                    // each snapshot holds all groups, so the list is built anew after the ad row
                    tipGroupList.subList(Math.min(1, tipGroupList.size()), tipGroupList.size()).clear();
                    for(DocumentSnapshot document : snapshots.getDocuments()){
                        Map<String, Object> tipGroups = document.getData();
                        tipGroupName = tipGroups.get("name").toString();
                        // Only groups whose "members" map has the current uid as a key are shown;
                        // each document is expected to have a "name" and a "members" map.
                        if (((HashMap)tipGroups.get("members")).containsKey(currentUid)) {
                            tipGroupList.add(tipGroups);
                        }
                    }
                    refreshTipGroupListView(context, fragmentManager, tipGroupListView);
                }
            }
        });
    }

    /**
     * The creator becomes the only member and "createdBy". The group is added to the list and
     * shown before the write completes; if the write fails, it is removed and the view refreshed
     * again.
     */
    public void createTipGroup(Context context, final FragmentManager fragmentManager, final ListView tipGroupListView, String tipGroupName, String tipGroupPw) {
        final String currentUid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        HashMap<String, Boolean> member = new HashMap<>();
        member.put(currentUid, true);

        Map<String, Object> newTipGroup = new HashMap<>();
        newTipGroup.put("name",tipGroupName);
        newTipGroup.put("password",tipGroupPw);
        newTipGroup.put("members",member);
        newTipGroup.put("createdBy",currentUid);

        tipGroupList.add(newTipGroup);

        db.collection("tipGroups")
            .add(newTipGroup)
            .addOnCompleteListener(new OnCompleteListener<DocumentReference>() {
                @Override
                public void onComplete(@NonNull Task<DocumentReference> task) {
                    if (task.isSuccessful()) {
                        Log.d("tipGroups","Created successfully.");
                    } else {
                        Log.d("tipGroups","Creation failed.");
                        // Removes the same map that was added optimistically.
                        tipGroupList.remove(newTipGroup);
                        refreshTipGroupListView(context, fragmentManager, tipGroupListView);
                    }
                }
        });

        refreshTipGroupListView(context, fragmentManager, tipGroupListView);
    }

    /**
     * Looks the group up by name and password. The one-time get adds the user to the first match,
     * and the snapshot listener then keeps watching that group and drops it from the list if the
     * user is no longer a member.
     */
    public void joinTipGroup(final Context context, final FragmentManager fragmentManager, final ListView tipGroupListView, String tipGroupName, String tipGroupPw) {
        final Query tipGroupQuery = FirebaseFirestore.getInstance()
                .collection("tipGroups")
                .whereEqualTo("name",tipGroupName)
                .whereEqualTo("password",tipGroupPw);

        tipGroupQuery.get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                // An empty result means no group matched the name and password, and nothing
                // changes.
                if (task.isSuccessful() && !task.getResult().isEmpty()) {
                    Map<String, Object> tipGroup = task.getResult().getDocuments().get(0).getData();
                    boolean tipGroupAlreadyExists = false;
                    // Entries count as the same group when both name and password match, so a
                    // group already in the list is not joined twice.
                    for (Map<String, Object> group : tipGroupList) {
                        if (group.get("name").toString().equals(tipGroup.get("name").toString()) && group.get("password").toString().equals(tipGroup.get("password").toString())) {
                            tipGroupAlreadyExists = true;
                        }
                    }

                    if (!tipGroupAlreadyExists) {
                        String currentUid = FirebaseAuth.getInstance().getCurrentUser().getUid();
                        // The uid is added to the fetched members map, and the whole document
                        // data, including the extended map, is written back with update.
                        HashMap<String, Object> tipGroupMembers = (HashMap<String, Object>) tipGroup.get("members");
                        tipGroupMembers.put(currentUid, true);
                        tipGroup.remove("members");
                        tipGroup.put("members", tipGroupMembers);
                        tipGroupList.add(tipGroup);
                        FirebaseFirestore.getInstance()
                                .collection("tipGroups")
                                .document(task.getResult().getDocuments().get(0).getId())
                                .update(tipGroup);

                        // Without a FragmentManager the list is still updated but the view is not
                        // refreshed, since the row click handler needs the manager.
                        if (fragmentManager != null) {
                            refreshTipGroupListView(context, fragmentManager, tipGroupListView);
                        }
                    }
                }
            }
        });

        // The first event comes with the current state. At that point the group is not yet in the
        // list or already contains the user, so nothing is removed; removal happens only when a
        // later change drops the uid from "members".
        tipGroupQuery.addSnapshotListener(new EventListener<QuerySnapshot>() {
            @Override
            public void onEvent(QuerySnapshot snapshots, FirebaseFirestoreException e) {
                if (e != null) {
                    Log.e("joinTipGroup", e.getLocalizedMessage());
                    return;
                }

                // snapshots is only read after the error check above has returned on a non-null
                // exception.
                if (!snapshots.isEmpty()) {
                    Map<String, Object> tipGroup = snapshots.getDocuments().get(0).getData();
                    boolean tipGroupAlreadyExists = false;

                    for (Map<String, Object> group : tipGroupList) {
                        if (group.get("name").toString().equals(tipGroup.get("name").toString()) && group.get("password").toString().equals(tipGroup.get("password").toString())) {
                            tipGroupAlreadyExists = true;
                        }
                    }

                    // Drops the group locally only if it is in the list but its server-side
                    // members no longer include the current user, for example after
                    // deleteMemberFromTipGroup removed them.
                    if (!((HashMap<String, Object>)tipGroup.get("members")).containsKey(FirebaseAuth.getInstance().getCurrentUser().getUid()) && tipGroupAlreadyExists) {
                        for (Map<String, Object> group : tipGroupList) {
                            if (group.get("name").toString().equals(tipGroup.get("name").toString()) && group.get("password").toString().equals(tipGroup.get("password").toString())) {
                                tipGroupList.remove(group);
                                break;
                            }
                        }

                        if (fragmentManager != null) {
                            refreshTipGroupListView(context, fragmentManager, tipGroupListView);
                        }
                    }
                }
            }
        });
    }

    public void refreshTipGroupListView(Context context, final FragmentManager fragmentManager, ListView tipGroupListView) {
        // A new adapter over the shared list is built on each refresh, so list changes show only
        // after this call.
        GroupListViewAdapter adapter = new GroupListViewAdapter(context, tipGroupList);
        tipGroupListView.setAdapter(adapter);

        if (!tipGroupList.isEmpty()) {
            tipGroupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Positions map directly to list indexes because the adapter shows the list in
                    // order; with the ad row at 0, tapping position 2 opens the second real group.
                    if (!(groupListHasAds && position == 0)) {
                        fragmentManager.beginTransaction()
                                .replace(R.id.frame_layout, GroupDetailsFragment.newInstance(tipGroupList.get(position)))
                                .addToBackStack(BackStackTag.groups)
                                .commit();
                    }
                }
            });
        }
    }

    /**
     * Returns the listeners of the members, for the caller to remove when the view goes.
     */
    public List<ListenerRegistration> refreshTipGroupRanking(final Context context, final View view, final Map<String, Object> tipGroup) {
        // The layout id is used exactly as it is spelled in the resources.
        ListView rankingListView = view.findViewById(R.id.group_ronking_list);
        // Keys of the "members" map are user uids, each used to load that user's document.
        final HashMap<String, Object> tipGroupMembers = (HashMap<String, Object>) tipGroup.get("members");
        memberPointsMap = new HashMap<>();
        List<ListenerRegistration> registrations = new LinkedList<>();

        // One listener per member; each keeps firing on later changes to that user's document
        // until the caller removes it.
        for (String id : tipGroupMembers.keySet()) {
            registrations.add(FirebaseFirestore.getInstance()
                    .collection("users")
                    .document(id)
                    .addSnapshotListener(new EventListener<DocumentSnapshot>() {
                        @Override
                        public void onEvent(DocumentSnapshot document, FirebaseFirestoreException e) {
                            if (e != null) {
                                Log.d("refreshTipGroupRankg: ", e.getLocalizedMessage());
                                return;
                            }

                            if (document != null && document.exists()) {
                                Map<String, Object> user = document.getData();

                                // A user with no "rating" counts as 0 points.
                                if (user.get("rating") == null) {
                                    user.put("rating",String.valueOf(0));
                                }
                                // Keyed by username, so a repeated snapshot for the same user
                                // overwrites its entry instead of adding one.
                                memberPointsMap.put((String)user.get("username"),String.valueOf(user.get("rating")));

                                // Rendering waits until every member has reported once. With 3
                                // members, the first two snapshots only fill the map and the third
                                // draws the ranking; later snapshots redraw it.
                                if (tipGroupMembers.size() == memberPointsMap.size()) {
                                    String currentUsername = UserController.getInstance().getUsername();
                                    orderedMemberPointMap = Sorter.sortByValue(memberPointsMap);
                                    // The last key of the sorted map is taken as the leader, and
                                    // its rating string is parsed, e.g. "12" gives 12.
                                    String champion = orderedMemberPointMap.keySet().toArray()[orderedMemberPointMap.size() - 1].toString();
                                    int maxPoints = Integer.valueOf(orderedMemberPointMap.get(champion));

                                    // A missing leader becomes an empty string so the comparison
                                    // below can call toString.
                                    if (tipGroup.get("leader") == null) {
                                        tipGroup.put("leader","");
                                    }

                                    // The group is written only when the leader changed and the
                                    // top score is above zero, so a group where nobody has points
                                    // keeps no leader.
                                    if (!tipGroup.get("leader").toString().equals(champion) && maxPoints != 0) {
                                        FirebaseFirestore.getInstance()
                                                .collection("tipGroups")
                                                .whereEqualTo("name",tipGroup.get("name").toString())
                                                .whereEqualTo("password",tipGroup.get("password").toString())
                                                .get()
                                                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                                                    @Override
                                                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                                                        if (task.isSuccessful() && !task.getResult().isEmpty()) {
                                                            // The local entry is replaced by a copy carrying the
                                                            // new leader, which also moves it to the end of the
                                                            // list.
                                                            for (Map<String, Object> group : tipGroupList) {
                                                                if (group.get("name").toString().equals(task.getResult().getDocuments().get(0).get("name").toString()) && group.get("password").toString().equals(task.getResult().getDocuments().get(0).get("password").toString())) {
                                                                    Map<String, Object> updatedGroup = new HashMap<>(group);
                                                                    updatedGroup.remove("leader");
                                                                    updatedGroup.put("leader",champion);
                                                                    tipGroupList.remove(group);
                                                                    tipGroupList.add(updatedGroup);
                                                                    break;
                                                                }
                                                            }

                                                            // Only the "leader" field is written, leaving the
                                                            // rest of the group document as it is.
                                                            FirebaseFirestore.getInstance()
                                                                    .collection("tipGroups")
                                                                    .document(task.getResult().getDocuments().get(0).getId())
                                                                    .update("leader", champion)
                                                                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                                                                        @Override
                                                                        public void onSuccess(Void aVoid) {
                                                                            Log.d("TipGroupController", "DocumentSnapshot successfully updated!");
                                                                        }
                                                                    })
                                                                    .addOnFailureListener(new OnFailureListener() {
                                                                        @Override
                                                                        public void onFailure(@NonNull Exception e) {
                                                                            Log.w("TipGroupController", "Error updating document", e);
                                                                        }
                                                                    });
                                                        }
                                                    }
                                                });
                                    }

                                    // Shows the leader's name in bold and their points in small
                                    // text, using the same last entry as champion.
                                    Spanned betKing = Html.fromHtml("<b>" + champion + "</b> <small>(" + orderedMemberPointMap.get(orderedMemberPointMap.keySet().toArray()[orderedMemberPointMap.size() - 1]) + " " + context.getResources().getString(R.string.lbl_points) + ")</small>");
                                    TextView summaryView = view.findViewById(R.id.group_info_line_1_2);
                                    summaryView.setText(betKing);

                                    // The current user's points are looked up by the username from
                                    // UserController, which is also the key used in the points
                                    // map.
                                    Spanned userPoints = Html.fromHtml("<b>" + orderedMemberPointMap.get(currentUsername) + " " + context.getResources().getString(R.string.lbl_points) + "</b>");
                                    summaryView = view.findViewById(R.id.group_info_line_2_2);
                                    summaryView.setText(userPoints);

                                    GroupDetailsListViewAdapter adapter = new GroupDetailsListViewAdapter(context, orderedMemberPointMap);
                                    rankingListView.setAdapter(adapter);
                                }
                            }
                        }
                    }));
        }
        // The caller must remove these registrations when the view goes away, or the listeners
        // keep updating it.
        return registrations;
    }

    /**
     * Finds the group document by name and password and replaces its "members" with the given map,
     * which the caller has already reduced. The dialog is dismissed only after a successful query,
     * so it stays open if the query fails.
     */
    public void deleteMemberFromTipGroup(final AlertDialog alert, final Map<String, Object> tipGroup, final HashMap<String, Object> tipGroupMembers) {
        FirebaseFirestore.getInstance()
                .collection("tipGroups")
                .whereEqualTo("name",tipGroup.get("name"))
                .whereEqualTo("password",tipGroup.get("password"))
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            // Takes the first match; an empty result would throw here.
                            DocumentSnapshot document = task.getResult().getDocuments().get(0);
                            Map<String, Object> tipGroupMap = document.getData();
                            tipGroupMap.put("members",tipGroupMembers);

                            FirebaseFirestore.getInstance()
                                    .collection("tipGroups")
                                    .document(document.getId())
                                    .update(tipGroupMap);

                            alert.dismiss();
                        }
                    }
                });
    }
}
