/*
 * Kinds of matches and list rows, and Match converts a stored type string with valueOf, so the
 * names must match it exactly.
 */
package com.brarobex.tippspiel.captainrussia.model;

public enum MatchType {groupA, groupB, groupC, groupD, groupE, groupF, groupG, groupH, group, eights, quarter, third, semi, finals, championTip, ads}
