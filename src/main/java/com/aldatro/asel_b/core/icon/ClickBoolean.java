package com.aldatro.asel_b.core.icon;

/**
 * Set while the app was opened by a launcher to pick an icon: the next chosen icon is returned to
 * the launcher instead of being previewed.
 */
public class ClickBoolean {
    private static boolean value;

    public static boolean getValue() {
        return value;
    }

    public static void setValue(boolean newValue) {
        value = newValue;
    }
}
