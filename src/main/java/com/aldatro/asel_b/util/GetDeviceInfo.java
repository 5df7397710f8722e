/*
 * Maps the display's density scale factor and the configuration's screen-size bucket to short
 * names such as xhdpi or large, keeping no state between calls.
 */
package com.aldatro.asel_b.util;

import android.content.Context;
import android.content.res.Configuration;

public class GetDeviceInfo {

    /**
     * Thresholds are tested from highest down, so each density lands in the first bucket it
     * reaches: 2.625 fails 4.0 and 3.0 and returns xhdpi, while 0.75 passes none and returns ldpi.
     */
    public static String getDensityName(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        if (density >= 4.0) {
            return "xxxhdpi";
        }
        if (density >= 3.0) {
            return "xxhdpi";
        }
        if (density >= 2.0) {
            return "xhdpi";
        }
        if (density >= 1.5) {
            return "hdpi";
        }
        if (density >= 1.0) {
            return "mdpi";
        }
        return "ldpi";
    }

    public static String getSizeName(Context context) {

        int screenLayout = context.getResources().getConfiguration().screenLayout;

        String size;

        // The mask keeps only the size bits of screenLayout and drops other flags packed into it.
        // A layout with no size set, or a bucket not listed here, gives undefined.
        switch (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                size = "small";
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                size = "normal";
                break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                size = "large";
                break;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                size = "xlarge";
                break;
            default:
                size = "undefined";
        }

        return size;

    }

}
