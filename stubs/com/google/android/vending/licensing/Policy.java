// Stand-in for the Google Play licensing library's Policy (com.google.android.vending.licensing),
// which is not served here. Only the type is kept: LicenseActivity passes a policy to LicenseChecker.
package com.google.android.vending.licensing;

public interface Policy {
}
