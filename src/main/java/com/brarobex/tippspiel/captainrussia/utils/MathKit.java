package com.brarobex.tippspiel.captainrussia.utils;

public class MathKit {

    /**
     * A random whole number from min to max, both included.
     */
    public static int randomWithRange(int min, int max) {
        return min + (int) (Math.random() * (max - min + 1));
    }

    /**
     * Compares dotted version numbers part by part as numbers, a missing part counting as 0:
     * negative when version is older than otherVersion, 0 when equal, positive when newer.
     */
    public static int versionCompare(String version, String otherVersion) {
        String[] parts = version.split("\\.");
        String[] otherParts = otherVersion.split("\\.");

        for (int i = 0; i < Math.max(parts.length, otherParts.length); i++) {
            int part = i < parts.length ? Integer.parseInt(parts[i]) : 0;
            int otherPart = i < otherParts.length ? Integer.parseInt(otherParts[i]) : 0;
            if (part != otherPart) {
                return Integer.compare(part, otherPart);
            }
        }

        return 0;
    }
}
