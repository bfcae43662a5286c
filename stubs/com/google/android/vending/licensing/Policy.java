/*
 * Stand-in for part of the Google Play licensing library (not served by any registry here):
 * the answer values of the licence server.
 */
package com.google.android.vending.licensing;

public interface Policy {
    int LICENSED = 0x0100;
    int NOT_LICENSED = 0x0231;
    int RETRY = 0x0123;
}
