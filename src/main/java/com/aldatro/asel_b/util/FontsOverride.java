package com.aldatro.asel_b.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

public class FontsOverride {

    /**
     * Replaces one of Typeface's static defaults (for example "DEFAULT" or "SANS_SERIF") with a
     * font file from assets, so views created afterwards draw with it. A field missing on this
     * platform version is logged and left as it is.
     */
    public static void setDefaultFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontAssetName);
        try {
            Field field = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            field.setAccessible(true);
            field.set(null, typeface);
        } catch (Exception e) {
            Log.w("FontsOverride", "Cannot replace " + staticTypefaceFieldName, e);
        }
    }
}
