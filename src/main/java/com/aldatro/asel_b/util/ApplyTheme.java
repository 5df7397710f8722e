/*
 * Stores the light or dark choice as an int under app_theme in the private my_prefs preferences,
 * and sets a matching style on a context for the main, wallpaper and Muzei screens. The apply
 * methods read the stored value each time, and setTheme only affects views inflated after it.
 * applyThemeMain and applyThemeMuzei also copy 0 or 1 into ThemeUtil.sTheme.
 */
package com.aldatro.asel_b.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.aldatro.asel_b.R;

public class ApplyTheme {

    public final static String TAG = "ApplyTheme";
    private static String THEME = "app_theme";
    private static String PREFERENCE_NAME = "my_prefs";
    private static int theme;
    public static final int THEME_DEFAULT = 0;

    /**
     * A key that was never written yields THEME_DEFAULT, 0, which every method here treats as
     * light.
     */
    public static int getConfigTheme(Context context) {
        SharedPreferences preferences = ApplyTheme.getPreferences(context);
        return preferences.getInt(THEME, THEME_DEFAULT);
    }

    public static void setConfigTheme(Activity context, int value) {
        SharedPreferences preferences = ApplyTheme.getPreferences(context);

        preferences.edit().putInt(THEME, value).apply();
    }

    /**
     * Stores the value, then passes only 0 or 1 to ThemeUtil.changeToTheme. Any other value is
     * saved but triggers nothing now, and applyThemeMain later treats it as dark.
     */
    public static void setConfigThemeAndApply(Activity context, int value) {
        SharedPreferences preferences = ApplyTheme.getPreferences(context);

        preferences.edit().putInt(THEME, value).apply();
        if (value == 0) {
           ThemeUtil.changeToTheme(context, 0);
        }
        if (value == 1) {
            ThemeUtil.changeToTheme(context, 1);
        }
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }


    public static void applyThemeWall(Context context) {
        Log.i(TAG, "applyThemeWall");
            theme = getConfigTheme(context);
            // Anything but 0 selects the dark style; for example, a stored 2 gives
            // WallPaperThemeDark.
            if (theme == THEME_DEFAULT) {
                context.setTheme(R.style.WallPaperTheme);
            } else {
                context.setTheme(R.style.WallPaperThemeDark);
            }
    }


    public static void applyThemeMain(Context context) {
        Log.i(TAG, "applyTheme");

            theme = getConfigTheme(context);
            if (theme == THEME_DEFAULT) {
                context.setTheme(R.style.AppTheme);
                // Mirrors the choice into ThemeUtil.sTheme as 0 or 1; applyThemeWall and getTheme
                // leave it unchanged.
                ThemeUtil.sTheme = 0;
            } else {
                context.setTheme(R.style.AppThemeDark);
                ThemeUtil.sTheme = 1;
            }
    }

    public static void applyThemeMuzei(Context context) {
        Log.i(TAG, "applyTheme");

            theme = getConfigTheme(context);
            if (theme == THEME_DEFAULT) {
                context.setTheme(R.style.MuzeiTheme);
                ThemeUtil.sTheme = 0;
            } else {
                context.setTheme(R.style.MuzeiThemeDark);
                ThemeUtil.sTheme = 1;
            }
    }

    /**
     * Unlike applyThemeMain, unknown values fall back to light: a stored 2 sets AppTheme and
     * returns 0. The result is the style applied, not the raw stored number.
     */
    public static int getTheme(Context context) {
        theme = getConfigTheme(context);
        int themeReturn = 0;
        switch (theme) {
            case 0:
                // light
                context.setTheme(R.style.AppTheme);
                themeReturn = 0;
                break;
            case 1:
                // dark
                context.setTheme(R.style.AppThemeDark);
                themeReturn = 1;
                break;
            default:
                context.setTheme(R.style.AppTheme);
                break;
        }
        return themeReturn;
    }

}
