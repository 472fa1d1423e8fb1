/*
 * Shows one match (date, stadium, both teams' names and flags) and lets the user set a score tip
 * with up and down buttons for each side before saving it. The match data travel through the
 * fragment arguments from newInstance to onCreate, which also starts loading an interstitial ad.
 * onCreateView fills the views and asks MatchController for the stored tip, keeping the returned
 * listener registration until onDestroyView removes it. Saving hands both tip TextViews to
 * MatchController, then leaves the screen by popping the back stack, either at once or after a
 * randomly chosen interstitial is closed.
 */
package com.brarobex.tippspiel.captainrussia;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.firestore.ListenerRegistration;
import com.brarobex.tippspiel.captainrussia.auth.MobileAdsData;
import com.brarobex.tippspiel.captainrussia.auth.WMData;
import com.brarobex.tippspiel.captainrussia.controller.MatchController;
import com.brarobex.tippspiel.captainrussia.model.MatchCountry;
import com.brarobex.tippspiel.captainrussia.model.Stadium;
import com.brarobex.tippspiel.captainrussia.utils.MathKit;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GlobalMatchTipFragment extends Fragment {

    /* View Items */
    private ListView matchGroups;
    /**
     * Static, so every instance of this fragment shares these two values; onCreateView sets both
     * back to 0, and each click parses the current value from the TextView again, so the fields
     * only hold a value between parsing it and writing it back.
     */
    private static int homeTip;
    private static int guestTip;

    /* Content, kept in the arguments so that each fragment, restored ones too, shows its own match */
    private String matchId;
    private String homeCountryCode;
    private String guestCountryCode;
    private String matchStadium;
    private Date matchDate;

    private MatchController matchController;
    private InterstitialAd interstitialAd;
    private ListenerRegistration tipRegistration;

    /**
     * Puts the match data in the arguments bundle; the Date goes in as a Serializable and onCreate
     * casts it back, so the keys used here must match the ones read there.
     */
    public static GlobalMatchTipFragment newInstance(String matchId, Date matchDate, String matchStadium, String homeCountryCode, String guestCountryCode){
        GlobalMatchTipFragment fragment = new GlobalMatchTipFragment();

        // Save content
        Bundle arguments = new Bundle();
        arguments.putString("matchId", matchId);
        arguments.putSerializable("matchDate", matchDate);
        arguments.putString("matchStadium", matchStadium);
        arguments.putString("homeCountryCode", homeCountryCode);
        arguments.putString("guestCountryCode", guestCountryCode);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        matchController = MatchController.getInstance();
        matchId = getArguments().getString("matchId");
        matchDate = (Date) getArguments().getSerializable("matchDate");
        matchStadium = getArguments().getString("matchStadium");
        homeCountryCode = getArguments().getString("homeCountryCode");
        guestCountryCode = getArguments().getString("guestCountryCode");


        // Interstitial Ad
        interstitialAd = new InterstitialAd(getContext());
        // The ad starts loading once per fragment creation, well before the save button can be
        // pressed; the save handler shows it only if isLoaded() is already true by then.
        interstitialAd.setAdUnitId(MobileAdsData.matchTipInterstitialId);

        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_global_match_tip, container, false);

        // Resets the shared static tips for this new view; what is shown comes from the TextViews
        // that getMatchTip is given below.
        homeTip = 0;
        guestTip = 0;

        SimpleDateFormat formatDate = new SimpleDateFormat(WMData.globalDateFormat);
        ((TextView) view.findViewById(R.id.txt_next_game_date)).setText(formatDate.format(matchDate));

        ((TextView) view.findViewById(R.id.txt_next_game_stadium)).setText(Stadium.getStadiums(getResources()).get(matchStadium));

        ((TextView) view.findViewById(R.id.homeTeam)).setText(MatchCountry.getCountryName(getResources(), homeCountryCode));
        ((ImageView) view.findViewById(R.id.img_home_team)).setImageDrawable(MatchCountry.getCountryFlag(getResources(), homeCountryCode));
        ((TextView) view.findViewById(R.id.guestTeam)).setText(MatchCountry.getCountryName(getResources(), guestCountryCode));
        ((ImageView) view.findViewById(R.id.img_guest_team)).setImageDrawable(MatchCountry.getCountryFlag(getResources(), guestCountryCode));

        // Get last tip
        final TextView homeTipView = view.findViewById(R.id.home_tip);
        final TextView guestTipView = view.findViewById(R.id.guest_tip);
        // Kept in a field so onDestroyView can detach the listener; it is assigned here, before
        // any onDestroyView can run for this view.
        tipRegistration = matchController.getMatchTip(matchId, homeTipView, guestTipView);

        /* Hometeam Interaction */
        Button homeUpbtn = view.findViewById(R.id.arrow_up_home);
        homeUpbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "-" means no tip yet and counts as 0; any other text must parse as an integer,
                // or Integer.valueOf throws NumberFormatException.
                if (!"-".equals(homeTipView.getText().toString())) {
                    homeTip = Integer.valueOf(homeTipView.getText().toString());
                } else {
                    homeTip = 0;
                }

                // Caps the tip at 50: at 50 the click changes nothing and the text is not
                // rewritten, while "-" becomes "1".
                if (homeTip < 50) {
                    homeTip += 1;

                    homeTipView.setText(String.valueOf(homeTip));
                    view.invalidate();
                }
            }
        });

        Button homeDownbtn = view.findViewById(R.id.arrow_down_home);
        homeDownbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!"-".equals(homeTipView.getText().toString())) {
                    homeTip = Integer.valueOf(homeTipView.getText().toString());
                } else {
                    homeTip = 0;
                }

                // Floors the tip at 0; unlike the up button, the text is always rewritten, so a
                // click on "-" shows "0".
                if (homeTip > 0) {
                    homeTip -= 1;
                } else {
                    homeTip = 0;
                }

                homeTipView.setText(String.valueOf(homeTip));
                view.invalidate();
            }
        });

        /* Guestteam Interaction */
        Button guestUpbtn = view.findViewById(R.id.arrow_up_guest);
        guestUpbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same parsing as the home buttons, applied to the guest TextView.
                if (!"-".equals(guestTipView.getText().toString())) {
                    guestTip = Integer.valueOf(guestTipView.getText().toString());
                } else {
                    guestTip = 0;
                }

                // Same cap of 50 as for the home team.
                if (guestTip < 50) {
                    guestTip += 1;

                    guestTipView.setText(String.valueOf(guestTip));
                    view.invalidate();
                }
            }
        });

        Button guestDownbtn = view.findViewById(R.id.arrow_down_guest);
        guestDownbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!"-".equals(guestTipView.getText().toString())) {
                    guestTip = Integer.valueOf(guestTipView.getText().toString());
                } else {
                    guestTip = 0;
                }

                // Same floor of 0, so "-" becomes "0" here too.
                if (guestTip > 0) {
                    guestTip -= 1;
                } else {
                	guestTip = 0;
                }

                guestTipView.setText(String.valueOf(guestTip));
                view.invalidate();
            }
        });

        // Save Tip to Database
        Button saveTipBtn = view.findViewById(R.id.btn_confirm_tip);
        saveTipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The controller gets the two TextViews rather than homeTip and guestTip, so the
                // save is based on the displayed text.
                matchController.setMatchTip(matchId, homeTipView, guestTipView);
                // The ad is shown only if it has finished loading and randomWithRange(1, 4)
                // returns 1; in every other case the fragment closes at once.
                if (interstitialAd.isLoaded() && MathKit.randomWithRange(1, 4) == 1) {
                    interstitialAd.show();
                    // In this branch the fragment is popped only in onAdClosed, so the screen
                    // stays until the user dismisses the ad.
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            //Ad loading fail
                        }

                        @Override
                        public void onAdOpened() {
                        }

                        @Override
                        public void onAdLeftApplication() {
                        }

                        @Override
                        public void onAdClosed() {
                            // Destroy Fragment, as without the ad
                            getFragmentManager().popBackStack();
                        }
                    });
                } else {
                    // This path is taken both when the ad is not loaded and when the random draw
                    // is not 1.
                    Log.d("ad", "The interstitial wasn't loaded yet.");

                    // Destroy Fragment
                    getFragmentManager().popBackStack();
                }
            }
        });


        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the tip listener so it stops writing into views of a destroyed layout; the next
        // onCreateView registers a new one.
        tipRegistration.remove();
    }

}
