/*
 * Feeds a ListView from a list of Firestore match documents in which a null entry stands for a
 * banner ad slot. getItemViewType tells the list which rows are ads, so recycled views of the two
 * layouts are not mixed. Match rows show the date, stadium, team names and scores from the
 * document's data map. The user's tip is written into two text views by
 * MatchController.getMatchTip.
 */
package com.brarobex.tippspiel.captainrussia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.firestore.DocumentSnapshot;
import com.brarobex.tippspiel.captainrussia.auth.WMData;
import com.brarobex.tippspiel.captainrussia.controller.MatchController;
import com.brarobex.tippspiel.captainrussia.model.MatchCountry;
import com.brarobex.tippspiel.captainrussia.model.Stadium;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class BaseMatchesListViewAdapter extends BaseAdapter {
    private Context context;
    private static LayoutInflater inflater = null;
    private MatchController matchController;

    /**
     * May contain null entries; each null becomes an ad row, and every other entry becomes a match
     * row.
     */
    private List<DocumentSnapshot> matchList;

    public BaseMatchesListViewAdapter(Context context, List<DocumentSnapshot> data) {
        this.context = context;
        this.matchList = data;
        matchController = MatchController.getInstance();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return matchList.size();
    }

    public Object getItem(int position) {
        return matchList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    // ad rows and match rows use different layouts, keep their recycled views apart
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is an ad row and type 1 a match row; values must stay below getViewTypeCount, so
        // only 0 and 1 are used.
        return matchList.get(position) == null ? 0 : 1;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(WMData.globalDateFormat);
        View rowView = convertView;
        if(matchList.get(position) == null) {
            if (rowView==null) {
                rowView = inflater.inflate(R.layout.ad_row_match, null);
            }
            // A fresh ad request is built and loaded each time an ad row is bound, including when
            // its view is recycled.
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            ((AdView) rowView.findViewById(R.id.bannerAdView)).loadAd(adRequest);

            // return ad view
            return rowView;
        }

        Map<String,Object> match = matchList.get(position).getData();

        if (rowView==null) {
            rowView = inflater.inflate(R.layout.base_matchlist_row, null);
        }

        // set date
        TextView textViewDate = rowView.findViewById(R.id.txt_match_date);
        // Each findViewById result is null-checked, so the row layout may omit any of these fields
        // without a crash.
        if(null != textViewDate) {
            // matchDate must be a java.util.Date; any other type makes the cast throw
            // ClassCastException.
            textViewDate.setText(dateFormat.format((Date)match.get("matchDate")));
        }
        // set place from stadiums dictionary by stadium key
        TextView textViewPlace = rowView.findViewById(R.id.txt_match_place);
        if(null != textViewPlace) {
            // The stadium value is used as a key into the map that Stadium.getStadiums returns.
            textViewPlace.setText(Stadium.getStadiums(rowView.getResources()).get(match.get("stadium")));
        }
        // set home-team string from translations by home country key
        TextView homeTeam = rowView.findViewById(R.id.txt_home_team);
        if(null != homeTeam) {
            // A missing country key shows the unknown-team text instead.
            if(match.get("homeCountry") != null) {
                homeTeam.setText(MatchCountry.getCountryName(rowView.getResources(),(String)match.get("homeCountry")));
            }else {
                homeTeam.setText(R.string.txt_team_unknown);
            }
        }
        // set guest-team string from translations
        TextView guestTeam = rowView.findViewById(R.id.txt_guest_team);
        if(null != guestTeam) {
            if (match.get("guestCountry") != null) {
                guestTeam.setText(MatchCountry.getCountryName(rowView.getResources(), (String) match.get("guestCountry")));
            } else {
                guestTeam.setText(R.string.txt_team_unknown);
            }
        }
        // set score home
        TextView scoreHome = rowView.findViewById(R.id.txt_score_home);
        // A null result, or one whose string form is "NaN" such as a Double NaN, shows "-";
        // otherwise the value is shown through String.valueOf, so a stored 2 shows "2" and 2.0
        // shows "2.0".
        if(match.get("homeResult") == null || "NaN".equals(String.valueOf(match.get("homeResult")))) {
            if(null != scoreHome) {
                scoreHome.setText("-");
            }
        }else {
            if(null != scoreHome) {
                scoreHome.setText(String.valueOf(match.get("homeResult")));
            }
        }
        // set score guest
        TextView scoreGuest = rowView.findViewById(R.id.txt_score_guest);
        if(match.get("guestResult") == null || "NaN".equals(String.valueOf(match.get("guestResult")))) {
            if(null != scoreGuest) {
                scoreGuest.setText("-");
            }
        }else {
            if(null != scoreGuest) {
                scoreGuest.setText(String.valueOf(match.get("guestResult")));
            }
        }

        // set tips home and guest
        TextView tipHome = rowView.findViewById(R.id.txt_tipp_home);
        TextView tipGuest = rowView.findViewById(R.id.txt_tipp_guest);

        if(null != tipHome && null != tipGuest) {
            // The tip is not set here: getMatchTip is given the document id and both views so it
            // can fill them.
            matchController.getMatchTip(matchList.get(position).getId(), tipHome, tipGuest);
        }

        return rowView;
    }

}
