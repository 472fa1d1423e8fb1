/*
 * Loads the matches of one type from Firestore and shows them either as a group table with a match
 * list or as a plain match list. getMatches registers a snapshot listener and takes only its first
 * snapshot. It builds an adapter and a click listener over those documents and replaces the main
 * frame with a fragment. For "groups" it first runs calcGroupRanking, which reads matchList and
 * fills groupCountryRanking. Clicking a match that has not started opens the tip screen; otherwise
 * a toast appears. destroy drops the cached state and any listener still waiting.
 */
package com.brarobex.tippspiel.captainrussia.controller;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QuerySnapshot;
import com.brarobex.tippspiel.captainrussia.BaseListViewWithTitleFragment;
import com.brarobex.tippspiel.captainrussia.BaseMatchesListViewAdapter;
import com.brarobex.tippspiel.captainrussia.GlobalGroupRankingFragment;
import com.brarobex.tippspiel.captainrussia.GlobalMatchTipFragment;
import com.brarobex.tippspiel.captainrussia.R;
import com.brarobex.tippspiel.captainrussia.model.BackStackTag;
import com.brarobex.tippspiel.captainrussia.model.MatchType;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Controller Klasse, die CRUD Operationen abwickelt, sie Wiedergabe von Daten und Ungegleichzeitige Verarbeitung von Ereignissen betrifft
 */
public class MatchGroupController {

    /**
     * Singleton that caches the last match list, its adapter, click listener and group ranking.
     * The snapshot rebuilds them, and destroy clears them and stops a listener still waiting.
     */
    private FirebaseFirestore db;
    /**
     * Registration of the listener started by the latest getMatches. It is removed by the first
     * snapshot, by the next getMatches call or by destroy.
     */
    private ListenerRegistration matchesRegistration;

    /**
     * Documents of the latest snapshot in matchDate order. calcGroupRanking iterates this list, so
     * it must be assigned before that method runs.
     */
    private List<DocumentSnapshot> matchList;
    /**
     * Maps each country to its eight table counters. It is a LinkedHashMap, so the insertion order
     * set by calcGroupRanking is the table order handed to the ranking fragment.
     */
    private Map<String, Map<String, Integer>> groupCountryRanking;

    //Singleton-Instanz
    private static final MatchGroupController holder = new MatchGroupController();
    public static MatchGroupController getInstance(){return holder;}

    /**
     * Adapter and click listener from the latest snapshot, both built over the same list, so a
     * clicked position matches the row shown.
     */
    private BaseAdapter listViewAdapter;
    private AdapterView.OnItemClickListener onItemClickListener;

    //Für BackStack Funktionalität
    private final String backStackTag = BackStackTag.global;

    /**
     * MatchGroupController constructor
     */
    public MatchGroupController(){
        this.db = FirebaseFirestore.getInstance();
    }

    /**
     * destroy,
     *         Dient dem Löschen aller Listen/ArrayListen und Variablen, die einen
     *         Wert zugewiesen haben
     */
    public void destroy(){
        // Nulling these fields drops only this cache; fragments that already received the adapter,
        // listener and ranking keep their own references.
        this.matchList = null;
        this.listViewAdapter = null;
        this.onItemClickListener = null;
        this.groupCountryRanking = null;
        // Removing the registration stops a getMatches call whose snapshot has not arrived yet, so
        // no fragment transaction runs after teardown.
        if (matchesRegistration != null) matchesRegistration.remove();
    }

