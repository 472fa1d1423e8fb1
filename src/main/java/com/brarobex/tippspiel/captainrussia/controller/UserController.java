/*
 * Holds the signed-in user's profile state, the username and champion tip, in one shared instance
 * and keeps it in step with the user's Firestore document, keyed by uid, and the Firebase Auth
 * display name. setUserName creates the user document and sets the display name, and getUsername
 * reads the display name first and the cached value second. The champion tip is stored as a
 * country code and read back to fill a flag image and a country name.
 */
package com.brarobex.tippspiel.captainrussia.controller;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.brarobex.tippspiel.captainrussia.R;
import com.brarobex.tippspiel.captainrussia.auth.AuthData;
import com.brarobex.tippspiel.captainrussia.model.MatchCountry;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UserController {
    /**
     * Shared instance handed out by getInstance.
     */
    private static final UserController holder = new UserController();
    private String username;
    private Drawable countryFlag;
    private String championTipCountryCode;
    private final String TAG = "UserController";
    private FirebaseFirestore db;

    public UserController() {
        db = FirebaseFirestore.getInstance();
        championTipCountryCode = null;
        countryFlag = null;
    }

    public static UserController getInstance() {
        return holder;
    }

    /**
     * Clears only the cached user values; the Firestore handle is kept.
     */
    public void destroy() {
        username = null;
        championTipCountryCode = null;
        countryFlag = null;
    }

    public void setUserName(String name) {
        // Appends a random suffix from 0 to 9999, so "player" becomes something like
        // "player.4711", to tell equal names apart.
        username = name + "." + String.valueOf((int) (Math.random() * 10000d));

        Map<String, Object> user = new HashMap<>();
        user.put("username", username);
        user.put("created", FieldValue.serverTimestamp());
        user.put("device", "Android");
        // set replaces the whole document, so fields written earlier, such as "champion" or
        // "rating", are not kept.
        db.collection("users").document(AuthData.getInstance().getUid()).set(user);

        UserProfileChangeRequest profileUpdates = new UserProfileChangeRequest.Builder()
                .setDisplayName(username)
                .build();

        // Needs a signed-in user; the display name is what getUsername reads first.
        FirebaseAuth.getInstance().getCurrentUser().updateProfile(profileUpdates)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            Log.d(TAG, "User profile updated.");
                        }
                    }
                });
    }

    /**
     * Order of sources: the Auth display name if set and non-empty, then the name cached by
     * setUserName, then "unknown.user"; with no signed-in user it is always "unknown.user".
     */
    public String getUsername() {
        String username;

        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            if (user.getDisplayName() != null && !user.getDisplayName().isEmpty()) {
                username = user.getDisplayName();
            } else {
                username = (this.username != null) ? this.username : "unknown.user";
            }
        } else {
            username = "unknown.user";
        }

        return username;
    }

    /**
     * The user's own name is set at once from getUsername; any other uid is read from Firestore,
     * and the view is left unchanged if the read fails or the document is missing.
     */
    public void getUsernamebyUid(String uid, final TextView targetView) {
        if (uid.equals(AuthData.getInstance().getUid())) {
            targetView.setText(getUsername());
        } else {
            DocumentReference docRef = db.collection("users").document(uid);
            docRef.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                @Override
                public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                    if (task.isSuccessful()) {
                        if (task.getResult().exists()) {
                            targetView.setText((String) task.getResult().get("username"));
                        }
                    }
                }
            });
        }
    }

    /**
     * The local cache is set before the write and is not rolled back if the write fails; update
     * also fails when the user document does not exist yet.
     */
    public void setChampionTip(final String countryCode, Drawable countryFlag) {
        championTipCountryCode = countryCode;
        this.countryFlag = countryFlag;

        Map<String, Object> data = new HashMap<>();
        data.put("champion", countryCode);

        db.collection("users")
                .document(AuthData.getInstance().getUid())
                .update(data)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.d("Champion updated!", countryCode);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.d("Error updating document", e.getMessage());
                    }
                });
    }

    /**
     * Reads the stored country code and turns it into the country's display name in the device
     * locale, e.g. "DE" becomes "Germany" in English. Each view is filled only if it exists in
     * rootView and its value is non-null.
     */
    public void getChampionTip(final View rootView) {
        DocumentReference docRef = db.collection("users").document(AuthData.getInstance().getUid());
        docRef.get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {
                if (documentSnapshot.exists()) {
                    Map<String, Object> userMap = documentSnapshot.getData();

                    if (userMap.get("champion") != null) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("name", new Locale("", userMap.get("champion").toString()).getDisplayCountry());
                        map.put("flag", MatchCountry.getCountryFlag(rootView.getResources(), userMap.get("champion").toString()));

                        ImageView countryFlagView = rootView.findViewById(R.id.champion_team_flag);
                        if (map.get("flag") != null && countryFlagView != null) {
                            countryFlagView.setImageDrawable((Drawable) map.get("flag"));
                        }

                        TextView championDescView = rootView.findViewById(R.id.desc_champion_tip);
                        if (map.get("name") != null && championDescView != null) {
                            championDescView.setText((String) map.get("name"));
                        }
                    }
                }
            }
        });
    }

    public void getRankingPoints(final TextView targetView) {
    }
}
