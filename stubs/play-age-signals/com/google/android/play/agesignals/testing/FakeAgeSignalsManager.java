/*
 * Stand-in for Google Play's Age Signals API (not served by the registry): the manager whose
 * answers a test or the start gives. Until one is given it answers with no status, as the store
 * does for a user it has nothing to say about.
 */
package com.google.android.play.agesignals.testing;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.agesignals.AgeSignalsException;
import com.google.android.play.agesignals.AgeSignalsManager;
import com.google.android.play.agesignals.AgeSignalsRequest;
import com.google.android.play.agesignals.AgeSignalsResult;

public final class FakeAgeSignalsManager implements AgeSignalsManager {
    private static final FakeAgeSignalsManager SHARED = new FakeAgeSignalsManager();

    private AgeSignalsResult nextResult = AgeSignalsResult.builder().build();
    private AgeSignalsException nextException;

    public static FakeAgeSignalsManager getShared() {
        return SHARED;
    }

    public synchronized void setNextAgeSignalsResult(AgeSignalsResult result) {
        nextResult = result;
        nextException = null;
    }

    public synchronized void setNextAgeSignalsException(AgeSignalsException exception) {
        nextException = exception;
    }

    @Override
    public synchronized Task<AgeSignalsResult> checkAgeSignals(AgeSignalsRequest request) {
        if (nextException != null) {
            return Tasks.forException(nextException);
        }
        return Tasks.forResult(nextResult);
    }
}
