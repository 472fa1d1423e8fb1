/*
 * Topic names for Firebase Cloud Messaging subscriptions, kept as interface constants.
 */
package com.brarobex.tippspiel.captainrussia.auth;

public interface FirebaseMessagingTopic {
    String appNews = "appNews";
    String matchNews = "matchNews";
    String nextMatch = "nextMatch";
    String tipGroupNews = "tipGroupNews";
}
