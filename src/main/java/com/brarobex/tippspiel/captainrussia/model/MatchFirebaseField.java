/*
 * Names of the Firestore matches collection and its field keys, which Match reads by. The place
 * field maps to the "stadium" key.
 */
package com.brarobex.tippspiel.captainrussia.model;

public interface MatchFirebaseField {

    String collection = "matches";
    String date = "matchDate";
    String homeTeam = "homeTeam";
    String guestTeam = "guestTeam";
    String homeCountry = "homeCountry";
    String guestCountry = "guestCountry";
    String homeResult = "homeResult";
    String guestResult = "guestResult";
    String type = "type";
    String place = "stadium";
}
