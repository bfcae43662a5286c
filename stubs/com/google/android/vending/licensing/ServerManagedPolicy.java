/*
 * Stand-in for part of the Google Play licensing library (not served by any registry here).
 * The policy would keep the server's answers; the LicenseChecker stand-in never consults it.
 */
package com.google.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy implements Policy {
    public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
    }
}
