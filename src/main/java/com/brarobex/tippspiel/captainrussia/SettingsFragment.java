package com.brarobex.tippspiel.captainrussia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.brarobex.tippspiel.captainrussia.auth.AuthData;
import com.brarobex.tippspiel.captainrussia.controller.UserController;
import com.brarobex.tippspiel.captainrussia.utils.ViewUtility;

/**
 * Shows the settings menu, the copyright text and the current username.
 */
public class SettingsFragment extends Fragment {

    private FirebaseAuth mAuth;
    private UserController userController;

    /**
     * Back-stack name for the imprint transaction, so pressing Back returns to this settings
     * screen.
     */
    private String backStackTag = "settings";

    public static SettingsFragment newInstance() {
        SettingsFragment fragment = new SettingsFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAuth = AuthData.getInstance().getAuthData();
        userController = UserController.getInstance();
    }

    // Inflate the layout for this fragment
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_settings, container, false);

        ListView settings_listView = view.findViewById(R.id.settings_list);
        // The order matters: the click listener below dispatches on positions 0, 1 and 2, so
        // reordering this array needs the same change there.
        final String[] settings_menu = {
                getResources().getString(R.string.title_imprint),
                getResources().getString(R.string.title_privacy_policy),
                getResources().getString(R.string.lbl_logout)
        };

        settings_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long l) {

                if(position == 0) {

                    // addToBackStack lets the Back button undo this replacement and bring the
                    // settings screen back.
                    getFragmentManager()
                            .beginTransaction()
                            .replace(R.id.frame_layout, ImprintFragment.newInstance())
                            .addToBackStack(backStackTag)
                            .commit();

                } else if(position == 1) {

                    // Opens the privacy page through ACTION_VIEW, so whichever installed app
                    // handles web links shows it.
                    Intent browse_privacy = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-vendor.example/datenschutz-app/"));
                    startActivity(browse_privacy);

                } else if(position == 2) {

                    showLogoutAlert(view);

                }

            }
        });

        // Each menu string becomes one fragment_settings_row row, in the array's order.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity().getApplicationContext(), R.layout.fragment_settings_row, settings_menu);
        settings_listView.setAdapter(adapter);

        Spanned copy =  Html.fromHtml(getResources().getString(R.string.desc_copyright));
        TextView txt_copyright = view.findViewById(R.id.txt_copyright);
        txt_copyright.setText(copy);

        TextView txt_username = view.findViewById(R.id.txt_uid_username);
        txt_username.setText(userController.getUsername());


        return view;
    }

    private void showLogoutAlert(View view) {

        // As in GroupFragment, the confirm button's listener is attached in onShow, so tapping it
        // runs the logout code below instead of the builder's default handling.
        final AlertDialog dialog = new AlertDialog.Builder(view.getContext())
                .setTitle(getResources().getString(R.string.lbl_logout))
                .setMessage(getResources().getString(R.string.desc_logout))
                .setPositiveButton(R.string.btn_confirm, null)
                .setNegativeButton(R.string.btn_cancel, null)
                .create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialogInterface) {

                Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        // Signs out of Firebase and clears AuthData before opening the
                        // anonymous-auth screen, the same sequence MainActivity runs when it finds
                        // no username.
                        mAuth.signOut();
                        AuthData.getInstance().destroy();

                        Intent login = new Intent(getActivity(), AnonymousAuthActivity.class);
                        startActivity(login);
                    }
                });
            }
        });

        dialog.show();
        ViewUtility.setAlertDialogColor(getResources(), dialog);
    }

}
