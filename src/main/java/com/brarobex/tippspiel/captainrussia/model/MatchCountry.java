/*
 * Static helpers that turn a country code into a display name or a small flag drawable, falling
 * back to "unknown" resources when the code is null.
 */
package com.brarobex.tippspiel.captainrussia.model;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.brarobex.tippspiel.captainrussia.R;

import java.util.Locale;

public class MatchCountry {

    /**
     * One Locale is shared by all calls and replaced on each lookup whose code is neither null nor
     * "EN".
     */
    private static Locale locale;

    public static String getCountryName (Resources resources, String isoCode) {

        if (isoCode != null) {
            // "EN" is no ISO country code, so England's name comes from the resources
            if (isoCode.equals("EN")) {
                return resources.getString(R.string.england);
            } else {
                // An empty language plus the code as region makes getDisplayName return only the
                // country, e.g. "FR" gives France in an English locale.
                locale = new Locale("", isoCode);
                return locale.getDisplayName();
            }
        } else {
            return resources.getString(R.string.txt_team_unknown);
        }
    }

    public static Drawable getCountryFlag (Resources resources, String isoCode) {

        if (isoCode != null) {
            // The flag map is rebuilt on every call, and a code that appears in no group array
            // yields null rather than the unknown flag.
            return MatchGroup.getCountryFlags(resources).get(isoCode);
        } else {
            return resources.getDrawable(R.drawable.unknown_small);
        }
    }

}
