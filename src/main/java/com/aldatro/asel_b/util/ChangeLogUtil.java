package com.aldatro.asel_b.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.crashlytics.android.Crashlytics;

@SuppressWarnings("deprecation")

public class ChangeLogUtil extends Activity {

    private static Context mContext;

    /**
     * Returns 0 only when the installed versionCode is greater than the saved one, and records the
     * new code; otherwise returns 1. The saved value defaults to 1, so a fresh install with
     * versionCode 1 reports 1.
     */
    public static int checkBuild(Context context, SharedPreferences preferences) {

        // I retrieve the current context

        mContext = context.getApplicationContext();

        // Here I retrieve the value of the saved build number

        int lastSavedBuild = preferences.getInt("Build Number", 1);

        // Here I check the value of the saved build number and the current build number

        int currentBuild = 0;

        PackageManager manager = mContext.getPackageManager();

        if (manager != null) {
            try {

                PackageInfo info;

                info = manager.getPackageInfo(mContext.getPackageName(), 0);

                // If the package lookup fails, currentBuild stays 0, which is never greater than
                // the saved value, so the check reports "not new" and nothing is written.
                currentBuild = info.versionCode;

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();

                Crashlytics.getInstance().core.logException(e);
            }
        }

        int firstRun;

        if (currentBuild > lastSavedBuild)

        {

            // if the current build is > of the saved build number (example we have installed a update) then I update the saved build number

            SharedPreferences.Editor editor = preferences.edit();

            editor.putInt("Build Number", currentBuild);

            editor.apply();

            firstRun = 0;

        } else {

            // if the current build is not newer than the saved build number

            firstRun = 1;

        }

        // return 0 if this is the first run with the new update, 1 otherwise

        return firstRun;

    }

    // then simply retrieve the version code and version name

    public static int getVersion(Context context) {

        mContext = context.getApplicationContext();

        PackageManager manager = mContext.getPackageManager();
        int versionCode = 0;

        if (manager != null) {
            try {
                PackageInfo info = manager.getPackageInfo(
                        mContext.getPackageName(), 0);
                versionCode = info.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();

                Crashlytics.getInstance().core.logException(e);
            }

        }

        return versionCode;

    }

    /**
     * Returns the versionName, or null if the lookup fails, so callers must handle null.
     */
    public static String getBuild(Context context){

        mContext = context.getApplicationContext();

        PackageManager manager = mContext.getPackageManager();
        String version = null;

        if (manager != null) {
            try {
                PackageInfo info = manager.getPackageInfo(
                        mContext.getPackageName(), 0);
                version = info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();

                Crashlytics.getInstance().core.logException(e);
            }
        }

        return version;

    }



}
