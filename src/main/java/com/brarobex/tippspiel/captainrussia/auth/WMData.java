/*
 * Tournament cut-off timestamps and the two date patterns used to show and compare match dates.
 */
package com.brarobex.tippspiel.captainrussia.auth;

public interface WMData {
    String endOfGroupPhase = "2018-06-30 00:00:00.0 MESZ";
    String endOfChampionship = "2018-07-15 17:00:00.0 MESZ";
    String globalDateFormat = "dd.MM, HH:mm";
    String firebaseDateFormat = "yyyyMMddHHmm";
}
