/*
 * Stand-in for part of the Google Play licensing library (not served by any registry here).
 * The policy would obfuscate its cached answers with it; this stand-in caches nothing.
 */
package com.google.android.vending.licensing;

public class AESObfuscator {
    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
