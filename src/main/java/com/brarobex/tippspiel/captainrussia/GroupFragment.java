/*
 * Shows the user's tip groups in a list and offers two dialogs, one to create a group and one to
 * join a group, each asking for a name and a password. When the view is created, the list is
 * loaded from Firestore through TipGroupController if the controller holds no groups; otherwise
 * the groups it already holds are redrawn. Both dialogs query the tipGroups collection for
 * documents matching the typed name and password, then branch on the number of matches. Creating a
 * group needs zero matches, and joining needs at least one. Each controller call receives the
 * context, the fragment manager and the list view, so it can refresh the list after the change.
 */
package com.brarobex.tippspiel.captainrussia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.brarobex.tippspiel.captainrussia.controller.TipGroupController;
import com.brarobex.tippspiel.captainrussia.utils.ViewUtility;

/**
 * Lists the tip groups of the user and lets him create or join a group.
 */
public class GroupFragment extends Fragment {

    /**
     * Kept as a field because the dialog callbacks pass it to the controller only after Firestore
     * answers, long after onCreateView has returned.
     */
    private ListView myTippGroupsListView;
    private TipGroupController tipGroupController;
    private String groupName;
    private String groupPwd;

    /**
     * Takes no arguments; the fragment gets its data from the TipGroupController instance fetched
     * in onCreate.
     */
    public static GroupFragment newInstance() {
        GroupFragment fragment = new GroupFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Obtained through getInstance, so whatever group list it holds can outlive this fragment;
        // onCreateView checks that state before deciding how to fill the list.
        tipGroupController = TipGroupController.getInstance();

    }

    // Inflate the layout for this fragment
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_groups, container, false);

        myTippGroupsListView = view.findViewById(R.id.tipp_groups);


        // An empty controller list triggers a Firestore load; otherwise the list view is redrawn
        // from the groups the controller already holds.
        if(tipGroupController.isTipGroupListEmpty()) {
            tipGroupController.getTipGroupsFromFirebase(getContext(), getFragmentManager(), myTippGroupsListView);
        } else {
            tipGroupController.refreshTipGroupListView(getContext(), getFragmentManager(), myTippGroupsListView);
        }

        Button createGroup_btn = view.findViewById(R.id.create_group);
        createGroup_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The positive button gets a null listener here, and its real handler is attached
                // in onShow. A handler given to the builder always closes the dialog, so this
                // arrangement keeps the dialog open to show validation messages until dismiss() is
                // called explicitly.
                final AlertDialog dialog = new AlertDialog.Builder(v.getContext())
                        .setTitle(getResources().getString(R.string.lbl_create_group))
                        .setMessage(getResources().getString(R.string.desc_create_group))
                        .setView(getLayoutInflater().inflate(R.layout.alertdialog_name_pwd, null))
                        .setPositiveButton(R.string.btn_save, null)
                        .setNegativeButton(R.string.btn_cancel, null)
                        .create();

                dialog.setOnShowListener(new DialogInterface.OnShowListener() {

                    @Override
                    public void onShow(DialogInterface dialogInterface) {

                        // getButton only returns the button once the dialog has been shown, which
                        // is why the handler is attached inside onShow.
                        Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        button.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {

                                final EditText item_name_edt = dialog.findViewById(R.id.item_text);
                                final EditText item_pwd_txt = dialog.findViewById(R.id.item_pwd);
                                // Both values are read at click time, so each press validates
                                // whatever is typed at that moment.
                                final String item_name = item_name_edt.getText().toString();
                                final String item_pwd = item_pwd_txt.getText().toString();

                                // Looks for a group with exactly this name and this password. A
                                // group with the same name but a different password gives zero
                                // matches, so creation can still go ahead.
                                FirebaseFirestore.getInstance()
                                        .collection("tipGroups")
                                        .whereEqualTo("name", item_name)
                                        .whereEqualTo("password", item_pwd)
                                        .get()
                                        .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                                            @Override
                                            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                                                // If the query fails, nothing happens: the dialog
                                                // stays open and its message is unchanged.
                                                if (task.isSuccessful()) {
                                                    int exist = task.getResult().getDocuments().size();
                                                    if (exist != 0) {
                                                        dialog.setMessage(getResources().getString(R.string.desc_group_exist));
                                                    }
                                                    // This check runs after the exists check, so when
                                                    // both apply, this message replaces the group-exists
                                                    // message because it is set last.
                                                    if (item_name.equals("") || item_pwd.equals("")) {
                                                        dialog.setMessage(getResources().getString(R.string.desc_empty_name_or_pwd));
                                                    }
                                                    // Creation needs no matching group and both fields
                                                    // filled in; only in that case is the dialog closed.
                                                    if (exist == 0 && (!item_name.equals("") && !item_pwd.equals(""))) {
                                                        tipGroupController.createTipGroup(getContext(), getFragmentManager(), myTippGroupsListView, item_name, item_pwd);
                                                        dialog.dismiss();
                                                    }
                                                }
                                            }
                                        });
                            }
                        });

                    }
                });

                dialog.show();
                ViewUtility.setAlertDialogColor(getResources(), dialog);

            }

        });

        Button joinGroup_btn = view.findViewById(R.id.join_group);
        joinGroup_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Uses the same layout and the same keep-open button pattern as the create dialog;
                // only the rule about the match count is reversed.
                final AlertDialog dialog = new AlertDialog.Builder(v.getContext())
                        .setTitle(getResources().getString(R.string.lbl_join_group))
                        .setMessage(getResources().getString(R.string.desc_join_group))
                        .setView(getLayoutInflater().inflate(R.layout.alertdialog_name_pwd, null))
                        .setPositiveButton(R.string.btn_save, null)
                        .setNegativeButton(R.string.btn_cancel, null)
                        .create();

                dialog.setOnShowListener(new DialogInterface.OnShowListener() {

                    @Override
                    public void onShow(DialogInterface dialogInterface) {

                        Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        button.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {

                                final EditText item_name_edt = dialog.findViewById(R.id.item_text);
                                final EditText item_pwd_txt = dialog.findViewById(R.id.item_pwd);
                                final String item_name = item_name_edt.getText().toString();
                                final String item_pwd = item_pwd_txt.getText().toString();

                                FirebaseFirestore.getInstance()
                                        .collection("tipGroups")
                                        .whereEqualTo("name", item_name)
                                        .whereEqualTo("password", item_pwd)
                                        .get()
                                        .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                                            @Override
                                            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                                                if (task.isSuccessful()) {
                                                    int exist = task.getResult().getDocuments().size();
                                                    // Zero matches means the name and password fit no
                                                    // group. As in the create dialog, an empty field's
                                                    // message set just below takes precedence.
                                                    if (exist == 0) {
                                                        dialog.setMessage(getResources().getString(R.string.desc_group_not_exist));
                                                    }
                                                    if (item_name.equals("") || item_pwd.equals("")) {
                                                        dialog.setMessage(getResources().getString(R.string.desc_empty_name_or_pwd));
                                                    }

                                                    // Joining needs at least one match and both fields
                                                    // filled in. The controller receives the typed name
                                                    // and password, not the matched document.
                                                    if (exist != 0 && (!item_name.equals("") && !item_pwd.equals(""))) {
                                                        tipGroupController.joinTipGroup(getContext(), getFragmentManager(), myTippGroupsListView, item_name, item_pwd);
                                                        dialog.dismiss();
                                                    }
                                                }
                                            }
                                        });
                            }
                        });

                    }
                });

                dialog.show();
                ViewUtility.setAlertDialogColor(getResources(), dialog);
            }

        });

        return view;
    }

}
