/*
 * Stand-in for the Google Play licensing library's checker (not served by any registry here).
 * It stands for the licence server and always refuses: every check is answered with
 * dontAllow(Policy.NOT_LICENSED). No key or setting lets it allow.
 */
package com.google.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {
    public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
    }

    public void checkAccess(LicenseCheckerCallback callback) {
        callback.dontAllow(Policy.NOT_LICENSED);
    }

    /** The real checker unbinds from the licensing service here; the stand-in holds no connection. */
    public void onDestroy() {
    }
}
