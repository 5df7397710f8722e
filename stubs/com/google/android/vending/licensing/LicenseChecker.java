// Stand-in for the Google Play licensing library's LicenseChecker, which is not served here.
// There is no licence server to ask, so every check is refused: it answers dontAllow with the
// real library's Policy.NOT_LICENSED code (0x0231) and never calls allow.
package com.google.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {

    public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
    }

    public synchronized void checkAccess(LicenseCheckerCallback callback) {
        callback.dontAllow(0x0231);
    }

    public synchronized void onDestroy() {
    }
}
