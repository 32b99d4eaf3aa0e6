/*
 * Stand-in for the Open Measurement SDK build that the ad SDK bundles (no registry serves it):
 * called members only. Activation only records that measurement is on; nothing is measured.
 */
package com.iab.omid.library.mygames;

import android.content.Context;

public final class Omid {
    private static volatile boolean active;

    private Omid() {
    }

    public static void activate(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Application Context cannot be null");
        }
        active = true;
    }

    public static boolean isActive() {
        return active;
    }
}
