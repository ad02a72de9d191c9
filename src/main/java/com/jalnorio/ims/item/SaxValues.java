/*
 * Static helpers only; each trims the value before parsing and never throws for bad input.
 */
package com.jalnorio.ims.item;

/**
 * Number and flag parsing for attribute values of the course XML files; a missing or bad value
 * gives the default.
 */
final class SaxValues {
    private SaxValues() {
    }

    static int toInt(String value, int def) {
        try {
            return value == null ? def : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static long toLong(String value, long def) {
        try {
            return value == null ? def : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            // A decimal value falls back to double parsing and is cut off: "1200.7" gives 1200.
            return (long) toDouble(value, def);
        }
    }

    static double toDouble(String value, double def) {
        try {
            return value == null ? def : Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static boolean toBoolean(String value) {
        // Only "true" in any case, or "1", counts; anything else, null included, is false.
        return value != null && ("true".equalsIgnoreCase(value.trim()) || "1".equals(value.trim()));
    }
}
