// Stand-in for the Google Play licensing library's LicenseCheckerCallback, which is not served
// here; only the two answers that LicenseActivity takes.
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {

    void allow(int reason);

    void dontAllow(int reason);
}
