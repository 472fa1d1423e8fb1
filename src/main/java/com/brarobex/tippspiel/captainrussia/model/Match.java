/*
 * Holds one match read from a Firestore document: its date, team values, flag drawables, match
 * type and a reference to the stadium document. The constructor does all the reading. It looks up
 * each value under the keys in MatchFirebaseField and resolves the country names against the app's
 * drawable resources through the given Context. The getters and setters then only store and return
 * these values.
 */
package com.brarobex.tippspiel.captainrussia.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;

import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class Match {

    private Date date;
    /**
     * The constructor does not fill these, so both results stay 0 until their setters are called.
     */
    private int homeResult, guestResult;
    private Drawable homeCountry, guestCountry;
    private String homeTeam, guestTeam;
    private MatchType type;
    private DocumentReference place;

    /**
     * Preconditions: the snapshot must hold data, and each country field must name a drawable in
     * this package. The type field must also be the exact name of a MatchType constant, because
     * valueOf throws on any other string or on null.
     */
    public Match(Context context, DocumentSnapshot doc){
        Map<String, Object> matchMap = doc.getData();
        date = (Date) matchMap.get(MatchFirebaseField.date);

        // A Locale with an empty language and the stored code as its region yields the country's
        // name in the default locale, e.g. "DE" gives Germany in English.
        homeTeam = new Locale("", String.valueOf(matchMap.get(MatchFirebaseField.homeTeam))).getDisplayCountry();
        guestTeam = new Locale("", String.valueOf(matchMap.get(MatchFirebaseField.guestTeam))).getDisplayCountry();
        // getIdentifier finds the drawable by the stored name and returns 0 when none exists, and
        // getDrawable then throws Resources.NotFoundException.
        int homeFlagResId = context.getResources().getIdentifier((String) matchMap.get(MatchFirebaseField.homeCountry), "drawable", context.getPackageName());
        homeCountry = context.getResources().getDrawable(homeFlagResId);
        int guestFlagResId = context.getResources().getIdentifier((String) matchMap.get(MatchFirebaseField.guestCountry), "drawable", context.getPackageName());
        guestCountry = context.getResources().getDrawable(guestFlagResId);
        // These assignments come last, so getHomeTeam and getGuestTeam return the raw stored team
        // values.
        homeTeam = (String) matchMap.get(MatchFirebaseField.homeTeam);
        guestTeam = (String) matchMap.get(MatchFirebaseField.guestTeam);
        type = MatchType.valueOf((String) matchMap.get(MatchFirebaseField.type));
        // Only the reference is kept, and the stadium document itself is not fetched here.
        place = (DocumentReference) matchMap.get(MatchFirebaseField.place);



    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getHomeResult() {
        return homeResult;
    }

    public void setHomeResult(int homeResult) {
        this.homeResult = homeResult;
    }

    public int getGuestResult() {
        return guestResult;
    }

    public void setGuestResult(int guestResult) {
        this.guestResult = guestResult;
    }

    public Drawable getHomeCountry() {
        return homeCountry;
    }

    public void setHomeCountry(Drawable homeCountry) {
        this.homeCountry = homeCountry;
    }

    public Drawable getGuestCountry() {
        return guestCountry;
    }

    public void setGuestCountry(Drawable guestCountry) {
        this.guestCountry = guestCountry;
    }

    public String getHomeTeam() {
        return homeTeam;
    }

    public void setHomeTeam(String homeTeam) {
        this.homeTeam = homeTeam;
    }

    public String getGuestTeam() {
        return guestTeam;
    }

    public void setGuestTeam(String guestTeam) {
        this.guestTeam = guestTeam;
    }

    public MatchType getType() {
        return type;
    }

    public void setType(MatchType type) {
        this.type = type;
    }

    public DocumentReference getPlace() {
        return place;
    }

    public void setPlace(DocumentReference place) {
        this.place = place;
    }
}
