/*
 * Adapts a Consumer into a one-argument function that receives an MRGSPrivacyException and
 * forwards it, with the owning PrivacyImpl and the consumer, to one of two PrivacyImpl static
 * handlers picked by mode. Mode 0 goes to dispatchFailure, and every other value goes to
 * dispatchPrepareFailure.
 */
package games.my.mrgs.privacy.internal;

import games.my.mrgs.privacy.MRGSPrivacyException;
import games.my.mrgs.utils.optional.Consumer;

import kotlin.jvm.functions.Function1;

public final class ConsumerErrorHandler implements Function1 {

    public final int mode;
    public final PrivacyImpl owner;
    public final Consumer consumer;

    public ConsumerErrorHandler(PrivacyImpl owner, Consumer consumer, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.consumer = consumer;
    }

    @Override
    public final Object invoke(Object value) {
        switch (mode) {
            case 0:
                Consumer consumer = this.consumer;
                // The cast throws ClassCastException if invoke receives anything other than an
                // MRGSPrivacyException, while null passes through.
                MRGSPrivacyException error = (MRGSPrivacyException) value;
                return PrivacyImpl.dispatchFailure(owner, consumer, error);
            default:
                Consumer consumer2 = this.consumer;
                MRGSPrivacyException error2 = (MRGSPrivacyException) value;
                return PrivacyImpl.dispatchPrepareFailure(owner, consumer2, error2);
        }
    }
}
