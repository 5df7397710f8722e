// Stand-in for the Google Play licensing library's StrictPolicy, which is not served here.
// It holds no licence state, so it can never allow access.
package com.google.android.vending.licensing;

public class StrictPolicy implements Policy {
}
