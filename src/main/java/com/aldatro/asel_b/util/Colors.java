package com.aldatro.asel_b.util;

import android.content.Context;
import android.content.res.TypedArray;

public class Colors {

    /**
     * The colour that the context's current theme gives the attribute, or transparent when the
     * theme leaves it unset.
     */
    public static int getThemeColor(Context context, int attr) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        int color = a.getColor(0, 0);
        a.recycle();
        return color;
    }
}
