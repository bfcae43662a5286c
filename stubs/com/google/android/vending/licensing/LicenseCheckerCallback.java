/*
 * Stand-in for part of the Google Play licensing library (not served by any registry here):
 * the callback that takes the licence server's answer, with one of the Policy values as reason.
 */
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {
    void allow(int reason);

    void dontAllow(int reason);
}