    /**
     * getMatches
     * @param ctx          context
     * @param fm           Fragment Manager
     * @param resources    Android resources
     * @param type         type of match
     * @param viewGroup    title of the shown view
     * @param matchType    kind of view to show ("groups" or "matches")
     *
     *                    Method to get teh list of matches
     */
    public void getMatches(final Context ctx, final FragmentManager fm, final Resources resources, MatchType type, final String viewGroup, final String matchType){
        // The enum's string form must equal the "type" field stored in each match document, or the
        // query returns no documents.
        String matchTypeString = type.toString();

        // The first snapshot replaces the frame_layout fragment and pushes one back stack entry
        // tagged "global"; then the listener is removed, so later changes to these matches don't
        // replace whatever screen is shown by then. A call still waiting for its snapshot is
        // dropped by the next one.
        if (matchesRegistration != null) matchesRegistration.remove();
        matchesRegistration = db.collection("matches")
                .whereEqualTo("type", matchTypeString)
                .orderBy("matchDate")
                .addSnapshotListener(new EventListener<QuerySnapshot>() {
                    @Override
                    public void onEvent(QuerySnapshot snapshots, FirebaseFirestoreException e) {
                        // On an error nothing is cached or shown; the method returns before the
                        // listener is removed.
                        if (e != null) {
                            Log.d("Listen failed.", e.getMessage());
                            return;
                        }
                        // The field still holds this listener's registration here, because a newer
                        // getMatches call removes the old listener before it replaces the field.
                        matchesRegistration.remove();

                        // A fresh list for each snapshot. The click listener indexes this list, the
                        // one that its adapter shows, not the field that a later call replaces.
                        final List<DocumentSnapshot> shownMatches = new LinkedList<>();
                        // The copy keeps the ascending matchDate order of the query, so rows
                        // appear in chronological order.
                        shownMatches.addAll(snapshots.getDocuments());
                        matchList = shownMatches;

                        listViewAdapter = new BaseMatchesListViewAdapter(ctx, shownMatches);
                        onItemClickListener = new AdapterView.OnItemClickListener() {
                            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                                // The position comes from the adapter built over shownMatches, so
                                // it indexes the same document.
                                Map<String, Object> docData = shownMatches.get(position).getData();
                                // The cast needs matchDate to be stored as a date value in the
                                // document.
                                Date matchDate = (Date) docData.get("matchDate");
                                // Tipping is only offered when kickoff is strictly later than now;
                                // a match at or before the current time shows the not-possible
                                // toast instead.
                                if(matchDate.after(new Date())){
                                    fm.beginTransaction().replace(R.id.frame_layout, GlobalMatchTipFragment.newInstance(
                                            shownMatches.get(position).getId(),
                                            matchDate,
                                            (String) docData.get("stadium"),
                                            (String) docData.get("homeCountry"),
                                            (String) docData.get("guestCountry"))).addToBackStack(backStackTag).commit();
                                } else Toast.makeText(ctx, resources.getString(R.string.desc_tip_not_possible), Toast.LENGTH_SHORT).show();
                            }
                        };

                        // Only "groups" and "matches" lead to a fragment. Any other value still
                        // updates the cached list, adapter and listener but changes no screen.
                        if(matchType.equals("groups")){
                            // Must run before newInstance, because it rebuilds groupCountryRanking
                            // from the matchList assigned just above.
                            calcGroupRanking();
                            fm.beginTransaction().replace(R.id.frame_layout,
                                    GlobalGroupRankingFragment.newInstance(viewGroup, groupCountryRanking, listViewAdapter, onItemClickListener))
                                    .addToBackStack(backStackTag).commit();
                        }

                        if(matchType.equals("matches")){
                            fm.beginTransaction().replace(R.id.frame_layout, BaseListViewWithTitleFragment.newInstance(viewGroup, listViewAdapter, onItemClickListener))
                                    .addToBackStack(backStackTag).commit();
                        }
                    }
                });
    }

    /**
     * CalcGroupRanking
     * Methode um die Mannschaftsgruppenscores auszurechnen
     */
    private void calcGroupRanking(){
        //Result Ranking
        groupCountryRanking = new LinkedHashMap<>();

        // Working stats per country, in no order. The ranking loop below empties it round by round
        // while it moves countries into groupCountryRanking.
        Map<String, Map<String, Integer>> matchCountryRanking = new HashMap<>();

        //Durchgehen der Gruppenspiele
        for(DocumentSnapshot ds : matchList){
            if(ds != null){
                Map<String, Object> docData = ds.getData();

                String guest = (String) docData.get("guestCountry");
                String home = (String) docData.get("homeCountry");

                //Zwischenspeicher für die aktuelle Analyse eines Matches
                //In der Reihenfolge: Match, Win, Draw, Lose, Threw, Took, Difference, Points
                Map<String, Integer> guestCountryResult;
                Map<String, Integer> homeCountryResult;

                // Every counter starts at 0, so the later get(...) + 1 additions never unbox a
                // missing value. A country seen again reuses its existing map.
                if(matchCountryRanking.get(guest) == null){
                    guestCountryResult = new HashMap<>();
                    guestCountryResult.put("M", 0);
                    guestCountryResult.put("W",0);
                    guestCountryResult.put("D",0);
                    guestCountryResult.put("L",0);
                    guestCountryResult.put("Th",0);
                    guestCountryResult.put("Tg",0);
                    guestCountryResult.put("Di",0);
                    guestCountryResult.put("P",0);

                    matchCountryRanking.put(guest, guestCountryResult);
                } else guestCountryResult = matchCountryRanking.get(guest);

                //Zwischenspeicher für die aktuelle Analyse eines Matches
                //In der Reihenfolge: Match, Win, Draw, Lose, Threw, Took, Difference, Points
                if(matchCountryRanking.get(home) == null){
                    // Countries are created here even for matches without a result, so every team
                    // appears in the table, with all zeros if it has not played.
                    homeCountryResult = new HashMap<>();
                    homeCountryResult.put("M", 0);
                    homeCountryResult.put("W",0);
                    homeCountryResult.put("D",0);
                    homeCountryResult.put("L",0);
                    homeCountryResult.put("Th",0);
                    homeCountryResult.put("Tg",0);
                    homeCountryResult.put("Di",0);
                    homeCountryResult.put("P",0);

                    matchCountryRanking.put(home, homeCountryResult);
                } else homeCountryResult = matchCountryRanking.get(home);

                //Schauen ob nicht gespielt wurde, abgesagt wurde oder gekippt wurde
                if(docData.get("guestResult") != null && docData.get("homeResult") != null
                        && !"NaN".equals(String.valueOf(docData.get("guestResult")))
                        && !"NaN".equals(String.valueOf(docData.get("homeResult")))) {
                    // Matches whose results are missing or "NaN" count nothing, not even a played
                    // match. toString plus parseInt accepts results stored as numbers or as text.
                    // Text that is not a whole number throws NumberFormatException out of
                    // calcGroupRanking.
                    int guestCountryGoals = Integer.parseInt(docData.get("guestResult").toString());
                    int homeCountryGoals = Integer.parseInt(docData.get("homeResult").toString());

                    //Check wer der Gewinner ist (oder ein Unenschieden)
                    if(guestCountryGoals > homeCountryGoals){
                        //Gäste Team hat gewonnen
                        guestCountryResult.put("M", (guestCountryResult.get("M") + 1));
                        // Example: guest 2, home 1 gives the guest M+1, W+1, Th+2, Tg+1, P+3 and
                        // the home side M+1, L+1, Th+1, Tg+2 with no points.
                        guestCountryResult.put("W", (guestCountryResult.get("W") + 1));
                        guestCountryResult.put("Th", (guestCountryResult.get("Th") + guestCountryGoals));
                        guestCountryResult.put("Tg", (guestCountryResult.get("Tg") + homeCountryGoals));
                        guestCountryResult.put("P", (guestCountryResult.get("P") + 3));

                        matchCountryRanking.put(guest, guestCountryResult);


                        homeCountryResult.put("M", (homeCountryResult.get("M") + 1));
                        homeCountryResult.put("L", (homeCountryResult.get("L") + 1));
                        homeCountryResult.put("Th", (homeCountryResult.get("Th") + homeCountryGoals));
                        homeCountryResult.put("Tg", (homeCountryResult.get("Tg") + guestCountryGoals));

                        matchCountryRanking.put(home, homeCountryResult);

                    } else if(guestCountryGoals < homeCountryGoals){
                        //Heim Team hat gewonnen
                        homeCountryResult.put("M", (homeCountryResult.get("M") + 1));
                        // Mirror of the guest win with the roles swapped: only the home side gets
                        // the 3 points.
                        homeCountryResult.put("W", (homeCountryResult.get("W") + 1));
                        homeCountryResult.put("Th", (homeCountryResult.get("Th") + homeCountryGoals));
                        homeCountryResult.put("Tg", (homeCountryResult.get("Tg") + guestCountryGoals));
                        homeCountryResult.put("P", (homeCountryResult.get("P") + 3));

                        matchCountryRanking.put(home, homeCountryResult);


                        guestCountryResult.put("M", (guestCountryResult.get("M") + 1));
                        guestCountryResult.put("L", (guestCountryResult.get("L") + 1));
                        guestCountryResult.put("Th", (guestCountryResult.get("Th") + guestCountryGoals));
                        guestCountryResult.put("Tg", (guestCountryResult.get("Tg") + homeCountryGoals));

                        matchCountryRanking.put(guest, guestCountryResult);

                    } else if(guestCountryGoals == homeCountryGoals){
                        //Unentschieden
                        guestCountryResult.put("M", (guestCountryResult.get("M") + 1));
                        // A draw gives both sides one match, one draw and one point, with goals
                        // scored and conceded crossed over; for example, 1:1 adds Th+1 and Tg+1 to
                        // each.
                        guestCountryResult.put("D", (guestCountryResult.get("D") + 1));
                        guestCountryResult.put("Th", (guestCountryResult.get("Th") + guestCountryGoals));
                        guestCountryResult.put("Tg", (guestCountryResult.get("Tg") + homeCountryGoals));
                        guestCountryResult.put("P", (guestCountryResult.get("P") + 1));

                        matchCountryRanking.put(guest, guestCountryResult);

                        homeCountryResult.put("M", (homeCountryResult.get("M") + 1));
                        homeCountryResult.put("D", (homeCountryResult.get("D") + 1));
                        homeCountryResult.put("Th", (homeCountryResult.get("Th") + homeCountryGoals));
                        homeCountryResult.put("Tg", (homeCountryResult.get("Tg") + guestCountryGoals));
                        homeCountryResult.put("P", (homeCountryResult.get("P") + 1));

                        matchCountryRanking.put(home, homeCountryResult);
                    }
                }
            }
        }

        //Tordifferenz wird berechnet
        for(String country : matchCountryRanking.keySet()){
            Map<String, Integer> countryResult = matchCountryRanking.get(country);
            // Goal difference is taken only after all matches are summed. For example, Th 5 and Tg
            // 2 give Di 3; it can be negative.
            countryResult.put("Di", (countryResult.get("Th") - countryResult.get("Tg")));
            matchCountryRanking.put(country, countryResult);
        }

        //Tabellen Daten werden festgelegt
        int mostPoints ;
        // Countries that lose a tie-break in the current round wait here and become the candidates
        // of the next round.
        Map<String,Map<String, Integer>> deferredCountries = new HashMap<>();

        // Each round keeps the countries with the most points, then among those the best
        // difference, then the fewest goals conceded. It appends the survivors to
        // groupCountryRanking and retries the rest. Example with A at 6 points and Di 3, B at 6
        // and Di 1, and C at 3: round one defers C on points and B on difference, so A comes
        // first, then B, then C.
        while (matchCountryRanking.size()>0) {
            // Starting at 0 works because points only grow from 0, so at least one country matches
            // the maximum.
            mostPoints = 0;
            //Höchste Punktezahl wird im Gruppen Ranking ausgemacht
            for (String country : matchCountryRanking.keySet()) {
                Map<String, Integer> countryResult = matchCountryRanking.get(country);

                if (countryResult.get("P") > mostPoints) {
                    mostPoints = matchCountryRanking.get(country).get("P");
                }
            }

            //Länder mit weniger Punkten werden zurückgestellt
            for (String country : new HashMap<>(matchCountryRanking).keySet()) {
                int points = matchCountryRanking.get(country).get("P");
                if (points != mostPoints) {
                    //In den Zwischenspeicher legen und aus der aktuellen Auswahl entfernen
                    deferredCountries.put(country, matchCountryRanking.get(country));
                    // Entries are removed from the original map while the loop iterates a copy
                    // made in the for header, which avoids a ConcurrentModificationException.
                    matchCountryRanking.remove(country);
                }
            }

            //Bei Punktgleichheit entscheidet die höchste Tordifferenz
            int bestDifference = Integer.MIN_VALUE;
            // Tie-breaks run only when more than one country shares the top points; a single
            // leader goes straight into the table.
            if (matchCountryRanking.size() > 1) {
                for (String country : matchCountryRanking.keySet()) {
                    Map<String, Integer> countryResult = matchCountryRanking.get(country);
                    if (countryResult.get("Di") > bestDifference) {
                        bestDifference = matchCountryRanking.get(country).get("Di");
                    }
                }
            }

            if (matchCountryRanking.size() > 1) {
                for (String country : new HashMap<>(matchCountryRanking).keySet()) {
                    int difference = matchCountryRanking.get(country).get("Di");
                    if (difference != bestDifference) {
                        deferredCountries.put(country, matchCountryRanking.get(country));
                        matchCountryRanking.remove(country);
                    }
                }
            }

            //Bei gleicher Tordifferenz entscheiden die wenigsten Gegentore
            int fewestConcededGoals = 100;
            // The search starts at 100, so it finds a minimum only among countries that conceded
            // fewer than 100 goals.
            if (matchCountryRanking.size() > 1) {
                for (String country : matchCountryRanking.keySet()) {
                    Map<String, Integer> countryResult = matchCountryRanking.get(country);
                    if (countryResult.get("Tg") < fewestConcededGoals) {
                        fewestConcededGoals = matchCountryRanking.get(country).get("Tg");
                    }
                }
            }

            //Hier vollzieht sich das Löschen
            if (matchCountryRanking.size() > 1) {
                // Countries still tied on points, difference and conceded goals all stay in and
                // are added in HashMap iteration order, which is not defined.
                for(String country : new HashMap<>(matchCountryRanking).keySet()){
                    int concededGoals = matchCountryRanking.get(country).get("Tg");
                    if (concededGoals != fewestConcededGoals) {
                        deferredCountries.put(country, matchCountryRanking.get(country));
                        matchCountryRanking.remove(country);
                    }
                }
            }

            //Nun wird das Ranking in diese aufgelistet
            groupCountryRanking.putAll(matchCountryRanking);

            //Zurückgestellte Länder werden in der nächsten Runde bewertet
            if (deferredCountries.size() > 0) {
                // The deferred countries become the next round's candidates, and the deferral map
                // is replaced so that round starts empty. With nothing deferred, the map becomes
                // empty and the loop ends.
                matchCountryRanking = new HashMap<>();
                matchCountryRanking.putAll(deferredCountries);
                deferredCountries = new HashMap<>();
            }
            else matchCountryRanking = new HashMap<>();
        }
    }
}
