/*
 * String constants used as back stack tags, each equal to its field name.
 */
package com.brarobex.tippspiel.captainrussia.model;

public interface BackStackTag {
    String global = "global";
    String groups = "groups";
}
