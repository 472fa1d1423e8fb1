package com.brarobex.tippspiel.captainrussia;

import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brarobex.tippspiel.captainrussia.controller.UserController;
import com.brarobex.tippspiel.captainrussia.model.MatchCountry;
import com.brarobex.tippspiel.captainrussia.model.MatchGroup;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 *
 * use the {@link GlobalChampionTipFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class GlobalChampionTipFragment extends Fragment {

    /**
     * Grid of all group teams; tapping a flag stores that team as the user's champion tip.
     */
    private GridLayout championshipCountries;
    private Object[] countryNames;
    private Object[] countryFlags;
    private View view;
    private UserController userController;

    public static GlobalChampionTipFragment newInstance() {
        GlobalChampionTipFragment fragment = new GlobalChampionTipFragment();
        return fragment;
    }

    public GlobalChampionTipFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        userController = UserController.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_global_champion_tip, container, false);

        championshipCountries = view.findViewById(R.id.champion_countries);

        // load user choice for champion on screen
        UserController.getInstance().getChampionTip(view);

        // Get countries by groups
        List<Object> allTeams = new ArrayList<Object>();

        // Get countries for each Group repeatedly!
        for (String str : MatchGroup.groupA) {
            // Groups A to H are added in order. Index j must name the same country in
            // countryNames, countryFlags and the flag map's key set used in setChampionTipp.
            allTeams.add(MatchCountry.getCountryName(getResources(),str));
        }
        for (String str : MatchGroup.groupB) {
            allTeams.add(MatchCountry.getCountryName(getResources(),str));
        }
        for (String str : MatchGroup.groupC) {
            allTeams.add(MatchCountry.getCountryName(getResources(),str));
        }
        for (String str : MatchGroup.groupD) {
            allTeams.add(MatchCountry.getCountryName(getResources(),str));
        }
        for (String str : MatchGroup.groupE) {
            allTeams.add(MatchCountry.getCountryName(getResources(),str));
        }
        for (String str : MatchGroup.groupF) {
            allTeams.add(MatchCountry.getCountryName(getResources(),str));
        }
        for (String str : MatchGroup.groupG) {
            allTeams.add(MatchCountry.getCountryName(getResources(),str));
        }
        for (String str : MatchGroup.groupH) {
            allTeams.add(MatchCountry.getCountryName(getResources(),str));
        }

        countryNames = allTeams.toArray();
        // Must hold at least as many flags as there are names, since the loop reads
        // countryFlags[j] for every name.
        countryFlags = MatchGroup.getCountryFlags(getResources()).values().toArray();

        // get the size of countryNames list
        int len = countryNames.length;
        // get the rows based on items divided by coloums count
        int rows = len/4;

        // the container gridLayout itself
        championshipCountries.setAlignmentMode(GridLayout.ALIGN_BOUNDS);
        championshipCountries.setColumnCount(4);
        // Integer division: for example, 32 names give 8 rows, 9 with the divider; 30 names would
        // give only 7 full rows.
        championshipCountries.setRowCount(rows + 1); // add one for divider on bottom

        // get screen dimensions
        Point size = new Point();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        display.getSize(size);
        int screenWidth = size.x;
        int screenHeight = size.y;

        // calculate sizes based on ratio
        final int squareFlag = (int)(screenWidth * 0.18);
        // Example for a 1080 px wide screen: squareFlag = 194 and padding = (1080 - 776) / 5 - 25
        // = 35. Below about 447 px the padding turns negative.
        final int padding = ((screenWidth - (squareFlag * 4)) / 5) - 25;

        int i = 0; // column counter, wraps after four items
        // j, the item index, is only incremented at the end of the body.
        for (int j = 0; j < len; i++) {

            if(i == 4) {
                i = 0;
            }

            // set params for border layout
            LinearLayout itemBorder = new LinearLayout(getContext());
            itemBorder.setOrientation(LinearLayout.VERTICAL);
            itemBorder.setPadding(padding,padding,padding,padding);

            // set parent params for border layout
            LinearLayout.LayoutParams borderParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            borderParams.gravity = Gravity.LEFT;
            itemBorder.setLayoutParams(borderParams);

            // set parent params for imageView
            ImageView cellImage = new ImageView(getContext());
            cellImage.setImageDrawable((Drawable) countryFlags[j]);
            // The index travels in the content description and is parsed back with Integer.valueOf
            // in the click handler, so it must stay a plain integer string.
            cellImage.setContentDescription(String.valueOf(j));
            cellImage.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String tag = v.getContentDescription().toString();
                    // set championship tip for user!
                    setChampionTipp(Integer.valueOf(tag));
                }
            });

            // set square size
            LinearLayout.LayoutParams squareParams = new LinearLayout.LayoutParams(
                    squareFlag,
                    squareFlag
            );
            cellImage.setLayoutParams(squareParams);
            itemBorder.addView(cellImage);

            // create TextView and set TeamName
            final TextView cellTextView = new TextView(getContext());
            cellTextView.setText((String) countryNames[j]);
            cellTextView.setGravity(Gravity.CENTER_HORIZONTAL);

            // change Appearance and style
            cellTextView.setTextAppearance(getContext(), R.style.ThemeOverlay_NextGameTeam);

            // put textView into layout
            itemBorder.addView(cellTextView);

            // put layout into gridLayout
            championshipCountries.addView(itemBorder, j);

            // increase counters
            j++;
        }

        return view;
    }

    /**
     * countryID is an index into countryNames, countryFlags and the flag map's keys.
     */
    private void setChampionTipp(int countryID) {
        Date dateNow = new Date();
        String groupPhaseClosingDateString = "2018-06-30 00:00:00.0 MESZ";
        Date groupPhaseClosingDate;

        try {
            // define simple date format and define date
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
            // The pattern has no zone field, so the date is read in the device's default time
            // zone. parse(String) stops after the matched prefix, so the trailing " MESZ" is
            // ignored.
            groupPhaseClosingDate = formatter.parse(groupPhaseClosingDateString);

        } catch (ParseException e) {
            // fall back to the current date
            groupPhaseClosingDate = dateNow;
            // The closing date becomes "now", so the check below passes and the tip is still
            // accepted.
            Toast.makeText(getContext(),getResources().getString(R.string.lbl_champion_tip_execption),Toast.LENGTH_LONG).show();
        }

        // equals is true only on the parse-failure path, where both refer to the same instant.
        // Otherwise tips are accepted until the closing date is reached.
        if(groupPhaseClosingDate.equals(dateNow) || groupPhaseClosingDate.after(dateNow)) {
            // group phase not over yet
            Toast.makeText(getContext(),getResources().getString(R.string.lbl_champion_tip_success),Toast.LENGTH_LONG).show();

            // get the country keys, needed together with the flag to save the tip
            Object[] countryKeys = MatchGroup.getCountryFlags(getResources()).keySet().toArray();

            // If view is null, nothing is shown or stored, yet the success toast has already
            // appeared and the back stack is still popped.
            if(view != null) {
                // set champion name
                ((TextView)view.findViewById(R.id.txt_champion_name)).setText((String) countryNames[countryID]);

                // set champion flag image
                ((ImageView)view.findViewById(R.id.img_champion_country)).setImageDrawable((Drawable) countryFlags[countryID]);

                // invalidate view, for sure
                view.invalidate();

                Log.d("set champion tipp",String.valueOf(countryID));
                // store the champion tip
                userController.setChampionTip((String)countryKeys[countryID],(Drawable) countryFlags[countryID]);
            }

            // Leaves the champion grid once the tip has been accepted.
            getFragmentManager().popBackStack();
        } else {
            // group phase already over
            Toast.makeText(getContext(),getResources().getString(R.string.lbl_champion_no_more_possible),Toast.LENGTH_LONG).show();
        }
    }
}
