/*
 * Names of the Firestore users collection and its fields. The homeResult and guestResult values
 * equal the MatchFirebaseField keys of the same names.
 */
package com.brarobex.tippspiel.captainrussia.model;

public interface UserFirebaseField {
    String collection = "users";
    String username = "username";
    String rating = "rating";
    String champion = "champion";
    String championFlag = "championFlag";
    String tips = "tips";
    String homeResult = "homeResult";
    String guestResult = "guestResult";
}
