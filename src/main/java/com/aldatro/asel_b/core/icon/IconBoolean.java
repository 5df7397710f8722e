package com.aldatro.asel_b.core.icon;

/**
 * Set when the icon pages must be rebuilt; IconsFrag rebuilds them on resume and clears it.
 */
public class IconBoolean {
    private static boolean value;

    public static boolean getValue() {
        return value;
    }

    public static void setValue(boolean newValue) {
        value = newValue;
    }
}
