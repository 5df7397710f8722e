// Stand-in for Crashlytics crash reporting (not served): only the members the app calls. It
// sends nothing anywhere; it writes what it is given to the log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    private static final String TAG = "Crashlytics";
    private static final Crashlytics instance = new Crashlytics();

    public final Core core = new Core();

    public static Crashlytics getInstance() {
        return instance;
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "logException", throwable);
    }

    public static class Core {
        public void logException(Throwable throwable) {
            Crashlytics.logException(throwable);
        }
    }
}
