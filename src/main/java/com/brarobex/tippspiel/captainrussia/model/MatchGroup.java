/*
 * Lists the 32 country codes of the eight groups and maps each one to its small flag drawable. The
 * group arrays are public, static and mutable. getCountryFlags keys the map by whatever codes the
 * arrays hold when it runs, and MatchCountry.getCountryFlag reads single codes from that map.
 */
package com.brarobex.tippspiel.captainrussia.model;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.brarobex.tippspiel.captainrussia.R;

import java.util.LinkedHashMap;
import java.util.Map;

public class MatchGroup {

    /**
     * Each group holds four codes at indexes 0 to 3, and getCountryFlags ties each index to a
     * fixed drawable, so reordering an array would pair codes with other flags.
     */
    public static String[] groupA = {"RU", "SA", "EG", "UY"};
    public static String[] groupB = {"PT", "ES", "MA", "IR"};
    public static String[] groupC = {"FR", "AU", "PE", "DK"};
    public static String[] groupD = {"AR", "IS", "HR", "NG"};
    public static String[] groupE = {"BR", "CH", "CR", "RS"};
    public static String[] groupF = {"DE", "MX", "SE", "KR"};
    /**
     * "EN" is not an ISO country code: MatchCountry supplies its name from resources, but its flag
     * comes from this map like any other.
     */
    public static String[] groupG = {"BE", "PA", "TN", "EN"};
    public static String[] groupH = {"PL", "CO", "SN", "JP"};
    /**
     * A single map is shared by every caller. The LinkedHashMap keeps first-insertion order, so
     * iteration runs group A to H in array order, and later puts on the same keys leave that order
     * unchanged.
     */
    private static Map<String, Drawable> countryFlags = new LinkedHashMap<>();

    /**
     * Each call puts all 32 entries again with freshly loaded drawables and replaces the previous
     * values. It returns the same shared map instance, so a map held from an earlier call also
     * shows the drawables of the latest Resources passed in.
     */
    public static Map<String, Drawable> getCountryFlags(Resources resources) {

        // The drawables are loaded eagerly, so each call decodes all 32 flags even when the caller
        // needs only one.
        countryFlags.put(groupA[0], resources.getDrawable(R.drawable.flag_russia_small));
        countryFlags.put(groupA[1], resources.getDrawable(R.drawable.flag_saudi_arabia_small));
        countryFlags.put(groupA[2], resources.getDrawable(R.drawable.flag_egypt_small));
        countryFlags.put(groupA[3], resources.getDrawable(R.drawable.flag_uruguay_small));

        countryFlags.put(groupB[0], resources.getDrawable(R.drawable.flag_portugal_small));
        countryFlags.put(groupB[1], resources.getDrawable(R.drawable.flag_spain_small));
        countryFlags.put(groupB[2], resources.getDrawable(R.drawable.flag_morocco_small));
        countryFlags.put(groupB[3], resources.getDrawable(R.drawable.flag_iran_small));

        countryFlags.put(groupC[0], resources.getDrawable(R.drawable.flag_france_small));
        countryFlags.put(groupC[1], resources.getDrawable(R.drawable.flag_australia_small));
        countryFlags.put(groupC[2], resources.getDrawable(R.drawable.flag_peru_small));
        countryFlags.put(groupC[3], resources.getDrawable(R.drawable.flag_denmark_small));

        countryFlags.put(groupD[0], resources.getDrawable(R.drawable.flag_argentina_small));
        countryFlags.put(groupD[1], resources.getDrawable(R.drawable.flag_iceland_small));
        countryFlags.put(groupD[2], resources.getDrawable(R.drawable.flag_croatia_small));
        countryFlags.put(groupD[3], resources.getDrawable(R.drawable.flag_nigeria_small));

        countryFlags.put(groupE[0], resources.getDrawable(R.drawable.flag_brazil_small));
        countryFlags.put(groupE[1], resources.getDrawable(R.drawable.flag_switzerland_small));
        countryFlags.put(groupE[2], resources.getDrawable(R.drawable.flag_costa_rica_small));
        countryFlags.put(groupE[3], resources.getDrawable(R.drawable.flag_serbia_small));

        countryFlags.put(groupF[0], resources.getDrawable(R.drawable.flag_germany_small));
        countryFlags.put(groupF[1], resources.getDrawable(R.drawable.flag_mexico_small));
        countryFlags.put(groupF[2], resources.getDrawable(R.drawable.flag_sweden_small));
        countryFlags.put(groupF[3], resources.getDrawable(R.drawable.flag_south_korea_small));

        countryFlags.put(groupG[0], resources.getDrawable(R.drawable.flag_belgium_small));
        countryFlags.put(groupG[1], resources.getDrawable(R.drawable.flag_panama_small));
        countryFlags.put(groupG[2], resources.getDrawable(R.drawable.flag_tunisia_small));
        countryFlags.put(groupG[3], resources.getDrawable(R.drawable.flag_england_small));

        countryFlags.put(groupH[0], resources.getDrawable(R.drawable.flag_poland_small));
        countryFlags.put(groupH[1], resources.getDrawable(R.drawable.flag_colombia_small));
        countryFlags.put(groupH[2], resources.getDrawable(R.drawable.flag_senegal_small));
        countryFlags.put(groupH[3], resources.getDrawable(R.drawable.flag_japan_small));

        // Callers get the live shared map, so writing to it also changes what later callers read
        // until the next call overwrites those keys.
        return countryFlags;
    }
}
