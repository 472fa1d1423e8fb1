/*
 * Maps three-letter stadium codes to stadium names taken from string resources. Each call rebuilds
 * the values in one shared static map and returns that map.
 */
package com.brarobex.tippspiel.captainrussia.model;

import android.content.res.Resources;

import com.brarobex.tippspiel.captainrussia.R;

import java.util.LinkedHashMap;
import java.util.Map;

public class Stadium {

    /**
     * The map is shared and the keys never change, so order is fixed by the first call and later
     * calls only replace the values.
     */
    private static Map<String, String> stadiums = new LinkedHashMap<>();

    public static Map<String, String> getStadiums (Resources resources) {

        // Each code is paired with a numbered string resource, and only these lines define that
        // pairing. Looking up a code that is not listed returns null.
        stadiums.put("LUZ", resources.getString(R.string.stadium1));
        stadiums.put("OTK", resources.getString(R.string.stadium2));
        stadiums.put("KRE", resources.getString(R.string.stadium3));
        stadiums.put("KAL", resources.getString(R.string.stadium4));
        stadiums.put("KAZ", resources.getString(R.string.stadium5));
        stadiums.put("NIZ", resources.getString(R.string.stadium6));
        stadiums.put("COS", resources.getString(R.string.stadium7));
        stadiums.put("VOL", resources.getString(R.string.stadium8));
        stadiums.put("MOR", resources.getString(R.string.stadium9));
        stadiums.put("ROS", resources.getString(R.string.stadium10));
        stadiums.put("FIS", resources.getString(R.string.stadium11));
        stadiums.put("CEN", resources.getString(R.string.stadium12));

        return stadiums;
    }

}
