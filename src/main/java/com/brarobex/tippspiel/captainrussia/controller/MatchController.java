package com.brarobex.tippspiel.captainrussia.controller;

import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QuerySnapshot;
import com.brarobex.tippspiel.captainrussia.R;
import com.brarobex.tippspiel.captainrussia.auth.AuthData;
import com.brarobex.tippspiel.captainrussia.auth.WMData;
import com.brarobex.tippspiel.captainrussia.model.MatchCountry;
import com.brarobex.tippspiel.captainrussia.model.MatchGroup;
import com.brarobex.tippspiel.captainrussia.model.MatchType;
import com.brarobex.tippspiel.captainrussia.model.Stadium;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Controller Klasse, die CRUD Operationen abwickelt, sie Wiedergabe von Daten und  Ungegleichzeitige Verarbeitung von Ereignissen betrifft
 */
public class MatchController {

    /**
     * Every instance looks up its own Firestore handle, but callers use the shared one from
     * getInstance.
     */
    private FirebaseFirestore db;
    private ListenerRegistration nextMatchRegistration;
    private static final MatchController holder = new MatchController();

    public static MatchController getInstance(){return holder;}

    /**
     * MatchController constructor
     */
    public MatchController(){
        db = FirebaseFirestore.getInstance();
    }

    /**
     * setMatchTip
     * @param autoId Id of the match the user wants to tip
     * @param result1TextView result of the first team
     * @param result2TextView result of the 2nd team
     *                       Method to store tip results by user in firebase
     */
    public void setMatchTip(final String autoId, final TextView result1TextView, final TextView result2TextView){
        final String result1 = result1TextView.getText().toString();
        final String result2 = result2TextView.getText().toString();
        // "-" is what getMatchTip shows when there is no tip. A tip is only written once both
        // fields hold a value, and both results are stored as strings.
        if(!result1.equals("-") && !result2.equals("-")){
            Map<String, Object> docData = new HashMap<>();
            docData.put("homeResult", result1);
            docData.put("guestResult", result2);
            // Path is users/{uid}/tips/{matchId}. set replaces the whole tip document, so a second
            // tip for the same match overwrites the first.
            db.collection("users")
                    .document(AuthData.getInstance().getUid())
                    .collection("tips")
                    .document(autoId)
                    .set(docData)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            Log.d("DocSnapshot written!", autoId);
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Log.d("Error writing document", autoId);
                        }
                    });
        }




    }

    /**
     * getMatchTip
     * @param autoId id of the match
     * @param result1TextView result of the first team
     * @param result2TextView result of the 2nd team
     *
     *                       Method to get tip results by user from firebase
     * @return the listener of the tip, for the caller to remove when the views go
     */
    public ListenerRegistration getMatchTip(final String autoId, final TextView result1TextView, final TextView result2TextView){
        DocumentReference docRef = db.collection("users")
                .document(AuthData.getInstance().getUid())
                .collection("tips")
                .document(autoId);

        // The one-time read fills the views, or resets them to "-" when no tip document exists
        // yet.
        docRef.get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        if(task.isSuccessful()){
                            if(task.getResult().exists()) setTipTextViews(task.getResult(), result1TextView, result2TextView);
                            else {
                                result1TextView.setText("-");
                                result2TextView.setText("-");
                            }
                        } else Log.d("Error getMatchTip", autoId);
                    }
                });

        // After that, the listener applies later changes to the same document. Errors and missing
        // documents leave the views as they are. Views show one match at a time, so a recycled
        // row stops following the match that it showed before.
        if(result1TextView.getTag() instanceof ListenerRegistration) ((ListenerRegistration) result1TextView.getTag()).remove();
        ListenerRegistration registration = docRef.addSnapshotListener(new EventListener<DocumentSnapshot>() {
            @Override
            public void onEvent(DocumentSnapshot documentSnapshot, FirebaseFirestoreException e) {
                if (documentSnapshot != null && documentSnapshot.exists()) setTipTextViews(documentSnapshot, result1TextView, result2TextView);
            }
        });
        result1TextView.setTag(registration);
        return registration;
    }

    /**
     * setTipTextViews
     * @param snapshot snapshot of this document
     * @param result1TextView result of the first team
     * @param result2TextView result of the 2nd team
     *
     *                       Displays the user's tip results
     */
    private void setTipTextViews(DocumentSnapshot snapshot, TextView result1TextView, TextView result2TextView){
        // Values go through String.valueOf, so strings and numbers both display. Only homeResult
        // decides whether a tip is shown.
        Map<String, Object> temp = snapshot.getData();

        if(temp.get("homeResult") != null){
            String result1 = String.valueOf(temp.get("homeResult"));
            String result2 = String.valueOf(temp.get("guestResult"));
            result1TextView.setText(result1);
            result2TextView.setText(result2);
        } else {
            result1TextView.setText("-");
            result2TextView.setText("-");
        }
    }

    /**
     * setFinaleMatchFlags
     * @param resources   Android resources
     * @param type        type of the match
     * @param flagImageViews flag of the team
     *
     *                    Displays the flag of the playing team
     */
    public void setFinaleMatchFlags(final Resources resources, MatchType type, final ImageView[] flagImageViews){
        // The array needs two slots per match returned, in query order: home flag at 2k, guest
        // flag at 2k+1. For example, two final matches fill indices 0 to 3. More matches than half
        // the array length throws ArrayIndexOutOfBoundsException.
        FirebaseFirestore.getInstance()
                .collection("matches")
                .whereEqualTo("type", type.toString())
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                if(task.isSuccessful() && !task.getResult().isEmpty()){
                    int i = 0;
                    for(DocumentSnapshot temp : task.getResult().getDocuments()){
                        Map<String, Object> docMap = temp.getData();
                        // A missing country shows the unknown_small drawable instead of a
                        // looked-up flag.
                        if(docMap.get("homeCountry") != null) flagImageViews[i].setImageDrawable(MatchGroup.getCountryFlags(resources).get(docMap.get("homeCountry").toString()));
                        else flagImageViews[i].setImageDrawable(resources.getDrawable(R.drawable.unknown_small));
                        i++;

                        if(docMap.get("guestCountry") != null) flagImageViews[i].setImageDrawable(MatchGroup.getCountryFlags(resources).get(docMap.get("guestCountry").toString()));
                        else flagImageViews[i].setImageDrawable(resources.getDrawable(R.drawable.unknown_small));
                        i++;
                    }
                }
            }
        });
    }

    /**
     * Zeigt das nächste Spiel im Home Fragment an
     * @param view - Das Home Layout
     * @param resources - Zugriff auf R.Strings
     */
    public void showNextMatch(final View view, final Resources resources){
        long date = new Date().getTime();
        // Matches come ascending by matchDate, so the first one later than now is the next match.
        // The listener repeats this on every change to the collection, for the home view shown
        // last.
        if (nextMatchRegistration != null) nextMatchRegistration.remove();
        nextMatchRegistration = db.collection("matches")
                .orderBy("matchDate")
                .addSnapshotListener(new EventListener<QuerySnapshot>() {
            @Override
            public void onEvent(QuerySnapshot snapshots, FirebaseFirestoreException e) {
                if (e != null) {
                    Log.d("ShowNextMatch: ", e.getMessage());
                    return;
                }
                // An empty collection leaves the views unchanged.
                if(!snapshots.isEmpty() && snapshots.getDocuments().get(0).exists()) {
                    for(DocumentSnapshot doc : snapshots.getDocuments()){
                        Map<String, Object> docData = doc.getData();
                        SimpleDateFormat sdf = new SimpleDateFormat(WMData.firebaseDateFormat);
                        // Both sides are compared as yyyyMMddHHmm numbers, so precision stops at
                        // the minute. On the same day, 17:00 counts as later than 16:59, but a
                        // match starting in the current minute does not count as upcoming.
                        if(Long.parseLong(sdf.format(docData.get("matchDate"))) > Long.parseLong(sdf.format(new Date().getTime()))){
                            SimpleDateFormat sdf2 = new SimpleDateFormat(WMData.globalDateFormat);
                            ((TextView)view.findViewById(R.id.txt_next_match_date)).setText(sdf2.format(docData.get("matchDate")));
                            ((TextView)view.findViewById(R.id.txt_next_match_stadium)).setText(Stadium.getStadiums(resources).get(docData.get("stadium")));
                            String country = (String)docData.get("homeCountry");
                            ((TextView)view.findViewById(R.id.txt_next_home_team)).setText(MatchCountry.getCountryName(resources, country));
                            ((ImageView)view.findViewById(R.id.img_next_home_team)).setImageDrawable(MatchCountry.getCountryFlag(resources, country));

                            country = (String)docData.get("guestCountry");
                            ((TextView)view.findViewById(R.id.txt_next_guest_team)).setText(MatchCountry.getCountryName(resources, country));
                            ((ImageView)view.findViewById(R.id.img_next_guest_team)).setImageDrawable(MatchCountry.getCountryFlag(resources, country));
                            // Stops at the first upcoming match so later matches don't overwrite
                            // the views.
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Stops the next-match listener.
     */
    public void destroy(){
        if (nextMatchRegistration != null) nextMatchRegistration.remove();
    }
}
