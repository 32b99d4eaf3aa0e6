/*
 * Wraps a call into a DidomiConsentProvider static helper as a no-argument function that can run
 * later, capturing an int argument, the provider and a result callback. Mode 0 runs
 * waitForReadyUnit, and every other mode runs checkAgreementOrRetryUnit; each receives the same
 * captured values in the same order.
 */
package games.my.mrgs.privacy.internal;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class DeferredCallback implements Function0 {

    public final int mode;
    /**
     * Passed first to whichever helper runs; that helper gives the number its meaning.
     */
    public final int argument;
    public final DidomiConsentProvider owner;
    public final Function1 callback;

    public DeferredCallback(int argument, DidomiConsentProvider owner, Function1 callback, int mode) {
        this.mode = mode;
        this.argument = argument;
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 0:
                DidomiConsentProvider owner = this.owner;
                Function1 callback = this.callback;
                return DidomiConsentProvider.waitForReadyUnit(argument, owner, callback);
            default:
                DidomiConsentProvider owner2 = this.owner;
                Function1 callback2 = this.callback;
                return DidomiConsentProvider.checkAgreementOrRetryUnit(argument, owner2, callback2);
        }
    }
}
