/*
 * Names of the Firestore tip groups collection and its fields, such as name, leader, password and
 * members.
 */
package com.brarobex.tippspiel.captainrussia.model;

public interface TipGroupFirebaseField {

    String collection = "tipGroups";
    String name = "name";
    String message = "message";
    String createdBy = "createdBy";
    String leader = "leader";
    String password = "password";
    String members = "members";
}
