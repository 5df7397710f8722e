package com.aldatro.asel_b.util;

import android.app.Activity;
import android.content.Context;

import com.aldatro.asel_b.R;

/**
 * Switches the app theme at run time, and reads the pack's fixed switches from bool resources.
 */
public class ThemeUtil {

    /**
     * The theme applied last: 0 light, 1 dark. ApplyTheme keeps it in step with the styles it sets.
     */
    public static int sTheme;

    /**
     * The activity is recreated, so its onCreate applies the stored choice to the new views.
     */
    public static void changeToTheme(Activity activity, int theme) {
        sTheme = theme;
        activity.recreate();
    }

    /**
     * True sends Apply to the card list of LauncherFrag_Alt instead of LauncherFrag.
     */
    public static boolean getSimpleApply(Context context) {
        return context.getResources().getBoolean(R.bool.simple_apply);
    }

    /**
     * False hides the shortcut tiles on Home.
     */
    public static boolean getHomeActions(Context context) {
        return context.getResources().getBoolean(R.bool.home_actions);
    }
}
