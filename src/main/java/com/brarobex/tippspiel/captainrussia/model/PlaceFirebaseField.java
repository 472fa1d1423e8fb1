/*
 * Names of the Firestore stadiums collection and its city and name fields.
 */
package com.brarobex.tippspiel.captainrussia.model;

public interface PlaceFirebaseField {
    String collection = "stadiums";
    String city = "city";
    String name = "name";
}
