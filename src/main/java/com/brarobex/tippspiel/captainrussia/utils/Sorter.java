package com.brarobex.tippspiel.captainrussia.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Sorter {

    /**
     * The same entries in ascending order of their values, which are compared as numbers, so the
     * entry with the highest value comes last.
     */
    public static <K> Map<K, String> sortByValue(Map<K, String> map) {
        List<Map.Entry<K, String>> entries = new ArrayList<>(map.entrySet());
        Collections.sort(entries, new Comparator<Map.Entry<K, String>>() {
            @Override
            public int compare(Map.Entry<K, String> entry, Map.Entry<K, String> otherEntry) {
                return Double.compare(Double.parseDouble(entry.getValue()), Double.parseDouble(otherEntry.getValue()));
            }
        });

        Map<K, String> sorted = new LinkedHashMap<>();
        for (Map.Entry<K, String> entry : entries) {
            sorted.put(entry.getKey(), entry.getValue());
        }

        return sorted;
    }
}
