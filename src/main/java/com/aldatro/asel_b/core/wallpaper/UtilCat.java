package com.aldatro.asel_b.core.wallpaper;

import java.util.ArrayList;

/**
 * Holds the categories of the last manifest loaded; null until one has been loaded.
 */
public class UtilCat {
    private static ArrayList<NodeCategory> value;

    public static ArrayList<NodeCategory> getValue() {
        return value;
    }

    public static void setValue(ArrayList<NodeCategory> categories) {
        value = categories;
    }
}
