/*
 * Stand-in for Google Play's Age Signals API (not served by the registry). There is no store to
 * ask here, so every manager is the shared fake of the testing package, whose next answer a test
 * or the start sets.
 */
package com.google.android.play.agesignals;

import android.content.Context;

import com.google.android.play.agesignals.testing.FakeAgeSignalsManager;

public final class AgeSignalsManagerFactory {
    private AgeSignalsManagerFactory() {
    }

    public static AgeSignalsManager create(Context context) {
        return FakeAgeSignalsManager.getShared();
    }
}
