/*
 * Reads and writes three settings in the private my_prefs SharedPreferences file, the same file
 * ApplyTheme uses: a grid column count, a license flag and a remove_app number. Each getter
 * returns its default when the key was never written. Each setter saves through apply(), which
 * updates the in-memory value at once and writes to disk in the background.
 */
package com.aldatro.asel_b.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefHelper {

    private static String NUM_COLUMNS = "number_columns";
    private static String LICENSED = "license_check";
    private static String REMOVE = "remove_app";
    private static String PREFERENCE_NAME = "my_prefs";

    /**
     * Returned by getConfigColumns until setConfigColumns stores a value; nothing here bounds the
     * count, so zero or negative numbers are kept as given.
     */
    public static final int COLUMNS_DEFAULT = 2;
    public static final boolean LICENSED_DEFAULT = false;
    public static final int REMOVE_DEFAULT = 0;

    public static int getConfigColumns(Context context) {

        SharedPreferences preferences = getPreferences(context);
        return preferences.getInt(NUM_COLUMNS, COLUMNS_DEFAULT);

    }

    public static void setConfigColumns(Context context, int columns) {

        SharedPreferences preferences = getPreferences(context);

        preferences.edit().putInt(NUM_COLUMNS, columns).apply();

    }

    private static SharedPreferences getPreferences(Context context) {

        return context.getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);

    }

    /**
     * Boxes the primitive lookup into a Boolean; it reads false until setConfigLicense stores
     * true.
     */
    public static Boolean getConfigLicense(Context context) {

        SharedPreferences preferences = getPreferences(context);
        return preferences.getBoolean(LICENSED, LICENSED_DEFAULT);

    }

    public static void setConfigLicense(Context context, Boolean theme) {

        SharedPreferences preferences = getPreferences(context);

        preferences.edit().putBoolean(LICENSED, theme).apply();

    }

    /**
     * Any int stored by setRemoveApp comes back unchanged; the result is 0 before the first write.
     */
    public static int getRemoveApp(Context context){

        SharedPreferences preferences = getPreferences(context);
        return preferences.getInt(REMOVE, REMOVE_DEFAULT);
    }

    public static void setRemoveApp(Context context, int value){

        SharedPreferences preferences = getPreferences(context);

        preferences.edit().putInt(REMOVE, value).apply();
    }

}
