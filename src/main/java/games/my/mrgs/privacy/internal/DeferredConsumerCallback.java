/*
 * Captures a PrivacyImpl, a Consumer and an MRGSPrivacyException so a failure report can run later
 * as a no-argument function. Mode 0 calls reportFailureNow, and any other mode calls
 * reportFailure, both with the owner, consumer and exception stored at construction.
 */
package games.my.mrgs.privacy.internal;

import games.my.mrgs.privacy.MRGSPrivacyException;
import games.my.mrgs.utils.optional.Consumer;

import kotlin.jvm.functions.Function0;

public final class DeferredConsumerCallback implements Function0 {

    public final int mode;
    public final PrivacyImpl owner;
    public final Consumer consumer;
    public final MRGSPrivacyException exception;

    public DeferredConsumerCallback(PrivacyImpl owner, Consumer consumer, MRGSPrivacyException exception, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.consumer = consumer;
        // The exception is fixed at construction, so every invoke reports the same object.
        this.exception = exception;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 0:
                Consumer consumer = this.consumer;
                MRGSPrivacyException exception = this.exception;
                return PrivacyImpl.reportFailureNow(owner, consumer, exception);
            default:
                Consumer consumer2 = this.consumer;
                MRGSPrivacyException exception2 = this.exception;
                return PrivacyImpl.reportFailure(owner, consumer2, exception2);
        }
    }
}
